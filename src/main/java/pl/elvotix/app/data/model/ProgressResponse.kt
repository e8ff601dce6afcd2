/*
 * Reply holding an ok flag, a count defaulting to zero and a nullable server_time string.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

data class ProgressResponse(
    val ok: Boolean,
    val count: Int = 0,
    @SerializedName("server_time") val serverTime: String? = null,
)
