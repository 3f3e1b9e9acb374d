/*
 * allows is a strict less-than: with maxTries 3, tries 0, 1 and 2 pass and 3 does not.
 */
package unnamed;

/** How many turns a transfer-job run may ask the store for (TurnRequester's limit). */
public final class RetryPolicy {
    public final int maxTries;

    public RetryPolicy(int maxTries) {
        this.maxTries = maxTries;
    }

    public boolean allows(int tries) {
        return tries < maxTries;
    }
}
