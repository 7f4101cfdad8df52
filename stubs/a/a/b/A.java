// Stand-in for the lifecycle library's ViewModelProvider, written from this app's callers.
package a.a.b;

import android.app.Application;

public class A {
    private final C store;
    private final b_2 factory;

    A(C store, b_2 factory) {
        this.store = store;
        this.factory = factory;
    }

    /** The store's model of this class, created by the factory on first request. */
    public <T extends z> T a(Class<T> modelClass) {
        String key = "android.arch.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName();
        z model = store.a.get(key);
        if (modelClass.isInstance(model)) return modelClass.cast(model);
        T created = factory.a(modelClass);
        z old = store.a.put(key, created);
        if (old != null) old.a();
        return created;
    }

    public interface b_2 {
        <T extends z> T a(Class<T> modelClass);
    }

    /** Creates models through their public no-argument constructor. */
    public static class a_2 implements b_2 {
        private static a_2 shared;

        public static a_2 a(Application application) {
            if (shared == null) shared = new a_2();
            return shared;
        }

        @Override
        public <T extends z> T a(Class<T> modelClass) {
            try {
                return modelClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot make " + modelClass, e);
            }
        }
    }
}
