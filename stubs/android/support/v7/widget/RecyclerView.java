// Stand-in for the support library's RecyclerView (one view per row, no recycling), written from this app's callers.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int VERTICAL = 1;

    // Protected here, package-private in the library: MaxHeightRecyclerView's measuring uses them.
    protected LayoutManager mLayout;
    protected Adapter mAdapter;
    protected final Recycler mRecycler = new Recycler();
    protected final State mState = new State();
    protected final AdapterHelper mAdapterHelper = new AdapterHelper();
    protected boolean mHasFixedSize, mAdapterUpdateDuringMeasure;

    private final ArrayList<ViewHolder> rowHolders = new ArrayList<>();
    private final ArrayList<ItemDecoration> itemDecorations = new ArrayList<>();
    private final ItemAnimator itemAnimator = new ItemAnimator();
    private boolean adapterChanged;
    private int rowsWidth, rowsHeight, scrolledBy;
    /** The height the parent fixes (0 when the rows decide it: wrap_content). */
    private int boundedHeight;
    private float lastTouchY;
    private boolean draggingRows;

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mObservable.recyclerViews.remove(this);
        for (ViewHolder holder : rowHolders) holder.adapterPosition = -1;
        rowHolders.clear();
        removeAllViews();
        mAdapter = adapter;
        if (adapter != null) adapter.mObservable.recyclerViews.add(this);
        onAdapterChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        layout.recyclerViewOwner = this;
        requestLayout();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mHasFixedSize = hasFixedSize;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        itemDecorations.add(decoration);
        invalidate();
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : rowHolders) if (holder.itemView == child) return holder.adapterPosition;
        return -1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Same sequence as MaxHeightRecyclerView.onMeasure (auto-measure), without its cap.
        boolean fixed = getLayoutParams() != null && getLayoutParams().height != LayoutParams.WRAP_CONTENT;
        boundedHeight = fixed && MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : 0;
        if (mLayout == null) {
            defaultOnMeasure(widthSpec, heightSpec);
            return;
        }
        mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
        boolean exactly = MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY;
        if (!mLayout.isAutoMeasureEnabled() || exactly || mAdapter == null) return;
        if (mState.mLayoutStep == 1) dispatchLayoutStep1();
        mLayout.setMeasureSpecs(widthSpec, heightSpec);
        mState.mIsMeasuring = true;
        dispatchLayoutStep2();
        mLayout.setMeasuredDimensionFromChildren(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mLayout == null || mAdapter == null) return;
        if (mState.mLayoutStep == 1) dispatchLayoutStep1();
        mLayout.setMeasureSpecs(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        dispatchLayoutStep2();
        mState.mLayoutStep = 1;
    }

    /** Size from the specs alone. */
    protected void defaultOnMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getMinimumWidth()),
                chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getMinimumHeight()));
    }

    protected void stopInterceptRequestLayout(boolean performLayout) {
    }

    protected void startInterceptRequestLayout() {
    }

    protected void onEnterLayoutOrScroll() {
    }

    protected void onExitLayoutOrScroll() {
    }

    protected void processAdapterUpdatesAndSetAnimationFlags() {
        applyAdapterChanges();
    }

    /** Pre-layout: applies pending adapter changes and leaves the start step. */
    protected void dispatchLayoutStep1() {
        applyAdapterChanges();
        mState.mItemCount = mAdapter == null ? 0 : mAdapter.getItemCount();
        mState.mLayoutStep = 2;
    }

    /** Measures every row within the specs stored by LayoutManager.setMeasureSpecs and places the rows top to bottom. */
    protected void dispatchLayoutStep2() {
        applyAdapterChanges();
        int widthSpec = mLayout.widthSpecForRows, heightSpec = mLayout.heightSpecForRows;
        int left = getPaddingLeft(), horizontalPadding = left + getPaddingRight();
        rowsWidth = horizontalPadding;
        rowsHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
            rowsHeight += measureRow(row, widthSpec);
            rowsWidth = Math.max(rowsWidth, horizontalPadding + lp.leftMargin + row.getMeasuredWidth() + lp.rightMargin);
        }
        int visibleHeight = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? rowsHeight : MeasureSpec.getSize(heightSpec);
        scrolledBy = Math.max(0, Math.min(scrolledBy, rowsHeight - visibleHeight));
        int y = getPaddingTop() - scrolledBy;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
            y += lp.topMargin;
            row.layout(left + lp.leftMargin, y, left + lp.leftMargin + row.getMeasuredWidth(), y + row.getMeasuredHeight());
            y += row.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    /** Measures the row; returns its height with margins. */
    private int measureRow(View row, int widthSpec) {
        MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
        row.measure(getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                MeasureSpec.makeMeasureSpec(Math.max(lp.height, 0), lp.height >= 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED));
        return lp.topMargin + row.getMeasuredHeight() + lp.bottomMargin;
    }

    private void setSizeFromRows(int widthSpec, int heightSpec) {
        setMeasuredDimension(chooseSize(widthSpec, rowsWidth, getMinimumWidth()), chooseSize(heightSpec, rowsHeight, getMinimumHeight()));
    }

    private static int chooseSize(int spec, int desired, int min) {
        int size = MeasureSpec.getSize(spec);
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(size, Math.max(desired, min));
            default:
                return Math.max(desired, min);
        }
    }

    private void onAdapterChanged() {
        adapterChanged = true;
        requestLayout();
    }

    /**
     * Full refresh: one holder per item (kept when its position keeps its type), each bound again. With a height fixed by
     * the parent, only the rows down to one height below the visible ones are bound; scrolling binds more.
     */
    private void applyAdapterChanges() {
        if (!adapterChanged || mAdapter == null) return;
        adapterChanged = false;
        ArrayList<ViewHolder> old = new ArrayList<>(rowHolders);
        rowHolders.clear();
        detachAllViewsFromParent();
        int count = mAdapter.getItemCount();
        int limit = boundedHeight > 0 ? scrolledBy + 2 * boundedHeight : Integer.MAX_VALUE;
        for (int i = 0, bottom = getPaddingTop(); i < count && bottom < limit; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder holder = i < old.size() && old.get(i).itemViewType == type ? old.set(i, null) : null;
            if (holder != null) {
                attachViewToParent(holder.itemView, -1, holder.itemView.getLayoutParams());
            } else {
                holder = mAdapter.createViewHolder(this, type);
                LayoutParams lp = holder.itemView.getLayoutParams();
                addViewInLayout(holder.itemView, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
            }
            rowHolders.add(holder);
            mAdapter.bindViewHolder(holder, i);
            if (limit < Integer.MAX_VALUE && holder.itemView.getVisibility() != GONE) {
                bottom += measureRow(holder.itemView, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY));
            }
        }
        for (ViewHolder dropped : old) {
            if (dropped == null) continue;
            dropped.adapterPosition = -1;
            removeDetachedView(dropped.itemView, false);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (ItemDecoration decoration : itemDecorations) decoration.onDrawOver(canvas, this, mState);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragRows(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragRows(event);
        return true;
    }

    private boolean dragRows(MotionEvent event) {
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchY = y;
            draggingRows = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!draggingRows && rowsHeight > getHeight()
                    && Math.abs(y - lastTouchY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                draggingRows = true;
            }
            if (draggingRows) {
                scrollBy(0, (int) (lastTouchY - y));
                lastTouchY = y;
            }
        }
        return draggingRows;
    }

    @Override
    public void scrollBy(int x, int y) {
        int next = Math.max(0, Math.min(scrolledBy + y, rowsHeight - getHeight()));
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetTopAndBottom(scrolledBy - next);
        scrolledBy = next;
        invalidate();
        if (boundedHeight > 0 && mAdapter != null && rowHolders.size() < mAdapter.getItemCount() && rowsHeight - scrolledBy < 2 * getHeight()) {
            onAdapterChanged();
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return rowsHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return scrolledBy;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        /** Its notifyChanged() is notifyDataSetChanged(); a no-op while no RecyclerView shows this adapter. */
        private final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            ((ViewHolder) holder).itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            ((ViewHolder) holder).adapterPosition = position;
            onBindViewHolder(holder, position);
        }

        // Every change is shown by a full refresh.
        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mObservable.notifyChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            mObservable.notifyChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            mObservable.notifyChanged();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        private int adapterPosition = -1, itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The row's adapter position, or -1 when it shows none. */
        public final int getAdapterPosition() {
            return adapterPosition;
        }
    }

    /** Public where the library has them package-private: MaxHeightRecyclerView's measuring calls them. */
    public static abstract class LayoutManager {
        private RecyclerView recyclerViewOwner;
        private int widthSpecForRows, heightSpecForRows;

        public boolean isAutoMeasureEnabled() {
            return true;
        }

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            recyclerViewOwner.defaultOnMeasure(widthSpec, heightSpec);
        }

        public void setMeasureSpecs(int widthSpec, int heightSpec) {
            widthSpecForRows = widthSpec;
            heightSpecForRows = heightSpec;
        }

        public void setMeasuredDimensionFromChildren(int widthSpec, int heightSpec) {
            recyclerViewOwner.setSizeFromRows(widthSpec, heightSpec);
        }

        public boolean shouldMeasureTwice() {
            return false;
        }
    }

    public static abstract class ItemDecoration {
        /** Called after the rows are drawn. */
        public void onDrawOver(Canvas canvas, RecyclerView parent, State state) {
            onDrawOver(canvas, parent);
        }

        public void onDrawOver(Canvas canvas, RecyclerView parent) {
        }
    }

    public static class ItemAnimator {
        private long mChangeDuration = 250;

        public void setChangeDuration(long changeDuration) {
            mChangeDuration = changeDuration;
        }
    }

    public static class State {
        public int mLayoutStep = 1, mItemCount;
        public boolean mInPreLayout, mIsMeasuring, mRunPredictiveAnimations;
    }

    public static class Recycler {
    }

    public class AdapterHelper {
        public void consumeUpdatesInOnePass() {
            applyAdapterChanges();
        }
    }

    public static class AdapterDataObservable {
        private final ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

        public void notifyChanged() {
            for (RecyclerView view : recyclerViews) view.onAdapterChanged();
        }
    }
}
