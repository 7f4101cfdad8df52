// Stand-in for the support library's FragmentActivity, written from this app's callers.
package android.support.v4.app;

import a.a.b.C;
import a.a.b.LifecycleOwner;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;

/** Drives its own observers, its fragments and its view-model store through its lifecycle. */
public class FragmentActivity extends Activity implements LifecycleOwner {
    private final Lifecycle lifecycle = new Lifecycle();
    private final FragmentManagerImpl fragments = new FragmentManagerImpl(this);
    private C store;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    /** Kept across a configuration change: handed on to the recreated activity. */
    public C getViewModelStore() {
        if (store == null) store = (C) getLastNonConfigurationInstance();
        if (store == null) store = new C();
        return store;
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return store;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private void moveTo(int state) {
        lifecycle.moveTo(state);
        fragments.moveTo(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moveTo(Lifecycle.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        moveTo(Lifecycle.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        moveTo(Lifecycle.RESUMED);
    }

    @Override
    protected void onPause() {
        moveTo(Lifecycle.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        moveTo(Lifecycle.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        moveTo(Lifecycle.DESTROYED);
        if (store != null && !isChangingConfigurations()) store.clear();
        super.onDestroy();
    }
}
