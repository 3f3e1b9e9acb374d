// Stands in for kotlinx's internal ThreadSafeHeap as DelayedTask (a copy of EventLoopImplBase's)
// sees it: the tasks, smallest first. Kept sorted, so tasks[0] is the next to run.
package unnamed;

public class TaskHeap {
    public DelayedTask[] tasks;
    public int size;

    public final synchronized void addTask(DelayedTask task) {
        if (tasks == null) {
            tasks = new DelayedTask[4];
        } else if (size == tasks.length) {
            tasks = java.util.Arrays.copyOf(tasks, size * 2);
        }
        int i = size++;
        while (i > 0 && tasks[i - 1].compareTo(task) > 0) {
            tasks[i] = tasks[i - 1];
            tasks[i].index = i;
            i--;
        }
        tasks[i] = task;
        task.index = i;
        task.setHeap((ScheduleHeap) this);
    }

    /** Removes the task at index. */
    public final synchronized void setIndex(int index) {
        // The removed task keeps its heap link here; kotlinx's removeAtImpl also sets the task's
        // heap to null.
        DelayedTask removed = tasks[index];
        for (int i = index; i < size - 1; i++) {
            tasks[i] = tasks[i + 1];
            tasks[i].index = i;
        }
        tasks[--size] = null;
        removed.index = -1;
    }
}
