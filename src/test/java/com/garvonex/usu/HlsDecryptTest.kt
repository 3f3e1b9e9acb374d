/*
 * Encrypts a fixed 1000-byte plaintext once with AES-128 in CBC mode with PKCS5 padding, then
 * checks the decryptor against it. Given the key under its key URL, the decryptor restores the
 * plaintext, and a segment without a key link passes through unchanged. cbc() refuses a wrong key
 * and a 15-byte key with two distinct exceptions.
 */
package com.garvonex.usu

import com.garvonex.usu.engine.hls.BadCipherText
import com.garvonex.usu.engine.hls.BadKey
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import unnamed.EntryLink
import unnamed.HlsDecryptor

/** AES-128 segments: what the playlist's key and IV encrypted comes back; a wrong or short key is refused. */
class HlsDecryptTest {
    private val key = ByteArray(16) { it.toByte() }
    private val ivBytes = ByteArray(16) { (15 - it).toByte() }
    private val plain = ByteArray(1000) { (it * 7).toByte() }
    private val sealed = Cipher.getInstance("AES/CBC/PKCS5Padding").run {
        init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ivBytes))
        doFinal(plain)
    }

    @Test
    fun aSegmentDecryptsWithItsKeyAndIv() {
        val decryptor = HlsDecryptor(null, mapOf("https://h/k" to key))
        assertArrayEquals(plain, runBlocking { decryptor.decrypt(sealed, EntryLink("https://h/k", ivBytes)) })
        // A null link means an unencrypted segment, whose bytes come back as given.
        assertArrayEquals(plain, runBlocking { decryptor.decrypt(plain, null) })
    }

    @Test(expected = BadCipherText::class)
    fun aWrongKeyIsBadCipherText() {
        HlsDecryptor.cbc(sealed, ByteArray(16) { 9 }, ivBytes)
    }

    @Test(expected = BadKey::class)
    fun aKeyOf15BytesIsBadKey() {
        HlsDecryptor.cbc(sealed, key.copyOf(15), ivBytes)
    }
}
