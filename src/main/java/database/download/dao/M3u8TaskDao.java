package database.download.dao;

import app.download.model.TaskProgress;

/**
 * The progress queries; M3u8TaskDaoImpl runs them.
 */
public interface M3u8TaskDao {
    TaskProgress getM3u8TaskById(int id);

    void insert(TaskProgress p);
}
