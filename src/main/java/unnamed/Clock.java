/*
 * Lets the time be supplied from outside, so a caller can be given a fixed clock.
 */
package unnamed;

/** A clock in milliseconds (RequestThrottler reads SystemClock kind 22 through it). */
public interface Clock {
    long now();
}
