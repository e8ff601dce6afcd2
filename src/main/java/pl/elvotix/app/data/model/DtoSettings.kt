/*
 * Holds per-user learning and speech settings that Gson reads from or writes to JSON, with
 * snake_case keys mapped to camelCase properties.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an instance can be built with no arguments. Theme has no
 * annotation, so its JSON key is its own name. The preferred level and both voices start as null.
 */
data class DtoSettings(
    @SerializedName("words_per_day")   val wordsPerDay: Int = 10,
    @SerializedName("reviews_per_day") val reviewsPerDay: Int = 20,
    @SerializedName("session_size")    val sessionSize: Int = 20,
    @SerializedName("preferred_level_id") val preferredLevelId: Int? = null,
    @SerializedName("tts_rate")        val ttsRate: Float = 1.0f,
    @SerializedName("tts_pitch")       val ttsPitch: Float = 1.0f,
    @SerializedName("tts_volume")      val ttsVolume: Float = 1.0f,
    @SerializedName("tts_en_voice")    val ttsEnVoice: String? = null,
    @SerializedName("tts_pl_voice")    val ttsPlVoice: String? = null,
    val theme: String? = "light"
)
