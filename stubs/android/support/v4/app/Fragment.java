// Stand-in for the support library's Fragment, written from this app's callers.
package android.support.v4.app;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ViewModelStore;
import android.arch.lifecycle.ViewModelStoreOwner;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Hosted by FragmentManagerImpl: attached, created and destroyed there, and following its activity's lifecycle. */
public class Fragment implements LifecycleOwner, ViewModelStoreOwner {
    final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    volatile FragmentActivity host;
    String tag;
    View view;
    private ViewModelStore store;

    public Fragment() {
    }

    public Context getContext() {
        return host;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        if (host == null) throw new IllegalStateException("fragment has no host yet");
        if (store == null) store = new ViewModelStore();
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
