// Stand-in for the download engine's serial task queue, written from this app's callers. Used on the main thread.
package com.liulishuo.filedownloader.util;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadSerialQueue {
    private final ArrayDeque<BaseDownloadTask> queue = new ArrayDeque<>();
    private BaseDownloadTask current;
    private boolean paused, stopped;
    private final BaseDownloadTask.FinishListener over = task -> {
        if (task != current) return;
        task.removeFinishListener(this.over);
        if (task.getStatus() != -3) {
            paused = true; // stopped short: hold here until resume()
            return;
        }
        current = null;
        next();
    };

    /** Adds a task; tasks run one at a time in the order added. */
    public void enqueue(BaseDownloadTask task) {
        if (stopped) return;
        queue.add(task);
        next();
    }

    private void next() {
        if (current != null || paused || stopped || queue.isEmpty()) return;
        current = queue.poll();
        if (current.getStatus() < 0) current.reuse();
        current.addFinishListener(over).start();
    }

    /** Pause: the working task is paused and the queue held. */
    public void pause() {
        if (stopped || paused) return;
        paused = true;
        if (current != null) {
            current.removeFinishListener(over);
            current.pause();
        }
    }

    /** Resume after pause(); nothing when not paused. */
    public void resume() {
        if (!paused || stopped) return;
        paused = false;
        if (current == null) {
            next();
            return;
        }
        if (current.getStatus() < 0) current.reuse();
        current.addFinishListener(over).start();
    }

    /** Stop: pause the working task and drop the rest, which is returned. */
    public List<BaseDownloadTask> shutdown() {
        stopped = true;
        List<BaseDownloadTask> rest = new ArrayList<>(queue);
        queue.clear();
        if (current != null) {
            current.removeFinishListener(over);
            current.pause();
            current = null;
        }
        return rest;
    }
}
