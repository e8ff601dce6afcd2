/*
 * Holds one verb parsed from JSON by Gson: its infinitive, past and participle forms, third-person
 * and -ing forms, and Polish meaning.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * isIrregular is kept as the Int found in the JSON rather than a Boolean, and levelId is the only
 * field that may be null.
 */
data class DtoVerb(
    val id: Int,
    val infinitive: String,
    @SerializedName("past_simple") val pastSimple: String,
    @SerializedName("past_participle") val pastParticiple: String,
    @SerializedName("third_person") val thirdPerson: String,
    @SerializedName("ing_form") val ingForm: String,
    @SerializedName("meaning_pl") val meaningPl: String,
    @SerializedName("is_irregular") val isIrregular: Int,
    @SerializedName("level_id") val levelId: Int?
)
