// Stand-in for the download engine's out-of-space error, written from this app's callers.
package c.b.a.e;

import java.io.IOException;

public class d_2 extends IOException {
    public d_2(long freeSpace, long requiredSpace, long breakpointBytes) {
        super("not enough space: free " + freeSpace + ", required " + requiredSpace + ", breakpoint " + breakpointBytes);
    }
}
