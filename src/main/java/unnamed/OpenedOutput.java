package unnamed;

/**
 * A file a SaveTarget opened for one download; it owns the open stream until it is published or
 * dropped. PendingMediaOutput is the MediaStore one.
 */
public interface OpenedOutput {
}
