/*
 * Clickable text span for the consent screen: a tap opens the privacy policy through
 * VMWebViewActivity, and drawing colours the text with the app's link colour resource.
 */
package app.gdpr;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.videodownloader.supervideodownloader.R;

import download.video.videodownloader.base.ui.webview.VMWebViewActivity;
import download.video.videodownloader.gdpr.GDPRActivity;

/**
 * Link span that opens the privacy policy page when tapped.
 */
public class GdprPrivacyPolicySpan extends ClickableSpan {

    /**
     * Kept for the life of the span; it is used both to open the page and to read the link colour
     * on each draw.
     */
    public final GDPRActivity activity;

    public GdprPrivacyPolicySpan(GDPRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        VMWebViewActivity.openPrivacyPolicy(activity);
    }

    /**
     * Overrides the default without calling super, so the text takes the link color but gets no
     * underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(activity.getResources().getColor(R.color.colorGdprLink));
    }
}
