/*
 * Room row in the examples table, pairing English and Polish text under a lesson.
 */
package pl.elvotix.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The verb_id column is indexed but maps to lessonId.
 */
@Entity(tableName = "examples", indices = [Index("verb_id")])
data class ExampleEntity(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "verb_id") val lessonId: Int,
    val kind: String,
    val en: String,
    val pl: String,
    val sort: Int
)
