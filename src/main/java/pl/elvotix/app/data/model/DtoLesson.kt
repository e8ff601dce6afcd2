/*
 * Carries one grammar lesson read from JSON, where SerializedName maps snake_case keys such as
 * formula_affirmative onto shorter property names.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, slug, title and sort are declared non-nullable.
 */
data class DtoLesson(
    val id: Int,
    @SerializedName("tense_id") val tenseId: Int?,
    val slug: String,
    val title: String,
    val subtitle: String?,
    @SerializedName("formula_affirmative") val fAff: String?,
    @SerializedName("formula_negative") val fNeg: String?,
    @SerializedName("formula_question") val fQ: String?,
    @SerializedName("signal_words") val signalWords: String?,
    @SerializedName("usage_html") val usageHtml: String?,
    @SerializedName("body_html") val bodyHtml: String?,
    @SerializedName("level_id") val levelId: Int?,
    val sort: Int
)
