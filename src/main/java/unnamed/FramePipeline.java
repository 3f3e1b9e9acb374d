/*
 * Contract for a video frame processor with indexed inputs. Callers feed frames through an input
 * surface, queued frame info or bitmaps, and set rotation, effects, overlays, stream offset,
 * output size and a listener. They then start processing, flush, signal end of input, check
 * isEnded and release.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.Surface;

import androidx.media3.common.Format;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.util.TimestampIterator;

import java.util.List;

public interface FramePipeline {

  boolean hasInputAt(int inputIndex);

  int getInputCapacity(int inputIndex);

  Surface getInputSurface(int inputIndex);

  void queueInputFrame(int inputIndex, int width, Format format, List overlays, long presentationTimeUs);

  void setStreamOffset(long offset);

  void startProcessing() throws VideoFrameProcessingException;

  boolean queueBitmap(int inputIndex, Bitmap bitmap, TimestampIterator frameInfo);

  void setRotation(int rotation);

  void setEffects(EffectChain effects);

  void setOverlays(List overlays);

  void release();

  void flush();

  void signalEndOfInput();

  boolean isEnded();

  void setOutputSize(int index) throws VideoFrameProcessingException;

  void setListener(SurfaceConfig listener);
}
