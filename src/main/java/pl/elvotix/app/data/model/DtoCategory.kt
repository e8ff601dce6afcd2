/*
 * Holds one Gson-parsed category; is_active stays an Int rather than a Boolean, and name_en may be
 * null.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

data class DtoCategory(
    val id: Int,
    val slug: String,
    @SerializedName("name_pl") val namePl: String,
    @SerializedName("name_en") val nameEn: String?,
    val icon: String?,
    val sort: Int,
    @SerializedName("is_active") val isActive: Int
)
