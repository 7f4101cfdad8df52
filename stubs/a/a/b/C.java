// Stand-in for the lifecycle library's ViewModelStore, written from this app's callers.
package a.a.b;

import java.util.HashMap;

public class C {
    public final HashMap<String, z> a = new HashMap<>();

    /** Discards every model; run when the owner is destroyed for good. */
    public void clear() {
        for (z model : a.values()) model.a();
        a.clear();
    }
}
