/*
 * Holds sniffed-video screen state in three LiveData values: the video list, a sniffing flag, and
 * a flag for URLs containing ".twitter.". Callers push updates through the setter methods and
 * attach lifecycle-bound observers through the observe methods. Every write uses setValue, so each
 * method that writes must be called on the main thread.
 */
package download.video.videodownloader.sniffer;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import sniff.ui.SniffVideoListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SniffVideoViewModel extends ViewModel {

    public final MutableLiveData<List<SniffVideoListView.VideoItem>> videos = new MutableLiveData<>();
    public final MediatorLiveData<Boolean> sniffing = new MediatorLiveData<>();
    public final MutableLiveData<Boolean> twitterFlag = new MutableLiveData<>();

    /**
     * Seeding every LiveData here means observers never receive null as the first value.
     */
    public SniffVideoViewModel() {
        List<SniffVideoListView.VideoItem> list = new LinkedList<>();
        videos.setValue(list);
        sniffing.setValue(false);
        twitterFlag.setValue(false);
    }

    public void updateTwitterState(String url) {
        boolean isTwitter = false;
        if (!TextUtils.isEmpty(url)) {
            isTwitter = url.contains(".twitter.");
        }

        Boolean oldFlag = twitterFlag.getValue();
        // Writes only when the flag is unset or differs. For example, a stored false with
        // isTwitter true gives false ^ true = true, so it writes. A stored true with true again is
        // skipped, so observers are not re-notified.
        if (oldFlag == null || (oldFlag ^ isTwitter)) {

            twitterFlag.setValue(isTwitter);
        }
    }

    public void clearVideos() {
        List<SniffVideoListView.VideoItem> list = new ArrayList<>();
        videos.setValue(list);
    }

    public void addVideo(SniffVideoListView.VideoItem item) {
        // The current list is changed in place and then set back to notify observers; a null item
        // or a null url is ignored.
        List<SniffVideoListView.VideoItem> list = videos.getValue();
        if (item == null || item.url == null) {
            return;
        }

        if (list == null) {
            list = new LinkedList<>();
        }

        boolean sameVideo = false;
        Iterator<SniffVideoListView.VideoItem> it = list.iterator();
        while (it.hasNext()) {
            SniffVideoListView.VideoItem video = it.next();
            // Duplicates are judged by url alone; the first match ends the scan and the new item
            // is dropped.
            if (video.url.equals(item.url)) {
                sameVideo = true;
                break;
            }
        }

        if (!sameVideo) {
            // Inserting at index 0 keeps the list newest-first.
            list.add(0, item);
            videos.setValue(list);
        }
    }

    public void observeVideos(LifecycleOwner owner, Observer<List<SniffVideoListView.VideoItem>> observer) {
        videos.observe(owner, observer);
    }

    public void setSniffing(boolean isSniffing) {
        sniffing.setValue(isSniffing);
    }

    public void observeSniffing(LifecycleOwner owner, Observer<Boolean> observer) {
        sniffing.observe(owner, observer);
    }

    public void observeTwitter(LifecycleOwner owner, Observer<Boolean> observer) {
        twitterFlag.observe(owner, observer);
    }
}
