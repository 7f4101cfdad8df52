// Stand-in for the support library's AppCompatTextView, written from this app's callers.
package a.b.h.i;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class I extends TextView {
    public I(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
