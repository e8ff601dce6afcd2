/*
 * Holds one phrase's pl and en text plus optional level, category and tense ids.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * isActive stays an Int, as it comes in the JSON.
 */
data class DtoPhrase(
    val id: Int,
    val pl: String,
    val en: String,
    @SerializedName("level_id") val levelId: Int?,
    @SerializedName("category_id") val categoryId: Int?,
    @SerializedName("tense_id") val tenseId: Int?,
    val note: String?,
    @SerializedName("is_active") val isActive: Int
)
