/*
 * Plain model for a stored download: the id derived from url and path, the source URL, the target
 * file path, the website string, and a toString used for debug logging.
 */
package app.download.model;

public class DownloadTaskModel {
    public int id;
    public String url;
    public String path;
    public String website;

    public DownloadTaskModel(int id, String url, String path, String website) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.website = website;
    }

    @Override
    public String toString() {
        return "DownloadTaskModel{" +
                "id=" + this.id +
                ", url='" + this.url + '\'' +
                ", path='" + this.path + '\'' +
                ", website='" + this.website + '\'' +
                '}';
    }
}
