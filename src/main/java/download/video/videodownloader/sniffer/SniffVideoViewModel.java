package download.video.videodownloader.sniffer;

import a.a.b.k;
import a.a.b.p;
import a.a.b.r;
import a.a.b.s;
import a.a.b.z;

import android.text.TextUtils;

import sniff.ui.SniffVideoListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the sniffed video list, the sniffing flag and the twitter flag. Each starts with a value:
 * an empty list and two false flags.
 */
public class SniffVideoViewModel extends z {

    public final r<List<SniffVideoListView.VideoItem>> videos = new r<>();
    public final p<Boolean> sniffing = new p<>();
    public final r<Boolean> twitterFlag = new r<>();

    public SniffVideoViewModel() {
        List<SniffVideoListView.VideoItem> list = new LinkedList<>();
        videos.b(list);
        sniffing.b(false);
        twitterFlag.b(false);
    }

    /**
     * True only for urls containing ".twitter."; a null or empty url counts as false. A value is
     * pushed only when it differs from the stored one or none is stored, so repeated calls with
     * the same result push nothing.
     */
    public void updateTwitterState(String url) {
        boolean isTw = false;
        if (!TextUtils.isEmpty(url)) {
            isTw = url.contains(".twitter.");
        }

        Boolean oldFlag = twitterFlag.a();
        if (oldFlag == null || (oldFlag ^ isTw)) {

            twitterFlag.b(isTw);
        }
    }

    /**
     * Pushes a fresh empty list rather than emptying the old instance.
     */
    public void clearVideos() {
        List<SniffVideoListView.VideoItem> list = new ArrayList<>();
        videos.b(list);
    }

    /**
     * Adds the item at the front, so the newest comes first. A null item, a null url or a url
     * already in the list is ignored, so each url appears once. The existing list is changed in
     * place and pushed again.
     */
    public void addVideo(SniffVideoListView.VideoItem item) {
        List<SniffVideoListView.VideoItem> list = videos.a();
        if (item == null || item.url == null) {
            return;
        }

        if (list == null) {
            list = new LinkedList<>();
        }

        boolean sameVideo = false;
        Iterator<SniffVideoListView.VideoItem> it = list.iterator();
        while (it.hasNext()) {
            SniffVideoListView.VideoItem tmp = it.next();
            if (tmp.url.equals(item.url)) {
                sameVideo = true;
                break;
            }
        }

        if (!sameVideo) {
            list.add(0, item);
            videos.b(list);
        }
    }

    public void observeVideos(k owner, s<List<SniffVideoListView.VideoItem>> observer) {
        videos.a(owner, observer);
    }

    public void setSniffing(boolean isSniffing) {
        sniffing.b(isSniffing);
    }

    public void observeSniffing(k owenr, s<Boolean> observer) {
        sniffing.a(owenr, observer);
    }

    public void observeTwitter(k owenr, s<Boolean> observer) {
        twitterFlag.a(owenr, observer);
    }
}
