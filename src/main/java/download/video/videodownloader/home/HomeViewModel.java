/*
 * Keeps two pieces of home-screen UI state in LiveData, so the state outlives configuration
 * changes and can be observed against a lifecycle owner. Reads fall back to defaults while nothing
 * has been set.
 */
package download.video.videodownloader.home;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;

/**
 * Holds which bottom tab is shown (0 browser, 1 downloads) and whether the soft keyboard is shown.
 */
public class HomeViewModel extends ViewModel {
    public final MutableLiveData<Integer> tabIndex;
    public MutableLiveData<Boolean> keyboardShown;

    public HomeViewModel() {
        tabIndex = new MutableLiveData<>();
        keyboardShown = new MutableLiveData<>();
    }

    public int getTabIndex() {
        Integer value = tabIndex.getValue();
        // Before any setTabIndex call the value is null, so callers get 0, the browser tab.
        return value == null ? 0 : value;
    }

    public void setTabIndex(int index) {
        // Other indexes are dropped: setTabIndex(2) keeps the old value and notifies no observer.
        if (index == 0 || index == 1) {
            // LiveData.setValue must run on the main thread.
            tabIndex.setValue(index);
        }
    }

    public void observeTabIndex(LifecycleOwner owner, Observer<Integer> observer) {
        tabIndex.observe(owner, observer);
    }

    public boolean isKeyboardShown() {
        Boolean value = keyboardShown.getValue();
        // A null value reads as false.
        return value == null ? false : value;
    }

    public void observeKeyboardShown(LifecycleOwner owner, Observer<Boolean> observer) {
        keyboardShown.observe(owner, observer);
    }

    public void setKeyboardShown(boolean shown) {
        // Like setTabIndex, this uses setValue, so it must be called on the main thread.
        keyboardShown.setValue(shown);
    }
}
