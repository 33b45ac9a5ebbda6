package com.zalratec.hailiangxs.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts what the server sends encrypted: Base64 of AES/ECB/PKCS5Padding, keyed by the UTF-8
 * bytes of the given key (16, 24 or 32 bytes). A wrong key or bad input throws.
 */
object CryptoUtils {

    @JvmStatic
    fun decrypt(cipherText: String, key: String): String {
        // ECB with PKCS5 padding needs no IV, so the key alone decrypts. A padding mismatch from a
        // wrong key fails in doFinal.
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        // Base64.DEFAULT accepts line breaks in the input. The decrypted bytes are read as UTF-8.
        return String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), Charsets.UTF_8)
    }
}
