/*
 * Empty interface that DownloadTaskDaoImpl implements; it declares no query methods.
 */
package database.download.dao;

public interface DownloadTaskDao {
}
