/*
 * File helpers for locating external storage, deleting single files, reading a text file into a
 * string, and streaming an InputStream into a file after creating any missing parent directories.
 * writeFile goes through toFile, ensureFile and ensureDirectory before copying. Failures come back
 * as false or an empty result, and exceptions are only printed.
 */
package com.prirara.mouse.util;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils {

    private static int bufferSize = 8 * 1024;

    // SD卡路径
    public static String getExternalStoragePath() {
        // A non-removable storage volume is treated as usable even if its reported state is not
        // mounted; otherwise null is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    public static boolean deleteFile(File target) {
        if (target == null) {
            return false;
        }
        // A missing target counts as deleted and returns true; a directory is never deleted and
        // returns false.
        return !target.exists() || (target.isFile() && target.delete());
    }

    public static File toFile(String filePath) {
        // Null, empty or whitespace-only paths yield null, which writeFile then reports as false.
        return isBlank(filePath) ? null : new File(filePath);
    }

    private static boolean isBlank(String cs) {
        if (cs == null) {
            return true;
        }
        int strLen = cs.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String readFileToString(File file) {
        StringBuilder resultBuilder = new StringBuilder();
        InputStreamReader reader = null;
        BufferedReader bufferedReader;
        try {
            // Decodes with the platform default charset; if the file cannot be opened, the reader
            // stays null and an empty string is returned.
            reader = new InputStreamReader(new FileInputStream(file));
            bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Every line, including the last, gets a "\n", so line endings are normalised and
                // non-empty output always ends with a newline.
                resultBuilder.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the underlying FileInputStream.
            closeQuietly(reader);
        }
        return resultBuilder.toString();
    }

    public static void closeQuietly(Closeable... closeables) {
        // A null array returns immediately; null elements are skipped, and one failing close does
        // not stop the rest.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 写文件
    // input 不会关闭
    public static boolean writeFile(String filePath, InputStream input) {
        // Overwrites the file rather than appending.
        return writeFile(toFile(filePath), input, false);
    }

    public static boolean writeFile(File file, InputStream input, boolean append) {
        // ensureFile runs before the input check, so the file may be created even when input is
        // null.
        if (!ensureFile(file) || input == null) {
            return false;
        }
        try (OutputStream output = new BufferedOutputStream(new FileOutputStream(file, append))) {
            byte[] data = new byte[bufferSize];
            int count;
            while (true) {
                // Copies in 8 KB chunks until read returns -1; try-with-resources flushes and
                // closes the buffered output.
                count = input.read(data, 0, bufferSize);
                if (count == -1) break;
                output.write(data, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean ensureFile(File target) {
        if (target == null) {
            return false;
        }
        if (target.exists()) {
            // An existing path is accepted only if it is a regular file, so a directory of that
            // name fails the write.
            return target.isFile();
        }
        if (!ensureDirectory(target.getParentFile())) {
            return false;
        }
        try {
            return target.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean ensureDirectory(File target) {
        // mkdirs creates any missing ancestors; an existing non-directory at that path fails.
        return target != null
                && (target.exists() ? target.isDirectory() : target.mkdirs());
    }
}
