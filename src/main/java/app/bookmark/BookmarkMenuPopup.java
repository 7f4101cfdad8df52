/*
 * Popup with two actions for one bookmark row. Edit opens BookmarkEditDialog with the row's url
 * and name; delete asks BookmarkRepository to remove it. Either action closes the popup at once,
 * before the background work finishes.
 */
package app.bookmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.videodownloader.supervideodownloader.R;

import download.video.videodownloader.bookmark.BookmarkListActivity;

/**
 * The row menu of the bookmark list: edit or delete. The list follows through the repository's
 * LiveData. Wraps its content; focus and outside touches dismiss it.
 */
public class BookmarkMenuPopup extends PopupWindow {
    public BookmarkMenuPopup(BookmarkListActivity activity, Bookmark bookmark) {
        super(activity);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popupwindow_drawable));
        View contentView = LayoutInflater.from(activity).inflate(R.layout.window_bookmark_menu, null);
        contentView.findViewById(R.id.bookmark_menu_edit).setOnClickListener((v) -> {
            // 2, as MainActivity passes for an existing bookmark.
            new BookmarkEditDialog(2, activity, bookmark.url, bookmark.name).show();
            // The dialog lives in the activity's window, so dismissing the popup right after show
            // leaves the dialog open.
            this.dismiss();
        });
        contentView.findViewById(R.id.bookmark_menu_delete).setOnClickListener((v) -> {
            // The bookmark is passed as it is; the delete matches the stored row by its url only.
            BookmarkRepository.getInstance().deleteBookmark(activity, bookmark);
            this.dismiss();
        });
        this.setContentView(contentView);
    }
}
