/*
 * Immutable holder for a media id and five configuration objects, with equality over all six
 * fields and a hash over five of them. A static block sets defaultIndex to 0 and runs a series of
 * builder and factory calls when the class is loaded.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem.ClippingConfiguration;
import androidx.media3.common.MediaItem.LocalConfiguration;
import androidx.media3.common.MediaItem.RequestMetadata;
import androidx.media3.common.MediaMetadata;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class MediaItem {
  public static final int defaultIndex;
  public final String mediaId;
  public final LocalConfiguration localConfiguration;
  public final MediaMetadata mediaMetadata;
  public final ClippingConfiguration clippingConfiguration;
  public final ClipRange drmConfiguration;
  public final RequestMetadata requestMetadata;

  static {
    defaultIndex = 0;
    ClippingConfiguration.Builder clippingBuilder = new ClippingConfiguration.Builder();
    new androidx.media3.common.MediaItem.DrmConfiguration.Builder(C.UUID_NIL);
    List emptyList = Collections.EMPTY_LIST;
    ImmutableList emptyReadOnlyList = ImmutableList.of();
    ImmutableMap defaults = ImmutableMap.of();
    ClipRangeBuilder clipRangeBuilder = new ClipRangeBuilder();
    RequestMetadata emptyRequestMetadata = RequestMetadata.EMPTY;
    clippingBuilder.build();
    new ClipRange(clipRangeBuilder);
    MediaMetadata emptyMediaMetadata = MediaMetadata.EMPTY;
    ErrorLogger.listOf(0, 1, 2, 3, 4);
    KeyUtil.toKey(5);
  }

  public MediaItem(
      String mediaId,
      ClippingConfiguration clippingConfiguration,
      LocalConfiguration localConfiguration,
      ClipRange drmConfiguration,
      MediaMetadata mediaMetadata,
      RequestMetadata requestMetadata) {
    this.mediaId = mediaId;
    this.localConfiguration = localConfiguration;
    this.drmConfiguration = drmConfiguration;
    this.mediaMetadata = mediaMetadata;
    this.clippingConfiguration = clippingConfiguration;
    this.requestMetadata = requestMetadata;
  }

  @Override public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof MediaItem)) return false;
    MediaItem other = (MediaItem) obj;
    // mediaId, localConfiguration, mediaMetadata and requestMetadata are compared null-tolerantly,
    // while clippingConfiguration and drmConfiguration are dereferenced on this side and so must
    // be non-null here.
    return
        Objects.equals(this.mediaId,other.mediaId) &&
        this.clippingConfiguration.equals (other.clippingConfiguration) &&
        Objects.equals(this.localConfiguration,other.localConfiguration) &&
        this.drmConfiguration.equals (other.drmConfiguration) &&
        Objects.equals(this.mediaMetadata,other.mediaMetadata) &&
        Objects.equals(this.requestMetadata,other.requestMetadata)
    ;
  }

  // The request metadata does not contribute to the hash.
  @Override public final int hashCode() {
    // Each field's hash is added and the sum multiplied by 31, giving ((((h(id)*31 + h(local))*31
    // + h(drm))*31 + h(clip))*31 + h(meta))*31; a null localConfiguration adds 0.
    int ret = mediaId.hashCode() * 31;
    ret = (ret + (localConfiguration == null ? 0 : localConfiguration.hashCode())) * 31;
    ret = (drmConfiguration.hashCode() + ret) * 31;
    ret = (clippingConfiguration.hashCode() + ret) * 31;
    ret = (mediaMetadata.hashCode() + ret) * 31;
    return ret;
  }
}
