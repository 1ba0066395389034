/*
 * Room DAO for cached notifications: insert replaces on a key conflict, getAll lists rows by
 * ascending receivedAt, and delete removes the rows matching pushHashCode.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belderex.core.data.local.room.model.NotificationCacheEntity

@Dao
interface NotificationCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: NotificationCacheEntity)

    @Query("SELECT * FROM notification_cache ORDER BY receivedAt")
    suspend fun getAll(): List<NotificationCacheEntity>

    @Query("DELETE FROM notification_cache WHERE pushHashCode = :pushHashCode")
    suspend fun delete(pushHashCode: String)
}
