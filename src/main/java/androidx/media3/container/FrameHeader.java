/*
 * Reads just enough of an OBU's payload, from a copy of its first bytes, to decide whether later
 * frames depend on this frame. The constructor walks the header bits in order with one
 * ParsableBitArray, returns early on two flags, and throws NotYetImplementedException whenever the
 * sequence header selects an option it does not parse. Its only output is the final isDependedOn
 * flag.
 */
package androidx.media3.container;

import androidx.media3.common.util.ParsableBitArray;

import unnamed.NotYetImplementedException;
import unnamed.Preconditions;

public final class FrameHeader {

  public FrameHeader(ObuParser.SequenceHeader sequenceHeader, ObuParser.Obu obu)
      throws NotYetImplementedException {
    Preconditions.checkArgument(obu.type == 6 || obu.type == 3);
    // Only the leading bytes of the OBU payload are parsed.
    int numBytesToCopy = Math.min(OBU_HEADER_MAX_SIZE, obu.payload.remaining());
    byte[] bytes = new byte[numBytesToCopy];
    // The copy is made through a read-only view with its own position, so obu.payload's position
    // stays where it was.
    obu.payload.asReadOnlyBuffer().get(bytes);
    ParsableBitArray reader = new ParsableBitArray(bytes, numBytesToCopy);

    if (sequenceHeader.reducedStillPictureHeader) {
      throw new NotYetImplementedException();
    }
    // A set first bit ends parsing with the flag false.
    if (reader.readBit()) {
      isDependedOn = false;
      return;
    }

    int frameType = reader.readBits(2);
    boolean showFrame = reader.readBit();

    if (sequenceHeader.decoderModelInfoPresentFlag) {
      throw new NotYetImplementedException();
    }
    if (!showFrame) {
      // Frames that are not shown always report true, without reading further.
      isDependedOn = true;
      return;
    }

    // Key and switch frames imply error-resilient mode without consuming a bit.
    boolean errorResilientMode = (frameType == KEY_FRAME || frameType == SWITCH_FRAME) || reader.readBit();

    reader.skipBit();

    // Parsing goes on only when this sequence flag is set. The next bit, when set, also needs
    // seqForceIntegerMv and is followed by one skipped bit.
    if (!sequenceHeader.seqForceScreenContentTools) {
      throw new NotYetImplementedException();
    }
    if (reader.readBit()) {
      if (!sequenceHeader.seqForceIntegerMv) {
        throw new NotYetImplementedException();
      }
      reader.skipBit();
    }
    if (sequenceHeader.frameIdNumbersPresentFlag) {
      throw new NotYetImplementedException();
    }
    if (frameType != SWITCH_FRAME) {
      reader.skipBit();
    }
    reader.skipBits(sequenceHeader.orderHintBits);
    // E.g. a frame of type 1 without error resilience skips these three bits and then reads an
    // 8-bit mask; a mask of 0 leaves isDependedOn false.
    if (!(frameType == S_FRAME || frameType == KEY_FRAME || errorResilientMode)) {
      reader.skipBits(3);
    }
    // Switch frames and shown key frames refresh every slot; otherwise an 8-bit mask is read.
    int refreshFrameFlags = (frameType == SWITCH_FRAME || (frameType == KEY_FRAME && showFrame))
            ? ALL_FRAMES
            : reader.readBits(8);
    // True when the frame refreshes at least one slot.
    isDependedOn = refreshFrameFlags != 0x00;
  }

  /** True if later frames depend on this one: it refreshes a reference slot, or is not shown. */
  public final boolean isDependedOn;

  /**
   * E.g. a 10-byte payload yields 4 copied bytes, which is 32 readable bits.
   */
  private static final int OBU_HEADER_MAX_SIZE = 4;

  // frame_type values.
  private static final int KEY_FRAME = 0;

  private static final int SWITCH_FRAME = 3;
  private static final int S_FRAME = 2;

  /**
   * All eight slot bits are set, so this value is never 0.
   */
  private static final int ALL_FRAMES = 0b11111111;
}
