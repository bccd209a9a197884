package app.encoding

import okio.Buffer
import java.io.EOFException

/** Returns true if up to 16 code points from the first 64 bytes hold no control characters other than whitespace. */
fun Buffer.isProbablyUtf8(): Boolean {
    try {
        val prefix = Buffer()
        // Reads at most 64 bytes, so a shorter buffer is checked whole.
        val byteCount = size().coerceAtMost(64)
        copyTo(prefix, 0, byteCount)

        repeat(16) {
            if (prefix.exhausted()) return true

            // A multi-byte sequence cut off by the 64-byte limit throws EOFException, which makes
            // the result false.
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }

        return true
    } catch (_: EOFException) {
        return false
    }
}
