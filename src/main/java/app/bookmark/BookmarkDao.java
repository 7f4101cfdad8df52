/*
 * Contract for reading and changing saved bookmarks, keyed by url; BookmarkDaoImpl implements it,
 * and BookmarkRepository calls it only from a worker thread.
 */
package app.bookmark;

import java.util.List;

public interface BookmarkDao {
    /** Every bookmark, oldest first. */
    List<Bookmark> getAll();

    /** Adds the bookmark; one with the same url is replaced and becomes the newest. */
    void insert(Bookmark bookmark);

    /** Stores the bookmark in place of the one saved under oldUrl; returns the rows changed. */
    int update(String oldUrl, Bookmark bookmark);

    /** Deletes the bookmark with this bookmark's url; returns the rows deleted. */
    int delete(Bookmark bookmark);
}
