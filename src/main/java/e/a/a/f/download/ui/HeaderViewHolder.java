/*
 * Holds the title of a section header row; DownloadAdapter calls setDownloading with true for view
 * type 0 and false for view type 1 to pick the downloading or downloaded string.
 */
package e.a.a.f.download.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import app.util.AppUtils;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

  public TextView headerTitle;

  public HeaderViewHolder(View itemView) {
    super(itemView);
    headerTitle = itemView.findViewById(R.id.download_header_title);

    AppUtils.setBoldTypeface(headerTitle);
  }

  public void setDownloading(boolean downloading) {
    headerTitle.setText(downloading ? itemView.getContext().getString(R.string.common_downloading)
        : itemView.getContext().getString(R.string.common_downloaded));
  }
}
