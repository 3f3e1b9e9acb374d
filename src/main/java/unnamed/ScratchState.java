package unnamed;

/**
 * The engine's own scratch record, made fresh for each engine; the engine fills it. No member is
 * read by its builder.
 */
public final class ScratchState {
}
