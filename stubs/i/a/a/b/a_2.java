// Stand-in for a stream-copy helper, written from this app's callers.
package i.a.a.b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class a_2 {
    /** Copies in to its end into out; closes neither. */
    public static long a(InputStream in, OutputStream out) throws IOException {
        return in.transferTo(out);
    }
}
