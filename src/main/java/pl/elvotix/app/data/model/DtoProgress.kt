/*
 * Holds one item's progress, keyed by an itemType string and itemId, with counts and scheduling
 * numbers read from snake_case JSON keys.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * dueAt and lastReviewedAt stay as nullable strings and are not parsed into dates here.
 */
data class DtoProgress(
    @SerializedName("item_type") val itemType: String,
    @SerializedName("item_id") val itemId: Int,
    val status: String,
    val box: Int,
    val ease: Float,
    @SerializedName("interval_days") val intervalDays: Int,
    val repetitions: Int,
    @SerializedName("correct_count") val correctCount: Int,
    @SerializedName("wrong_count") val wrongCount: Int,
    @SerializedName("due_at") val dueAt: String?,
    @SerializedName("last_reviewed_at") val lastReviewedAt: String?
)
