// Stand-in for the reactive library's Consumer, written from this app's callers.
package f.a.d;

public interface b_2<T> {
    void accept(T t) throws Exception;
}
