package com.brinozo.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for the dictionary archive.
 */
public class ZipUtils {
    public static boolean fileExists(String folderName, String fileName) {
        File f = new File(folderName, fileName);
        return f.exists();
    }

    /**
     * Extracts a zip file to a destination.
     */
    public static void unzip(String zipFile, String location) throws IOException {
        int size;
        // The 32 KiB buffer size is used for the input stream, each output stream and the copy
        // loop.
        final int BUFFER_SIZE = 1024 * 32;
        try {
            /* create dirs */
            if (!location.endsWith("/")) {
                // The trailing slash lets entry names be appended directly. Example: /d plus
                // "sub/a.db" gives /d/sub/a.db.
                location += "/";
            }
            File f = new File(location);
            if (!f.isDirectory()) {
                // The result of mkdirs is ignored. If the folder cannot be made, the first write
                // fails and the catch below reports the error.
                f.mkdirs();
            }
            /* unzip */
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    String path = location + ze.getName();
                    File unzipFile = new File(path);

                    // skip entries whose path leads outside the target folder
                    if (!unzipFile.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {
                        // check for and create parent directories if they don't exist
                        File parentDir = unzipFile.getParentFile();
                        // Parent folders are created even when the archive has no directory entry
                        // for them.
                        if ((null != parentDir) && (!parentDir.isDirectory())) {
                            parentDir.mkdirs();
                        }

                        // unzip the file
                        FileOutputStream out = new FileOutputStream(unzipFile, false);
                        // Existing files are truncated, not appended to, so running the extraction
                        // again overwrites them.
                        BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);
                        try {
                            byte[] buffer = new byte[BUFFER_SIZE];
                            while ((size = zin.read(buffer, 0, buffer.length)) != -1) {
                                fout.write(buffer, 0, size);
                            }

                            // closeEntry is skipped if a read throws, but the finally block still
                            // closes the output file.
                            zin.closeEntry();
                        } finally {
                            fout.flush();
                            fout.close();
                        }
                    }
                }
            } finally {
               // Closing the zip stream also closes the buffered and file streams it wraps.
               zin.close();
            }
        } catch (Exception e) {
            // a failed or partial extraction is reported, so the caller removes what was written
            throw new IOException(e);
        }
    }

}
