// Stand-in for the constraint-layout library's Barrier, written from this app's callers.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** No constraint attributes exist in this app, so a barrier references no views and keeps the library defaults. */
public class Barrier extends View {
    public Barrier(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Library default true. */
    public boolean allowsGoneWidget() {
        return true;
    }

    public int[] getReferencedIds() {
        return new int[0];
    }

    /** Barrier direction (0 = left). */
    public int getType() {
        return 0;
    }
}
