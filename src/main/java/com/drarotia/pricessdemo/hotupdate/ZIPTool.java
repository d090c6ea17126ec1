/*
 * Unpacks a zip file on disk into a folder, streaming each entry through one reused 8 KB buffer.
 * IOExceptions propagate after both streams are closed.
 */
package com.drarotia.pricessdemo.hotupdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZIPTool {
    /**
     * Extracts every entry of the zip into the folder, with its folders, overwriting what is there.
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outPathString, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Archives that list files without their folder entries still extract, because
                // parent folders are made for each file.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive, so this loop copies exactly one entry per pass.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
