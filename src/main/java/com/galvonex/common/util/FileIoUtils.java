/*
 * Reads a stream fully into memory, decodes it as text and always closes it.
 */
package com.galvonex.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream and file reading.
 */
public final class FileIoUtils {

    private FileIoUtils() {
    }

    /** Reads the whole stream as text in the given charset and closes it. */
    public static String readText(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding waits until all bytes are read, so a multi-byte character split across two
            // 4096-byte reads stays whole; an unknown charset name throws
            // UnsupportedEncodingException.
            return out.toString(charset);
        } finally {
            // finally closes the stream even when reading or decoding throws.
            in.close();
        }
    }
}
