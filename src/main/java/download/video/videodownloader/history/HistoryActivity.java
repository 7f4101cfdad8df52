/*
 * Screen listing browsing history in a paged RecyclerView with pinned headers. onCreate gets a
 * HistoryViewModel, observes its paged list and hands each new list to the adapter's
 * AsyncPagedListDiffer step by step, then toggles the empty-state views. Choosing a child item
 * returns its subtitle as the "url" result and closes the screen. The delete-all button asks for
 * confirmation, then runs the DAO's shared delete statement inside a transaction and switches the
 * UI to its empty state. Callers open it through startForResult and read the result in
 * onActivityResult.
 */
package download.video.videodownloader.history;

import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.AsyncPagedListDiffer;
import android.arch.paging.PagedList;
import android.arch.paging.PagedListDiffTask;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import download.video.videodownloader.history.db.HistoryDatabase;
import download.video.videodownloader.history.viewmodle.HistoryViewModel;

import app.base.BaseActivity;
import app.ui.pinned.PinnedHeaderDecoration;
import app.dialog.AlertDialogHelper;
import app.log.Logger;
import app.history.db.HistoryDaoImpl;
import app.history.list2.HistoryAdapter;
import app.history.item.HistoryItem;
import app.history.item.HistoryChildItem;

import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener{

    public HistoryViewModel viewModel;
    public HistoryAdapter historyAdapter;
    public TextView noHistoryView;
    public RecyclerView historyRecyclerView;
    public ImageView deleteAllButton;

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id: back closes the screen, and tail is the delete-all
        // button.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tail) {
            AlertDialogHelper dialog = new AlertDialogHelper(this);
            // The dialog shows only its message, with no title or icon, and a touch outside it
            // cancels it.
            dialog.titleView.setVisibility(View.GONE);
            dialog.setIconVisible(false);
            dialog.setMessage(R.string.history_delete_all_description);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setNegativeButton(R.string.common_cancel, (dialogInterface, which) -> dialog.dismiss());
            dialog.setPositiveButton(R.string.common_confirm, (dialogInterface, which) -> {
                // Delete all history entries inside one transaction
                HistoryDaoImpl historyDao = (HistoryDaoImpl) HistoryDatabase.getInstance(getApplicationContext()).historyDao();
                // The delete runs between database.beginTransaction() and database.endTransaction();
                // database.setTransactionSuccessful() is reached only when execution did not throw.
                // On failure the statement is handed back through deleteAllStatement.release(statement)
                // before rethrowing.
                SupportSQLiteStatement statement = historyDao.deleteAllStatement.acquire();
                historyDao.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    historyDao.database.setTransactionSuccessful();
                } catch (Throwable e) {
                    historyDao.database.endTransaction();
                    historyDao.deleteAllStatement.release(statement);
                    throw e;
                }
                historyDao.database.endTransaction();
                // After a successful delete the statement goes back by hand: SharedSQLiteStatement
                // keeps one cached statement, and mLock marks it as in use, so clearing the flag
                // lets the next acquire reuse it instead of compiling a new one.
                SharedSQLiteStatement sharedStatement = historyDao.deleteAllStatement;
                // mLock is only cleared when the executed statement is the instance kept in
                // sharedStatement.mStmt.
                if (statement == sharedStatement.mStmt) {
                    sharedStatement.mLock.set(false);
                }
                // The screen switches to its empty state at once instead of waiting for the paged
                // list to report no rows.
                dialog.dismiss();
                noHistoryView.setVisibility(View.VISIBLE);
                historyRecyclerView.setVisibility(View.GONE);
                deleteAllButton.setVisibility(View.GONE);
            });
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        viewModel = ViewModelProviders.of(this).get(HistoryViewModel.class);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(com.bumptech.glide.R.id.title)).setText(R.string.history);

        deleteAllButton = findViewById(R.id.tail);
        deleteAllButton.setImageDrawable(getResources().getDrawable(R.drawable.history_garbage));
        deleteAllButton.setOnClickListener(this);

        noHistoryView = findViewById(R.id.history_no);
        historyRecyclerView = findViewById(R.id.history_recycler_view);
        historyAdapter = new HistoryAdapter();
        // The adapter holds the same selected-item object that the observer further down watches,
        // so a selection recorded there leads to the result and finish path.
        historyAdapter.selectedItem = viewModel.getSelectedItem();
        historyRecyclerView.setAdapter(historyAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        historyRecyclerView.setLayoutManager(manager);
        historyRecyclerView.addItemDecoration(new PinnedHeaderDecoration());

        viewModel.getPagedList().observe(this, historyBaseItems -> {
            // Submit the new list to the adapter's paged list differ
            AsyncPagedListDiffer differ = historyAdapter.differ;
            // The first list fixes whether the differ expects contiguous lists. Once a list or
            // snapshot is held, a list of the other kind throws; for example a non-contiguous list
            // after a contiguous one gives IllegalArgumentException.
            if (historyBaseItems != null) {
                if (differ.mPagedList == null && differ.mSnapshot == null) {
                    differ.mIsContiguous = historyBaseItems.isContiguous();
                } else if (historyBaseItems.isContiguous() != differ.mIsContiguous) {
                    throw new IllegalArgumentException("AsyncPagedListDiffer cannot handle both contiguous and non-contiguous lists.");
                }
            }
            PagedList previousList = differ.mPagedList;
            // The same instance submitted again schedules nothing, and only the empty-state toggle
            // below runs.
            if (historyBaseItems != previousList) {
                // Every new list bumps generation mMaxScheduledGeneration, and runGeneration is passed
                // to the background diff task together with the new list.
                int runGeneration = ++differ.mMaxScheduledGeneration;
                // The item count is read before the list is dropped, so an adapter showing 25 rows
                // gets onRemoved(0, 25) and then an empty list.
                if (historyBaseItems == null) {
                    int removedCount = differ.getItemCount();
                    PagedList currentList = differ.mPagedList;
                    if (currentList != null) {
                        currentList.removeWeakCallback(differ.mPagedListCallback);
                        differ.mPagedList = null;
                    } else if (differ.mSnapshot != null) {
                        differ.mSnapshot = null;
                    }
                    differ.mUpdateCallback.onRemoved(0, removedCount);
                    AsyncPagedListDiffer.PagedListListener listener = differ.mListener;
                    if (listener != null) {
                        listener.onCurrentListChanged(null);
                    }
                } else if (previousList == null && differ.mSnapshot == null) {
                    differ.mPagedList = historyBaseItems;
                    historyBaseItems.addWeakCallback((List) null, differ.mPagedListCallback);
                    differ.mUpdateCallback.onInserted(0, historyBaseItems.size());
                    AsyncPagedListDiffer.PagedListListener listener = differ.mListener;
                    if (listener != null) {
                        listener.onCurrentListChanged(historyBaseItems);
                    }
                } else {
                    // Otherwise the current list is turned into snapshot mSnapshot and diffed against
                    // the new list's snapshot on the background executor from differ.mConfig.
                    PagedList currentList = differ.mPagedList;
                    if (currentList != null) {
                        currentList.removeWeakCallback(differ.mPagedListCallback);
                        differ.mSnapshot = (PagedList) differ.mPagedList.snapshot();
                        differ.mPagedList = null;
                    }
                    PagedList snapshot = differ.mSnapshot;
                    // After the step above the differ must hold a snapshot and no live list;
                    // anything else means the state is broken, so it throws.
                    if (snapshot == null || differ.mPagedList != null) {
                        throw new IllegalStateException("must be in snapshot state to diff");
                    }
                    // The diff runs on immutable snapshots so background work sees fixed content.
                    // The task also gets the live list, to be installed when the diff finishes,
                    // and runGeneration, so a result is checked against the latest generation
                    // number.
                    PagedList<HistoryItem> newSnapshot = (PagedList) historyBaseItems.snapshot();
                    differ.mConfig.getBackgroundThreadExecutor().execute(new PagedListDiffTask(differ, snapshot, newSnapshot, runGeneration, historyBaseItems));
                }
            }
            for (HistoryItem item : historyBaseItems) {
                Logger.debug("jdoe", item.toString());
            }
            Logger.debug("HistoryActivity", "historyBaseItems --> " + historyBaseItems);
            // An empty list hides the delete-all button and shows the no-history text; any items
            // reverse both.
            if (historyBaseItems.isEmpty()) {
                deleteAllButton.setVisibility(View.GONE);
                noHistoryView.setVisibility(View.VISIBLE);
            } else {
                deleteAllButton.setVisibility(View.VISIBLE);
                noHistoryView.setVisibility(View.GONE);
            }

        });


        // Only HistoryChildItem selections close the screen, and other HistoryItem types are
        // ignored.
        viewModel.getSelectedItem().observe(this, historyItem -> {
            if (historyItem instanceof HistoryChildItem) {
                // The launching intent is reused as the result intent, with the child's subtitle
                // added as "url".
                Intent intent = getIntent();
                HistoryChildItem child = (HistoryChildItem) historyItem;
                intent.putExtra("url", child.subtitle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public static void startForResult(FragmentActivity activity) {
        Intent intent = new Intent(activity, HistoryActivity.class);
        // The caller's onActivityResult must check for this same request code to receive the
        // chosen url.
        activity.startActivityForResult(intent, 0x101);
    }
}
