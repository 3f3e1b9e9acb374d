/*
 * Wraps a Runnable as a kotlinx coroutines scheduler Task, passing the time and flag to the
 * superclass and sending run straight to the runnable.
 */
package unnamed;

public final class ScheduledTask extends kotlinx.coroutines.scheduling.Task
{
	public final Runnable runnable;
	
	public ScheduledTask(final Runnable runnable, final long n, final boolean b) {
		super(n, b);
		this.runnable = runnable;
	}
	
	@Override
	public final void run() {
		this.runnable.run();
	}
	
	@Override
	public final String toString() {
		String s;
		// taskContext is read here as a boolean, and true is labelled Blocking.
		if (this.taskContext) {
			s = "Blocking";
		}
		else {
			s = "Non-blocking";
		}
		// The format is Task[simple class name@identity hash, submission time, Blocking or
		// Non-blocking], and an anonymous runnable shows an empty class name.
		return new StringBuilder("Task[").append(this.runnable.getClass().getSimpleName()).append('@').append(CollectionOverflowKt.identityHash(this.runnable)).append(", ").append(this.submissionTime).append(", ").append(s).append(']').toString();
	}
}
