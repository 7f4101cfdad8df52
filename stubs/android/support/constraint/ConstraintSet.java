// Stand-in for the constraint-layout library's ConstraintSet, written from this app's callers.
package android.support.constraint;

import android.view.View;

import java.util.HashMap;

public class ConstraintSet {
    public static final int LEFT = 1, RIGHT = 2, TOP = 3, BOTTOM = 4, BASELINE = 5, START = 6, END = 7;

    /** View id to its constraint; public, unlike the library's, as BrowserFragment fills it itself. */
    public final HashMap<Integer, Constraint> mConstraints = new HashMap<>();

    /** Writes the stored margins back into the params of each child that has a constraint here. */
    public void applyTo(ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            Constraint constraint = mConstraints.get(child.getId());
            if (constraint == null) continue;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
            // Only margins are written; the library's applyTo also sets the stored visibility,
            // alpha, rotation, scale, translation and elevation.
            params.setMargins(constraint.leftMargin, constraint.topMargin, constraint.rightMargin, constraint.bottomMargin);
            params.setMarginStart(constraint.startMargin);
            params.setMarginEnd(constraint.endMargin);
            child.setLayoutParams(params);
        }
    }

    /** One view's constraint: its margins, plus the view's look. */
    public static class Constraint {
        public int leftMargin, rightMargin, topMargin, bottomMargin, endMargin, startMargin, visibility, mBarrierDirection;
        public float alpha = 1, rotation, rotationX, rotationY, scaleX = 1, scaleY = 1, transformPivotX = Float.NaN, transformPivotY = Float.NaN, translationX, translationY, translationZ, elevation;
        public boolean applyElevation, mBarrierAllowsGoneWidgets;
        public int[] mReferenceIds;

        /**
         * Copies only margins; the library also copies anchors, sizes and biases.
         */
        public void fillFrom(int viewId, ConstraintLayout.LayoutParams params) {
            leftMargin = params.leftMargin;
            rightMargin = params.rightMargin;
            topMargin = params.topMargin;
            bottomMargin = params.bottomMargin;
            startMargin = params.getMarginStart();
            endMargin = params.getMarginEnd();
        }
    }
}
