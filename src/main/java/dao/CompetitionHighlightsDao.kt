/*
 * Room DAO for cached highlight pages: insert replaces a row whose key conflicts, and get returns
 * the row for a competition and page, or null.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belderex.core.data.local.room.model.CompetitionHighlightsEntity

@Dao
interface CompetitionHighlightsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: CompetitionHighlightsEntity)

    @Query("SELECT * FROM competition_highlights WHERE competitionId = :competitionId AND page = :page")
    suspend fun get(competitionId: Int, page: Int): CompetitionHighlightsEntity?
}
