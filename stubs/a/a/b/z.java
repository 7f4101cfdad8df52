// Stand-in for the lifecycle library's ViewModel, written from this app's callers.
package a.a.b;

public abstract class z {
    /** Called when the model is discarded. */
    public void a() {
    }
}
