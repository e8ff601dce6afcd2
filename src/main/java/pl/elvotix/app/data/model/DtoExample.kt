/*
 * Holds a Gson-parsed sentence pair for a lesson; the keys sentence_en and sentence_pl map onto en
 * and pl.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

data class DtoExample(
    val id: Int,
    @SerializedName("lesson_id") val lessonId: Int,
    val kind: String,
    @SerializedName("sentence_en") val en: String,
    @SerializedName("sentence_pl") val pl: String,
    val sort: Int
)
