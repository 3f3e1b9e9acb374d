package unnamed

import com.garvonex.usu.engine.hls.BadCipherText
import com.garvonex.usu.engine.net.FetchError
import java.util.Arrays

/**
 * Fetches one segment body, decrypts it and returns the result of checking it.
 * A fetch error with a bad body yields its message (or "bad_body" when empty),
 * other fetch errors are rethrown, and a decryption failure yields "cipher".
 */
class SegmentFetchAndDecrypt(
    private val session: SegmentDownloader,
    private val decryptor: HlsDecryptor,
    private val segmentIndex: Long,
) {
    suspend fun run(entry: PackEntry): String {
        val response = try {
            val target = entry.uri
            val parent = session.parentToken
            session.config.fetcher.fetch(target, parent, null)
        } catch (e: FetchError) {
            // Only bad-body errors become a returned reason; any other fetch error goes to the
            // caller.
            if (!e.isBadBody()) throw e
            val error = e.bodyProblem.ifEmpty { "bad_body" }
            return  error
        }
        // With 100 bytes read into a 128-byte buffer, only the first 100 bytes are decrypted.
        val length = response.length
        val buffer = response.buffer
        // The buffer may be larger than the data actually read.
        val bodyArr = if (length != buffer.size) Arrays.copyOf(buffer, length) else buffer
        val keyInfo = entry.decryption
        val plainBytes = try {
            decryptor.decrypt(bodyArr, keyInfo)
        } catch (e: BadCipherText) {
            return "cipher"
        }
        val kind = SegmentCheck.kind
        val reason = SegmentCheck.check(plainBytes, segmentIndex)
        return reason
    }
}
