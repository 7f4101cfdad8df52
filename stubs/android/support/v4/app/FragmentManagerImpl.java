// Stand-in for the support library's FragmentManagerImpl, written from this app's callers.
package android.support.v4.app;

import android.arch.lifecycle.Lifecycle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Hosts the fragments of one activity in its container views. */
final class FragmentManagerImpl extends FragmentManager {
    /** Back-stack listeners; nothing here uses a back stack, so they are kept but never called. */
    ArrayList<OnBackStackChangedListener> mBackStackChangeListeners;
    private final FragmentActivity host;
    private final List<Fragment> added = new ArrayList<>();

    FragmentManagerImpl(FragmentActivity host) {
        this.host = host;
    }

    @Override
    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    @Override
    public Fragment findFragmentByTag(String tag) {
        for (Fragment fragment : added) {
            if (tag != null && tag.equals(fragment.tag)) return fragment;
        }
        return null;
    }

    @Override
    public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
        if (mBackStackChangeListeners == null) mBackStackChangeListeners = new ArrayList<>();
        mBackStackChangeListeners.add(listener);
    }

    void add(int containerId, Fragment fragment, String tag) {
        ViewGroup container = host.findViewById(containerId);
        if (container == null) throw new IllegalArgumentException("no container " + containerId + " for " + fragment);
        fragment.host = host;
        fragment.tag = tag;
        added.add(fragment);
        fragment.lifecycle.markState(Lifecycle.State.CREATED);
        View view = fragment.onCreateView(host.getLayoutInflater(), container, null);
        fragment.view = view;
        if (view != null) {
            container.addView(view);
            fragment.onViewCreated(view, null);
        }
        Lifecycle.State hostState = host.getLifecycle().getCurrentState();
        fragment.lifecycle.markState(hostState.isAtLeast(Lifecycle.State.CREATED) ? hostState : Lifecycle.State.CREATED);
    }

    void remove(Fragment fragment) {
        if (!added.remove(fragment)) return;
        fragment.lifecycle.markState(Lifecycle.State.DESTROYED);
        fragment.onDestroy();
        View view = fragment.view;
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        fragment.view = null;
        fragment.tag = null;
        fragment.host = null;
    }

    static void setShown(Fragment fragment, boolean shown) {
        if (fragment.view != null) fragment.view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Brings every added fragment to the activity's state; destroying the activity removes them all. */
    void moveTo(Lifecycle.State state) {
        for (Fragment fragment : new ArrayList<>(added)) {
            if (state == Lifecycle.State.DESTROYED) remove(fragment);
            else fragment.lifecycle.markState(state);
        }
    }
}
