// Stand-in for the lifecycle library's LifecycleOwner, written from this app's callers.
package a.a.b;

import android.arch.lifecycle.Lifecycle;

public interface k {
    Lifecycle getLifecycle();
}
