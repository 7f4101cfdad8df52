// Stand-in for the reactive library's UndeliverableException, written from this app's callers.
package f.a.c;

public class d_2 extends IllegalStateException {
    public d_2(Throwable cause) {
        super("no consumer could take this error", cause);
    }
}
