/*
 * File helpers for an app-private directory, a file's hex MD5 and a file's Base64 text. Read
 * failures give null instead of throwing.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;

import com.netease.epay.brick.stface.util.SdkBase64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {

    /**
     * The directory dirName under the app's files directory, created when missing.
     */
    public static String getFilePath(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        // An existing directory is left as it is, and the path comes back whatever mkdirs returns.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getMd5(String path) {
        // A null path gives null.
        return path == null ? null : getMd5(new File(path));
    }

    /**
     * The file's MD5 in hex, or null when it cannot be read.
     */
    public static String getMd5(File file) {
        // Directories and missing files give null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks, so a large file never has to fit in memory.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String fileToBase64(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The whole file goes into one array sized from its length at the start; if the file
            // shrinks meanwhile, the unread tail stays zero.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return SdkBase64.encode(data);
        } catch (IOException e) {
            return null;
        }
    }
}
