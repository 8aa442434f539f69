package app.io

import java.io.ByteArrayOutputStream

/**
 * A [ByteArrayOutputStream] that gives direct access to its internal buffer.
 */
class ExposedByteArrayOutputStream(size: Int) :
    ByteArrayOutputStream(size) {
    /**
     * Returns the backing array itself, not a copy; it may be longer than size(), so only the
     * first size() bytes hold written data, and later writes can replace the array.
     */
    fun getBuffer(): ByteArray {
        return buf
    }
}
