/*
 * Settings for a list dialog: option texts, hints, option pairs, a height limit, the row layout, a
 * title, the selected option, a click listener and whether it can be cancelled, which defaults to
 * true.
 */
package app.setting.dialog;

import java.util.List;

public class ListDialogConfig {
    public List<String> optionNames;
    public List<String> hints;
    public List<String[]> optionPairs;

    public int maxHeight;

    public int layoutRes;

    public String title;
    public String selectedOption;

    public BaseListDialog.OnItemClickListener<ListDialogItem> listener;
    public boolean cancelable = true;
}
