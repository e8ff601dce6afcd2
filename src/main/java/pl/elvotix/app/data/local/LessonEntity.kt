/*
 * Room row in the lessons table; every column except id, slug, title and sort may be null, so
 * readers must handle absent content.
 */
package pl.elvotix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lessons")
data class LessonEntity(
    @PrimaryKey val id: Int,
    val tenseId: Int?,
    val slug: String,
    val title: String,
    val subtitle: String?,
    val fAff: String?,
    val fNeg: String?,
    val fQ: String?,
    val signalWords: String?,
    val usageHtml: String?,
    val bodyHtml: String?,
    val levelId: Int?,
    val sort: Int
)
