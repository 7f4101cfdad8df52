package download.video.videodownloader.browser;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import app.bookmark.Bookmark;
import app.browser.ui.TabState;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the browser's task list and derives the selected task from it; each task's pinned flag
 * follows the current URL record source.
 */
public class BrowserViewModel extends ViewModel {
    public MediatorLiveData<List<TabState>> taskList = new MediatorLiveData<>();

    public MediatorLiveData<TabState> selectedTask;
    public LiveData<List<Bookmark>> sourceLiveData;

    public void setSourceLiveData(LiveData<List<Bookmark>> sourceLiveData) {
        this.sourceLiveData = sourceLiveData;
        // Detach an earlier registration of the same source before adding it again
        taskList.removeSource(sourceLiveData);
        // The callback re-runs refreshTaskSourceFlags, so pinned flags are recomputed against the
        // latest records.
        taskList.addSource(sourceLiveData, listResource -> refreshTaskSourceFlags());
    }


    public void setSelectedSource(LiveData<TabState> source) {
        // Same remove-then-add pattern as setSourceLiveData: any entry already kept for this
        // source is detached before it is added again.
        taskList.removeSource(source);
        taskList.addSource(source, w -> refreshTaskSourceFlags());
    }

    public void removeSelectedSource(LiveData<TabState> source) {
        taskList.removeSource(source);
    }


    public BrowserViewModel() {
        taskList.setValue(new ArrayList<>());
        selectedTask = new MediatorLiveData<>();
        // A null list clears the selection, but a list with no task flagged selected keeps the
        // previous selection instead of clearing it.
        selectedTask.addSource(taskList, input -> {
            if (input == null) {
                selectedTask.setValue(null);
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
                selectedTask.setValue(selected);
            }

        });

    }

    public void observeTasks(LifecycleOwner owner, Observer<List<TabState>> taskInfos) {
        taskList.observe(owner, taskInfos);
    }

    public void addTask(TabState taskInfo) {
        List<TabState> value = taskList.getValue();
        // If the list value is null the task is dropped. Otherwise the same list instance is
        // changed in place and set again, not copied.
        if (value != null) {
            value.add(taskInfo);
            taskList.setValue(value);
        }
    }

    public TabState getSelectedTask() {
        return selectedTask.getValue();
    }

    public void observeSelectedTask(LifecycleOwner owner, Observer<TabState> observer) {
        selectedTask.observe(owner, observer);
    }

    public void removeTask(TabState info) {
        List<TabState> currentTaskList = taskList.getValue();
        if (currentTaskList != null) {
            currentTaskList.remove(info);
            taskList.setValue(currentTaskList);
        }
    }

    public boolean isSelectionDone() {
        TabState curTask = selectedTask.getValue();
        // No selected task counts as done.
        return curTask == null || curTask.visible;

    }

    public void refreshTaskSourceFlags() {
        List<TabState> currentTaskList = taskList.getValue();
        // Flags are only recomputed when the list, the source and its value are all non-null, but
        // the list is set again either way, even when it is null.
        if (currentTaskList != null && sourceLiveData != null && sourceLiveData.getValue() != null) {
            List<Bookmark> bookmarks = sourceLiveData.getValue();
            for (TabState info : currentTaskList) {
                // Every task is reset to unpinned first, then pinned on the first record with an
                // equal url; TextUtils.equals treats two null urls as equal.
                info.pinned = false;
                for (Bookmark bookmark : bookmarks) {
                    if (TextUtils.equals(info.url, bookmark.url)) {
                        info.pinned = true;
                        break;
                    }
                }
            }
        }
        taskList.setValue(currentTaskList);
    }
}
