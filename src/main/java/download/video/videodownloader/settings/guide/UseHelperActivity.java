/*
 * Shows a fixed help screen. The back button finishes the activity, the title comes from a string
 * resource, and the first step's summary is formatted with the app name.
 */
package download.video.videodownloader.settings.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import app.base.BaseActivity;

public class UseHelperActivity extends BaseActivity {

    public static void startUseHelper(Context host) {
        Intent intent = new Intent(host, UseHelperActivity.class);
        host.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_use_helper_layout);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        TextView title = findViewById(com.bumptech.glide.R.id.title);
        title.setText(R.string.browser_default_page_helper_text);

        TextView summary = findViewById(R.id.guide_use_step_one_summary);
        String appName = getResources().getString(com.tencent.bugly.crashreport.R.string.app_name);
        // getString with a format argument inserts appName into the step-one summary format string
        // before it is shown.
        summary.setText(getResources().getString(R.string.guide_use_step_one_summary, appName));
    }
}
