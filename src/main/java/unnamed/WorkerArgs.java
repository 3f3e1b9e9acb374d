package unnamed;

/** The arguments of a worker call; TaskRunnable kind 11 takes them but only drains the queue. */
public final class WorkerArgs {
}
