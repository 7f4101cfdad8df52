/*
 * Lists saved bookmarks and returns the one the user taps to the caller. start() opens it for a
 * result with request code 1. onCreate shows a progress bar, then subscribes to BookmarkRepository
 * and copies each delivered list into bookmarks, which the adapter reads for its count and its
 * rows. Tapping a row puts its url into a RESULT_OK Intent and finishes, while the row's menu
 * button opens a BookmarkMenuPopup for that bookmark.
 */
package download.video.videodownloader.bookmark;

import android.support.v4.app.FragmentActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import app.base.BaseActivity;
import app.util.AppUtils;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkMenuPopup;
import app.bookmark.BookmarkRepository;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListActivity extends BaseActivity {

    public ViewGroup container;
    public View progressBar;
    public View emptyView;
    public RecyclerView recyclerView;
    public BookmarkAdapter adapter;
    public List<Bookmark> bookmarks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_list);
        View back = findViewById(R.id.back);
        back.setOnClickListener(v -> finish());
        TextView titleTextview = findViewById(R.id.title);
        titleTextview.setText(R.string.browser_book_mark_title);

        // Until the first list arrives, the container shows only the progress bar, and both the
        // empty view and the list are hidden.
        container = findViewById(R.id.bookmark_container);
        container.setVisibility(View.VISIBLE);
        progressBar = findViewById(R.id.bookmark_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        emptyView = findViewById(R.id.bookmark_empty);
        emptyView.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.bookmark_recyclerview);
        recyclerView.setVisibility(View.GONE);
        adapter = new BookmarkAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        BookmarkRepository.getInstance().loadBookmarks(this).observe(this, list -> {
            // A null or empty list swaps the progress bar for the empty view. The backing list is
            // still cleared so that rows from an earlier delivery disappear.
            if (list == null || list.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                bookmarks.clear();
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);

                // Clearing before addAll replaces the contents rather than appending, so repeated
                // deliveries never duplicate rows.
                bookmarks.clear();
                bookmarks.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Uses the raw Adapter type, so onBindViewHolder must cast. The cast holds because
     * onCreateViewHolder only ever creates BookmarkViewHolder.
     */
    class BookmarkAdapter extends RecyclerView.Adapter {

        public LayoutInflater inflater;

        public BookmarkAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created from the first parent's context and then reused.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View itemView = inflater.inflate(R.layout.item_bookmarklist, parent, false);
            return new BookmarkViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            BookmarkViewHolder holder = (BookmarkViewHolder) viewHolder;
            final Bookmark bookmark = bookmarks.get(position);
            // Listeners are reattached on every bind because recycled holders move between
            // bookmarks. Each lambda captures this bookmark, not the position.
            holder.itemView.setOnClickListener(v -> holder.selectBookmark(bookmark, v));
            holder.titleView.setText(bookmark.name);
            holder.subtitleView.setText(bookmark.url);
            holder.menuView.setOnClickListener(v -> holder.showMenu(bookmark, v));
        }

        @Override
        public int getItemCount() {
            return bookmarks.size();
        }
    }

    class BookmarkViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public View menuView;

        public BookmarkViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.bookmark_recyclerview_item_title);
            this.subtitleView = itemView.findViewById(R.id.bookmark_recyclerview_item_subtitle);
            this.menuView = itemView.findViewById(R.id.bookmark_recyclerview_item_menu);
            AppUtils.setBoldTypeface(titleView);
        }

        public void selectBookmark(Bookmark bookmark, View v) {
            Intent data = new Intent();
            data.putExtra("url", bookmark.url);
            // The caller receives the url in onActivityResult with the request code it passed,
            // which is 1 when the list was opened through start().
            setResult(Activity.RESULT_OK, data);
            finish();
        }

        public void showMenu(final Bookmark bookmark, View view) {
            PopupWindow popupWindow = new BookmarkMenuPopup(BookmarkListActivity.this, bookmark);
            // The popup is anchored under this holder's menu button and aligned to its left edge.
            popupWindow.showAsDropDown(menuView, 0, 0, Gravity.BOTTOM | Gravity.LEFT);
        }
    }

    public static List<Bookmark> getBookmarks(BookmarkListActivity activity) {
        // Returns the live list itself, so changes made by the caller show in the adapter after
        // the next notify.
        return activity.bookmarks;
    }

    public static void start(FragmentActivity activity) {
        Intent intent = new Intent(activity, BookmarkListActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
