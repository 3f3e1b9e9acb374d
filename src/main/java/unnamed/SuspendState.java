package unnamed;

/** State a suspended SuspendOwner call keeps in its continuation across a suspension. */
public final class SuspendState {
}
