// Stand-in for the download engine's serial task queue, written from this app's callers. Used on the main thread.
package c.b.a.k;

import c.b.a.a_2;

import java.util.ArrayDeque;

public class k {
    private final ArrayDeque<a_2> queue = new ArrayDeque<>();
    private a_2 current;
    private boolean paused, stopped;
    private final a_2.a_3 over = task -> {
        if (task != current) return;
        task.b(this.over);
        if (task.getStatus() != -3) {
            paused = true; // stopped short: hold here until b()
            return;
        }
        current = null;
        next();
    };

    /** Adds a task; tasks run one at a time in the order added. */
    public void a(a_2 task) {
        if (stopped) return;
        queue.add(task);
        next();
    }

    private void next() {
        if (current != null || paused || stopped || queue.isEmpty()) return;
        current = queue.poll();
        if (current.getStatus() < 0) current.a();
        current.a(over).start();
    }

    /** Pause: the working task is paused and the queue held. */
    public void a() {
        if (stopped || paused) return;
        paused = true;
        if (current != null) {
            current.b(over);
            current.pause();
        }
    }

    /** Resume after a(); nothing when not paused. */
    public void b() {
        if (!paused || stopped) return;
        paused = false;
        if (current == null) {
            next();
            return;
        }
        if (current.getStatus() < 0) current.a();
        current.a(over).start();
    }

    /** Stop: pause the working task and drop the rest. */
    public void d() {
        stopped = true;
        queue.clear();
        if (current != null) {
            current.b(over);
            current.pause();
            current = null;
        }
    }
}
