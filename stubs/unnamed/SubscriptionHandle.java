// Stands in for the unidentified library registration handle that Subscription implements.
package unnamed;

public interface SubscriptionHandle {
    void unsubscribe();

    void dispose();
}
