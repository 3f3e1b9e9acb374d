/*
 * Serves two separate roles chosen by the constructor and sharing the same fields. Built from an
 * ExportTrackLauncher, it is a chain of AllocationNodes: head is the oldest node, routeSelector a
 * read node, tail the write node, state the size of each new node and length the write position;
 * copyToBuffer, copyToArray, readSampleData, discardUpTo and availableWriteLength serve this role.
 * Built from a Context, it loads one edited media item through a VideoPlayerEngine: head is the
 * wrapped decoder factory, tail the media source factory, routeSelector the player, state a
 * progress code and length a duration in microseconds; start, readStatus, release and
 * buildTrackMetadata serve that role. A method of the other role fails on its casts.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.media.metrics.LogSessionId;
import android.os.Looper;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.Allocation;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.transformer.AssetLoader;
import androidx.media3.transformer.Codec;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.ProgressHolder;

import com.google.common.collect.ImmutableMap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class SampleStreamQueue implements MediaLoader {
    public final Object writeCache;
    public final Object config;
    public Object head;
    public Object tail;
    public Object routeSelector;
    public int state;
    public long length;

    public SampleStreamQueue(ExportTrackLauncher exportTrackLauncher) {
        this.writeCache = exportTrackLauncher;
        synchronized (exportTrackLauncher) {
            AllocationPool pool = ((ExportTask) exportTrackLauncher.buffer).pool;
        }
        // Size given to each node that availableWriteLength appends later.
        this.state = 65536;
        // 32-byte scratch buffer for sample headers.
        this.config = new ParsableByteArray(32);
        // One node covering bytes 0 to 65535 starts as head, read node and write node alike.
        AllocationNode allocationNode = new AllocationNode(0L, 65536);
        this.head = allocationNode;
        this.routeSelector = allocationNode;
        this.tail = allocationNode;
    }

    public SampleStreamQueue(Context context, EditedMediaItem conversionSettings, MediaSource.Factory sourceFactory,
            Codec.DecoderFactory codecFactory, int flags, Looper looper, AssetLoader.Listener listener, AssetLoaderParameters playbackConfig,
            LogSessionId sessionId, LoadControl loadControl) {
        this.writeCache = context;
        this.config = conversionSettings;
        // The wrapper keeps the names that buildTrackMetadata later reads from its fields.
        CapturingDecoderFactory metadata = new CapturingDecoderFactory(6, codecFactory);
        this.head = metadata;
        this.tail = sourceFactory;
        SelectionParameters parameters = playbackConfig.parameters;
        TrackChooser trackChooser = new TrackChooser(context);
        trackChooser.setParameters(parameters);
        SelectionParameters current = trackChooser.parameters;
        ParametersBuilder builder = new ParametersBuilder(current);
        builder.apply(parameters);
        // The selector gets the given parameters, then parameters rebuilt from its current ones
        // with the given ones applied on top.
        trackChooser.setParameters(new SelectionParameters(builder));
        RendererFactory rendererFactory = new RendererFactory(conversionSettings, metadata, flags, listener, sessionId);
        ConstantSupplier rendererSupplier = new ConstantSupplier(4, rendererFactory);
        ContextSupplier contextSupplier = new ContextSupplier(context, 2);
        PlayerBuilder playerBuilder = new PlayerBuilder(context, rendererSupplier, contextSupplier);
        // Each builder assignment is preceded by a check that building has not happened yet;
        // buildCalled is then set so the builder cannot be reused after the engine is made.
        Checks.checkState(!playerBuilder.buildCalled);
        sourceFactory.getClass();
        playerBuilder.mediaSourceFactory = new ConstantSupplier(3, sourceFactory);
        Checks.checkState(!playerBuilder.buildCalled);
        playerBuilder.trackSelector = new ConstantSupplier(2, trackChooser);
        Checks.checkState(!playerBuilder.buildCalled);
        loadControl.getClass();
        playerBuilder.loadControlSupplier = new ConstantSupplier(1, loadControl);
        Checks.checkState(!playerBuilder.buildCalled);
        looper.getClass();
        playerBuilder.looper = looper;
        Checks.checkState(!playerBuilder.buildCalled);
        playerBuilder.primaryLimit = Integer.MAX_VALUE;
        Checks.checkState(!playerBuilder.buildCalled);
        playerBuilder.secondaryLimit = Integer.MAX_VALUE;
        Checks.checkState(!playerBuilder.buildCalled);
        playerBuilder.tertiaryLimit = Integer.MAX_VALUE;
        Checks.checkState(!playerBuilder.buildCalled);
        playerBuilder.featureEnabled = false;
        Checks.checkState(!playerBuilder.buildCalled);
        playerBuilder.extraFeatureEnabled = false;
        Checks.checkState(!playerBuilder.buildCalled);
        playerBuilder.buildCalled = true;
        VideoPlayerEngine player = new VideoPlayerEngine(playerBuilder);
        this.routeSelector = player;
        PlayerListener playerListener = new PlayerListener(this, listener);
        // The listener is attached before start, so no player event is missed once preparation
        // begins.
        player.addListener(playerListener);
        this.state = 0;
        // media3's C.TIME_UNSET value: no duration is known until one is recorded.
        this.length = -9223372036854775807L;
    }

    /**
     * Skips nodes that end at or before j, then copies i bytes in chunks bounded by each node's
     * end, moving on exactly when a node is used up. For nodes [0,65536) and [65536,131072), j
     * 65530 and i 10 copy 6 bytes then 4, returning the second node. The chain must reach j + i,
     * and the returned node lets the next read carry on without walking from the start.
     */
    public static AllocationNode copyToBuffer(AllocationNode allocationNode, long j, ByteBuffer byteBuffer, int i) {
        while (j >= allocationNode.endPosition) {
            allocationNode = (AllocationNode) allocationNode.next;
        }
        int i2 = i;
        while (i2 > 0) {
            int min = Math.min(i2, (int) (allocationNode.endPosition - j));
            Allocation allocation = (Allocation) allocationNode.allocation;
            byteBuffer.put(allocation.data, (int) (j - allocationNode.startPosition) + allocation.offset, min);
            i2 -= min;
            j += min;
            if (j == allocationNode.endPosition) {
                allocationNode = (AllocationNode) allocationNode.next;
            }
        }
        return allocationNode;
    }

    /**
     * Same walk as copyToBuffer, but fills bArr from index 0 onward, since i - i2 counts the bytes
     * already copied.
     */
    public static AllocationNode copyToArray(AllocationNode allocationNode, long j, byte[] bArr, int i) {
        while (j >= allocationNode.endPosition) {
            allocationNode = (AllocationNode) allocationNode.next;
        }
        int i2 = i;
        while (i2 > 0) {
            int min = Math.min(i2, (int) (allocationNode.endPosition - j));
            Allocation allocation = (Allocation) allocationNode.allocation;
            System.arraycopy(allocation.data, (int) (j - allocationNode.startPosition) + allocation.offset, bArr, i - i2, min);
            i2 -= min;
            j += min;
            if (j == allocationNode.endPosition) {
                allocationNode = (AllocationNode) allocationNode.next;
            }
        }
        return allocationNode;
    }

    /**
     * Copies one sample from the node chain into decoderFormat, advancing sampleHolder's offset
     * and size past any header it parses. With flag 1073741824, a header is read first: a signal
     * byte, an IV, and optionally a subsample table, and the crypto state is filled from it. With
     * flag 268435456, a 4-byte length splits the remaining bytes between data and
     * supplementalData. Otherwise the whole sample goes to data. The returned node is where the
     * next read continues.
     */
    public static AllocationNode readSampleData(AllocationNode allocationNode, DecoderFormat decoderFormat, SampleHolder sampleHolder, ParsableByteArray byteScratchBuffer) {
        if (decoderFormat.hasFlag(1073741824)) {
            long j = sampleHolder.offset;
            int subsampleCount = 1;
            byteScratchBuffer.setLimit(1);
            AllocationNode copyToArray = copyToArray(allocationNode, j, byteScratchBuffer.getData(), 1);
            long ivStart = j + 1;
            byte signalByte = byteScratchBuffer.getData()[0];
            // Top bit means a subsample table follows; the low seven bits are the IV size, so
            // signal byte 136 means a table and an 8-byte IV.
            boolean hasSubsampleTable = (signalByte & 128) != 0;
            int ivSize = signalByte & Byte.MAX_VALUE;
            CryptoBuffer cryptoBuffer = decoderFormat.crypto;
            if (cryptoBuffer.iv == null) {
                cryptoBuffer.iv = new byte[16];
            } else {
                // A reused IV is zeroed so a shorter IV leaves zeros after it.
                Arrays.fill(cryptoBuffer.iv, (byte) 0);
            }
            allocationNode = copyToArray(copyToArray, ivStart, cryptoBuffer.iv, ivSize);
            long position = ivStart + ivSize;
            if (hasSubsampleTable) {
                byteScratchBuffer.setLimit(2);
                allocationNode = copyToArray(allocationNode, position, byteScratchBuffer.getData(), 2);
                position += 2;
                // The table starts with a 2-byte subsample count; without a table there is exactly
                // one subsample.
                subsampleCount = byteScratchBuffer.readUnsignedShort();
            }
            int[] clearDataSizes = cryptoBuffer.clearDataSizes;
            if (clearDataSizes == null || clearDataSizes.length < subsampleCount) {
                // Arrays are reused when large enough and only replaced when too short.
                clearDataSizes = new int[subsampleCount];
            }
            int[] encryptedDataSizes = cryptoBuffer.encryptedDataSizes;
            if (encryptedDataSizes == null || encryptedDataSizes.length < subsampleCount) {
                encryptedDataSizes = new int[subsampleCount];
            }
            if (hasSubsampleTable) {
                // Each entry is 6 bytes, a 2-byte clear count and a 4-byte encrypted count, so 2
                // subsamples need 12 bytes.
                int tableSize = 6 * subsampleCount;
                byteScratchBuffer.setLimit(tableSize);
                allocationNode = copyToArray(allocationNode, position, byteScratchBuffer.getData(), tableSize);
                position += tableSize;
                byteScratchBuffer.setPosition(0);
                for (int i4 = 0; i4 < subsampleCount; i4++) {
                    clearDataSizes[i4] = byteScratchBuffer.readUnsignedShort();
                    encryptedDataSizes[i4] = byteScratchBuffer.readInt();
                }
            } else {
                clearDataSizes[0] = 0;
                // One subsample: nothing clear, the rest encrypted. Offset 1000, size 500 and an
                // 8-byte IV put the position at 1009, leaving 491 encrypted bytes.
                encryptedDataSizes[0] = sampleHolder.size - ((int) (position - sampleHolder.offset));
            }
            TrackOutput.CryptoData cryptoData = (TrackOutput.CryptoData) sampleHolder.cryptoData;
            String deviceInfo = MediaUtil.BUILD_INFO;
            byte[] key = cryptoData.encryptionKey;
            byte[] iv = cryptoBuffer.iv;
            int mode = cryptoData.cryptoMode;
            int encryptedBlocks = cryptoData.encryptedBlocks;
            int clearBlocks = cryptoData.clearBlocks;
            cryptoBuffer.subSampleCount = subsampleCount;
            cryptoBuffer.clearDataSizes = clearDataSizes;
            cryptoBuffer.encryptedDataSizes = encryptedDataSizes;
            cryptoBuffer.key = key;
            cryptoBuffer.iv = iv;
            cryptoBuffer.mode = mode;
            cryptoBuffer.encryptedBlocks = encryptedBlocks;
            cryptoBuffer.clearBlocks = clearBlocks;
            // The same values go into the platform CryptoInfo so a codec can use them directly.
            MediaCodec.CryptoInfo frameworkInfo = cryptoBuffer.frameworkInfo;
            frameworkInfo.numSubSamples = subsampleCount;
            frameworkInfo.numBytesOfClearData = clearDataSizes;
            frameworkInfo.numBytesOfEncryptedData = encryptedDataSizes;
            frameworkInfo.key = key;
            frameworkInfo.iv = iv;
            frameworkInfo.mode = mode;
            PatternHolder patternHolder = cryptoBuffer.patternHolder;
            MediaCodec.CryptoInfo.Pattern pattern = (MediaCodec.CryptoInfo.Pattern) patternHolder.pattern;
            pattern.set(encryptedBlocks, clearBlocks);
            ((MediaCodec.CryptoInfo) patternHolder.cryptoInfo).setPattern(pattern);
            long oldOffset = sampleHolder.offset;
            int headerSize = (int) (position - oldOffset);
            // Offset and size move past the header, so later steps see only the payload.
            sampleHolder.offset = oldOffset + headerSize;
            sampleHolder.size -= headerSize;
        }
        if (decoderFormat.hasFlag(268435456)) {
            byteScratchBuffer.setLimit(4);
            AllocationNode copyToArray3 = copyToArray(allocationNode, sampleHolder.offset, byteScratchBuffer.getData(), 4);
            int readInt = byteScratchBuffer.readInt();
            sampleHolder.offset += 4;
            sampleHolder.size -= 4;
            decoderFormat.ensureCapacity(readInt);
            // Size 1000 with length 600: after the 4-byte prefix 996 remain, 600 go to data and
            // 396 to supplementalData.
            AllocationNode copyToBuffer = copyToBuffer(copyToArray3, sampleHolder.offset, decoderFormat.data, readInt);
            sampleHolder.offset += readInt;
            int remaining = sampleHolder.size - readInt;
            sampleHolder.size = remaining;
            Buffer supplementalData = decoderFormat.supplementalData;
            // The supplemental buffer is cleared and reused when it holds enough, otherwise it is
            // reallocated at the exact remaining size.
            if (supplementalData != null && supplementalData.capacity() >= remaining) {
                ((Buffer) decoderFormat.supplementalData).clear();
            } else {
                decoderFormat.supplementalData = ByteBuffer.allocate(remaining);
            }
            return copyToBuffer(copyToBuffer, sampleHolder.offset, decoderFormat.supplementalData, sampleHolder.size);
        }
        decoderFormat.ensureCapacity(sampleHolder.size);
        return copyToBuffer(allocationNode, sampleHolder.offset, decoderFormat.data, sampleHolder.size);
    }

    @Override
    public ImmutableMap<Integer, String> buildTrackMetadata() {
        FlexibleHolder flexibleHolder = new FlexibleHolder(4);
        CapturingDecoderFactory metadata = (CapturingDecoderFactory) this.head;
        // Key 1 takes the name in the factory's destroyer field and key 2 the one in its buffer
        // field; null names are left out, so the map may be empty.
        String audioDecoderName = (String) metadata.destroyer;
        if (audioDecoderName != null) {
            flexibleHolder.put(1, audioDecoderName);
        }
        String videoDecoderName = (String) metadata.buffer;
        if (videoDecoderName != null) {
            flexibleHolder.put(2, videoDecoderName);
        }
        return flexibleHolder.buildOrThrow(true);
    }

    /**
     * -1 discards nothing. Otherwise each node ending at or before j is released: its allocation
     * goes back to the pool, the launcher's usage count drops, and the node is unlinked. With
     * nodes ending at 65536 and 131072, j 70000 frees only the first.
     */
    public void discardUpTo(long j) {
        if (j == -1) {
            return;
        }
        AllocationNode allocationNode;
        while (true) {
            allocationNode = (AllocationNode) this.head;
            if (j < allocationNode.endPosition) {
                break;
            }
            ExportTrackLauncher exportTrackLauncher = (ExportTrackLauncher) this.writeCache;
            Allocation allocation = (Allocation) allocationNode.allocation;
            // Locks are taken launcher first, then pool, as availableWriteLength also takes the
            // launcher lock first.
            synchronized (exportTrackLauncher) {
                AllocationPool pool = ((ExportTask) exportTrackLauncher.buffer).pool;
                synchronized (pool) {
                    ((Allocation[]) pool.available)[pool.availableCount++] = allocation;
                    pool.allocatedCount--;
                }
                exportTrackLauncher.decrementUsage(allocation);
            }
            AllocationNode allocationNode3 = (AllocationNode) this.head;
            allocationNode3.allocation = null;
            AllocationNode allocationNode4 = (AllocationNode) allocationNode3.next;
            allocationNode3.next = null;
            this.head = allocationNode4;
        }
        // The read node is moved up if it still points at a node that was just released.
        if (((AllocationNode) this.routeSelector).startPosition < allocationNode.startPosition) {
            this.routeSelector = allocationNode;
        }
    }

    /**
     * Gives the write node memory on first use and links a fresh node after it, so the chain
     * always has a next node ready. The allocation is recorded against the launcher's player id
     * and that id's ref count rises when one is tracked. Returns i capped at the room left in the
     * write node: end 65536, length 60000 and i 10000 give 5536.
     */
    public int availableWriteLength(int i) {
        AllocationNode allocationNode = (AllocationNode) this.tail;
        if ((Allocation) allocationNode.allocation == null) {
            ExportTrackLauncher exportTrackLauncher = (ExportTrackLauncher) this.writeCache;
            Allocation allocation;
            synchronized (exportTrackLauncher) {
                allocation = ((ExportTask) exportTrackLauncher.buffer).pool.allocate();
                ((HashMap) exportTrackLauncher.synchronizedMap).put(allocation, (PlayerId) exportTrackLauncher.destroyer);
                RefCounted refCounted = (RefCounted) ((ExportTask) exportTrackLauncher.buffer).usageCounts.get((PlayerId) exportTrackLauncher.destroyer);
                if (refCounted != null) {
                    synchronized (refCounted) {
                        refCounted.count++;
                    }
                }
            }
            AllocationNode allocationNode3 = new AllocationNode(((AllocationNode) this.tail).endPosition, this.state);
            allocationNode.allocation = allocation;
            allocationNode.next = allocationNode3;
        }
        return Math.min(i, (int) (((AllocationNode) this.tail).endPosition - this.length));
    }

    @Override
    public int readStatus(ProgressHolder progressHolder) {
        // Progress is filled only in state 2: length becomes milliseconds and the position is
        // clamped to it, so 10,000,000 µs and position 2500 give 25. Every state is returned as
        // is.
        if (this.state == 2) {
            long lengthMs = this.length / 1000;
            progressHolder.progress = Util.percentInt(Math.min(((VideoPlayerEngine) this.routeSelector).getCurrentPosition(), lengthMs), lengthMs);
        }
        return this.state;
    }

    @Override
    public void release() {
        ((VideoPlayerEngine) this.routeSelector).release();
        // Resets to the state the loader constructor set.
        this.state = 0;
    }

    @Override
    public void start() {
        VideoPlayerEngine player = (VideoPlayerEngine) this.routeSelector;
        MediaSource mediaSource = ((MediaSource.Factory) this.tail).createMediaSource(((EditedMediaItem) this.config).mediaItem);
        player.verifyApplicationThread();
        List list = Collections.singletonList(mediaSource);
        player.verifyApplicationThread();
        player.verifyApplicationThread();
        // The single media source replaces any earlier ones, with the position reset, before
        // prepare; state 1 marks the load as started.
        player.setMediaSources(list, -1, -9223372036854775807L, true);
        player.prepare();
        this.state = 1;
    }
}
