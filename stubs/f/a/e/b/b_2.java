// Stand-in for the reactive library's ObjectHelper, written from this app's callers.
package f.a.e.b;

public final class b_2 {
    public static <T> T a(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
