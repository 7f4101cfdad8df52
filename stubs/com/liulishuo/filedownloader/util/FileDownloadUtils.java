// Stand-in for the download engine's utilities, written from this app's callers.
package com.liulishuo.filedownloader.util;

import android.content.Context;

import java.io.File;

public class FileDownloadUtils {
    public static int generateId(String url, String path) {
        return generateId(url, path, false);
    }

    /** Stable across runs: String.hashCode is fixed by the language. */
    public static int generateId(String url, String path, boolean pathAsDirectory) {
        // Ids here differ from the library's, which hashes an MD5 of the url and path.
        int h = (url + '\n' + path + (pathAsDirectory ? "\n/" : "")).hashCode();
        return h == 0 ? 1 : h;
    }

    /** An existing folder for m3u8 segment folders. */
    public static String getDefaultSaveRootPath() {
        Context ctx = com.liulishuo.filedownloader.FileDownloader.context;
        File dir = ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() : ctx.getCacheDir();
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getTempPath(String path) {
        return path + ".part";
    }
}
