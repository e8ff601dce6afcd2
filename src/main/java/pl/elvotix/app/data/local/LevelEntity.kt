/*
 * Room row in the levels table, holding a code, a Polish name and a sort order.
 */
package pl.elvotix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "levels")
data class LevelEntity(
    @PrimaryKey val id: Int,
    val code: String,
    val namePl: String,
    val sort: Int
)
