// Stand-in for the support library's BackStackRecord, written from this app's callers.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

final class BackStackRecord extends FragmentTransaction {
    private final FragmentManagerImpl manager;
    private final List<Runnable> ops = new ArrayList<>();

    BackStackRecord(FragmentManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> manager.add(containerViewId, fragment, tag));
        return this;
    }

    @Override
    public FragmentTransaction hide(Fragment fragment) {
        ops.add(() -> FragmentManagerImpl.setShown(fragment, false));
        return this;
    }

    @Override
    public FragmentTransaction show(Fragment fragment) {
        ops.add(() -> FragmentManagerImpl.setShown(fragment, true));
        return this;
    }

    @Override
    public FragmentTransaction remove(Fragment fragment) {
        ops.add(() -> manager.remove(fragment));
        return this;
    }

    @Override
    public void commitNow() {
        for (Runnable op : ops) op.run();
        ops.clear();
    }
}
