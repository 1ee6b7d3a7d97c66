/*
 * Decodes quoted-printable bytes. Each "=" followed by two hex digits, upper or lower case,
 * becomes the one byte they spell. "=\r\n" and "=\n" soft line breaks are dropped, and all other
 * bytes are copied unchanged. A malformed escape returns null instead of partial output.
 */
package com.valsaro.digits.util;

import java.io.ByteArrayOutputStream;

public class QuotedPrintable {
    private static byte ESCAPE_CHAR = '=';

    public static final byte[] decodeQuotedPrintable(byte[] bytes)
    {
        if (bytes == null)
            return null;

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        for (int i = 0; i < bytes.length; i++)
        {
            byte b = bytes[i];
            if (b == ESCAPE_CHAR) {
                try {
                    int next = i + 1;
                    // soft line break "=\r\n"
                    if ('\r' == (char) bytes[next]) {
                        i += 2;
                        if ('\n' == (char) bytes[i]) {
                            continue;
                        }
                    }
                    if ('\n' != (char) bytes[next]) {
                        int u = Character.digit((char) bytes[next], 16);
                        next++;
                        int l = Character.digit((char) bytes[next], 16);
                        if (u == -1 || l == -1) {
                            return null;
                        }
                        buffer.write((char) ((u << 4) + l));
                    }
                    // i is left on the last consumed byte so the loop's i++ moves past the escape.
                    // Example: "A=3Db" yields 'A', 0x3D, 'b'. After a bare "=\r", the '\r' is
                    // parsed as a hex digit and gives null.
                    i = next;
                } catch (ArrayIndexOutOfBoundsException e) {
                    FileLogUtils.e("QuotedPrintable"," "+e.getMessage());
                    e.printStackTrace();
                    return null;
                }
            } else {
                buffer.write(b);
            }
        }
        return buffer.toByteArray();
    }
}
