package database.download.dao;

/**
 * Declares no methods; the queries live only in M3u8TaskDaoImpl.
 */
public interface M3u8TaskDao {
}
