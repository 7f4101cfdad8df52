/*
 * Plain holder for one saved page, filled from and written to table_bookmark by BookmarkDaoImpl.
 */
package app.bookmark;

/**
 * A saved page: one row of table_bookmark. The url identifies it; name is the page title.
 */
public class Bookmark {
    public String name;
    public String url;
}
