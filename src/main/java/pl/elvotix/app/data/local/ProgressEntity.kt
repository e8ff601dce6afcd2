package pl.elvotix.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Spaced-repetition progress. One row per (item_type, item_id).
 */
@Entity(
    tableName = "progress",
    primaryKeys = ["item_type", "item_id"]
)
/**
 * Keyed by type and id together, so the same item_id under two item_types is two rows. Defaults
 * describe a never-reviewed item: box 0, ease 2.5, no due or review time.
 */
data class ProgressEntity(
    @ColumnInfo(name = "item_type") val itemType: String,
    @ColumnInfo(name = "item_id") val itemId: Int,
    val status: String = "new",
    val box: Int = 0,
    val ease: Float = 2.5f,
    @ColumnInfo(name = "interval_days") val intervalDays: Int = 0,
    val repetitions: Int = 0,
    @ColumnInfo(name = "correct_count") val correctCount: Int = 0,
    @ColumnInfo(name = "wrong_count") val wrongCount: Int = 0,
    @ColumnInfo(name = "due_at") val dueAt: String? = null,
    @ColumnInfo(name = "last_reviewed_at") val lastReviewedAt: String? = null
)
