/*
 * Reads a content steering JSON stream into a SteeringManifest with version, TTL, reload URI,
 * pathway priorities and pathway clones, and throws ParserException on malformed structure. The
 * same class also gives fixed answers for several interfaces: a codec adapter factory that wraps a
 * started MediaCodec, a subtitle parser factory that supports no format, a seek that does nothing
 * and a new seek map on each call. The static writeMuxedOutput remuxes groups of MPEG-TS segment
 * files into one output. Each group gets a fresh TsExtractor whose PackOutput shares one track map
 * and gets a timestamp offset. drainSamples moves buffered samples from that map into the
 * SampleWriter in timestamp order, adding muxer tracks once their formats are known. Checked
 * exceptions leave the parsing and remuxing methods unchecked through sneakyThrow.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.Surface;

import androidx.media3.common.Format;
import androidx.media3.common.ParserException;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory;
import androidx.media3.extractor.ts.TsExtractor;
import androidx.media3.muxer.MuxerException;

import com.garvonex.usu.engine.pack.EmptyPack;
import com.garvonex.usu.engine.pack.UnsupportedPack;

import com.google.common.collect.ImmutableList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext.Key;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Parser for content steering manifests, also serving as a default codec adapter factory,
 * seeker and subtitle parser factory.
 */
public class SteeringManifestParser implements CodecAdapterFactory, SubtitleParser.Factory, Defaults, InputSeeker, Key, DefaultBehavior, FallbackFactory {

    public static SteeringManifestParser instance;

    /** Creates the codec named by the configuration's codec info. */
    public static MediaCodec createCodec(CodecConfiguration codecInfo) throws IOException {
        // Takes the codec name from the configuration's MediaCodecInfo and creates exactly that
        // codec, inside a trace section labelled createCodec: followed by the name.
        String codecName = ((MediaCodecInfo) codecInfo.codecInfo).name;
        Trace.beginSection("createCodec:" + codecName);
        MediaCodec mediaCodec = MediaCodec.createByCodecName(codecName);
        Trace.endSection();
        return mediaCodec;
    }

    @Override
    public MediaCodecAdapter createCodecAdapter(CodecConfiguration codecInfo) throws IOException {
        // Declared outside the try so the catch can release a codec that was created but then
        // failed to configure or start.
        MediaCodec codec = null;
        try {
            codec = createCodec(codecInfo);

            Trace.beginSection("configureCodec");
            // A null surface with detached-surface support on API 35 or newer selects flag 8. For
            // example, a null surface on API 34, or any non-null surface, gives flags 0.
            Surface surface = (Surface) codecInfo.surface;
            // 8: configure with a detached surface
            int flags = surface == null
                        && ((MediaCodecInfo) codecInfo.codecInfo).detachedSurfaceSupported
                        && Build.VERSION.SDK_INT >= 35 ?
                        8 : 0;
            // Configuration has to come before start; the format, crypto and flags all come from
            // the configuration object.
            codec.configure((MediaFormat) codecInfo.mediaFormat, surface,
                            (MediaCrypto) codecInfo.crypto, flags);
            Trace.endSection();

            Trace.beginSection("startCodec");
            codec.start();
            Trace.endSection();

            // The adapter receives the already started codec together with the configuration's
            // legacyStore.
            return new SyncCodecAdapter(codec, (LegacyStore) codecInfo.legacyStore);
        } catch (IOException | RuntimeException e) {
            // Frees the native codec when configure or start fails, then rethrows the same
            // IOException or RuntimeException unchanged.
            if (codec != null) {
                codec.release();
            }
            throw e;
        }
    }

    @Override
    public boolean supportsFormat(Format format) {
        // Reports every format as unsupported, which matches create throwing for every format.
        return false;
    }

    @Override
    public int getCueReplacementBehavior(Format format) {
        // Returns the fixed value 1 whatever the format.
        return 1;
    }

    @Override
    public long readInput(ExtractorInput dataReader) {
        // Returns -1 without reading anything from the input.
        return -1L;
    }

    public boolean hasText(CharSequence text) {
        // Answers false for any text.
        return false;
    }

