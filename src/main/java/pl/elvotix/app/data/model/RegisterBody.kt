/*
 * Registration request body for Gson; email, password and name pass through, and deviceId is
 * written under the key device_id.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

data class RegisterBody(
    val email: String,
    val password: String,
    val name: String,
    @SerializedName("device_id") val deviceId: String,
)
