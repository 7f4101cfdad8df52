/*
 * Shows the found videos as a checkable RecyclerView list that mirrors what the view model
 * publishes. The constructor wires the adapter and observes the view model; each update replaces
 * the local videos list and redraws all rows. Tapping a row toggles its selection and reports to
 * the view model through setSniffing whether any item is still selected. addVideo and
 * downloadVideo hand items to the view model, not to the local list, which changes only through
 * the observer; updateCheckedState marks items whose URL is in the download queue.
 */
package sniff.ui;

import android.support.v4.app.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import download.video.videodownloader.sniffer.SniffVideoViewModel;

import app.util.AppUtils;
import app.download.manager.DownloadQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SniffVideoListView {

    /**
     * selected mirrors the row's checkbox; downloading is set by updateCheckedState and dims the
     * row.
     */
    public static class VideoItem {
        public String size;
        public String name;
        public String extension;
        public String url;
        public String referer;
        public boolean selected = false;
        public boolean downloading = false;

        public VideoItem() {
        }

        public VideoItem(String size, String extension, String url, String name, String pageUrl, String referer) {
            this.size = size;
            this.extension = extension;
            this.url = url;
            this.name = name;
            this.referer = referer;
        }
    }

    public class SniffVideoAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.sniff_found_videos_item, parent, false);
            return new SniffVideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SniffVideoViewHolder) holder).bind(videos.get(position));
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        class SniffVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * Text color used for rows whose video is already downloading.
             */
            public int highlightColor;
            public TextView sizeText;
            public TextView nameText;
            public TextView downloadedText;
            public CheckBox checkBox;

            public SniffVideoViewHolder(View itemView) {
                super(itemView);
                sizeText = itemView.findViewById(R.id.sniff_found_item_video_size);
                nameText = itemView.findViewById(R.id.sniff_found_item_video_name);
                downloadedText = itemView.findViewById(R.id.sniff_found_item_video_downloaded);
                checkBox = itemView.findViewById(R.id.sniff_found_item_check_box);
                nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                highlightColor = itemView.getContext().getResources().getColor(R.color.radio_item_disabled_text);
                itemView.setOnClickListener(this);
                // The label text is fixed per holder; bind only toggles its visibility.
                downloadedText.setText(String.format("(%s)", itemView.getContext().getString(R.string.common_downloaded)));
            }

            public void bind(VideoItem item) {
                if (TextUtils.isEmpty(item.size)) {
                    sizeText.setVisibility(View.GONE);
                } else {
                    sizeText.setVisibility(View.VISIBLE);
                    // Size is given in bytes and shown in megabytes.
                    String sizeLabel = "0.00MB";
                    if (!TextUtils.isEmpty(item.size)) {
                        // The size must be a plain number of bytes, since parseFloat throws on
                        // anything else; e.g. "5242880" becomes "5.00MB", and a negative value
                        // keeps "0.00MB".
                        float bytes = Float.parseFloat(item.size);
                        if (!(bytes < 0.0F)) {
                            sizeLabel = String.format(Locale.getDefault(), "%.2f", bytes / 1024.0F / 1024.0F) + "MB";
                        }
                    }
                    sizeText.setText(sizeLabel);
                }
                checkBox.setChecked(item.selected);
                nameText.setText(String.format("%s%s", item.name, AppUtils.getFileExtension(item.extension)));
                // Downloading rows use the dimmer color and show the downloaded label; others are
                // black with the label hidden.
                nameText.setTextColor(item.downloading ? highlightColor : Color.BLACK);
                sizeText.setTextColor(item.downloading ? highlightColor : Color.BLACK);
                downloadedText.setVisibility(item.downloading ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick(View v) {
                // The new state comes from the checkbox, which bind set from item.selected, so the
                // two stay in step.
                boolean newChecked = !checkBox.isChecked();
                checkBox.setChecked(newChecked);
                // The adapter position is range-checked because a click may arrive for a row no
                // longer in videos.
                int pos = getAdapterPosition();
                if (pos >= 0 && pos < videos.size()) {
                    videos.get(pos).selected = newChecked;
                    boolean hasSelected = false;
                    // Unchecking requires scanning every item to see if any other is still
                    // selected; checking means at least this one is.
                    if (!newChecked) {
                        for (VideoItem item : videos) {
                            if (item.selected) {
                                hasSelected = true;
                                break;
                            }
                        }
                    } else {
                        hasSelected = true;
                    }
                    // setSniffing receives whether at least one video is selected after this
                    // click.
                    getViewModel(SniffVideoListView.this).setSniffing(hasSelected);
                }
            }
        }
    }

    /**
     * videos holds the same VideoItem objects the view model published, so selection and
     * downloading flags are set on those shared objects.
     */
    public SniffVideoViewModel viewModel;
    public Context context;
    public List<VideoItem> videos;
    public SniffVideoAdapter adapter;

    public SniffVideoListView(Fragment owner, SniffVideoViewModel viewModel, RecyclerView videoListView) {
        this.context = owner.getContext();
        this.viewModel = viewModel;

        adapter = new SniffVideoAdapter();
        videoListView.setAdapter(adapter);
        videoListView.setLayoutManager(new LinearLayoutManager(context));
        // Row count changes do not resize the RecyclerView itself.
        videoListView.setHasFixedSize(true);
        videos = new ArrayList<>();

        // Null updates are ignored; otherwise the whole list is replaced and all rows are rebound.
        this.viewModel.observeVideos(owner, newValue -> {
            if (newValue == null) {
                return;
            }
            videos.clear();
            videos.addAll(newValue);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Static accessor used by the view holder's click handler to reach the view model.
     */
    public static SniffVideoViewModel getViewModel(SniffVideoListView listView) {
        return listView.viewModel;
    }

    /**
     * A null item is ignored.
     */
    public void downloadVideo(VideoItem item) {
        if (item == null) {
            return;
        }
        viewModel.addVideo(item);
    }

    public void addVideo(String size, String extension, String url, String title, String pageUrl, String referer) {
        VideoItem newItem = new VideoItem();
        newItem.size = size;
        newItem.extension = extension;
        newItem.url = url;
        // A null or empty title falls back to "VideoDownloaderFile".
        newItem.name = TextUtils.isEmpty(title)?"VideoDownloaderFile":title;
        newItem.referer = referer;
        viewModel.addVideo(newItem);
    }

    /**
     * Returns selected items in list order, or an empty list when none are selected.
     */
    public List<VideoItem> getSelectedVideos() {
        List<VideoItem> result = new ArrayList<>();
        for (VideoItem item : videos) {
            if (item.selected) {
                result.add(item);
            }
        }
        return result;
    }

    public void updateCheckedState() {
        // Each item's downloading flag is set by whether its exact URL is among the URLs in the
        // download queue.
        Set<String> downloadingUrls = DownloadQueue.getInstance().getUrls();
        boolean refreshList = false;
        for (VideoItem item : videos) {
            if (downloadingUrls.contains(item.url)) {
                if (!item.downloading) {
                    item.downloading = true;
                    refreshList = true;
                }
            } else if (item.downloading) {
                item.downloading = false;
                refreshList = true;
            }
        }
        // Rows are redrawn only when at least one flag actually changed.
        if (refreshList) {
            adapter.notifyDataSetChanged();
        }
    }
}
