package unnamed;

/** The instance R8 reads to load the ExitReasons holder; it carries no data. */
public final class HostTag {
}
