/*
 * Carries one resume lookup's request values as an immutable record: every field is set once in
 * the constructor and read directly by callers.
 */
package unnamed;

/**
 * What a resume lookup sends to the backend: the page url, the file name and title, and where
 * the job stood (bytes done, resume point, attempt id, job id, ms already downloaded).
 */
public final class QueryParamBundle {
    public final String url;
    public final String name;
    public final String title;
    /**
     * resumeBytes and continueFrom are longs, so byte and millisecond counts beyond int range fit.
     */
    public final long resumeBytes;
    public final String resumeFrom;
    public final String attempt;
    public final String jobId;
    public final long continueFrom;

    public QueryParamBundle(String url, String name, String title, long resumeBytes, String resumeFrom,
            String attempt, String jobId, long continueFrom) {
        this.url = url;
        this.name = name;
        this.title = title;
        this.resumeBytes = resumeBytes;
        this.resumeFrom = resumeFrom;
        this.attempt = attempt;
        this.jobId = jobId;
        this.continueFrom = continueFrom;
    }
}
