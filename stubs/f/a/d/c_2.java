// Stand-in for the reactive library's Function, written from this app's callers.
package f.a.d;

public interface c_2<T, R> {
    R apply(T t) throws Exception;
}
