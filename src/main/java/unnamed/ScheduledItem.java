/*
 * Immutable record that pairs a Sink task with an integer priority and a long deadline, and holds
 * no logic.
 */
package unnamed;

public final class ScheduledItem {
    public final Sink task;
    public final int priority;
    public final long deadline;

    public ScheduledItem(Sink sink, int priority, long deadline) {
        this.task = sink;
        this.priority = priority;
        this.deadline = deadline;
    }
}
