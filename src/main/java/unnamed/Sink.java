package unnamed;

/**
 * A value that is only passed around and stored (ConfigValues.mode, ScheduledItem.task,
 * ValueProvider.getFactory, CodecConfig.sink); no caller reads a member of it. BaseRenderer's
 * timeline, once also called Sink, is media3's Timeline.
 */
public interface Sink {
}
