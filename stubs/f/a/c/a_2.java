// Stand-in for the reactive library's CompositeException, written from this app's callers.
package f.a.c;

public class a_2 extends RuntimeException {
    public a_2(Throwable... errors) {
        super("the error consumer failed too; see the suppressed errors");
        for (Throwable error : errors) {
            addSuppressed(error);
        }
    }
}
