// Stand-in for the support library's Fragment, written from this app's callers.
package android.support.v4.app;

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

/** Hosted by FragmentManagerImpl: attached, created and destroyed there, and following its activity's lifecycle. */
public class Fragment implements LifecycleOwner {
    final Lifecycle lifecycle = new Lifecycle();
    volatile FragmentActivity host;
    String tag;
    View view;
    private C store;

    public Fragment() {
    }

    public Context getContext() {
        return host;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public C getViewModelStore() {
        if (host == null) throw new IllegalStateException("fragment has no host yet");
        if (store == null) store = new C();
        return store;
    }

    public final Resources getResources() {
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

    private FragmentActivity attachedHost() {
        FragmentActivity current = host;
        if (current == null) throw new IllegalStateException(this + " has no activity");
        return current;
    }
}
