package download.video.videodownloader.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import app.image.StyleableAttributes;

import com.videodownloader.supervideodownloader.R;

/**
 * RecyclerView that never measures taller than maxHeight. Only the height spec is changed; the
 * width passes through untouched.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    public int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.MaxHeightRecyclerView);
        this.maxHeight = typedArray.getDimensionPixelOffset(R.styleable.MaxHeightRecyclerView_maxListHeight, 0);
        typedArray.recycle();
        // A missing or zero attribute falls back to the dimension resource, so maxHeight is
        // positive unless that resource is zero.
        if (this.maxHeight == 0) {
            this.maxHeight = resources.getDimensionPixelOffset(R.dimen.recycler_view_default_max_height);
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Limit the height spec to maxHeight before measuring
        if (this.maxHeight > 0) {
            int height = MeasureSpec.getSize(heightSpec);
            int mode = MeasureSpec.getMode(heightSpec);
            switch (mode) {
                // The parent's bound shrinks to maxHeight when that is smaller: bounds of 800 and
                // 500 give AT_MOST 500.
                case MeasureSpec.AT_MOST:
                    heightSpec = MeasureSpec.makeMeasureSpec(Math.min(height, this.maxHeight), MeasureSpec.AT_MOST);
                    break;
                // Turning UNSPECIFIED into AT_MOST maxHeight is what caps the view inside a parent
                // that sets no height limit.
                case MeasureSpec.UNSPECIFIED:
                    heightSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
                    break;
                // An exact height above maxHeight is clipped to maxHeight.
                case MeasureSpec.EXACTLY:
                    heightSpec = MeasureSpec.makeMeasureSpec(Math.min(height, this.maxHeight), MeasureSpec.EXACTLY);
                    break;
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
