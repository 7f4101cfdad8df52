package app.download.manager;

import c.b.a.a_2;
import c.b.a.l;

/**
 * Empty callbacks, so a subclass overrides only the events it needs. DownloadManager passes this
 * type to every task it builds.
 */
public class DefaultDownloadListener extends l {
    @Override
    public void a(a_2 task, String name, boolean isContinue, int downloadId, int totalBytes) {

    }

    @Override
    public void a(a_2 task) {

    }

    @Override
    public void a(a_2 task, Throwable e) {

    }

    @Override
    public void a(a_2 task, int completedBytes, int totalBytes) {

    }

    @Override
    public void b(a_2 task) {

    }

    @Override
    public void b(a_2 task, int completedBytes, int totalBytes) {

    }

    @Override
    public void c(a_2 task, int completedBytes, int totalBytes) {

    }
}
