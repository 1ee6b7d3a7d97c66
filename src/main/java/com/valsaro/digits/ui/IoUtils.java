package com.valsaro.digits.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class IoUtils {

    private static final int BUFFER_SIZE = 32 * 1024;

    /**
     * Told how far a copy got; returning false stops it.
     */
    public interface CopyListener {
        boolean onBytesCopied(int current, int total);
    }

    private IoUtils() {
    }

    /**
     * Copies the whole input to the output (neither is closed). Returns false when the listener
     * stopped the copy.
     */
    public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener) throws IOException {
        int total = is.available();
        int current = 0;
        byte[] bytes = new byte[BUFFER_SIZE];
        int count;
        while ((count = is.read(bytes, 0, BUFFER_SIZE)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            if (listener != null && !listener.onBytesCopied(current, total)) {
                return false;
            }
        }
        os.flush();
        return true;
    }
}
