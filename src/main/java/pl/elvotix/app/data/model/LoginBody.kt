/*
 * Login request body for Gson; deviceId and appVersion go out under the snake_case keys device_id
 * and app_version, and platform defaults to "android".
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

data class LoginBody(
    val email: String,
    val password: String,
    @SerializedName("device_id") val deviceId: String,
    val platform: String = "android",
    @SerializedName("app_version") val appVersion: Int = 0,
)
