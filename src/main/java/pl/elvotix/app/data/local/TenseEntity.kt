/*
 * Maps each tenses table row, keyed by id, to code, namePl and sort fields.
 */
package pl.elvotix.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tenses")
data class TenseEntity(
    @PrimaryKey val id: Int,
    val code: String,
    @ColumnInfo(name = "name_pl") val namePl: String,
    val sort: Int
)
