// Stand-in for the support library's FragmentManagerImpl, written from this app's callers.
package a.b.g.a;

import android.arch.lifecycle.Lifecycle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Hosts the fragments of one activity in its container views. */
public class x extends q {
    /** Back-stack listeners; nothing here uses a back stack, so they are kept but never called. */
    public ArrayList<q.c_2> n;
    private final m host;
    private final List<j> added = new ArrayList<>();

    x(m host) {
        this.host = host;
    }

    @Override
    public D a() {
        return new a.b.g.a.c_2(this);
    }

    @Override
    public j a(String tag) {
        for (j fragment : added) {
            if (tag != null && tag.equals(fragment.tag)) return fragment;
        }
        return null;
    }

    void add(int containerId, j fragment, String tag) {
        ViewGroup container = host.findViewById(containerId);
        if (container == null) throw new IllegalArgumentException("no container " + containerId + " for " + fragment);
        fragment.host = host;
        fragment.tag = tag;
        added.add(fragment);
        fragment.lifecycle.moveTo(Lifecycle.CREATED);
        View view = fragment.onCreateView(host.getLayoutInflater(), container, null);
        fragment.view = view;
        if (view != null) {
            container.addView(view);
            fragment.onViewCreated(view, null);
        }
        fragment.lifecycle.moveTo(Math.max(Lifecycle.CREATED, host.getLifecycle().state()));
    }

    void remove(j fragment) {
        if (!added.remove(fragment)) return;
        fragment.lifecycle.moveTo(Lifecycle.DESTROYED);
        fragment.onDestroy();
        View view = fragment.view;
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        fragment.view = null;
        fragment.tag = null;
        fragment.host = null;
    }

    static void setShown(j fragment, boolean shown) {
        if (fragment.view != null) fragment.view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Brings every added fragment to the activity's state; destroying the activity removes them all. */
    void moveTo(int state) {
        for (j fragment : new ArrayList<>(added)) {
            if (state == Lifecycle.DESTROYED) remove(fragment);
            else fragment.lifecycle.moveTo(state);
        }
    }
}
