/*
 * Wraps one TextToSpeech engine that is created at construction. speak does nothing until the
 * engine's init callback reports success. Before each utterance it reapplies the language, the
 * chosen voice, the rate, the pitch and the volume from the public fields. After shutdown, speak
 * returns at once and voicesFor returns an empty list.
 */
package pl.elvotix.app.tts

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import java.util.Locale

/** Thin wrapper over Android TextToSpeech. */
class TtsManager(context: Context) {
    private var tts: TextToSpeech? = null
    /**
     * Set asynchronously by the init callback and stays false if initialization fails.
     */
    private var ready = false

    /**
     * When null or empty, the engine's default voice for the language is kept.
     */
    var enVoiceName: String? = null
    var plVoiceName: String? = null
    var rate = 1.0f
    var pitch = 1.0f
    var volume = 1.0f

    init {
        tts = TextToSpeech(context.applicationContext) { status ->
            ready = status == TextToSpeech.SUCCESS
        }
    }

    /** Sorted names of installed voices: Polish if lang starts with "pl", otherwise English. */
    fun voicesFor(lang: String): List<String> {
        val iso3 = if (lang.startsWith("pl")) "pol" else "eng"
        return try {
            // Matches the three-letter ISO language code, so pl_PL maps to "pol".
            tts?.voices?.filter { it.locale.isO3Language == iso3 }?.map { it.name }?.sorted() ?: emptyList()
        } catch (e: Exception) { emptyList() }
    }

    fun speak(text: String, lang: String) {
        val t = tts ?: return
        if (!ready || text.isBlank()) return
        val isPl = lang.startsWith("pl")
        t.language = if (isPl) Locale("pl", "PL") else Locale.ENGLISH
        val chosen = if (isPl) plVoiceName else enVoiceName
        if (!chosen.isNullOrEmpty()) {
            // If the stored name is not installed, the voice chosen by setting the language stays.
            t.voices?.firstOrNull { it.name == chosen }?.let { t.voice = it }
        }
        t.setSpeechRate(rate)
        t.setPitch(pitch)
        val params = Bundle().apply {
            // Out-of-range volume is clamped, so 1.5 becomes 1.0.
            putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume.coerceIn(0f, 1f))
        }
        // QUEUE_FLUSH drops any speech still queued or playing.
        t.speak(text, TextToSpeech.QUEUE_FLUSH, params, "edu-${System.currentTimeMillis()}")
    }

    fun shutdown() { tts?.stop(); tts?.shutdown(); tts = null }
}
