package app.bookmark;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.videodownloader.supervideodownloader.R;

/**
 * Edits the name and url of the bookmark saved under url. mode is kept as the callers give it.
 */
public class BookmarkEditDialog {
    public final int mode;
    public final Context context;
    public final String url;
    public final String title;

    public BookmarkEditDialog(int mode, Context context, String url, String title) {
        this.mode = mode;
        this.context = context;
        this.url = url;
        this.title = title;
    }

    public void show() {
        View body = LayoutInflater.from(context).inflate(R.layout.dialog_bookmark_edit, null);
        EditText nameEdit = body.findViewById(R.id.bookmark_edit_name);
        EditText urlEdit = body.findViewById(R.id.bookmark_edit_url);
        nameEdit.setText(title);
        urlEdit.setText(url);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(body).create();
        body.findViewById(R.id.bookmark_edit_cancel).setOnClickListener(v -> dialog.dismiss());
        body.findViewById(R.id.bookmark_edit_confirm).setOnClickListener(v -> {
            Bookmark bookmark = new Bookmark();
            bookmark.name = nameEdit.getText().toString();
            bookmark.url = urlEdit.getText().toString();
            BookmarkRepository.getInstance().updateBookmark(context, url, bookmark);
            dialog.dismiss();
        });
        dialog.show();
    }
}
