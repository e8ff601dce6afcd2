/*
 * Queue of pending review results: rows are added, read oldest first in batches and then removed
 * by id.
 */
package pl.elvotix.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PendingDao {
    /**
     * At most 500 rows per call, oldest ts first, so a larger queue needs repeated batch and
     * remove rounds to drain.
     */
    @Query("SELECT * FROM pending_reviews ORDER BY ts LIMIT 500")
    suspend fun batch(): List<PendingEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(p: PendingEntity)

    /**
     * Ids not in the table are ignored.
     */
    @Query("DELETE FROM pending_reviews WHERE id IN (:ids)")
    suspend fun remove(ids: List<Long>)

    @Query("SELECT count(*) FROM pending_reviews")
    suspend fun count(): Int
}
