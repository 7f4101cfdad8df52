// Stand-in for the lifecycle library's Observer under its long name; the same thing as s.
package a.a.b;

public interface Observer<T> extends s<T> {
}
