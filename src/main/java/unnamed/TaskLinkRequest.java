/*
 * An immutable value: the id is final and set once in the constructor.
 */
package unnamed;

/**
 * A request to resolve the media link of one task, named by its id.
 */
public final class TaskLinkRequest {
    public final String taskId;

    public TaskLinkRequest(String taskId) {
        this.taskId = taskId;
    }
}
