/*
 * Maps each words table row, keyed by id, to a pl/en word pair with optional metadata columns.
 */
package pl.elvotix.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Separate indexes on level_id, category_id and en speed lookups filtering by any one of them.
 */
@Entity(
    tableName = "words",
    indices = [Index("level_id"), Index("category_id"), Index("en")]
)
data class WordEntity(
    @PrimaryKey val id: Int,
    val pl: String,
    val en: String,
    val pos: String?,
    @ColumnInfo(name = "level_id") val levelId: Int?,
    @ColumnInfo(name = "category_id") val categoryId: Int?,
    val phonetic: String?,
    @ColumnInfo(name = "example_en") val exampleEn: String?,
    @ColumnInfo(name = "example_pl") val examplePl: String?,
    val frequency: Int = 0,
    val sort: Int = 0
)
