/*
 * Room row in the phrases table: a Polish and English pair with optional level, category, tense
 * and note, and sort defaulting to 0.
 */
package pl.elvotix.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "phrases")
data class PhraseEntity(
    @PrimaryKey val id: Int,
    val pl: String,
    val en: String,
    val levelId: Int?,
    @ColumnInfo(name = "category_id") val categoryId: Int?,
    val tenseId: Int?,
    val note: String?,
    val sort: Int = 0
)
