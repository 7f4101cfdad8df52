/*
 * Shows a single switch bound to the "k_u_e_p_enable" preference. Its position is read once in
 * onCreate, and each toggle is written back through AppPreferences.
 */
package download.video.videodownloader.settings.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import app.base.BaseActivity;
import app.prefs.AppPreferences;

/**
 * 用户体验改进计划界面
 */

public class UserExperienceActivity extends BaseActivity {

    public static void startUserExperience(Context host) {
        Intent intent = new Intent(host, UserExperienceActivity.class);
        host.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_experience_layout);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        TextView title = findViewById(com.bumptech.glide.R.id.title);
        title.setText(R.string.gdpr_user_plan_title);


        Switch experienceSwitch = findViewById(R.id.iv_toggle);
        SharedPreferences preferences = AppPreferences.getInstance(this).getPreferences();

        // An absent key reads as true, so the switch starts on until the user turns it off.
        boolean checked = preferences.getBoolean("k_u_e_p_enable", true);
        experienceSwitch.setChecked(checked);
        // setChecked runs before this listener is attached, so showing the initial value writes
        // nothing; every later change, even back to the start value, is written.
        experienceSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppPreferences.getInstance(UserExperienceActivity.this).putBoolean("k_u_e_p_enable", isChecked);
        });
    }
}
