package pl.elvotix.app.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Indexed on lessonId so fetching one lesson's examples avoids a full table scan.
 */
@Entity(tableName = "examples", indices = [Index("lessonId")])
data class ExampleEntity(
    @PrimaryKey val id: Int,
    val lessonId: Int,
    val kind: String,
    val en: String,
    val pl: String,
    val sort: Int
)
