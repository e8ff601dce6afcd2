/*
 * Holds a sync reply mapped by Gson from JSON: status flags, server time, an optional user, lists
 * of learning content, deletions and progress, plus grammar and optional settings.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only serverTime is renamed, from the JSON key server_time.
 */
data class SyncResponse(
    val ok: Boolean,
    val full: Boolean,
    @SerializedName("server_time") val serverTime: String,
    val user: ApiUser?,
    val levels: List<DtoLevel> = emptyList(),
    val tenses: List<DtoTense> = emptyList(),
    val categories: List<DtoCategory> = emptyList(),
    val words: List<DtoWord> = emptyList(),
    val phrases: List<DtoPhrase> = emptyList(),
    val verbs: List<DtoVerb> = emptyList(),
    val grammar: DtoGrammar = DtoGrammar(),
    val articles: List<DtoArticle> = emptyList(),
    val exercises: List<DtoExercise> = emptyList(),
    val deletions: List<DtoDeletion> = emptyList(),
    val progress: List<DtoProgress> = emptyList(),
    val settings: DtoSettings? = null,
)
