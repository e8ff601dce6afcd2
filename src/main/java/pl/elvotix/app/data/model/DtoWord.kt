/*
 * Holds one Polish–English vocabulary entry parsed from JSON, with an optional part of speech,
 * level, category, phonetic text and example sentences.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only frequency has a default. pos reads the part_of_speech key, and isActive stays an Int, as it
 * is in the JSON.
 */
data class DtoWord(
    val id: Int,
    val pl: String,
    val en: String,
    @SerializedName("part_of_speech") val pos: String?,
    val frequency: Int = 0,
    @SerializedName("level_id") val levelId: Int?,
    @SerializedName("category_id") val categoryId: Int?,
    val phonetic: String?,
    @SerializedName("example_en") val exampleEn: String?,
    @SerializedName("example_pl") val examplePl: String?,
    @SerializedName("is_active") val isActive: Int
)
