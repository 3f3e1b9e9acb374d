// Stands in for the unidentified segment type whose first and last StreamState keeps (not okio's
// or kotlinx's Segment, which the files that mean them import).
package unnamed;

public final class Segment {
}
