/*
 * Holds a user record parsed by Gson, with the access_until and has_access JSON keys mapped onto
 * camelCase properties.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

data class ApiUser(
    val id: Int,
    val email: String,
    val name: String?,
    val role: String?,
    @SerializedName("access_until") val accessUntil: String?,
    @SerializedName("has_access") val hasAccess: Boolean = false
)
