// Stand-in for the lifecycle library's ViewModel under its long name; the same thing as z.
package a.a.b;

public abstract class ViewModel extends z {
}
