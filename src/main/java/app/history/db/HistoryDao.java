/*
 * Declares no methods, so callers cast to HistoryDaoImpl to reach insert and loadRange.
 */
package app.history.db;

public interface HistoryDao {
}
