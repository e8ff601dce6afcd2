package pl.elvotix.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Spaced-repetition progress. One row per (itemType, itemId).
 */
@Entity(
    tableName = "progress",
    primaryKeys = ["itemType", "itemId"]
)
/**
 * Keyed by type and id together, so the same itemId under two itemTypes is two rows. Defaults
 * describe a never-reviewed item: box 0, ease 2.5, no due or review time.
 */
data class ProgressEntity(
    val itemType: String,
    val itemId: Int,
    val status: String = "new",
    val box: Int = 0,
    val ease: Float = 2.5f,
    @ColumnInfo(name = "interval_days") val intervalDays: Int = 0,
    val repetitions: Int = 0,
    @ColumnInfo(name = "correct_count") val correctCount: Int = 0,
    @ColumnInfo(name = "wrong_count") val wrongCount: Int = 0,
    @ColumnInfo(name = "next") val dueAt: String? = null,
    @ColumnInfo(name = "last_reviewed_at") val lastReviewedAt: String? = null
)
