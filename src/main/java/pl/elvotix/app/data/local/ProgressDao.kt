/*
 * Reads and writes per-item learning progress, looked up by itemType and itemId; the count and id
 * queries look only at word items and classify them by status and the next date.
 */
package pl.elvotix.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ProgressDao {
    @Query("SELECT * FROM progress") suspend fun all(): List<ProgressEntity>
    /**
     * Returns null when the item has no progress row yet.
     */
    @Query("SELECT * FROM progress WHERE itemType=:t AND itemId=:id") suspend fun get(t: String, id: Int): ProgressEntity?
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsert(p: ProgressEntity)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertAll(p: List<ProgressEntity>)
    /**
     * The next column and today are compared as text, so both must use a format whose string order
     * matches date order.
     */
    @Query("SELECT count(*) FROM progress WHERE itemType='word' AND status!='new' AND next<=:today")
    suspend fun dueCount(today: String): Int
    @Query("SELECT count(*) FROM progress WHERE itemType='word' AND status='mastered'")
    suspend fun knownCount(): Int
    /**
     * Learning is any status other than new or mastered, so counts can overlap: a mastered word
     * with next<=today counts as both known and due.
     */
    @Query("SELECT count(*) FROM progress WHERE itemType='word' AND status NOT IN ('new','mastered')")
    suspend fun learningCount(): Int
    @Query("SELECT itemId FROM progress WHERE itemType='word' AND status='mastered'")
    suspend fun knownWordIds(): List<Int>
    /**
     * Earliest next first, capped at lim rows.
     */
    @Query("SELECT itemId FROM progress WHERE itemType='word' AND status!='new' AND next<=:today ORDER BY next LIMIT :lim")
    suspend fun dueWordIds(today: String, lim: Int): List<Int>
}
