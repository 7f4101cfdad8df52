/*
 * Callback interface that delivers one boolean outcome of an operation.
 */
package app.listener;

public interface ResultListener {
    void onResult(boolean result);
}
