package unnamed;

import kotlinx.coroutines.Job;

/**
 * kotlinx's Job under the name PermanentHandle gives a child handle's parent.
 */
public interface ParentJob extends Job {
}
