// Stand-in for the support library's Fragment, written from this app's callers.
package a.b.g.a;

import a.a.b.C;
import a.a.b.LifecycleOwner;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Hosted by x: attached, created and destroyed there, and following its activity's lifecycle. */
public class j implements LifecycleOwner {
    final Lifecycle lifecycle = new Lifecycle();
    volatile m host;
    String tag;
    View view;
    private C store;

    public j() {
    }

    public Context getContext() {
        return host;
    }

    public m getActivity() {
        return host;
    }

    public C getViewModelStore() {
        if (host == null) throw new IllegalStateException("fragment has no host yet");
        if (store == null) store = new C();
        return store;
    }

    public Resources getResources() {
        return attachedHost().getResources();
    }

    public void startActivity(Intent intent) {
        attachedHost().startActivity(intent);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onDestroy() {
        if (store != null) store.clear();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private m attachedHost() {
        m current = host;
        if (current == null) throw new IllegalStateException(this + " has no activity");
        return current;
    }
}
