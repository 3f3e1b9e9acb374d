/*
 * Feeds two TS segments copied from test resources through SteeringManifestParser.writeMuxedOutput
 * into one MP4. It then reads the file back with media3's Mp4Extractor, through a PackOutput that
 * queues each track's samples in a TrackState. Packing runs twice: once with the second segment
 * continuing the first's group, once with it opening its own group. The checks cover formats,
 * sample and key-frame counts, frame spacing and duration, and the two durations are compared. A
 * file of zeros must make packing throw EmptyPack.
 */
package com.garvonex.usu;

import androidx.media3.common.C;
import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.text.SubtitleParser;

import com.garvonex.usu.engine.pack.EmptyPack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PackOutput;
import unnamed.PackResult;
import unnamed.SampleRecord;
import unnamed.SegmentEntry;
import unnamed.SteeringManifestParser;
import unnamed.TrackState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The pack step: two HLS segments (ffmpeg: testsrc 160x90 at 20 fps, H.264 High with B-frames and a
 * key frame every 1.5 s, 44.1 kHz mono AAC; 3 s cut in two) become one MP4 that media3 reads back.
 * Robolectric: media3's Util reads android.os.Build.
 */
@RunWith(RobolectricTestRunner.class)
public class PackTest {
    /** What ffprobe gives for the two segments played one after the other. */
    private static final long FIXTURE_US = 3_023_222;

