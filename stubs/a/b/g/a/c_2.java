// Stand-in for the support library's BackStackRecord, written from this app's callers.
package a.b.g.a;

import java.util.ArrayList;
import java.util.List;

public class c_2 extends D {
    private final x manager;
    private final List<Runnable> ops = new ArrayList<>();

    c_2(x manager) {
        this.manager = manager;
    }

    /** Records an operation; op 1 adds the fragment under the tag into the container view with that id. */
    public c_2 a(int containerViewId, j fragment, String tag, int op) {
        if (op != 1) throw new IllegalArgumentException("Unsupported operation " + op);
        ops.add(() -> manager.add(containerViewId, fragment, tag));
        return this;
    }

    @Override
    public D a(j fragment) {
        ops.add(() -> x.setShown(fragment, false));
        return this;
    }

    @Override
    public D c(j fragment) {
        ops.add(() -> x.setShown(fragment, true));
        return this;
    }

    @Override
    public D b(j fragment) {
        ops.add(() -> manager.remove(fragment));
        return this;
    }

    @Override
    public void b() {
        for (Runnable op : ops) op.run();
        ops.clear();
    }
}
