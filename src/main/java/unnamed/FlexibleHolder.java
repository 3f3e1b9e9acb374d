/*
 * Holds one object, an int cursor and an extra slot whose meaning depends on which constructor
 * ran; kind records that choice. The same three fields back an AppCompat image-view helper (kind
 * 0), a growing key/value array that builds an ImmutableMap (kind 1), a content-sensitivity
 * handler for a view (kind 4), a cached-cursor floor lookup in a SparseArray (kind 5), an HTTP
 * status line for toString (kind 6), and a PCR timestamp seeker over MPEG-TS data (kind 7). Each
 * method casts the fields for its own kind, so it must be called only on a holder built for that
 * kind.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;
import androidx.appcompat.widget.TintTypedArray;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ts.TsUtil;

import com.garvonex.usu.R;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Protocol;

public class FlexibleHolder implements TimestampSeeker {

    /**
     * Set once by the constructor. Only toString reads it.
     */
    public final int kind;
    public Object target;
    /**
     * Means different things per kind: the number of pairs stored in the map builder, the view id
     * in the sensitivity handler, the current position in the floor lookup (-1 before its first
     * call), and the packet id in the seeker.
     */
    public int index;
    public Object extra;

    /**
     * Kind 4: registers this holder as the plugin's method handler. index is the view id that is
     * looked up in the activity.
     */
    public FlexibleHolder(int index, HostActivity activity, SensitiveContentChannel viewPlugin) {
        this.kind = 4;
        this.target = activity;
        this.index = index;
        this.extra = viewPlugin;
        viewPlugin.methodHandler = this;
    }

    /**
     * Kind 0: extra starts as null, so applyImageTint tints nothing until a TintInfo is stored
     * there.
     */
    public FlexibleHolder(ImageView imageView) {
        this.kind = 0;
        this.index = 0;
        this.target = imageView;
    }

    /**
     * Generic form. Kind 6 passes a Protocol, a status code and a message string, which toString
     * reads back.
     */
    public FlexibleHolder(Object obj, int i, Serializable serializable, int kind) {
        this.kind = kind;
        this.target = obj;
        this.index = i;
        this.extra = serializable;
    }

    /**
     * Kind 7: count is the packet id handed to TsUtil.readPcrFromPacket, ts converts raw PCR
     * values, and extra is a scratch buffer reused across searches.
     */
    public FlexibleHolder(int count, TimestampAdjuster ts) {
        this.kind = 7;
        this.index = count;
        this.target = ts;
        this.extra = new ParsableByteArray();
    }

    /**
     * Kind 1: leaves room for i key/value pairs at two array slots each.
     */
    public FlexibleHolder(int i) {
        this.kind = 1;
        this.target = new Object[i * 2];
        this.index = 0;
    }

    /**
     * Kind 5: index -1 marks the cursor as unset until findFloorValue first runs.
     */
    public FlexibleHolder(SwitchDispatcher switchDispatcher) {
        this.kind = 5;
        this.target = new SparseArray();
        this.extra = switchDispatcher;
        this.index = -1;
    }

    @Override
    public TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp) throws IOException {
        long position = input.getPosition();
        long readLength = Math.min(112800L, input.getLength() - position);
        ParsableByteArray byteScratchBuffer = (ParsableByteArray) this.extra;
        byteScratchBuffer.reset((int) readLength);
        input.peekFully(byteScratchBuffer.getData(), 0, (int) readLength);
        int limit = byteScratchBuffer.limit();
        long lastPacketEnd = -1;
        long lastPcrOffset = -1;
        long lastPcrTime = -9223372036854775807L;
        while (byteScratchBuffer.bytesLeft() >= 188) {
            byte[] data = byteScratchBuffer.getData();
            int packetStart = byteScratchBuffer.getPosition();
            while (packetStart < limit && data[packetStart] != 71) {
                packetStart++;
            }
            int packetEnd = packetStart + 188;
            if (packetEnd > limit) {
                break;
            }
            long pcrValue = TsUtil.readPcrFromPacket(byteScratchBuffer, packetStart, this.index);
            // -9223372036854775807 means this packet has no PCR. The same value also marks
            // lastPcrTime as not yet set.
            if (pcrValue != -9223372036854775807L) {
                long pcrTime = ((TimestampAdjuster) this.target).adjustTsTimestamp(pcrValue);
                // Past the target: when no earlier PCR was seen, the result is type -1 with this
                // time. Otherwise it is type 0 at the offset of the previous PCR packet.
                if (pcrTime > targetTimestamp) {
                    if (lastPcrTime == -9223372036854775807L) {
                        return new TimestampSearchResult(-1, pcrTime, position);
                    }
                    return new TimestampSearchResult(0, -9223372036854775807L, position + lastPcrOffset);
                }
                if (100000L + pcrTime > targetTimestamp) {
                    return new TimestampSearchResult(0, -9223372036854775807L, position + packetStart);
                }
                lastPcrOffset = packetStart;
                lastPcrTime = pcrTime;
            }
            byteScratchBuffer.setPosition(packetEnd);
            lastPacketEnd = packetEnd;
        }
        // The window ended still below the target: the result is type -2 with the last PCR time,
        // placed just after the last full packet. With no PCR at all, the no-timestamp result is
        // returned.
        if (lastPcrTime != -9223372036854775807L) {
            return new TimestampSearchResult(-2, lastPcrTime, position + lastPacketEnd);
        }
        return TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
    }

    /**
     * Fixes up the current drawable, then tints it with the TintInfo in extra for the view's
     * drawable state. With no drawable or no TintInfo, nothing is tinted.
     */
    public void applyImageTint() {
        ImageView imageView = (ImageView) this.target;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            DrawableFixes.fixDrawable(drawable);
        }
        if (drawable != null) {
            TintInfo imageTintList = (TintInfo) this.extra;
            if (imageTintList != null) {
                int[] state = imageView.getDrawableState();
                PorterDuff.Mode mode = DrawableManagerDefaults.DEFAULT_MODE;
                ResourceManagerTint.tintDrawable(drawable, imageTintList, state);
            }
        }
    }

    /**
     * With throwOnDuplicates set, a value in `extra` is thrown both before and after RegularImmutableMap.create. The second check also
     * catches one stored while this holder was passed to it.
     */
    public ImmutableMap buildOrThrow(boolean throwOnDuplicates) {
        if (throwOnDuplicates) {
            DuplicateKey duplicates = (DuplicateKey) this.extra;
            if (duplicates != null) {
                throw duplicates.exception();
            }
        }
        ImmutableMap map = RegularImmutableMap.create(this.index, (Object[]) this.target, this);
        if (throwOnDuplicates) {
            DuplicateKey duplicatesAfter = (DuplicateKey) this.extra;
            if (duplicatesAfter != null) {
                throw duplicatesAfter.exception();
            }
        }
        return map;
    }

    public ImmutableMap build() {
        return buildOrThrow(false);
    }

    /**
     * Returns the value for the largest key not above level. The cursor moves down and then up
     * from where the last call left it, so nearby levels in successive calls take few steps. A
     * level below every key returns the first value. Example with keys 0, 10 and 20 and cursor 2
     * at level 5: 5 < 20 moves to 1, 5 < 10 moves to 0, and key 10 is above 5, so the value at key
     * 0 is returned.
     */
    public Object findFloorValue(int level) {
        SparseArray sparseArray = (SparseArray) this.target;
        if (this.index == -1) {
            this.index = 0;
        }
        while (true) {
            int i = this.index;
            if (i <= 0 || level >= sparseArray.keyAt(i)) {
                break;
            }
            this.index--;
        }
        while (this.index < sparseArray.size() - 1) {
            if (level < sparseArray.keyAt(this.index + 1)) {
                break;
            }
            this.index++;
        }
        return sparseArray.valueAt(this.index);
    }

    /**
     * From API 35 it reads the sensitivity of the view whose id is index; a missing view is
     * reported through ErrorLog and 0 is returned. Below 35 it returns 2 without looking up the
     * view.
     */
    public int getContentSensitivity() {
        int viewId = this.index;
        if (Build.VERSION.SDK_INT >= 35) {
            View viewFindViewById = ((HostActivity) this.target).findViewById(viewId);
            if (viewFindViewById != null) {
                return viewFindViewById.getContentSensitivity();
            }
            ErrorLog.illegalArgument("FlutterView with ID " + viewId + "not found");
            return 0;
        }
        return 2;
    }

    /**
     * Reads the AppCompatImageView styleable. Entry 1 is a drawable resource, used only when the
     * view has no drawable yet. Entry 2 is the tint list and entry 3 the tint mode. Entries with
     * no value leave the view unchanged. The typed array is recycled in finally even if a read
     * throws.
     */
    public void loadAttributes(AttributeSet attributeSet, int defStyleAttr) {
        ImageView imageView = (ImageView) this.target;
        Context context = imageView.getContext();
        int[] attrs = R.styleable.AppCompatImageView;
        TintTypedArray store = TintTypedArray.obtainStyledAttributes(context, attributeSet, attrs, defStyleAttr, 0);
        TypedArray typedArray = (TypedArray) store.getWrappedTypeArray();
        // Attribute data is saved for the view before any entry is applied.
        ViewTags.saveAttributeDataForStyleable(imageView, imageView.getContext(), attrs, attributeSet, (TypedArray) store.getWrappedTypeArray(), defStyleAttr);
        try {
            Drawable drawable = imageView.getDrawable();
            int resourceId;
            if (drawable == null && (resourceId = typedArray.getResourceId(1, -1)) != -1 && (drawable = AppCompatResources.getDrawable(imageView.getContext(), resourceId)) != null) {
                imageView.setImageDrawable(drawable);
            }
            if (drawable != null) {
                DrawableFixes.fixDrawable(drawable);
            }
            if (typedArray.hasValue(2)) {
                imageView.setImageTintList(store.getColorStateList(2));
            }
            if (typedArray.hasValue(3)) {
                imageView.setImageTintMode(DrawableUtils.parseTintMode(typedArray.getInt(3, -1), null));
            }
        } finally {
            store.recycle();
        }
    }

    /**
     * Appends one pair, first growing the array if needed. HostNames.checkEntryNotNull runs before
     * either slot is written, so if it throws, index and the stored pairs stay as they were.
     */
    public FlexibleHolder put(Object key, Object value) {
        // Room is needed for index+1 pairs. With index 3 that is length 8, and the array grows
        // through ImmutableCollectionBuilder.expandedCapacity when shorter.
        int length = (this.index + 1) * 2;
        Object[] objArr = (Object[]) this.target;
        if (length > objArr.length) {
            this.target = Arrays.copyOf(objArr, ImmutableCollectionBuilder.expandedCapacity(objArr.length, length));
        }
        HostNames.checkEntryNotNull(key, value);
        Object[] objArr2 = (Object[]) this.target;
        int i = this.index;
        int offset = i * 2;
        objArr2[offset] = key;
        objArr2[offset + 1] = value;
        this.index = i + 1;
        return this;
    }

    /**
     * Only a Collection lets the array grow once, up front, to room for its size plus index pairs.
     * Other Iterables grow pair by pair through put.
     */
    public FlexibleHolder putAll(Iterable entries) {
        if (entries instanceof Collection) {
            int size = (((Collection) entries).size() + this.index) * 2;
            Object[] objArr = (Object[]) this.target;
            if (size > objArr.length) {
                this.target = Arrays.copyOf(objArr, ImmutableCollectionBuilder.expandedCapacity(objArr.length, size));
            }
        }
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * From API 35 it sets the value and invalidates the view only when the value differs; a
     * missing view is reported through ErrorLog. Below 35 an illegal-state error is reported
     * instead.
     */
    public void setContentSensitivity(int contentSensitivity) {
        int viewId = this.index;
        if (Build.VERSION.SDK_INT >= 35) {
            View viewFindViewById = ((HostActivity) this.target).findViewById(viewId);
            if (viewFindViewById != null) {
                if (viewFindViewById.getContentSensitivity() != contentSensitivity) {
                    viewFindViewById.setContentSensitivity(contentSensitivity);
                    viewFindViewById.invalidate();
                    return;
                }
                return;
            }
            ErrorLog.illegalArgument("FlutterView with ID " + viewId + "not found");
            return;
        }
        ErrorLog.illegalState("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
    }

    @Override
    public void onSeekFinished() {
        ParsableByteArray byteScratchBuffer = (ParsableByteArray) this.extra;
        byte[] bArr = Util.EMPTY_BYTE_ARRAY;
        byteScratchBuffer.reset(bArr, bArr.length);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 6:
                StringBuilder sb = new StringBuilder();
                if (((Protocol) this.target) == Protocol.HTTP_1_0) {
                    sb.append("HTTP/1.0");
                } else {
                    sb.append("HTTP/1.1");
                }
                sb.append(' ');
                sb.append(this.index);
                sb.append(' ');
                sb.append((String) this.extra);
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
