/*
 * Gives a builder a concrete request type to return: the id, the spec the scheduler stores, and
 * the tags the request can be looked up by.
 */
package unnamed;

import androidx.work.WorkRequest;
import androidx.work.impl.model.WorkSpec;

import java.util.Set;
import java.util.UUID;

/** The work request a builder hands out (androidx.work's WorkRequest with its id, spec and tags). */
public final class BuiltRequest extends WorkRequest {
    public BuiltRequest(UUID id, WorkSpec workSpec, Set<String> tags) {
        super(id, workSpec, tags);
    }
}
