/*
 * Status whose text is IN_PROGRESS for code 0 and SUCCESS for every other code, negative ones
 * included.
 */
package unnamed;

public final class TaskStatus extends UrlUtils {
    public final int statusCode;

    public TaskStatus(int i) {
        super();
        this.statusCode = i;
    }

    @Override
    public String toString() {
        String name;
        switch(this.statusCode) {
            case 0:
                name = "IN_PROGRESS";
                break;
            default:
                name = "SUCCESS";
        }

        return name;
    }
}
