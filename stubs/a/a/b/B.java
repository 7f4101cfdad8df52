// Stand-in for the lifecycle library's ViewModelProviders and the database library's Room builder entry, written from this app's callers.
package a.a.b;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class B {
    public static Application a(Activity activity) {
        Application application = activity.getApplication();
        if (application == null) throw new IllegalStateException("activity has no application yet");
        return application;
    }

    /** Models kept in the activity's own store: one per activity and class. */
    public static A a(a.b.g.a.m activity) {
        return new A(activity.getViewModelStore(), A.a_2.a(a((Activity) activity)));
    }

    public static <T extends a.a.d.b.f_2> a.a.d.b.RoomDatabase.Builder<T> a(Context context, Class<T> klass, String name) {
        return new a.a.d.b.RoomDatabase.Builder<>(context, klass, name);
    }
}
