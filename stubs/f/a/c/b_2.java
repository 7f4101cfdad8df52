// Stand-in for the reactive library's OnErrorNotImplementedException, written from this app's callers.
package f.a.c;

public class b_2 extends RuntimeException {
}
