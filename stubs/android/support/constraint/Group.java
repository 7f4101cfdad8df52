// Stand-in for the constraint-layout library's Group, written from this app's callers.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the views it groups, so their visibility follows its own. */
public class Group extends FrameLayout {
    /**
     * The library's Group is a View that refers to views by id, not their parent.
     */
    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
