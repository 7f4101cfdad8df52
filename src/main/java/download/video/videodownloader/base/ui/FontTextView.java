/*
 * Applies one of two bundled Roboto font files to a text view, chosen by the fontKind attribute in
 * XML: 1 selects the light face, and any other value, or no value at all, selects the regular one.
 * Each face is loaded from assets once and cached in static fields on AppUtils, so every later
 * view reuses the same Typeface. Views built in code without attributes keep the inherited
 * typeface.
 */
package download.video.videodownloader.base.ui;

import android.support.v7.widget.AppCompatTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.videodownloader.supervideodownloader.R;

import app.image.StyleableAttributes;
import app.util.AppUtils;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            Typeface typeface;
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.FontTextView);
            int count = typedArray.getIndexCount();
            // 2 is the default when fontKind is absent; the loop overwrites it only when the
            // attribute is actually set.
            int typeIndex = 2;
            for (int i = 0; i < count; i++) {
                int attribute = typedArray.getIndex(i);
                if (attribute == R.styleable.FontTextView_fontKind) {
                    typeIndex = typedArray.getInteger(attribute, 2);
                }
            }
            typedArray.recycle();

            switch (typeIndex) {
                case 1:
                    // The face is created lazily on first use, so later views skip the asset read.
                    if (AppUtils.lightTypeface == null) {
                        AppUtils.lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                    }
                    typeface = AppUtils.lightTypeface;
                    break;
                case 2:
                default:
                    if (AppUtils.regularTypeface == null) {
                        AppUtils.regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                    }
                    typeface = AppUtils.regularTypeface;
                    break;
            }
            setTypeface(typeface);
        }
    }
}
