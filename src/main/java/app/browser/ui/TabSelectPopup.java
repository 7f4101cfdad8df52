/*
 * Popup that lists the open tabs from the view model and offers back, home, forward and new tab
 * buttons acting on the tab manager's current tab. The tab list is refilled by observeTabs, and
 * the back and forward buttons follow the selected tab's canGoBack and canGoForward flags through
 * observeSelectedTab. Tapping a row selects that tab and closes the popup. Tapping its close icon
 * closes that tab, and dismisses the popup only when the closed tab was the selected one. Both
 * observers are tied to the activity lifecycle, so updates keep arriving while the popup is
 * hidden.
 */
package app.browser.ui;

import android.support.v4.app.FragmentActivity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import app.log.Logger;
import app.util.AppUtils;
import app.util2.NetworkUtil;
import download.video.videodownloader.browser.BrowserViewModel;

import java.util.ArrayList;
import java.util.List;

public class TabSelectPopup extends PopupWindow {
    public TabManager tabManager;
    /**
     * Latest copy of the view model's tab list; positions in it are passed to the tab manager as
     * tab indices.
     */
    public List<TabState> tabItems = new ArrayList<>();
    public RecyclerView tabList;
    public ImageView backwardButton;
    public ImageView forwardButton;
    public View newTabButton;
    public View homeButton;
    public TabSelectPopup.TabAdapter adapter;

    public TabSelectPopup(FragmentActivity activity, BrowserViewModel viewModel, TabManager tabManager) {
        super(activity);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popupwindow_drawable));
        this.tabManager = tabManager;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.window_browser_select, null);
        this.backwardButton = contentView.findViewById(R.id.browser_select_backward);
        this.backwardButton.setOnClickListener((v) -> {
            // Back and forward check connectivity first. With no network they only show a toast,
            // but the popup is dismissed in every case.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                AppUtils.showShortToast(R.string.common_network_failed);
            } else if (this.tabManager.currentTab != null) {
                this.tabManager.currentTab.handleBack();
            }

            this.dismiss();
        });
        this.homeButton = contentView.findViewById(R.id.browser_select_homepage);
        this.homeButton.setOnClickListener((v) -> {
            if (this.tabManager.currentTab != null) {
                // Home calls onIdle on the current tab, the same call closeTab makes on a tab it
                // removes.
                this.tabManager.currentTab.onIdle();
            }

            this.dismiss();
        });
        this.forwardButton = contentView.findViewById(R.id.browser_select_forward);
        this.forwardButton.setOnClickListener((v) -> {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                AppUtils.showShortToast(R.string.common_network_failed);
            } else if (this.tabManager.currentTab != null) {
                this.tabManager.currentTab.goForward();
            }

            this.dismiss();
        });
        this.newTabButton = contentView.findViewById(R.id.browser_select_createnew);
        this.newTabButton.setOnClickListener((v) -> {
            Bundle bundle = new Bundle();
            bundle.putString("page", "home_page");
            bundle.putString("btn", "add_window");
            AppUtils.reportBundleEvent("click", bundle);
            // createNewTab may refuse at the tab limit and show a toast; the popup is dismissed
            // regardless.
            this.tabManager.createNewTab();
            this.dismiss();
        });
        this.tabList = contentView.findViewById(R.id.browser_select_recyclerview);
        this.adapter = new TabSelectPopup.TabAdapter();
        this.tabList.setAdapter(this.adapter);
        this.tabList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        this.setContentView(contentView);
        viewModel.observeTabs(activity, (list) -> {
            // A null list is only logged, so the items already shown stay in place.
            if (list == null) {
                Logger.debug("BrowserSelectPopupWindow", "observe, list is null");
            } else {
                Logger.debug("BrowserSelectPopupWindow", "observe, list size:" + list.size());
                this.tabItems.clear();
                this.tabItems.addAll(list);
                this.adapter.notifyDataSetChanged();
            }
        });
        viewModel.observeSelectedTab(activity, (state) -> {
            if (state != null) {
                // A button whose flag is false gets its disabled icon and stops being clickable; a
                // null state leaves both buttons as they were.
                this.backwardButton.setImageResource(state.canGoBack ? R.drawable.backward : R.drawable.backward_disable);
                this.backwardButton.setClickable(state.canGoBack);
                this.forwardButton.setImageResource(state.canGoForward ? R.drawable.forward : R.drawable.forward_disable);
                this.forwardButton.setClickable(state.canGoForward);
            }
        });
    }

    class TabAdapter extends RecyclerView.Adapter {
        public LayoutInflater inflater;

        public TabAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created from the first parent's context and reused for later rows.
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(parent.getContext());
            }

            return new TabViewHolder(this.inflater.inflate(R.layout.item_browser_select, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            TabViewHolder holder = (TabViewHolder) viewHolder;
            TabState tab = TabSelectPopup.this.tabItems.get(position);
            boolean closable = TabSelectPopup.this.tabItems.size() > 1;
            holder.titleView.setText(tab.title == null ? "homepage" : tab.title);
            // The two colour ints set the selected tab's title apart from the others.
            holder.titleView.setTextColor(tab.selected ? -16724788 : -13421773);
            // Both listeners capture the position from this bind; notifyDataSetChanged after a
            // list change rebinds them with the new positions.
            holder.itemView.setOnClickListener((it) -> {
                holder.onItemClicked(position, it);
            });
            // the last remaining tab cannot be closed
            holder.closeView.setVisibility(closable ? View.VISIBLE : View.INVISIBLE);
            holder.closeView.setOnClickListener((it) -> {
                holder.onCloseClicked(position, tab, it);
            });
        }

        @Override
        public int getItemCount() {
            return TabSelectPopup.this.tabItems.size();
        }
    }

    class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView closeView;

        public TabViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.browser_select_item_textview);
            this.closeView = view.findViewById(R.id.browser_select_item_closeview);
        }

        public void onItemClicked(int index, View v) {
            // selectTab ignores an index that is out of range or that points at the tab already
            // current, but the popup is dismissed in every case.
            TabSelectPopup.this.tabManager.selectTab(index);
            TabSelectPopup.this.dismiss();
        }

        public void onCloseClicked(int index, TabState tab, View v) {
            // Read before closeTab, which clears the closed tab's selected flag.
            boolean selected = tab.selected;
            TabSelectPopup.this.tabManager.closeTab(index);
            if (selected) {
                TabSelectPopup.this.dismiss();
            }
        }
    }
}
