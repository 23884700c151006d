/*
 * Inflates a gzip byte array into a new array, reading 256 bytes at a time. Null or empty input
 * and any read error all return null.
 */
package com.prirara.mouse.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {
    public static byte[] decompress(byte[] zdata) {
        if (zdata == null || zdata.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(zdata);
        try (GZIPInputStream ungzip = new GZIPInputStream(in)) {
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 at end of stream, which ends the loop; a zero-length read copies
            // nothing.
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            System.out.println("gzip uncompress error.");
            return null;
        }

        return out.toByteArray();
    }
}
