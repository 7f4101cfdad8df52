/*
 * Shows bookmarks as a RecyclerView list of name and url rows, and loads a row's url in the owning
 * browser fragment when the row is tapped. The public bookmarks list is read directly at bind and
 * count time, so code that changes it must notify the adapter itself.
 */
package app.browser.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import app.bookmark.Bookmark;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter {

    /**
     * May be null; the row click handler checks it before loading.
     */
    public BrowserFragment fragment;

    public List<Bookmark> bookmarks = new ArrayList<>(5);

    public BookmarkAdapter(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.default_page_book_mark_list_item, viewGroup, false);
        return new BookmarkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BookmarkViewHolder holder = (BookmarkViewHolder) viewHolder;
        // Position i must lie within bookmarks, since get throws for an index past the end.
        Bookmark bookmark = bookmarks.get(i);
        holder.nameView.setText(bookmark.name);
        holder.urlView.setText(bookmark.url);
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    protected class BookmarkViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public TextView urlView;

        public BookmarkViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.book_mark_list_item_name);
            urlView = v.findViewById(R.id.book_mark_list_item_url);
            AppUtils.setBoldTypeface(nameView);
            // The url is read back from the displayed text view, not from a Bookmark object, so
            // the loaded url is whatever the most recent bind put there.
            v.setOnClickListener(view -> {
                if (fragment != null) {
                    fragment.loadUrl(urlView.getText().toString());
                }
            });
        }
    }
}
