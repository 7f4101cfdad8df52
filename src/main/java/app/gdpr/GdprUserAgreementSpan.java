/*
 * Clickable text span for the consent screen: a tap opens the user agreement through
 * VMWebViewActivity, and its text takes the app's link colour resource.
 */
package app.gdpr;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.videodownloader.supervideodownloader.R;

import download.video.videodownloader.base.ui.webview.VMWebViewActivity;
import download.video.videodownloader.gdpr.GDPRActivity;

/**
 * Link span that opens the user agreement page when tapped.
 */
public class GdprUserAgreementSpan extends ClickableSpan {

    /**
     * Used both to start the agreement page and to read the link colour each time the span is
     * drawn.
     */
    public final GDPRActivity activity;

    public GdprUserAgreementSpan(GDPRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        VMWebViewActivity.openUserAgreement(activity);
    }

    /**
     * Not calling super drops the default underline and keeps only the custom link color.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(activity.getResources().getColor(R.color.colorGdprLink));
    }
}
