// Stand-in for the download engine's utilities, written from this app's callers.
package c.b.a.k;

import android.content.Context;

import java.io.File;

public class l {
    public static int c(String url, String path) {
        return a(url, path, false);
    }

    /** Stable across runs: String.hashCode is fixed by the language. */
    public static int a(String url, String path, boolean pathIsDir) {
        int h = (url + '\n' + path + (pathIsDir ? "\n/" : "")).hashCode();
        return h == 0 ? 1 : h;
    }

    /** An existing folder for m3u8 segment folders. */
    public static String b() {
        Context ctx = c.b.a.u.context;
        File dir = ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() : ctx.getCacheDir();
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String g(String path) {
        return path + ".part";
    }
}
