/*
 * Asks a list of ImageHeaderParser instances in turn for an image's orientation or type and
 * returns the first answer that is not the not-found value, which is -1 for orientation and
 * UNKNOWN for type. The stream variants make the stream markable and rewind it after each parser,
 * so every parser reads from the same start. The ByteBuffer variant passes the buffer to each
 * parser as is. A null source or an empty list gives the not-found value.
 */
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class a_2 {
    public static int a(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        // A stream that cannot mark is wrapped in a pooled buffered stream so reset works; from
        // then on the wrapper, not the caller's stream, is read.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Each parser may read up to 5242880 bytes (5 MiB) and still be rewound by reset under the
        // mark contract.
        is.mark(5242880);
        int result = -1;
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                result = parser.getOrientation(is, byteArrayPool);
            } finally {
                // Reset runs even when a parser throws, so the stream is back at the mark before
                // the exception propagates or the next parser starts.
                is.reset();
            }
            if (result != -1) {
                return result;
            }
        }
        return result;
    }

    public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is.mark(5242880);
        ImageHeaderParser.ImageType type = ImageHeaderParser.ImageType.UNKNOWN;
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                type = parser.getType(is);
            } finally {
                is.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return type;
    }

    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        ImageHeaderParser.ImageType type = ImageHeaderParser.ImageType.UNKNOWN;
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            type = parsers.get(i).getType(buffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return type;
    }
}
