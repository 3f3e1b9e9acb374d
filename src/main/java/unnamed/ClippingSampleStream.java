/*
 * Wraps another sample stream for a ClippingMediaPeriod and cuts its output at the period's endUs.
 * While the period has a pending initial discontinuity, reads and skips answer -3; otherwise they
 * go to the wrapped stream. In pass-through mode results pass straight on, and only -5 results get
 * clipFormat applied with the period's start and end. Outside it, a read that reaches the clip end
 * is turned into a flagged -4, and that outcome is latched for all later reads.
 */
package unnamed;

import androidx.media3.decoder.DecoderInputBuffer;

/**
 * A {@link SampleStream} that clips samples to be read.
 */
public final class ClippingSampleStream implements SampleStream {

  public final ClippingMediaPeriod source;
  public final SampleStream sampleStream;
  public final boolean forwardsEos;

  /**
   * Set by readData once the clip end is reached; after that every non-pass-through read returns
   * -4 with flag 4 without reading the wrapped stream.
   */
  public boolean sentEndOfStream;

  /** Creates a new clipping sample stream for the given source. */
  public ClippingSampleStream(ClippingMediaPeriod source, SampleStream sampleStream,
      boolean forwardsEos) {
    this.source = source;
    this.sampleStream = sampleStream;
    this.forwardsEos = forwardsEos;
  }

  @Override
  public boolean isReady() {
    return !source.isPendingInitialDiscontinuity() && sampleStream.isReady();
  }

  @Override
  public void maybeThrowError() {
    sampleStream.maybeThrowError();
  }

  @Override
  public int readData(LegacyStore legacyStore, DecoderInputBuffer buffer, int readFlags) {
    ClippingMediaPeriod source = this.source;
    if (source.isPendingInitialDiscontinuity()) {
      return -3;
    }
    if (source.passThrough) {
      int result = sampleStream.readData(legacyStore, buffer, readFlags);
      if (result == -5) {
        ClippingMediaPeriod.clipFormat(legacyStore, source.startUs, source.endUs);
      }
      return result;
    }
    if (sentEndOfStream) {
      buffer.setFlags(4);
      return -4;
    }
    long bufferedPositionUs = source.getBufferedPositionUs();
    int result = sampleStream.readData(legacyStore, buffer, readFlags);
    // Any result other than -3 ends the pending initial discontinuity by resetting its position to
    // the sentinel value.
    if (source.pendingInitialDiscontinuityPositionUs != -9223372036854775807L && result != -3) {
      source.pendingInitialDiscontinuityPositionUs = -9223372036854775807L;
    }
    if (result == -5) {
      ClippingMediaPeriod.clipFormat(legacyStore, source.startUs, source.endUs);
      return -5;
    }
    long endUs = source.endUs;
    // Passes the result on when endUs is Long.MIN_VALUE. Otherwise the stream ends if a -4 sample
    // has timeUs at or past endUs (endUs 5000000 and timeUs 5000000 ends it), or if a -3 follows a
    // buffered position of Long.MIN_VALUE, sampled before the read, while the buffer is not
    // waiting for keys.
    if (endUs == Long.MIN_VALUE || ((result != -4 || buffer.timeUs < endUs) && (result != -3 || bufferedPositionUs != Long.MIN_VALUE || buffer.waitingForKeys))) {
      return result;
    }
    buffer.clear();
    buffer.setFlags(4);
    sentEndOfStream = true;
    return -4;
  }

  @Override
  public int skipData(long positionUs) {
    if (source.isPendingInitialDiscontinuity()) {
      return -3;
    }
    return sampleStream.skipData(positionUs);
  }

  @Override
  public int getFlags() {
    int flags = sampleStream.getFlags();
    if (source.endUs != Long.MIN_VALUE) {
      flags |= 1;
    }
    if (!forwardsEos) {
      return flags;
    } else {
      // Clears bits 2 and 4, then sets 4, so flags 6 become 4 and flags 3 become 5.
      int cleared = flags & (-3);
      return (cleared & (-5)) | 4;
    }
  }
}
