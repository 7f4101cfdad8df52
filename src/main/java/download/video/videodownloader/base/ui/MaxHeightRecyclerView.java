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
        // From here on, every measuring path gets the capped heightSpec, so each of them sees the
        // limit.
        if (this.mLayout == null) {
            defaultOnMeasure(widthSpec, heightSpec);
        } else if (this.mLayout.isAutoMeasureEnabled()) {
            int widthMode = MeasureSpec.getMode(widthSpec);
            int heightMode = MeasureSpec.getMode(heightSpec);
            this.mLayout.onMeasure(this.mRecycler, this.mState, widthSpec, heightSpec);
            boolean exactly = false;
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                exactly = true;
            }
            if (!exactly && this.mAdapter != null) {
                if (this.mState.mLayoutStep == 1) {
                    dispatchLayoutStep1();
                }
                this.mLayout.setMeasureSpecs(widthSpec, heightSpec);
                this.mState.mIsMeasuring = true;
                dispatchLayoutStep2();
                this.mLayout.setMeasuredDimensionFromChildren(widthSpec, heightSpec);
                if (this.mLayout.shouldMeasureTwice()) {
                    this.mLayout.setMeasureSpecs(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
                    this.mState.mIsMeasuring = true;
                    dispatchLayoutStep2();
                    this.mLayout.setMeasuredDimensionFromChildren(widthSpec, heightSpec);
                    return;
                }
                return;
            }
            return;
        } else if (this.mHasFixedSize) {
            this.mLayout.onMeasure(this.mRecycler, this.mState, widthSpec, heightSpec);
        } else {
            if (this.mAdapterUpdateDuringMeasure) {
                startInterceptRequestLayout();
                onEnterLayoutOrScroll();
                processAdapterUpdatesAndSetAnimationFlags();
                onExitLayoutOrScroll();
                if (this.mState.mRunPredictiveAnimations) {
                    this.mState.mInPreLayout = true;
                } else {
                    this.mAdapterHelper.consumeUpdatesInOnePass();
                    this.mState.mInPreLayout = false;
                }
                this.mAdapterUpdateDuringMeasure = false;
                stopInterceptRequestLayout(false);
            } else if (this.mState.mRunPredictiveAnimations) {
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
                return;
            }
            if (this.mAdapter != null) {
                this.mState.mItemCount = this.mAdapter.getItemCount();
            } else {
                this.mState.mItemCount = 0;
            }
            startInterceptRequestLayout();
            this.mLayout.onMeasure(this.mRecycler, this.mState, widthSpec, heightSpec);
            stopInterceptRequestLayout(false);
            this.mState.mInPreLayout = false;
        }
    }
}
