package download.video.videodownloader.browser;

import a.a.b.k;
import a.a.b.p;
import a.a.b.s;
import a.a.b.z;

import android.arch.lifecycle.LiveData;
import android.text.TextUtils;

import app.video.core.record.UrlRecord;
import app.video.core.task.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the browser's task list and derives the selected task from it; each task's pinned flag
 * follows the current URL record source.
 */
public class BrowserViewModel extends z {
    public p<List<TaskInfo>> taskList = new p<>();

    public p<TaskInfo> selectedTask;
    public LiveData<List<UrlRecord>> sourceLiveData;

    public void setSourceLiveData(LiveData<List<UrlRecord>> sourceLiveData) {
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


    public void setSelectedSource(LiveData<TaskInfo> source) {
        // Same remove-then-add pattern as setSourceLiveData: any entry already kept for this
        // source is detached before it is added again.
        p.a_2 previousSource = taskList.k.remove(source);
        if (previousSource != null) {
            previousSource.a();
        }
        taskList.a(source, w -> refreshTaskSourceFlags());
    }

    public void removeSelectedSource(LiveData<TaskInfo> source) {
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
                selectedTask.b((TaskInfo) null);
                return;
            }
            TaskInfo selected = null;
            for (TaskInfo info : input) {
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

    public void observeTasks(k owner, s<List<TaskInfo>> taskInfos) {
        taskList.a(owner, taskInfos);
    }

    public void addTask(TaskInfo taskInfo) {
        List<TaskInfo> value = taskList.a();
        // If the list value is null the task is dropped. Otherwise the same list instance is
        // changed in place and set again, not copied.
        if (value != null) {
            value.add(taskInfo);
            taskList.b(value);
        }
    }

    public TaskInfo getSelectedTask() {
        return selectedTask.a();
    }

    public void observeSelectedTask(k owner, s<TaskInfo> observer) {
        selectedTask.a(owner, observer);
    }

    public void removeTask(TaskInfo info) {
        List<TaskInfo> currentTaskList = taskList.a();
        if (currentTaskList != null) {
            currentTaskList.remove(info);
            taskList.b(currentTaskList);
        }
    }

    public boolean isSelectionDone() {
        TaskInfo curTask = selectedTask.a();
        // No selected task counts as done.
        return curTask == null || curTask.visible;

    }

    public void refreshTaskSourceFlags() {
        List<TaskInfo> currentTaskList = taskList.a();
        // Flags are only recomputed when the list, the source and its value are all non-null, but
        // the list is set again either way, even when it is null.
        if (currentTaskList != null && sourceLiveData != null && sourceLiveData.a() != null) {
            List<UrlRecord> history = sourceLiveData.a();
            for (TaskInfo info : currentTaskList) {
                // Every task is reset to unpinned first, then pinned on the first record with an
                // equal url; TextUtils.equals treats two null urls as equal.
                boolean pinned = false;
                info.pinned = pinned;
                for (UrlRecord historyInfo : history) {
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
