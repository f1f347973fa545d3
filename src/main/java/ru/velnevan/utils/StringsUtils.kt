/*
 * Provides String extensions for SHA-256 hex hashing, price spacing, phone cleanup and Base64
 * conversion. The Base64 helpers pick java.util.Base64 on API 26 and above, and
 * android.util.Base64 below.
 */
package ru.velnevan.utils

import android.os.Build
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Base64

fun String.sha256(): String {
    val digest = MessageDigest
        .getInstance("SHA-256")
        .digest(this.toByteArray())
    // BigInteger with signum 1 treats the digest as positive; toString(16) drops leading zero
    // nibbles, so padStart restores the full 64 hex characters.
    return BigInteger(1, digest).toString(16).padStart(64, '0')
}

fun String.formatPrice(): String {
    // Inserts a single space before the last three characters, e.g. "12345" becomes "12 345" and
    // "1234567" becomes "1234 567"; strings shorter than four characters are returned unchanged.
    if (this.length < 4) return this
    val adb = this.substring(0, this.length-3)
    val cents = this.substring(this.length-3)
    return "$adb $cents"
}

fun String.clearPhone(): String {
    return this
        .replace(" ", "")
        .replace("-", "")
        .replace("(", "")
        .replace(")", "")
}

fun String.toEncodeBase64(): String {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        return String(Base64.getEncoder().encode(this.toByteArray()))
    } else {
        // NO_WRAP keeps the output on one line, matching the unwrapped output of the java.util
        // encoder.
        return String(android.util.Base64.encode(this.toByteArray(), android.util.Base64.NO_WRAP))
    }


}

fun String.toDecodeBase64(): String {
    // An empty string is returned unchanged without reaching a decoder; the bytes are read back as
    // UTF-8.
    if (this.isNotEmpty()) {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String(Base64.getDecoder().decode(this))
        } else {
            String(android.util.Base64.decode(this, android.util.Base64.DEFAULT))
        }
    } else {
        return this
    }
}

fun String.toDecodeBase64Byte(): ByteArray {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Base64.getDecoder().decode(this)
    } else {
        android.util.Base64.decode(this, android.util.Base64.DEFAULT)
    }
}
