/*
 * Runs on its own thread to test whether videoUrl points at media, and reports each stream it
 * finds through the abstract onVideoFound callback. run() opens one connection, reads the
 * content-type and hands that same connection to one of three handlers: a direct media file, an
 * HLS playlist or Vimeo JSON. A handler may report nothing, one stream or several. run()
 * disconnects once the chosen handler returns or throws. The public fields are set in the
 * constructor and read by run() and the handlers, so any change to them must be made before
 * start().
 */
package app.image;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import app.util.AppUtils;
import app.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VideoUrlChecker extends Thread {

    public String tag = "VideoUrlChecker";
    public String pageUrl;
    public String videoUrl;
    public String title;
    public String site;


    public VideoUrlChecker(String site, String pageUrl, String videoUrl, String title) {
        this.pageUrl = pageUrl;
        this.videoUrl = videoUrl;
        this.title = title;
        this.site = site;
    }

    @Override
    public void run() {
        Logger.debug(tag, "sniffer url" + videoUrl);
        // Declared outside the try so the finally block can disconnect it on every exit, including
        // the early return.
        HttpURLConnection httpUrlConnection = null;
        try {
            httpUrlConnection = (HttpURLConnection) new URL(videoUrl).openConnection();
            if (httpUrlConnection != null) {
                httpUrlConnection.connect();
                String contentType = httpUrlConnection.getHeaderField("content-type");
                if (contentType == null) {
                    Logger.debug(tag, "url 不包含 content-type");
                    return;
                }
                // Lowercased so the checks below ignore case. The playlist types are compared with
                // equals, so a value carrying parameters such as a charset does not reach the
                // playlist parser.
                contentType = contentType.toLowerCase();
                if (contentType.contains("video") || contentType.contains("audio")) {
                    // Media URLs containing .m4s are not reported; any other video or audio
                    // response is treated as one direct file.
                    if (!videoUrl.contains(".m4s")) {
                        checkDirectLink(httpUrlConnection, pageUrl, title, contentType);
                    } else {
                        Logger.debug(tag, "url 是 m4s 格式的文件");
                    }
                } else if (contentType.equals("application/x-mpegurl") || contentType.equals("application/vnd.apple.mpegurl")) {
                    parseHlsPlaylist(httpUrlConnection, pageUrl, title, contentType);
                } else if (contentType.contains("application/json") && httpUrlConnection.getURL().getHost().contains("vimeo.com")) {
                    parseVimeoJson(httpUrlConnection, pageUrl, title, contentType);
                } else {
                    Logger.debug(tag, "url 不是一个视频地址");
                }
            } else {
                Logger.debug(tag, "url 无法连接无服务器");
            }
        } catch (IOException e) {
            if (Logger.enabled) {
                Log.e("VideoDownloader", Logger.formatMessage(tag, "Exception in adding video to list"));
            }
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    /**
     * size and quality may be null. host is the host name of the page or of the playlist.
     */
    public abstract void onVideoFound(String size, String type, String quality,
                                      String link, String name, String page, String host, String site);

    /**
     * Reports a single file. Its size is the content-length header and may be null. Its link is
     * the Location header when present, otherwise the connection's URL. Nothing is reported when
     * the page host contains youtube.com or the link host contains googlevideo.com.
     */
    public final void checkDirectLink(HttpURLConnection urlConnection, String contentUrl, String contentTitle, String contentType) throws MalformedURLException {
        /* check actual type and size in HTTP response */
        String contentSize = urlConnection.getHeaderField("content-length");
        String contentLink = urlConnection.getHeaderField("Location");
        if (contentLink == null) {
            contentLink = urlConnection.getURL().toString();
        }
        String host = new URL(contentUrl).getHost();
        if (!host.contains("youtube.com")) {
            if (!new URL(contentLink).getHost().contains("googlevideo.com")) {
                Pattern filenamePattern = Pattern.compile("/[^/]+\\.[^/]+[?#]|[^/]+$");
                Matcher fileNameMatcher = filenamePattern.matcher(videoUrl);
                if (fileNameMatcher.find()) {
                    contentTitle = fileNameMatcher.group().replaceAll("/|#|\\?", "");
                    String[] fileNameSplit = contentTitle.split("\\.");
                    if (fileNameSplit.length > 0) {
                        contentTitle = fileNameSplit[0];
                    }
                }
                String contentExt;
                // The whole lowercased content-type is matched, so a value with parameters or an
                // unlisted type falls back to mp4.
                switch (contentType){
                    case "video/mp4":
                        contentExt = "mp4";
                        break;
                    case "video/webm":
                    case "audio/webm":
                        contentExt = "webm";
                        break;
                    case "video/avi":
                        contentExt = "avi";
                        break;
                    case "video/x-ms-wmv":
                        contentExt = "wmv";
                        break;
                    case "video/mp2t":
                        contentExt = "ts";
                        break;
                    default:
                        contentExt = "mp4";
                        break;
                }
                onVideoFound(contentSize, contentExt, null, contentLink, contentTitle, contentUrl, host, this.site);
                String log = "checkVideoUrl, name:" + contentTitle + "\nlink:" + contentLink
                        + "\ntype:" + contentExt + "\ncontentType:" + contentType + "\nsize:" + contentSize;
                Logger.debug(tag, log);
            }
        }
    }

    /**
     * Reads the playlist from the open connection. A media playlist, recognised by #EXTINF, is
     * reported once as videoUrl itself. A master playlist is reported once per nested .m3u8 entry,
     * each with the resolution from the #EXT-X-STREAM-INF line before it.
     */
    public final void parseHlsPlaylist(HttpURLConnection urlConnection, String contentUrl, String contentTitle, String contentType) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        boolean isWebLink = true;
        // whether the first nested playlist line has decided the link type
        boolean linkTypeChecked = false;
        String line;
        String quality = null;
        String name = "VideoDownloaderFile";
        Pattern qualityPattern = Pattern.compile("RESOLUTION=\\d+x\\d+");
        Matcher qualityMatcher;
        if (!TextUtils.isEmpty(videoUrl)) {
            int nameEnd = videoUrl.indexOf(".m3u8");
            if (nameEnd >= 0) {
                String nameSubUrl = videoUrl.substring(0, nameEnd);
                String[] paths = nameSubUrl.split("/");
                if (paths.length > 0) {
                    String lastSegment = paths[paths.length - 1];
                    String sanitizedTitle = AppUtils.sanitizeFileName(lastSegment);
                    if (!TextUtils.isEmpty(sanitizedTitle)) {
                        name = sanitizedTitle;
                    }
                }
            }
        }
        String host = urlConnection.getURL().getHost();
        while ((line = reader.readLine()) != null) {
            // The first #EXTINF ends reading, so the whole file counts as one stream; entries
            // reported before it stay reported.
            if (line.contains("#EXTINF")) {
                onVideoFound(null, "ts", quality, videoUrl, name, contentUrl, host, this.site);
                Logger.debug(tag, "checkVideoUrlFromM3U8 one, name:" + name + "\nlink:" + videoUrl
                        + "\ntype:" + "ts" + "\ncontentType:" + contentType + "\nsize: null");
                break;
            } else if (line.contains("#EXT-X-STREAM-INF")) {
                // RESOLUTION=1280x720 yields 1280x720, which is attached to the next entry and
                // then cleared.
                qualityMatcher = qualityPattern.matcher(line);
                if (qualityMatcher.find()) {
                    quality = qualityMatcher.group().replace("RESOLUTION=", "");
                }
            } else if (line.contains(".m3u8") && !line.startsWith("#")) {
                // Tag lines such as #EXT-X-MEDIA name their playlist in an attribute and are not
                // entries.
                if (!linkTypeChecked) {
                    // Only the first entry is tested against Patterns.WEB_URL; later entries are
                    // treated the same way without a check of their own.
                    isWebLink = line.matches(Patterns.WEB_URL.toString());
                    linkTypeChecked = true;
                }
                String linkUrl;
                if (isWebLink) {
                    linkUrl = line;
                } else {
                    linkUrl = new URL(urlConnection.getURL(), line).toString();
                }
                onVideoFound(null, "ts", quality, linkUrl, name, contentUrl, host, this.site);
                Logger.debug(tag, "checkVideoUrlFromM3U8 two, name:" + name + "\nlink:" + line
                        + "\ntype:" + "ts" + "\ncontentType:" + contentType + "\nresolution:" + quality
                        + "\nsize: null");
                quality = null;
            }
        }
        reader.close();
    }

    /***
     * 解析 vimeo 网站的视频下载链接，格式是 JSON
     *
     * 播放地址在 request-->files-->progressive，下面对应多个链接，
     * 每一项的 url 为视频的下载链接
     */
    public final void parseVimeoJson(HttpURLConnection urlConnection, String contentUrl, String contentTitle, String contentType) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        StringBuilder builder = new StringBuilder();
        String host = urlConnection.getURL().getHost();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        try {
            // With org.json, a missing request, files or progressive key throws JSONException, so
            // parsing ends in the catch below with nothing reported.
            JSONObject jsonObject = new JSONObject(builder.toString()).getJSONObject("request");
            if (jsonObject == null) {
                return;
            }
            jsonObject = jsonObject.getJSONObject("files");
            if (jsonObject == null) {
                return;
            }
            JSONArray videoFiles = jsonObject.getJSONArray("progressive");
            if (videoFiles == null) {
                return;
            }
            for (int i = 0; i < videoFiles.length(); i++) {
                jsonObject = videoFiles.getJSONObject(i);
                String quality = jsonObject.getString("width") + "x" + jsonObject.getString("height");
                String link = jsonObject.getString("url");
                // The title and extension come from the link's last path segment split on dots, so
                // .../123.mp4 gives title 123 and extension mp4.
                String parts[] = link.substring(link.lastIndexOf("/") + 1).split("\\.");
                String videoTitle = parts[0];
                String videoExt = parts[1];
                String videoSize = null;
                try {
                    // One HEAD request per entry reads the size. An IOException here skips the
                    // entry, so it is not reported at all.
                    HttpURLConnection httpConn = (HttpURLConnection) new URL(link).openConnection();
                    httpConn.setRequestMethod("HEAD");
                    videoSize = httpConn.getHeaderField("content-length");
                    httpConn.disconnect();
                } catch (IOException e) {
                    continue;
                }
                onVideoFound(videoSize, videoExt, quality, link, videoTitle, contentUrl, host, this.site);
                String log = "sniffVimeo, name:" + videoTitle + "\nlink:" + link
                        + "\ntype:" + videoExt + "\ncontentType:" + contentType
                        + "\nresolution" + quality + "\nsize: size";
                Logger.debug(tag, log);
            }
        } catch (JSONException e) {
            // Entries reported before a JSON error stay reported.
            Logger.debug(tag, "sniffVimeo: 错误的 json 数据");
        }
    }

}
