// Stand-in for the reactive library's ExceptionHelper, written from this app's callers.
package f.a.e.h;

public final class a_2 {
    /** Rethrows an Error; returns a RuntimeException as it is and wraps anything else. */
    public static RuntimeException a(Throwable t) {
        if (t instanceof Error) {
            throw (Error) t;
        }
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
}
