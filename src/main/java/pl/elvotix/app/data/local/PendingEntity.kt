/*
 * Queued review result; leaving id at 0 lets Room generate it, and ts orders the queue for batch
 * reads.
 */
package pl.elvotix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pending_reviews")
data class PendingEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val itemType: String,
    val itemId: Int,
    val result: String,
    val ts: Long
)
