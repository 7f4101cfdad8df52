/*
 * Builds an alert dialog with two text fields, prefilled from the url and title it was opened
 * with. On confirm, it hands the edited pair to BookmarkRepository together with the original url.
 * The repository saves in the background and refreshes its LiveData, so an observed list updates
 * without this dialog doing anything further.
 */
package app.bookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.videodownloader.supervideodownloader.R;

import app.dialog.AlertDialogHelper;

/**
 * Edits the name and url of the bookmark saved under url. The callers' mode is not needed.
 */
public class BookmarkEditDialog {
    public final Context context;
    /**
     * Key of the stored row that confirm replaces; edits to the url field do not change this
     * value.
     */
    public final String url;
    public final String title;

    public BookmarkEditDialog(int mode, Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.title = title;
    }

    public void show() {
        AlertDialogHelper.AlertDialogBuilder builder = new AlertDialogHelper.AlertDialogBuilder(context);
        builder.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bookmark_edit, null);
        EditText nameEdit = builder.contentView.findViewById(R.id.bookmark_edit_name);
        EditText urlEdit = builder.contentView.findViewById(R.id.bookmark_edit_url);
        nameEdit.setText(title);
        urlEdit.setText(url);
        builder.setNegativeButton(R.string.common_cancel, null);
        // Empty fields are saved as empty strings, never as null, because getText().toString()
        // always yields a string.
        builder.setPositiveButton(R.string.common_confirm, (dialog, which) -> {
            Bookmark bookmark = new Bookmark();
            bookmark.name = nameEdit.getText().toString();
            bookmark.url = urlEdit.getText().toString();
            BookmarkRepository.getInstance().updateBookmark(context, url, bookmark);
            dialog.dismiss();
        });
        AlertDialogHelper dialog = builder.create();
        dialog.setTitleText(context.getString(R.string.bookmark_edit_title));
        dialog.setIconVisible(false);
        dialog.show();
    }
}
