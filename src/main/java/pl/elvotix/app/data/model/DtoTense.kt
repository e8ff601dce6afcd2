/*
 * Holds one grammar tense parsed from JSON, with Polish and English names and an integer sort key.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

data class DtoTense(
    val id: Int,
    val code: String,
    @SerializedName("name_pl") val namePl: String,
    @SerializedName("name_en") val nameEn: String,
    val sort: Int
)
