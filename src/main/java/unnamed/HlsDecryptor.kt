package unnamed

import com.garvonex.usu.engine.hls.BadCipherText
import com.garvonex.usu.engine.hls.BadKey
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts HLS segments (AES-128: CBC with PKCS#7 padding) with the playlist's keys, by key URL;
 * a key that was not fetched beforehand is fetched through the session.
 */
class HlsDecryptor(private val session: SegmentDownloader?, private val keys: Map<String, ByteArray>) {

    /** bytes decrypted with spec's key and IV; a segment without a key comes back as it is. */
    suspend fun decrypt(bytes: ByteArray?, spec: EntryLink?): ByteArray {
        // A null body is handled as an empty array.
        val body = bytes ?: ByteArray(0)
        // With no entry link the segment is taken as unencrypted, so the bytes pass through
        // unchanged.
        if (spec == null) return body
        // Without a downloader, a key missing from the map is BadKey. A fetched value is cast to
        // ByteArray, so the kind-1 fetcher has to yield the raw key bytes.
        val key = keys[spec.keyUrl]
            ?: (session ?: throw BadKey("no key for ${spec.keyUrl}")).let { ValueFetcher(it, spec.keyUrl, 1).invoke() as ByteArray }
        return cbc(body, key, spec.iv)
    }

    companion object {
        /** AES/CBC/PKCS5Padding (PKCS#7 for AES's 16-byte blocks); a key that is not 16 bytes is BadKey. */
        @JvmStatic
        @Throws(BadCipherText::class, BadKey::class)
        fun cbc(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
            // This check runs before Cipher.init, so a key of the wrong length is reported as
            // BadKey rather than as the provider's InvalidKeyException. AES-128 needs exactly 16
            // bytes.
            if (key.size != 16) throw BadKey("key of ${key.size} bytes")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            // Decrypting with a wrong key or IV yields garbage whose last block seldom holds valid
            // padding, so a padding failure points to them.
            return try {
                cipher.doFinal(data)
            } catch (e: BadPaddingException) {
                throw BadCipherText("bad padding: wrong key or IV")
            } catch (e: IllegalBlockSizeException) {
                throw BadCipherText("${data.size} bytes is not whole blocks")
            }
        }
    }
}
