/*
 * Plain description of one settings row: texts, an icon resource, a switch state and optional
 * click and check listeners. SettingAdapter reads these at bind time and writes checked back when
 * the switch changes.
 */
package app.setting;

import android.view.View;
import android.widget.CompoundButton;

public class SettingItem {
    public String title;
    public String subtitle;
    /**
     * In SettingAdapter a value of zero or less means the row shows no icon.
     */
    public int iconRes;
    public boolean checkable;
    public boolean checked;
    public CompoundButton.OnCheckedChangeListener checkedListener;
    public View.OnClickListener clickListener;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }
}
