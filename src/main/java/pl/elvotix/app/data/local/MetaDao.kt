/*
 * Key-value access to the meta table: set overwrites any row with the same key, and get returns
 * null both for a missing key and for a stored null value.
 */
package pl.elvotix.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MetaDao {
    @Query("SELECT v FROM meta WHERE k = :k") suspend fun get(k: String): String?
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun set(m: MetaEntity)
}
