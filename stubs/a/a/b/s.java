// Stand-in for the lifecycle library's Observer, written from this app's callers.
package a.a.b;

public interface s<T> {
    void a(T t);
}
