/*
 * Runnable that PermissionPresenter posts after its permission screen finishes; when it runs, it
 * calls the presenter's StartCallback, if one is set.
 */
package app.permission.flow;

public class DelayedCallback implements Runnable {
    public final PermissionPresenter presenter;

    public DelayedCallback(PermissionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (PermissionPresenter.getCallback(presenter) != null) {
            PermissionPresenter.getCallback(presenter).onComplete();
        }
    }
}
