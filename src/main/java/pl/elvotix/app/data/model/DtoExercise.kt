/*
 * Holds one Gson-parsed exercise; tense_id maps to a nullable tenseId, answer is non-null, and
 * hint and explanation may be null.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

data class DtoExercise(
    val id: Int,
    @SerializedName("tense_id") val tenseId: Int?,
    val type: String,
    val prompt: String,
    @SerializedName("options_json") val optionsJson: String?,   // JSON-encoded, nullable
    val answer: String,
    val hint: String?,
    val explanation: String?
)
