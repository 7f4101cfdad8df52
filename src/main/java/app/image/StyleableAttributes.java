/*
 * Re-exports two generated styleable arrays, so the custom views read their attributes through one
 * class.
 */
package app.image;

import com.videodownloader.supervideodownloader.R;

/**
 * The app's styleable arrays under the names the custom views read; index 0 is the one attribute.
 */
public class StyleableAttributes {
    public static final int[] FontTextView = R.styleable.FontTextView;
    public static final int[] MaxHeightRecyclerView = R.styleable.MaxHeightRecyclerView;
}
