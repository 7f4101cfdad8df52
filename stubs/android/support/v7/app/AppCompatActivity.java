// Stand-in for the support library's AppCompatActivity, written from this app's callers.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
