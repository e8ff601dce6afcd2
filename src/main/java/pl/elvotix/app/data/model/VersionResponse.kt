package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

/** "Czy jest nowa APK?" */
data class VersionResponse(
    val ok: Boolean,
    val available: Boolean = false,
    @SerializedName("version_code") val versionCode: Int = 0,
    @SerializedName("version_name") val versionName: String? = null,
    @SerializedName("apk_url")      val apkUrl: String? = null,
    @SerializedName("file_size")    val fileSize: Long? = null,
    val sha256: String? = null,
    val changelog: String? = null,
    val mandatory: Boolean = false,
)
