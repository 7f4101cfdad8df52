/*
 * List dialog whose rows show a ListDialogItem. Each row shows a title and up to three subheads,
 * each shown only when it has text. A disabled row is drawn disabled and shows an extra
 * illustration view; any other row gets a radio icon that reflects whether it is selected.
 * setEnabledRecursive disables the whole row view tree.
 */
package app.setting.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

public class ItemListDialog extends BaseListDialog<ListDialogItem> {

    public ItemListDialog(ListDialogConfig config, Context context) {
        super(context);
    }

    protected void onAdaptView(View v, ListDialogItem item) {
        TextView name = v.findViewById(R.id.item_name);
        TextView subheadOne = v.findViewById(R.id.item_subhead_one);
        TextView subheadTwo = v.findViewById(R.id.item_subhead_two);
        TextView subheadThree = v.findViewById(R.id.item_subhead_three);
        ImageView checkIcon = v.findViewById(R.id.item_check_icon);

        name.setText(item.title);
        // A subhead is made visible only when it has text; otherwise the inflated layout's own
        // visibility applies.
        if (!TextUtils.isEmpty(item.subheadOne)) {
            subheadOne.setVisibility(View.VISIBLE);
            subheadOne.setText(item.subheadOne);
        }

        if (!TextUtils.isEmpty(item.subheadTwo)) {
            subheadTwo.setVisibility(View.VISIBLE);
            subheadTwo.setText(item.subheadTwo);
        }
        if (!TextUtils.isEmpty(item.subheadThree)) {
            subheadThree.setVisibility(View.VISIBLE);
            subheadThree.setText(item.subheadThree);
        }

        // A disabled row keeps the layout's default check icon. The radio image is set only for
        // other states, and a null state is drawn as unselected.
        if (item.state == ListDialogItem.State.STATE_DISABLED) {
            setEnabledRecursive(v, false);

            View illustrate = v.findViewById(R.id.item_illustrate);
            illustrate.setVisibility(View.VISIBLE);
        } else {
            boolean isSelected = item.state == ListDialogItem.State.STATE_SELECTED;
            checkIcon.setImageResource(isSelected ? R.drawable.radiobutton_checked : R.drawable.radiobutton_normal);
        }
    }

    /**
     * Walks the view tree depth first and sets enabled on each group and on every leaf beneath it;
     * a null view is ignored.
     */
    public final void setEnabledRecursive(View v, boolean enabled) {
        if(v==null) return;

        if(v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;

            vg.setEnabled(enabled);

            for(int i=0; i<vg.getChildCount(); i++) {
                setEnabledRecursive(vg.getChildAt(i), enabled);
            }
        } else {
            v.setEnabled(enabled);
        }
    }
}
