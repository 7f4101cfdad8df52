// Stand-in for the lifecycle library's ViewModelProviders, written from this app's callers.
package a.a.b;

import android.app.Activity;
import android.app.Application;

public class B {
    public static Application a(Activity activity) {
        Application application = activity.getApplication();
        if (application == null) throw new IllegalStateException("activity has no application yet");
        return application;
    }

    /** Models kept in the activity's own store: one per activity and class. */
    public static A a(android.support.v4.app.FragmentActivity activity) {
        return new A(activity.getViewModelStore(), A.a_2.a(a((Activity) activity)));
    }
}
