/*
 * Holds no fields; the HistoryDataSource constructor that takes it sets up the same DAO as the
 * no-argument one.
 */
package app.history.list;

public class HistoryDataSourceParams {
}
