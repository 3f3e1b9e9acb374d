// Stands in for kotlinx's internal EventLoopImplBase.DelayedTaskQueue: the delayed-task heap with
// the time its tasks are measured from.
package unnamed;

public final class ScheduleHeap extends TaskHeap {
    public long timeNow;

    public ScheduleHeap(long timeNow) {
        this.timeNow = timeNow;
    }
}
