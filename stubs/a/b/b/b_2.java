// Stand-in for the constraint-layout library's constraint set, written from this app's callers.
package a.b.b;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import java.util.HashMap;

public class b_2 {
    /** View id to its constraint. */
    public final HashMap<Integer, a_2> c = new HashMap<>();

    /** Writes the stored margins back into the params of each child that has a constraint here. */
    public void a(ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            a_2 constraint = c.get(child.getId());
            if (constraint == null) continue;
            ConstraintLayout.a_2 params = (ConstraintLayout.a_2) child.getLayoutParams();
            params.setMargins(constraint.D, constraint.F, constraint.E, constraint.G);
            params.setMarginStart(constraint.I);
            params.setMarginEnd(constraint.H);
            child.setLayoutParams(params);
        }
    }

    /** One view's constraint: margins D/E/F/G/I/H = left/right/top/bottom/start/end, plus the view's look. */
    public static class a_2 {
        public int D, E, F, G, H, I, J, sa;
        public float U = 1, X, Y, Z, aa = 1, ba = 1, ca = Float.NaN, da = Float.NaN, ea, fa, ga, W;
        public boolean V, ra;
        public int[] ua;

        public void a(int viewId, ConstraintLayout.a_2 params) {
            D = params.leftMargin;
            E = params.rightMargin;
            F = params.topMargin;
            G = params.bottomMargin;
            I = params.getMarginStart();
            H = params.getMarginEnd();
        }
    }
}