    @Override
    public Object parseSteeringManifest(Uri obj, InputStream inputStream) throws ParserException {
        try {
            // Try-with-resources closes the JsonReader, which also closes the wrapped reader and
            // stream. InputStreamReader decodes with the platform default charset.
            try (JsonReader reader =
                    new JsonReader(new InputStreamReader(inputStream))) {
                // Collect the pathway ID strings and the ClonePathway objects as their arrays are
                // read.
                ListBuilder pathwayPriorityBuilder = new ListBuilder(4);
                ListBuilder cloneBuilder = new ListBuilder(4);
                int version = 1;
                // This sentinel stays when TTL is absent or not a number.
                long ttlSeconds = -9223372036854775807L;
                Uri reloadUri = null;
                // The root must be a JSON object, and anything else fails before any field is
                // read.
                if (!reader.peek().equals(JsonToken.BEGIN_OBJECT)) {
                    throw ParserException.createForMalformedManifest("Steering manifest JSON should be an object at root", null);
                } else {
                    reader.beginObject();
                    // Each known key is accepted only with its expected JSON type. A known key
                    // with another type, and any unknown key, is skipped with skipValue, so
                    // "VERSION": "2" leaves version at 1.
                    while (reader.hasNext()) {
                        String attributeName = reader.nextName();
                        if (attributeName.equals("VERSION") && reader.peek().equals(JsonToken.NUMBER)) {
                            version = reader.nextInt();
                        } else if (attributeName.equals("TTL")
                                   && reader.peek().equals(JsonToken.NUMBER)) {
                            // The stored value is the TTL number times 1000, so TTL 300 gives
                            // 300000. nextInt throws on a number that is fractional or outside int
                            // range, and that exception leaves through sneakyThrow.
                            ttlSeconds = 1000 * (long) reader.nextInt();
                        } else if (attributeName.equals("RELOAD-URI")
                                   && reader.peek().equals(JsonToken.STRING)) {
                            reloadUri = Uri.parse(reader.nextString());
                        } else if (attributeName.equals("PATHWAY-PRIORITY")
                                   && reader.peek().equals(JsonToken.BEGIN_ARRAY)) {
                            // Each call checks for duplicates only within its own array, while a
                            // second PATHWAY-PRIORITY key appends to the same builder.
                            parsePathwayPriority(reader, pathwayPriorityBuilder);
                        } else if (attributeName.equals("PATHWAY-CLONES")
                                   && reader.peek().equals(JsonToken.BEGIN_ARRAY)) {
                            parsePathwayClones(reader, cloneBuilder);
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    ImmutableList pathwayPriorities = pathwayPriorityBuilder.build();
                    // The list can only be empty here when PATHWAY-PRIORITY was absent or not an
                    // array, because an array without string entries already failed inside
                    // parsePathwayPriority.
                    if (pathwayPriorities.isEmpty()) {
                        throw ParserException.createForMalformedManifest("PATHWAY-PRIORITY field is missing", null);
                    } else {
                        // PATHWAY-CLONES is optional; without it the clone list is empty.
                        return new SteeringManifest(version, ttlSeconds, reloadUri,
                                pathwayPriorities, cloneBuilder.build());
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Every throwable, including ParserException and the reader's IOException, leaves
            // unchanged. sneakyThrow never returns, and the throw keyword only lets the statement
            // end the method.
            throw sneakyThrow(undeclared);
        }
    }

    public static void parsePathwayPriority(JsonReader reader,
            ListBuilder pathwayPriorityBuilder) throws IOException {
        // Holds the IDs already seen so that a repeat fails; for example ["A","B","A"] throws on
        // the second A.
        HashSet<String> keys = new HashSet<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // Entries that aren't strings are skipped and don't count as IDs.
            if (reader.peek().equals(JsonToken.STRING)) {
                String nextString = reader.nextString();
                if (!keys.add(nextString)) {
                    throw ParserException.createForMalformedManifest("The pathway ID (" + nextString
                                            + ") appears more than once in the PATHWAY-PRIORITY array", null);
                }
                pathwayPriorityBuilder.add(nextString);
            } else {
                reader.skipValue();
            }
        }
        reader.endArray();
        // Fails when no string entry was read, for example [] or [1, 2].
        if (keys.isEmpty()) {
            throw ParserException.createForMalformedManifest("The PATHWAY-PRIORITY array is present but empty", null);
        }
    }

    public static void parsePathwayClones(JsonReader reader,
            ListBuilder cloneBuilder) throws IOException {
        reader.beginArray();

        // Stays true until one complete clone object has been added; entries that aren't objects
        // leave it true.
        boolean empty = true;

        while (reader.hasNext()) {

            // Only objects are parsed as clones; any other entry is skipped.
            if (reader.peek().equals(JsonToken.BEGIN_OBJECT)) {

                reader.beginObject();

                // These start as null for each object so that the checks after its loop find
                // missing fields. A repeated key overwrites the earlier value.
                String baseId = null;
                String cloneId = null;

                UriReplacement uriReplacement = null;

                while (reader.hasNext()) {

                    String attribute = reader.nextName();

                    if (attribute.equals("BASE-ID") && reader.peek().equals(JsonToken.STRING)) {

                        baseId = reader.nextString();

                    } else if (attribute.equals("ID") && reader.peek().equals(JsonToken.STRING)) {

                        cloneId = reader.nextString();

                    } else if (attribute.equals("URI-REPLACEMENT") && reader.peek().equals(
                            JsonToken.BEGIN_OBJECT)) {

                        reader.beginObject();

                        String host = null;
                        // Fresh maps for each URI-REPLACEMENT object. Without PARAMS or the URI
                        // maps the replacement still carries empty maps, and an absent HOST stays
                        // null.
                        Map<String, String> queryParameterModifications = new HashMap<>();
                        Map<String, Uri> perVariantUris = new HashMap<>();
                        Map<String, Uri> perRenditionUris = new HashMap<>();

                        while (reader.hasNext()) {

                            String replacementAttribute = reader.nextName();

                            if (replacementAttribute.equals("HOST") && reader.peek().equals(
                                    JsonToken.STRING)) {

                                host = reader.nextString();

                                // An empty HOST fails at once, while an absent HOST is allowed and
                                // stays null.
                                if (host.isEmpty()) {
                                    throw ParserException.createForMalformedManifest(
                                            "The HOST string is present but empty", null);
                                }

                            } else if (replacementAttribute.equals("PARAMS")
                                       && reader.peek().equals(JsonToken.BEGIN_OBJECT)) {

                                reader.beginObject();

                                while (reader.hasNext()) {

                                    String queryParamKey = reader.nextName();
                                    // Only string values are kept, so {"a":"1","b":2} keeps only
                                    // a; numbers, booleans and nested values are skipped.
                                    if (reader.peek().equals(JsonToken.STRING)) {
                                        queryParameterModifications.put(queryParamKey,
                                                reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                reader.endObject();

                            } else if (replacementAttribute.equals("PER-VARIANT-URIS")
                                       && reader.peek().equals(JsonToken.BEGIN_OBJECT)) {

                                reader.beginObject();

                                while (reader.hasNext()) {

                                    String variantUri = reader.nextName();
                                    // Each string value is parsed into a Uri under its JSON name.
                                    // Other value types are skipped, the same as in PARAMS and
                                    // PER-RENDITION-URIS.
                                    if (reader.peek().equals(JsonToken.STRING)) {
                                        perVariantUris.put(variantUri,
                                                Uri.parse(reader.nextString()));
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                reader.endObject();

                            } else if (replacementAttribute.equals("PER-RENDITION-URIS")
                                       && reader.peek().equals(JsonToken.BEGIN_OBJECT)) {

                                reader.beginObject();

                                while (reader.hasNext()) {

                                    String renditionUri = reader.nextName();
                                    if (reader.peek().equals(JsonToken.STRING)) {
                                        perRenditionUris.put(renditionUri,
                                                Uri.parse(reader.nextString()));
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                reader.endObject();

                            } else {
                                reader.skipValue();
                            }
                        }

                        reader.endObject();
                        // Built only after the replacement object has closed. A second
                        // URI-REPLACEMENT key in the same clone replaces the first.
                        uriReplacement = new UriReplacement(host, queryParameterModifications,
                                perVariantUris, perRenditionUris);

                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();

                // The checks run after the whole object has been read, in the order BASE-ID, ID,
                // URI-REPLACEMENT, so only the first missing field is reported.
                if (baseId == null) {
                    throw ParserException.createForMalformedManifest(
                            "BASE-ID field is missing in a PATHWAY-CLONE object", null);
                }
                if (cloneId == null) {
                    throw ParserException.createForMalformedManifest(
                            "ID field is missing in a PATHWAY-CLONE object", null);
                }
                if (uriReplacement == null) {
                    throw ParserException.createForMalformedManifest(
                            "URI-REPLACEMENT field is missing in a PATHWAY-CLONE object", null);
                }
                cloneBuilder.add(new ClonePathway(baseId, cloneId, uriReplacement));

                empty = false;

            } else {
                reader.skipValue();
            }
        }

        reader.endArray();

        // Fails when the array held no object entries, for example [] or ["x"]; a malformed object
        // would already have thrown above.
        if (empty) {
            throw ParserException.createForMalformedManifest("The PATHWAY-CLONES array is present but empty", null);
        }
    }

    @Override
    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        // Each call returns a new bundle that holds only the integer 0 under this key.
        bundle.putInt("androidx.browser.trusted.displaymode.KEY_ID", 0);
        return bundle;
    }

    @Override
    public SampleSource getSeekMap() {
        // A new seek map is built on each call, with the same sentinel that marks an unset TTL.
        return new SeekMapImpl(-9223372036854775807L);
    }

    @Override
    public SubtitleParser create(Format format) {
        // Every format is refused, in line with supportsFormat answering false.
        throw new IllegalStateException(
                "This SubtitleParser.Factory doesn't support any formats.");
    }

    /**
     * Ignores the position it is given.
     */
    @Override
    public void seek(long l) {
    }

    /**
     * Remuxes the samples of the given segment files into one output.
     *
     * @param entries          Segment files; an entry that doesn't start a group joins the previous group.
     * @param fileOutputStream Output stream.
     * @param hook             Receives the number of processed files.
     * @param abortChecker     Tells whether the work has been canceled.
     */
    public static PackResult writeMuxedOutput(ArrayList<SegmentEntry> entries, FileOutputStream fileOutputStream, ProgressCallback hook, Function0 abortChecker) {
        try {
            // An empty list fails with EmptyPack before the output channel is touched; like every
            // failure here it leaves through sneakyThrow.
            if (entries.isEmpty()) throw new EmptyPack("no input");

            // Group entries: an entry that doesn't start a group is appended to the last group
            ArrayList<List<File>> groups = new ArrayList<>();
            int idx = 0;
            for (Object entry : entries) {
                int i = idx;
                idx++;
                // i can only be negative after the counter wraps past Integer.MAX_VALUE. If
                // throwIndexOverflow returns, throw null raises a NullPointerException instead.
                if (i < 0) {
                    ListFactory.throwIndexOverflow();
                    throw null;
                }

                SegmentEntry se = (SegmentEntry) entry;
                // The first entry always opens a group, even when startsGroup is false. For
                // example, flags false, false, true, false give two groups of two files each.
                if (i != 0 && !se.startsGroup) {
                    ((Collection) ListOps.last(groups)).add(se.file);
                } else {
                    File[] objseg = {se.file};
                    groups.add(ListFactory.mutableListOf(objseg));
                }
            }

            // Insertion-ordered map from extractor track id to buffered track state. Every group's
            // PackOutput shares it, and drainSamples reads it.
            LinkedHashMap<Integer, TrackState> trackMap = new LinkedHashMap<>();

            // The muxer writes through the stream's file channel, and the size of that channel is
            // read at the end as the output length.
            FileChannelInput channelInput = new FileChannelInput(
                        Objects.requireNonNull(fileOutputStream.getChannel()));
            SampleWriter bufferedMux = new SampleWriter(channelInput);
            // idToMux maps an extractor track id to its muxer track index. nameMux keeps the
            // Format each track was added with, used for format-change checks and for the MIME
            // types and dimensions in the result.
            HashMap<Integer, Integer> idToMux = new HashMap<>();
            HashMap<Integer, Format> nameMux = new HashMap<>();
            // IntRef holders let drainSamples increase counts that this method reads afterwards.
            Ref.IntRef videoSamples = new Ref.IntRef();
            Ref.IntRef audioSamples = new Ref.IntRef();
            // Set only after close returns, so a close that throws is tried once more in the catch
            // block.
            boolean muxerClosed = false;

            try {
                // Counts the files processed so far, not samples, and is passed to ProgressTicker
                // and the progress hook.
                int sampleIdx = 0;
                // Ids 2 and 1 are used to look up the video and audio formats. drainSamples counts
                // id 2 as video and every other id as audio.
                final int VIDEO_TRACK = 2;
                final int AUDIO_TRACK = 1;
                // Offset in the same unit as largestTimestampUs; it is 0 for the first group and
                // is recomputed after each group.
                long offsetMs = 0;

                for (List<File> group : groups) {
                    // A new extractor per group starts parsing each group afresh, while the shared
                    // trackMap and the offset carry the timing across groups.
                    TsExtractor progInput = new TsExtractor(1, 0, SubtitleParser.Factory.UNSUPPORTED,
                                                      new TimestampAdjuster(0L), new DefaultTsPayloadReaderFactory(16), TsExtractor.DEFAULT_TIMESTAMP_SEARCH_BYTES);
                    // Configure the output with the shared track map and the timestamp offset
                    PackOutput inputBuf = new PackOutput();
                    // Each group's output gets the shared track map and the current offset, but a
                    // fresh trackOutputs map.
                    inputBuf.tracks = trackMap;
                    inputBuf.timeOffsetUs = offsetMs;
                    inputBuf.trackOutputs = new HashMap<>();
                    // init hands the extractor the output that receives track formats and samples.
                    progInput.init(inputBuf);

                    // Reads the files of this group one after another
                    final SegmentSource source = new SegmentSource(
                                group,
                                new ProgressTicker(sampleIdx, 3,
                                        hook));

                    try {
                        // The input starts at position 0, and length -1 leaves its total length
                        // unset.
                        DefaultExtractorInput extractorInput = new DefaultExtractorInput(source, 0L, -1L);
                        PositionHolder seekPosition = new PositionHolder();

                        boolean eof = false;
                        while (!eof) {
                            // Cancellation is checked before each read, so it takes effect between
                            // reads. The InterruptedException then passes through the finally
                            // block and the catch block that closes the muxer.
                            if ((Boolean) abortChecker.invoke()) {
                                throw new InterruptedException("canceled");
                            }

                            int result = progInput.read(
                                             extractorInput, seekPosition);
                            // -1 ends this group's input, 1 is a seek request, which is refused,
                            // and 0 goes on to drain the buffered samples and read again.
                            if (result == -1) {
                                eof = true;
                                break;
                            }
                            if (result == 1) {
                                // Seek requests are not supported
                                throw new UnsupportedPack("seek requested");
                            }

                            // Output samples by PTS order
                            drainSamples(
                                trackMap, idToMux, nameMux, bufferedMux, videoSamples, audioSamples, false);
                        }
                    } finally {
                        // Closes whichever file stream SegmentSource left open, on success or
                        // failure, and clears the field afterwards.
                        InputStream currentStream = (BufferedInputStream) source.currentStream;
                        if (currentStream != null) {
                            currentStream.close();
                        }
                        source.currentStream = null;
                    }

                    // Progress is reported once per group as a running file count; groups of 2 and
                    // 3 files report 2 and then 5.
                    sampleIdx += group.size();
                    hook.onProgress(sampleIdx);

                    // The next group starts at the largest timestamp so far plus 40000
                    Iterable<TrackState> querySequence = trackMap.values();
                    // The next offset is the largest largestTimestampUs over all tracks, counting
                    // the sentinel as 0, plus 40000. Tracks ending at 9960000 and 10000000 give
                    // 10040000, and with no tracks the offset is 40000.
                    Iterator<TrackState> iterator = querySequence.iterator();
                    if (!iterator.hasNext()) {
                        offsetMs = 0 + 40000;
                    } else {
                        Object lastTrackMs = iterator.next();
                        long endTimeUs = ((TrackState) lastTrackMs).largestTimestampUs;
                        // A track without a timestamp yet holds the sentinel, which is counted as
                        // 0 here.
                        Long maxEndUs = endTimeUs == -9223372036854775807L ? 0L : endTimeUs;
                        while (iterator.hasNext()) {
                            long elementEndTimeUs = iterator.next().largestTimestampUs;
                            Long endUs = elementEndTimeUs == -9223372036854775807L ? 0L : elementEndTimeUs;
                            if (maxEndUs.compareTo(endUs) < 0) {
                                maxEndUs = endUs;
                            }
                        }
                        offsetMs = (maxEndUs != null ? maxEndUs.longValue() : 0L) + 40000;
                    }
                }

                // With finalFlush set, the 600-byte wait is skipped. Every track with a known
                // format is added and all of its buffered samples are written; tracks still
                // lacking a format stay unwritten.
                drainSamples(
                    trackMap, idToMux, nameMux, bufferedMux, videoSamples, audioSamples, true);

                // Validate we have samples
                if (idToMux.isEmpty() || (videoSamples.element + audioSamples.element) == 0) {
                    throw new EmptyPack("no samples");
                }

                // Close comes before the channel size is read, so the reported length follows all
                // muxer writes.
                bufferedMux.close();
                muxerClosed = true;

                // The formats of tracks 2 and 1 are taken as they were when added. A missing one
                // gives a null MIME type, and a missing video format gives width and height 0 in
                // the result.
                Format videoFormat = nameMux.get(VIDEO_TRACK);
                Format audioFormat = nameMux.get(AUDIO_TRACK);
                long durationUs = 0L;
                {
                    // The duration is the largest largestTimestampUs across tracks, counting the
                    // sentinel as 0, and stays 0 when there are no tracks. It includes the group
                    // offsets.
                    Iterable<TrackState> querySequence = trackMap.values();
                    Iterator<TrackState> iterator = querySequence.iterator();
                    if (iterator.hasNext()) {
                        long resultUs = iterator.next().largestTimestampUs;
                        Long maxUs = resultUs == -9223372036854775807L ? 0L : resultUs;
                        while (iterator.hasNext()) {
                            long elementResultUs = iterator.next().largestTimestampUs;
                            Long resultUs2 = elementResultUs == -9223372036854775807L ? 0L : elementResultUs;
                            if (maxUs.compareTo(resultUs2) < 0) {
                                maxUs = resultUs2;
                            }
                        }
                        durationUs = maxUs;
                    }
                }
                long fileLength = fileOutputStream.getChannel().size();
                // The container is reported as "mp4" whatever the inputs were.
                return new PackResult(fileLength, durationUs, videoSamples.element, audioSamples.element,
                        videoFormat == null ? null : videoFormat.sampleMimeType, audioFormat == null ? null : audioFormat.sampleMimeType,
                        videoFormat == null ? 0 : videoFormat.width, videoFormat == null ? 0 : videoFormat.height, "mp4");
            } catch (Throwable e) {
                // Close the muxer if the failure happened before it was closed
                if (!muxerClosed) {
                    try {
                        // A failure from this close goes to ErrorLogger.createFailure, and the
                        // original error is rethrown in its place.
                        bufferedMux.close();
                    } catch (Throwable th) {
                        ErrorLogger.createFailure(th);
                    }
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            // Checked exceptions such as InterruptedException and EmptyPack leave here without a
            // throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Adds tracks to the muxer once their formats are known and writes the buffered samples
     * in PTS order.
     */
    public static final void drainSamples(LinkedHashMap<Integer, TrackState> trackInfo, HashMap<Integer, Integer> idToMux,
            HashMap<Integer, Format> nameMux, SampleWriter muxer, Ref.IntRef videoCount, Ref.IntRef audioCount,
            boolean finalFlush) throws UnsupportedPack {
        Object value;
        // Add new tracks from trackInfo that haven't been added to muxer yet
        for (Map.Entry<Integer, TrackState> entry : trackInfo.entrySet()) {
            int trackId = entry.getKey();
            Format format = entry.getValue().format;
            // A track whose format isn't known yet is skipped, and a later call tries it again.
            if (format == null) continue;
            String codec = format.sampleMimeType;
            // For a track already added, any later format has to match the added one in MIME type,
            // width, height, sample rate and channel count, or UnsupportedPack is thrown. For
            // example, 1280x720 followed by 1920x1080 on the same id fails.
            if (idToMux.containsKey(trackId)) {
                value = nameMux.get(trackId);
                Objects.requireNonNull(value);
                Format existingFormat = (Format) value;
                String existingSampleMimeType = existingFormat.sampleMimeType;

                if (!ContextRunner.areEqual(existingSampleMimeType, codec) ||
                        existingFormat.width != format.width ||
                        existingFormat.height != format.height ||
                        existingFormat.sampleRate != format.sampleRate ||
                        existingFormat.channelCount != format.channelCount) {
                    throw new UnsupportedPack("format changed: " + existingSampleMimeType + "\u2192" + codec);
                }
                continue;
            }
            final int MIN_BYTES_PER_TRACK = 600;

            // While another track still lacks a format, wait for enough buffered data
            if (!finalFlush) {
                // If not the final flush and some track still lacks a format, a track is added
                // only once all tracks together buffer at least 600 bytes. Video with 400 bytes
                // plus audio without a format holding 150 bytes waits, since 550 < 600.
                boolean muchTracksArrived = false;
                for (TrackState state : trackInfo.values()) {
                    if (state.format == null) {
                        muchTracksArrived = true;
                        break;
                    }
                }
                if (muchTracksArrived) {
                    int totalBytes = 0;
                    for (TrackState state : trackInfo.values()) {
                        totalBytes += state.samples.byteCount;
                    }
                    if (totalBytes < MIN_BYTES_PER_TRACK) continue;
                }
            }
            int outTrack;
            try {
                // addTrack may throw MuxerException without declaring it
                if (false) {
                    throw (MuxerException) null;
                }
                outTrack = muxer.addTrack(
                               format);
            } catch (MuxerException e) {
                // Both muxer failures become UnsupportedPack, with a message that names only the
                // MIME type.
                throw new UnsupportedPack(ErrorLogger.concat("muxer: ", codec));
            } catch (IllegalArgumentException e) {
                throw new UnsupportedPack(ErrorLogger.concat("muxer: ", codec));
            }
            // Putting the track in both maps marks it as added, so later calls only check it for
            // format changes.
            idToMux.put(trackId, outTrack);
            nameMux.put(trackId, format);
        }

        // Only tracks already added to the muxer take part in writing; the others keep their
        // samples buffered.
        Map<Integer, TrackState> muxedTrackInfo = new LinkedHashMap<>();
        for (Map.Entry<Integer, TrackState> entry : trackInfo.entrySet()) {
            if (idToMux.containsKey(entry.getKey())) {
                muxedTrackInfo.put(entry.getKey(), entry.getValue());
            }
        }

        if (muxedTrackInfo.isEmpty()) return;

        // Each pass writes one sample and then recomputes which tracks still hold samples. The
        // loop ends when none do or when too little is buffered.
        while (true) {
            Map<Integer, TrackState> activeTracks = new LinkedHashMap<>();
            for (Map.Entry<Integer, TrackState> entry : muxedTrackInfo.entrySet()) {
                if (!entry.getValue().samples.isEmpty()) {
                    activeTracks.put(entry.getKey(), entry.getValue());
                }
            }
            if (activeTracks.isEmpty()) return;

            final int MIN_BYTES_PER_TRACK = 600;
            // If not the final flush and some added track has run out of samples, writing stops
            // while the remaining tracks together buffer under 600 bytes. For example, with empty
            // video and 300 bytes of audio, the method returns.
            boolean muchTracksArrived = muxedTrackInfo.size() > activeTracks.size();
            if (!finalFlush && muchTracksArrived) {
                int totalBytes = 0;
                for (TrackState state : activeTracks.values()) {
                    totalBytes += state.samples.byteCount;
                }
                if (totalBytes < MIN_BYTES_PER_TRACK) return;
            }

            // Pick the track whose next sample has the earliest timestamp
            Iterator<Map.Entry<Integer, TrackState>> candidates = activeTracks.entrySet().iterator();
            // Ties keep the track that comes first in insertion order, since only a strictly
            // smaller timestamp replaces the current choice.
            Map.Entry<Integer, TrackState> earliest = candidates.next();
            long earliestUs = ((SampleRecord) earliest.getValue().samples.first()).timeUs;
            while (candidates.hasNext()) {
                Map.Entry<Integer, TrackState> candidate = candidates.next();
                long ptsUs = ((SampleRecord) candidate.getValue().samples.first()).timeUs;
                if (earliestUs > ptsUs) {
                    earliest = candidate;
                    earliestUs = ptsUs;
                }
            }

            int trackId = earliest.getKey();
            // The sample is taken out of its track's buffer before it is written, so each sample
            // is written once.
            SampleRecord sample = (SampleRecord) earliest.getValue().samples.removeFirst();
            Integer outTrack = idToMux.get(trackId);
            if (outTrack != null) {
                // The size passed is the full length of the data array, and the flags are passed
                // through unchanged.
                muxer.writeSampleData(outTrack, ByteBuffer.wrap(sample.data), new SampleInfo(sample.timeUs, sample.data.length, sample.flags));
                // Track id 2 counts as video; any other id counts as audio.
                if (trackId == 2) {
                    videoCount.element++;
                } else {
                    audioCount.element++;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
