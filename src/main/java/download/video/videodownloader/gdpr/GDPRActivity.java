/*
 * Consent screen shown before the main screen. It shows a text with clickable privacy-policy and
 * user-agreement parts, and the agree button stores a flag in GdprPreferences, opens MainActivity
 * and closes itself.
 */
package download.video.videodownloader.gdpr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import download.video.videodownloader.base.ui.FontTextView;
import download.video.videodownloader.home.MainActivity;

import app.util.AppUtils;
import app.gdpr.GdprPreferences;
import app.gdpr.GdprPrivacyPolicySpan;
import app.gdpr.GdprUserAgreementSpan;
import app.base.BaseActivity;

public class GDPRActivity extends BaseActivity implements View.OnClickListener {
    public FontTextView agreeButton;

    @Override
    public void onClick(View v) {
        if (v == agreeButton) {
            // The flag is written before MainActivity starts, and finish() then drops this screen
            // from the back stack, so pressing back from the main screen does not return here.
            GdprPreferences.getInstance(this).putBoolean("k_aepy", true);
            // Open main activity
            MainActivity.start(this);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr_layout);
        agreeButton = findViewById(R.id.gdpr_agree_button);
        agreeButton.setOnClickListener(this);
        AppUtils.setBoldTypeface(agreeButton);
        AppUtils.setBoldTypeface(findViewById(R.id.gdpr_app_name));
        // Terms and privacy policy
        TextView privacyPolicyView = findViewById(R.id.gdpr_privacy_policy_privacy_text);
        String privacyPolicyStr = getString(R.string.privacy_policy);
        String userAgreementStr = getString(R.string.user_agreement);
        // Both labels are formatting arguments of about_copy_right, so the combined text contains
        // each label, and indexOf below finds where it landed.
        String aboutCopyRightStr = getString(R.string.about_copy_right, privacyPolicyStr, userAgreementStr);
        SpannableStringBuilder span = new SpannableStringBuilder(aboutCopyRightStr);
        // Clickable span over the privacy policy text
        GdprPrivacyPolicySpan privacyPolicySpan = new GdprPrivacyPolicySpan(this);
        // The span covers the first occurrence of the label with an exclusive end: a label of
        // length 14 found at index 20 spans 20 to 34.
        int privacyPolicyStartIndex = aboutCopyRightStr.indexOf(privacyPolicyStr);
        span.setSpan(privacyPolicySpan, privacyPolicyStartIndex, (privacyPolicyStartIndex + privacyPolicyStr.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clickable span over the user agreement text
        GdprUserAgreementSpan userAgreementSpan = new GdprUserAgreementSpan(this);
        int userAgreementStartIndex = aboutCopyRightStr.indexOf(userAgreementStr);
        span.setSpan(userAgreementSpan, userAgreementStartIndex, (userAgreementStartIndex + userAgreementStr.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clickable links without a highlight color
        privacyPolicyView.setText(span);
        privacyPolicyView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what passes taps on the text to the spans set above; the
        // transparent highlight keeps a tapped link from being tinted.
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Open GDPR screen
     */
    public static void start(Context context) {
        // Plain explicit intent with no extras, started from whatever context the caller passes.
        Intent intent = new Intent(context, GDPRActivity.class);
        context.startActivity(intent);
    }
}
