// Stand-in for the constraint-layout library's ConstraintLayout (children placed as in a FrameLayout), written from this app's callers.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import a.b.b.b_2;

/** Places children by android:layout_gravity and margins; every child carries a_2 params. */
public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setConstraintSet(b_2 set) {
    }

    @Override
    public a_2 generateLayoutParams(AttributeSet attrs) {
        return new a_2(getContext(), attrs);
    }

    @Override
    protected a_2 generateDefaultLayoutParams() {
        return new a_2(a_2.WRAP_CONTENT, a_2.WRAP_CONTENT);
    }

    @Override
    protected a_2 generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof FrameLayout.LayoutParams) return new a_2((FrameLayout.LayoutParams) p);
        return p instanceof MarginLayoutParams ? new a_2((MarginLayoutParams) p) : new a_2(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof a_2;
    }

    /** Layout params: gravity and margins. */
    public static class a_2 extends FrameLayout.LayoutParams {
        public a_2(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public a_2(int width, int height) {
            super(width, height);
        }

        public a_2(FrameLayout.LayoutParams source) {
            super(source);
        }

        public a_2(MarginLayoutParams source) {
            super(source);
        }

        public a_2(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
