package app.browser.ui;

import android.text.TextUtils;

import app.image.VideoUrlChecker;
import app.task.TaskRunner;
import sniff.ui.SniffVideoListView;

public class UrlSubmitTask extends VideoUrlChecker {
    public final BrowserWebViewClient fragment;

    public UrlSubmitTask(BrowserWebViewClient fragment, String url, String videoId, String videoUrl, String videoTitle) {
        super(url, videoId, videoUrl, videoTitle);
        this.fragment = fragment;
    }

    @Override
    public void onVideoFound(String fileName, String fileUrl, String fileSize, String mimeType, String format, String collectedTime, String createdTime, String thumbnailUrl) {
        // Both steps run inside one task, so the extra entry is added before the video reaches the
        // sniff list.
        TaskRunner.runOnUiThread(() -> {
            // Only when the createdTime argument contains "instagram.com" is the item also
            // recorded with its thumbnail; every other result goes straight to the list below.
            if (!TextUtils.isEmpty(createdTime) && createdTime.contains("instagram.com")) {
                SniffVideoListView.VideoItem item = new SniffVideoListView.VideoItem(fileName, fileUrl, mimeType, format, collectedTime, createdTime);
                BrowserFragment.putSniffedVideo(
                        fragment.fragment, thumbnailUrl, item);
            }

            SniffVideoListView sniffView = BrowserFragment.getSniffVideoAdapter(fragment.fragment);
            sniffView.addVideo(fileName, fileUrl, mimeType, format, collectedTime, createdTime);
        });
    }
}
