/*
 * Shows the settings list. setItems copies a list of SettingItem into the adapter. Each bind fills
 * a recycled row from its item: empty texts are hidden, a missing icon is cleared, and a switch
 * appears only for checkable items. A row click runs the item's click listener and flips the
 * switch of a checkable item. That runs handleCheckedChange, which calls the item's checked
 * listener and stores the new state on the item.
 */
package app.setting;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter {

    /**
     * setItems changes this list's contents in place rather than reassigning the field.
     */
    public List<SettingItem> items = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_recyclerview_item, parent, false);

        return new SettingHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SettingHolder viewHolder = (SettingHolder)holder;

        final SettingItem item = items.get(position);
        // A null entry still takes a position but is hidden; the VISIBLE call below undoes this
        // when the row is reused for a real item.
        if(item == null) {
            viewHolder.itemView.setVisibility(View.GONE);
            return;
        }

        viewHolder.itemView.setVisibility(View.VISIBLE);


        // An empty title or subtitle collapses its view, so the remaining lines close up.
        if(TextUtils.isEmpty(item.getTitle())) {
            viewHolder.title.setVisibility(View.GONE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(item.getTitle());
        }

        if(TextUtils.isEmpty(item.getSubtitle())) {
            viewHolder.subtitle.setVisibility(View.GONE);
        } else {
            viewHolder.subtitle.setVisibility(View.VISIBLE);
            viewHolder.subtitle.setText(item.getSubtitle());
        }

        // An iconRes of zero or less means no icon, so a recycled row's icon is cleared.
        if(item.getIconRes() > 0) {
            viewHolder.icon.setImageDrawable(viewHolder.itemView.getResources().getDrawable(item.getIconRes()));
        } else {
            viewHolder.icon.setImageDrawable(null);
        }


        if(item.isCheckable()) {
            viewHolder.toggle.setVisibility(View.VISIBLE);
            // The state comes from the item so that recycled switches show the right value. The
            // previous item's listener goes first, so setting the state does not change that item.
            viewHolder.toggle.setOnCheckedChangeListener(null);
            viewHolder.toggle.setChecked(item.isChecked());

            viewHolder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> handleCheckedChange(item, buttonView, isChecked));
        } else {
            viewHolder.toggle.setVisibility(View.GONE);
        }


        // The lambda captures this bind's item, so a recycled row acts on the item it currently
        // shows.
        viewHolder.itemView.setOnClickListener(v -> viewHolder.handleClick(item, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list is ignored and the current items stay. The method sends no change notification
     * to the RecyclerView.
     */
    public void setItems(List<SettingItem> items) {
        if(items == null) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * The item's listener runs before the state is stored, so during that call item.checked still
     * holds the previous value.
     */
    private static void handleCheckedChange(SettingItem item, CompoundButton buttonView, boolean isChecked) {
        if(item.checkedListener!=null) {
            item.checkedListener.onCheckedChanged(buttonView, isChecked);
        }
        item.checked = isChecked;
    }

    class SettingHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView icon;
        public TextView title;
        public TextView subtitle;

        public Switch toggle;

        public SettingHolder(View rootView) {
            super(rootView);
            this.itemView = rootView;
            icon = rootView.findViewById(R.id.setting_item_image);
            title = rootView.findViewById(R.id.setting_item_title);
            subtitle = rootView.findViewById(R.id.setting_item_subtitle);
            toggle = rootView.findViewById(R.id.setting_item_switch);

            AppUtils.setBoldTypeface(title);
        }

        /**
         * Example: for a checkable item with checked false, a click calls setChecked(true). That
         * fires the switch listener set in onBindViewHolder, and handleCheckedChange stores true,
         * so the next click flips the value back.
         */
        public void handleClick(SettingItem item, View v) {
            if(item.clickListener!=null) {
                item.clickListener.onClick(v);
            }

            if(item.checkable) {
                toggle.setChecked(!item.checked);
            }
        }
    }
}
