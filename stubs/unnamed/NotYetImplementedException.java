// Stand-in for media3-container's ObuParser.NotYetImplementedException (private there, so out of
// reach): an AV1 stream uses a feature the frame header parse does not read.
package unnamed;

public final class NotYetImplementedException extends Exception {
}
