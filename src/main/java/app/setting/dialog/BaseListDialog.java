/*
 * Dialog that lists items vertically in a LinearLayout body. Subclasses render each item in
 * onAdaptView, and show rebuilds the rows from items before displaying the dialog. A tap on a row
 * is handled after 250 ms and only while the dialog is still attached to its window. It then calls
 * the listener with the row index and item, and dismisses the dialog when dismissOnClick is set.
 * The attach and detach callbacks keep the attached flag current.
 */
package app.setting.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.videodownloader.supervideodownloader.R;

import app.log.Logger;
import app.task.TaskRunner;
import app.dialog.AlertDialogHelper;

import java.util.List;

public abstract class BaseListDialog<T> extends AlertDialogHelper {

    public List<T> items;

    public OnItemClickListener<T> listener;
    public int itemLayoutRes;

    public boolean dismissOnClick = true;

    /**
     * When this is zero or less, show leaves the scroll view height and the padding untouched.
     */
    public int maxHeight;

    public LinearLayout container;

    public final ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    public BaseListDialog(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        setBodyView(container);
        setDismissible(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * True while the window is attached, so a delayed click that lands after the dialog has closed
     * is only logged.
     */
    public boolean attached = false;

    @Override
    public void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        // With null items no rows are built, and the dialog shows whatever body it already has.
        if(items!=null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            // The rows are built anew on each call.
            container.removeAllViews();
            for(int i=0; i<items.size(); i++) {
                View v = inflater.inflate(itemLayoutRes, null);
                // the view id carries the item index for the click listener
                v.setId(i);
                // The handler reads the index back from the clicked view's id. items.get needs
                // that index to still exist when the delayed task runs, so the list must not
                // shrink between show and the click.
                v.setOnClickListener(clicked -> TaskRunner.runDelayed(() -> {
                    if (attached) {
                        if (listener != null) {
                            listener.onItemClick(clicked, clicked.getId(), items.get(clicked.getId()));
                        }
                        if (dismissOnClick) {
                            dismiss();
                        }
                    } else {
                        Logger.debug("sld", "SettingsListDialog has been detached from window");
                    }
                }, 250L));
                container.addView(v, itemLayoutParams);
                // onAdaptView runs after the row is added and receives the item at the same index.
                onAdaptView(v, items.get(i));
            }

            // Example: a maxHeight of 600 fixes the scroll view at 600 pixels and sets the content
            // padding to dialog_padding on the left, right and bottom, with none on top.
            if(maxHeight>0) {
                scrollView.getLayoutParams().height = maxHeight;
                int padding =  getContext().getResources().getDimensionPixelSize(R.dimen.dialog_padding);
                contentView.setPadding(padding, 0, padding, padding);
            }
        }
        super.show();
    }

    protected abstract void onAdaptView(View v, T item);

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int index, T item);
    }
}
