/*
 * Checks how the parser picks a variant from a master playlist and how a media playlist's tags
 * attach to the segments after them. load() serves the master text for the master URL and a
 * one-segment media text for any other URL, so the result shows which variant URL was followed.
 * parseMediaPlaylist is called directly with the playlist text and its base URL.
 */
package com.garvonex.usu

import com.garvonex.usu.engine.hls.UnsupportedPlaylist
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.Delayer
import unnamed.HlsPlaylistParser

/** The playlist rules: which variant a master gives, what a media playlist's tags mean, what is refused. */
class HlsPlaylistTest {
    /**
     * The variants are out of bandwidth order and the last one quotes its RESOLUTION, so the
     * choice can't depend on position and the quotes must be stripped.
     */
    private val master = """
        #EXTM3U
        #EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360
        low/index.m3u8
        #EXT-X-STREAM-INF:BANDWIDTH=5000000,RESOLUTION=1920x1080
        full/index.m3u8
        #EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION="1280x720"
        mid/index.m3u8
    """.trimIndent()
    private val media = "#EXTM3U\n#EXTINF:4,\na.ts\n"

    private fun load(maxBandwidth: Long, skip: Set<String>, prefer: String) = runBlocking {
        val texts = object : Delayer {
            override suspend fun invoke(p1: Any?): Any? = if (p1 == "https://h/m.m3u8") master else media
        }
        HlsPlaylistParser.loadMediaPlaylist("https://h/m.m3u8", texts, maxBandwidth, skip, prefer)
    }

    @Test
    fun aMasterGivesTheBestVariantBelowTheCapUnlessOneIsPreferredOrSkipped() {
        // With no cap the 5,000,000 variant is chosen; as the parser fills them, the field named
        // maxHeight holds 5,000,000 here and bandwidth holds 2,000,000.
        val best = load(Long.MAX_VALUE, emptySet(), "")
        assertEquals("https://h/full/index.m3u8", best.effectiveUrl)
        assertEquals(5_000_000L, best.maxHeight)
        assertEquals(2_000_000L, best.bandwidth)
        // A cap of 3,000,000 rules out the top variant and leaves the 2,000,000 one, whose quoted
        // resolution comes back without quotes.
        val capped = load(3_000_000L, emptySet(), "")
        assertEquals("1280x720", capped.currentLevel)
        // Skipped and preferred variants are matched by path: skipping full and mid leaves low,
        // and preferring mid wins over the higher bandwidth.
        assertEquals("https://h/low/index.m3u8", load(Long.MAX_VALUE, setOf("/full/index.m3u8", "/mid/index.m3u8"), "").effectiveUrl)
        assertEquals("https://h/mid/index.m3u8", load(Long.MAX_VALUE, emptySet(), "/mid/index.m3u8").effectiveUrl)
    }

    @Test
    fun keysIvsAndDiscontinuitiesApplyToTheSegmentsAfterThem() {
        val text = """
            #EXTM3U
            #EXT-X-MEDIA-SEQUENCE:258
            #EXT-X-KEY:METHOD=AES-128,URI="k1.bin"
            #EXTINF:4.5,
            s0.ts
            #EXT-X-KEY:METHOD=AES-128,URI="https://keys/k2",IV=0x1
            #EXT-X-DISCONTINUITY
            #EXTINF:3.5,
            s1.ts
            #EXT-X-KEY:METHOD=NONE
            #EXTINF:2,
            s2.ts
        """.trimIndent()
        val list = HlsPlaylistParser.parseMediaPlaylist(text, "https://h/v/index.m3u8")
        // The duration is the sum of the EXTINF values: 4.5 + 3.5 + 2 = 10.
        assertEquals(10.0, list.duration, 1e-9)
        val (s0, s1, s2) = list.tasks
        assertEquals("https://h/v/s0.ts", s0.uri)
        // A relative key URI resolves against the playlist's directory, like the segment URIs.
        assertEquals("https://h/v/k1.bin", s0.decryption!!.keyUrl)
        // No IV: the segment's sequence number, big-endian in the last bytes.
        assertArrayEquals(ByteArray(16).also { it[14] = 1; it[15] = 2 }, s0.decryption!!.iv)
        // A new key line replaces the previous key for the segments after it, and its explicit
        // IV=0x1 is right-aligned into 16 bytes.
        assertEquals("https://keys/k2", s1.decryption!!.keyUrl)
        assertArrayEquals(ByteArray(16).also { it[15] = 1 }, s1.decryption!!.iv)
        assertFalse(s0.awaitDiscontinuity)
        // The discontinuity flag marks only the segment right after the tag.
        assertTrue(s1.awaitDiscontinuity)
        // METHOD=NONE clears the key, so s2 has no decryption.
        assertNull(s2.decryption)
        assertFalse(s2.awaitDiscontinuity)
    }

    @Test(expected = UnsupportedPlaylist::class)
    fun anInitSegmentMapIsRefused() {
        // An EXT-X-MAP init segment makes the parser refuse the whole playlist rather than skip
        // the tag.
        HlsPlaylistParser.parseMediaPlaylist("#EXTM3U\n#EXT-X-MAP:URI=\"init.mp4\"\n#EXTINF:4,\ns.m4s\n", "https://h/i.m3u8")
    }
}
