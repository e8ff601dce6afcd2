/*
 * Holds a level's id, code, namePl text and sort value, read from JSON.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

data class DtoLevel(
    val id: Int,
    val code: String,
    @SerializedName("name_pl") val namePl: String,
    val sort: Int
)
