/*
 * Checksums a file path or a bundled asset with the same streaming routine, closing the stream in
 * either case.
 */
package com.drarotia.pricessdemo.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC32 of a file, as the server's crcMap writes it: lowercase hex without leading zeros.
 */
public class CrcTest {
    public static String getFileCRC32(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return crc32(in);
        }
    }

    public static String getAssetsFileCRC32(Context context, String assetPath) throws IOException {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return crc32(in);
        }
    }

    private static String crc32(InputStream in) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            crc.update(buffer, 0, n);
        }
        // getValue holds the unsigned 32-bit CRC in a long, so the value is never negative and
        // toHexString adds no sign digits. For example, 0x0A1B2C3D gives "a1b2c3d".
        return Long.toHexString(crc.getValue());
    }
}
