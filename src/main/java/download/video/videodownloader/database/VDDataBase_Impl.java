/*
 * Room database behind VDDataBase: it builds the SQLite open helper around a
 * DownloadDatabaseCallback, watches the download_task_model and m3u8_task_model tables for
 * changes, and creates each DAO on first request and keeps it. Room calls createOpenHelper and
 * createInvalidationTracker while the database is built, and callers reach the DAO getters
 * afterwards.
 */
package download.video.videodownloader.database;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.content.Context;

import database.download.DownloadDatabaseCallback;
import database.download.dao.DownloadTaskDao;
import database.download.dao.DownloadTaskDaoImpl;
import database.download.dao.M3u8TaskDao;
import database.download.dao.M3u8TaskDaoImpl;

public class VDDataBase_Impl extends VDDataBase {
  public volatile DownloadTaskDao _downloadTaskDao;

  public volatile M3u8TaskDao _m3u8TaskDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The open callback receives this database and version 1, and the helper built from it below
    // handles opening the SQLite file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new DownloadDatabaseCallback(VDDataBase_Impl.this, 1), "576351ab8ead9cd1b7c33fa276e11ad2", "fb598b3df51e236f8f37bb715d1a3758");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A missing context fails here with a clear message instead of later inside the helper
    // factory.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Queries observing these two table names are invalidated when writes touch them.
    return new InvalidationTracker(this, "download_task_model","m3u8_task_model");
  }

  @Override
  public DownloadTaskDao getDownloadTaskDao() {
    // The volatile field is read without locking, and only a null value enters the block
    // synchronized on this database, so callers racing on the first request all get the same
    // DownloadTaskDaoImpl.
    if (_downloadTaskDao != null) {
      return _downloadTaskDao;
    } else {
      synchronized(this) {
        if(_downloadTaskDao == null) {
          _downloadTaskDao = new DownloadTaskDaoImpl(this);
        }
        return _downloadTaskDao;
      }
    }
  }

  @Override
  public M3u8TaskDao getM3u8TaskDao() {
    // Same lazy, locked creation as getDownloadTaskDao, for M3u8TaskDaoImpl.
    if (_m3u8TaskDao != null) {
      return _m3u8TaskDao;
    } else {
      synchronized(this) {
        if(_m3u8TaskDao == null) {
          _m3u8TaskDao = new M3u8TaskDaoImpl(this);
        }
        return _m3u8TaskDao;
      }
    }
  }
}
