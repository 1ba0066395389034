/*
 * Room DAO for cached news pages: insert overwrites a row with a conflicting key, and get returns
 * one competition's page, or null.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belderex.core.data.local.room.model.CompetitionNewsEntity

@Dao
interface CompetitionNewsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: CompetitionNewsEntity)

    @Query("SELECT * FROM competition_news WHERE competitionId = :competitionId AND page = :page")
    suspend fun get(competitionId: Int, page: Int): CompetitionNewsEntity?
}
