// Stand-in for the lifecycle library's MutableLiveData, written from this app's callers.
package a.a.b;

import android.arch.lifecycle.LiveData;

public class r<T> extends LiveData<T> {
    public r() {
    }

    @Override
    public void b(T value) { super.b(value); }

    @Override
    public void a(T value) { super.a(value); }
}
