/*
 * Common contract for history rows: a view type number, equality for content comparison and a
 * string id for row identity.
 */
package app.history.item;

public interface HistoryItem {
    int getType();

    boolean equals(Object obj);

    String getId();
}
