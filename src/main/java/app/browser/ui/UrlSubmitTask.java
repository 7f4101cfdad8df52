package app.browser.ui;

import android.text.TextUtils;

import app.image.VideoUrlChecker;
import app.task.TaskRunner;
import sniff.ui.SniffVideoListView;

public class UrlSubmitTask extends VideoUrlChecker {
    public final BrowserWebViewClient client;

    public UrlSubmitTask(BrowserWebViewClient client, String site, String pageUrl, String videoUrl, String title) {
        super(site, pageUrl, videoUrl, title);
        this.client = client;
    }

    @Override
    public void onVideoFound(String size, String type, String quality, String link, String name, String page, String host, String site) {
        // Both steps run inside one task, so the extra entry is added before the video reaches the
        // sniff list.
        TaskRunner.runOnUiThread(() -> {
            // Only when the host contains "instagram.com" is the item also recorded under the
            // sniffed site url; every other result goes straight to the list below.
            if (!TextUtils.isEmpty(host) && host.contains("instagram.com")) {
                SniffVideoListView.VideoItem item = new SniffVideoListView.VideoItem(size, type, link, name, page, host);
                BrowserFragment.putSniffedVideo(
                        client.fragment, site, item);
            }

            SniffVideoListView sniffView = BrowserFragment.getSniffVideoList(client.fragment);
            sniffView.addVideo(size, type, link, name, page, host);
        });
    }
}
