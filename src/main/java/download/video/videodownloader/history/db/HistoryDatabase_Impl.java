/*
 * Supplies what Room needs to open and watch the history database. createOpenHelper wraps a
 * HistoryDatabaseCallback bound to this database in a RoomOpenHelper, then builds the SQLite
 * configuration from the caller's context and name and passes it to the configured helper factory.
 * The invalidation tracker watches only the HistoryWebInfo table, and historyDao gives out one
 * shared HistoryDaoImpl per database object.
 */
package download.video.videodownloader.history.db;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.content.Context;

import app.history.db.HistoryDao;
import app.history.db.HistoryDaoImpl;
import app.history.db.HistoryDatabaseCallback;

public class HistoryDatabase_Impl extends HistoryDatabase {
  public volatile HistoryDao database;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new HistoryDatabaseCallback(this, 1), "05b76934c61a338fd39870695dcaec91", "70e681605fd45c486de292e1815acfe0");
    final Context context = config.context;
    final String name = config.name;
    // A missing context fails here, before any helper is built.
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "HistoryWebInfo");
  }

  @Override
  public HistoryDao historyDao() {
    // Double-checked locking: the volatile field lets this unlocked check see a fully built DAO,
    // and the second check inside the lock stops two threads from each creating one.
    if (database != null) {
      return database;
    } else {
      synchronized(this) {
        if(database == null) {
          database = new HistoryDaoImpl(this);
        }
        return database;
      }
    }
  }
}
