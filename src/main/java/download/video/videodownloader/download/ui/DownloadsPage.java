/*
 * Custom layout for the downloads tab that switches between a no-permission view, an empty view
 * and a RecyclerView backed by a DownloadAdapter. onFinishInflate finds the views and installs the
 * adapter's count listener, which picks what is visible from the permission check and the item
 * count. The batch-mode methods read and reset the adapter's selection state and its download
 * queue. Every field is null until inflation finishes, so the other methods depend on
 * onFinishInflate having run first.
 */
package download.video.videodownloader.download.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.videodownloader.supervideodownloader.R;

import app.command.AnalyticsEvents;

import download.video.videodownloader.home.MainActivity;

import app.permission.PermissionChecker;
import app.permission.PermissionConstants;
import e.a.a.f.download.ui.ListItem;
import e.a.a.f.download.ui.DownloadInfo;
import e.a.a.f.download.ui.DownloadAdapter;
import app.main.MainProgressListener;

import java.util.Iterator;

public class DownloadsPage extends ConstraintLayout {

    public View emptyView;
    public RecyclerView recyclerView;
    public DownloadAdapter adapter;
    public View noPermissionView;

    public DownloadsPage(Context context) {
        super(context, null, 0);
    }

    public void deleteSelected() {
        // The adapter's current selection goes to the queue for removal; selection mode itself
        // stays on until exitBatchMode resets it.
        adapter.downloadQueue.removeTasks(adapter.selectedItems);
    }

    public void exitBatchMode() {
        // Does nothing outside batch mode. Otherwise each selected item's flag is cleared before
        // selectedItems is emptied, and the manager may auto-start again.
        if (adapter.selectionMode) {
            adapter.downloadQueue.autoStart = true;
            adapter.selectionMode = false;
            Iterator<ListItem> iterator = adapter.selectedItems.iterator();
            while (iterator.hasNext()) {
                ((DownloadInfo) iterator.next().data).selected = false;
            }
            adapter.selectedItems.clear();
            // Notify the adapter that its data changed
            adapter.notifyDataSetChanged();
            DownloadAdapter.SelectionListener selectionListener = adapter.selectionListener;
            if (selectionListener != null) {
                // The listener is cast to MainProgressListener, so any other SelectionListener type
                // set through setOnBatchModeEnterListener throws ClassCastException here.
                MainActivity.hideBatchModeBar(((MainProgressListener) selectionListener).activity);
            }
        }
    }

    public boolean isBatchMode() {
        return adapter.selectionMode;
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        noPermissionView = findViewById(R.id.no_permission_view);
        emptyView = findViewById(R.id.downloads_empty_view);

        adapter = new DownloadAdapter(getContext());
        // The permission check wins over the count: without the permissions both the list and the
        // empty view are hidden whatever the count. With them, a count of 0 shows the empty view
        // and a count of 3 shows the list.
        adapter.countListener = count -> {
            if (!PermissionChecker.hasPermissions(getContext(), PermissionConstants.REQUIRED_PERMISSIONS)) {
                noPermissionView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                return;
            } else {
                noPermissionView.setVisibility(View.GONE);
                if (count > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        };
        recyclerView = findViewById(R.id.downloads_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // A change duration of 0 makes changed items redraw at once instead of cross-fading.
        recyclerView.getItemAnimator().setChangeDuration(0);

        // Tapping the no-permission view starts the same request flow as requestPermission.
        noPermissionView.setOnClickListener(v -> {
            requestPermission();
        });

    }

    public void setOnBatchModeEnterListener(DownloadAdapter.SelectionListener selectionListener) {
        adapter.selectionListener = selectionListener;
    }

    public DownloadsPage(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DownloadsPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void requestPermission() {
        // The result drives visibility: when granted, the list is shown, the no-permission view
        // hidden, and the queue reloads its tasks; when denied, the reverse, with no reload. The
        // empty view is left as it was.
        AnalyticsEvents.requestPermissions(getContext(), result -> {
            noPermissionView.setVisibility(result ? GONE : VISIBLE);
            recyclerView.setVisibility(result ? VISIBLE : GONE);
            if (result) {
                adapter.downloadQueue.loadTasks(getContext());
            }
        }, "source_tab_download", PermissionConstants.REQUIRED_PERMISSIONS);
    }

}
