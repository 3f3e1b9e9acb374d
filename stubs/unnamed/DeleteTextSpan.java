// Stand-in for media3-extractor's DeleteTextSpan (package-private there, so out of reach): marks
// TTML text that is removed before a cue is shown.
package unnamed;

public final class DeleteTextSpan {
}