    /**
     * A fresh folder per test, removed afterwards, holds both the fixtures and the packed files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void packsOneGroupAndTwoGroups() throws Exception {
        File first = fixture("seg0.ts");
        File second = fixture("seg1.ts");
        // Index 0 holds the one-group run and index 1 the two-group run, so the durations can be
        // compared after the loop.
        long[] resultUs = new long[2];
        long[] readUs = new long[2];
        // The second segment either goes on in the first's group or opens its own (a discontinuity).
        for (int groups = 1; groups <= 2; groups++) {
            ArrayList<SegmentEntry> entries = new ArrayList<>();
            entries.add(new SegmentEntry(first, true));
            // The flag opens a new group, so the second segment opens one only when groups is 2.
            entries.add(new SegmentEntry(second, groups == 2));
            File mp4 = tmp.newFile();
            List<Integer> progress = new ArrayList<>();
            PackResult result = pack(entries, mp4, progress);

            // Progress counts segments done, reported as each group finishes: one group reports
            // only 2, two groups report 1 and then 2.
            assertEquals(groups == 2 ? List.of(1, 2) : List.of(2), progress);
            assertEquals("video/avc", result.videoMime);
            assertEquals("audio/mp4a-latm", result.audioMime);
            assertEquals(160, result.width);
            assertEquals(90, result.height);
            // 3 s at 20 fps is 60 frames.
            assertEquals(60, result.videoSamples);
            assertTrue(result.toString(), result.audioSamples > 100);
            // The reported byte count must match what actually reached the file.
            assertEquals(mp4.length(), result.bytes);

            LinkedHashMap<Integer, TrackState> tracks = new LinkedHashMap<>();
            readUs[groups - 1] = readMp4(mp4, tracks);
            resultUs[groups - 1] = result.durationUs;
            Format video = tracks.get(C.TRACK_TYPE_VIDEO).format;
            Format audio = tracks.get(C.TRACK_TYPE_AUDIO).format;
            assertEquals("video/avc", video.sampleMimeType);
            assertEquals(160, video.width);
            assertEquals(90, video.height);
            assertEquals("audio/mp4a-latm", audio.sampleMimeType);
            assertEquals(44100, audio.sampleRate);
            assertEquals(1, audio.channelCount);
            List<Long> videoTimes = new ArrayList<>();
            // One key frame opens each segment; every audio frame is a key frame.
            assertEquals(List.of(result.videoSamples, 2), count(tracks.get(C.TRACK_TYPE_VIDEO), videoTimes));
            assertEquals(List.of(result.audioSamples, result.audioSamples),
                    count(tracks.get(C.TRACK_TYPE_AUDIO), new ArrayList<>()));
            // Frames show every 50 ms, from 23 ms in (the audio starts first); B-frames come in decode order.
            videoTimes.sort(null);
            assertEquals(23_000, (long) videoTimes.get(0));
            // Only the first 30 gaps are checked; those frames cover the first 1.5 s segment,
            // before any gap a new group adds.
            for (int i = 1; i < 30; i++) {
                assertEquals(50_000, videoTimes.get(i) - videoTimes.get(i - 1));
            }
        }
        // Both the read-back and the reported durations of the one-group pack must be within 100
        // ms of the ffprobe figure.
        assertTrue("read " + readUs[0], Math.abs(readUs[0] - FIXTURE_US) < 100_000);
        assertTrue("packed " + resultUs[0], Math.abs(resultUs[0] - FIXTURE_US) < 100_000);
        // A discontinuity starts its group 40 ms after the last sample time so far, from its own first
        // decode time: a short gap.
        assertTrue("read " + readUs[1], readUs[1] > readUs[0] && readUs[1] - readUs[0] < 100_000);
        assertTrue("packed " + resultUs[1], resultUs[1] > resultUs[0] && resultUs[1] - resultUs[0] < 100_000);
    }

    @Test
    public void entriesWithoutMediaFail() throws Exception {
        File zeros = tmp.newFile();
        // The file holds only zero bytes, so there are no samples and packing must throw
        // EmptyPack.
        Files.write(zeros.toPath(), new byte[188 * 20]);
        ArrayList<SegmentEntry> entries = new ArrayList<>();
        entries.add(new SegmentEntry(zeros, true));
        assertThrows(EmptyPack.class, () -> pack(entries, tmp.newFile(), new ArrayList<>()));
    }

    private File fixture(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (InputStream in = getClass().getResourceAsStream("/pack/" + name)) {
            // REPLACE_EXISTING lets a fixture be copied over a file that is already there.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static PackResult pack(ArrayList<SegmentEntry> entries, File mp4, List<Integer> progress)
            throws Exception {
        try (FileOutputStream out = new FileOutputStream(mp4)) {
            // Progress goes straight into the list; the last argument is a supplier that always
            // answers false.
            return SteeringManifestParser.writeMuxedOutput(entries, out, progress::add, () -> false);
        }
    }

    /** Reads the MP4 with media3's Mp4Extractor into tracks by type; returns its duration. */
    static long readMp4(File mp4, LinkedHashMap<Integer, TrackState> tracks) throws Exception {
        // The whole file is held in memory. at[0] is the read position, shared by the reader and
        // the seek handling.
        byte[] bytes = Files.readAllBytes(mp4.toPath());
        int[] at = {0};
        DataReader reader = (buffer, offset, length) -> {
            // At the end the reader answers RESULT_END_OF_INPUT, not 0.
            if (at[0] == bytes.length) {
                return C.RESULT_END_OF_INPUT;
            }
            int read = Math.min(length, bytes.length - at[0]);
            System.arraycopy(bytes, at[0], buffer, offset, read);
            at[0] += read;
            return read;
        };
        PackOutput samples = new PackOutput();
        samples.tracks = tracks;
        samples.trackOutputs = new HashMap<>();
        // Stays TIME_UNSET unless the extractor hands over a seek map.
        long[] durationUs = {C.TIME_UNSET};
        Mp4Extractor extractor = new Mp4Extractor(SubtitleParser.Factory.UNSUPPORTED, 0);
        extractor.init(new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int type) {
                return samples.track(id, type);
            }

            @Override
            public void endTracks() {
            }

            @Override
            public void seekMap(SeekMap seekMap) {
                durationUs[0] = seekMap.getDurationUs();
            }
        });
        ExtractorInput input = new DefaultExtractorInput(reader, 0, bytes.length);
        PositionHolder seek = new PositionHolder();
        int result;
        while ((result = extractor.read(input, seek)) != C.RESULT_END_OF_INPUT) {
            // When the extractor asks to jump, at[0] and a new input are both moved to the asked
            // position so the reader and the input agree.
            if (result == Extractor.RESULT_SEEK) {
                at[0] = (int) seek.position;
                input = new DefaultExtractorInput(reader, seek.position, bytes.length);
            }
        }
        return durationUs[0];
    }

    /** The samples of a track read back and how many of them are key frames; adds their times. */
    private static List<Integer> count(TrackState track, List<Long> times) {
        int samples = 0;
        int keys = 0;
        // Drains the queue, so a track can be counted only once.
        while (!track.samples.isEmpty()) {
            SampleRecord sample = track.samples.removeFirst();
            times.add(sample.timeUs);
            samples++;
            // BUFFER_FLAG_KEY_FRAME is the bit 1, so adding the masked flag adds one for each key
            // frame.
            keys += sample.flags & C.BUFFER_FLAG_KEY_FRAME;
        }
        return List.of(samples, keys);
    }
}
