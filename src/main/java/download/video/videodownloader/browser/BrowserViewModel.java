package download.video.videodownloader.browser;

import a.a.b.k;
import a.a.b.p;
import a.a.b.s;
import a.a.b.z;

import android.arch.lifecycle.LiveData;
import android.text.TextUtils;

import app.bookmark.Bookmark;
import app.browser.ui.TabState;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the browser's task list and derives the selected task from it; each task's pinned flag
 * follows the current URL record source.
 */
public class BrowserViewModel extends z {
    public p<List<TabState>> taskList = new p<>();

    public p<TabState> selectedTask;
    public LiveData<List<Bookmark>> sourceLiveData;

    public void setSourceLiveData(LiveData<List<Bookmark>> sourceLiveData) {
        this.sourceLiveData = sourceLiveData;
        // Detach an earlier registration of the same source before adding it again
        p.a_2 previousSource = taskList.k.remove(sourceLiveData);
        if (previousSource != null) {
            previousSource.a();
        }
        // The callback re-runs refreshTaskSourceFlags, so pinned flags are recomputed against the
        // latest records.
        taskList.a(sourceLiveData, listResource -> refreshTaskSourceFlags());
    }


    public void setSelectedSource(LiveData<TabState> source) {
        // Same remove-then-add pattern as setSourceLiveData: any entry already kept for this
        // source is detached before it is added again.
        p.a_2 previousSource = taskList.k.remove(source);
        if (previousSource != null) {
            previousSource.a();
        }
        taskList.a(source, w -> refreshTaskSourceFlags());
    }

    public void removeSelectedSource(LiveData<TabState> source) {
        p.a_2 previousSource = taskList.k.remove(source);
        if (previousSource != null) {
            previousSource.a();
        }
    }


    public BrowserViewModel() {
        taskList.b(new ArrayList<>());
        selectedTask = new p<>();
        // A null list clears the selection, but a list with no task flagged selected keeps the
        // previous selection instead of clearing it.
        selectedTask.a(taskList, input -> {
            if (input == null) {
                selectedTask.b((TabState) null);
                return;
            }
            TabState selected = null;
            for (TabState info : input) {
                if (info.selected) {
                    selected = info;
                    break;
                }
            }
            if (selected != null) {
                selectedTask.b(selected);
            }

        });

    }

    public void observeTasks(k owner, s<List<TabState>> taskInfos) {
        taskList.a(owner, taskInfos);
    }

    public void addTask(TabState taskInfo) {
        List<TabState> value = taskList.a();
        // If the list value is null the task is dropped. Otherwise the same list instance is
        // changed in place and set again, not copied.
        if (value != null) {
            value.add(taskInfo);
            taskList.b(value);
        }
    }

    public TabState getSelectedTask() {
        return selectedTask.a();
    }

    public void observeSelectedTask(k owner, s<TabState> observer) {
        selectedTask.a(owner, observer);
    }

    public void removeTask(TabState info) {
        List<TabState> currentTaskList = taskList.a();
        if (currentTaskList != null) {
            currentTaskList.remove(info);
            taskList.b(currentTaskList);
        }
    }

    public boolean isSelectionDone() {
        TabState curTask = selectedTask.a();
        // No selected task counts as done.
        return curTask == null || curTask.visible;

    }

    public void refreshTaskSourceFlags() {
        List<TabState> currentTaskList = taskList.a();
        // Flags are only recomputed when the list, the source and its value are all non-null, but
        // the list is set again either way, even when it is null.
        if (currentTaskList != null && sourceLiveData != null && sourceLiveData.a() != null) {
            List<Bookmark> history = sourceLiveData.a();
            for (TabState info : currentTaskList) {
                // Every task is reset to unpinned first, then pinned on the first record with an
                // equal url; TextUtils.equals treats two null urls as equal.
                boolean pinned = false;
                info.pinned = pinned;
                for (Bookmark historyInfo : history) {
                    if (TextUtils.equals(info.url, historyInfo.url)) {
                        info.pinned = true;
                        break;
                    }
                }
            }
        }
        taskList.b(currentTaskList);
    }
}
