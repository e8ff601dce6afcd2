/*
 * Holds app-wide screen state as Compose observable properties, seeded from the repository and its
 * prefs, and runs the repository work for login, registration, syncing and answer recording in
 * viewModelScope coroutines. Login and register clear the error, set busy, and on success mark the
 * user logged in, load speech settings from repository metadata, reload stats and report back
 * through the callback. Answers passed to record are chained so they reach the repository in call
 * order, and sync waits for the last of them first. The speech engine is shut down when the view
 * model is cleared.
 */
package pl.elvotix.app.ui

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.elvotix.app.EduApp
import pl.elvotix.app.data.Repository
import pl.elvotix.app.data.Stats
import pl.elvotix.app.data.model.VersionResponse
import pl.elvotix.app.data.remote.ApiClient
import pl.elvotix.app.tts.TtsManager

class AppViewModel(app: Application) : AndroidViewModel(app) {
    val repo: Repository = EduApp.of(app).repo
    val tts = TtsManager(app)

    var loggedIn by mutableStateOf(repo.isLoggedIn()); private set
    var busy by mutableStateOf(false); private set
    var error by mutableStateOf<String?>(null)
    var stats by mutableStateOf(Stats(0, 0, 0, 0, 0)); private set
    var update by mutableStateOf<VersionResponse?>(null)
    /**
     * Starts true only when biometric unlock is enabled and a session already exists; unlock is
     * the only method here that clears it.
     */
    var locked by mutableStateOf(repo.prefs.biometricEnabled && repo.isLoggedIn())
    var biometricEnabled by mutableStateOf(repo.prefs.biometricEnabled)

    fun unlock() { locked = false }

    fun setBiometric(on: Boolean) { biometricEnabled = on; repo.prefs.biometricEnabled = on }

    fun login(email: String, password: String, onDone: (Boolean) -> Unit) {
        busy = true; error = null
        viewModelScope.launch {
            val r = repo.login(email, password)
            busy = false
            // loadTts suspends before refresh is called, so the callback fires after speech
            // settings are applied but possibly before the stats reload launched by refresh has
            // finished.
            if (r.isSuccess) { loggedIn = true; loadTts(); refresh(); onDone(true) }
            else { error = mapError(r.exceptionOrNull()?.message); onDone(false) }
        }
    }

    fun register(email: String, password: String, name: String, onDone: (Boolean) -> Unit) {
        busy = true; error = null
        viewModelScope.launch {
            val r = repo.register(email, password, name)
            busy = false
            if (r.isSuccess) { loggedIn = true; loadTts(); refresh(); onDone(true) }
            else { error = mapError(r.exceptionOrNull()?.message); onDone(false) }
        }
    }

    /**
     * Sends the queued answers with the current token, read now, so they reach the account that
     * recorded them even after logout clears it.
     */
    fun flushReview() {
        val token = repo.prefs.token
        viewModelScope.launch { repo.pushPending(ApiClient.create { token }) }
    }

    fun logout() { repo.logout(); loggedIn = false }

    fun sync(onDone: () -> Unit = {}) {
        // Joining the last recording job also covers every earlier answer, because each job first
        // joins its predecessor.
        viewModelScope.launch { recording?.join(); repo.syncNow(); loadTts(); refresh(); onDone() }
    }

    fun refresh() { viewModelScope.launch { stats = repo.stats() } }

    /** The answer being recorded last; each waits for the one before, and a sync for all of them. */
    private var recording: Job? = null

    fun record(type: String, id: Int, result: String) {
        // For calls A, B and C, B joins A and C joins B, so the repository receives A, B, C in
        // order even though each launch is separate.
        val before = recording
        recording = viewModelScope.launch { before?.join(); repo.recordAnswer(type, id, result) }
    }

    fun checkUpdate() { viewModelScope.launch { update = repo.checkUpdate() } }

    private suspend fun loadTts() {
        // A missing or unparsable value such as "abc" falls back to 1.0.
        tts.rate = repo.meta("tts_rate")?.toFloatOrNull() ?: 1.0f
        tts.pitch = repo.meta("tts_pitch")?.toFloatOrNull() ?: 1.0f
        tts.volume = repo.meta("tts_volume")?.toFloatOrNull() ?: 1.0f
        tts.enVoiceName = repo.meta("tts_en_voice")
        tts.plVoiceName = repo.meta("tts_pl_voice")
    }

    /**
     * Turns the failure message of a login or register Result into Polish text; a null message
     * gets the connection error and unknown codes are shown after a generic prefix.
     */
    private fun mapError(code: String?): String = when (code) {
        "email_taken" -> "Konto z tym e-mailem już istnieje."
        "weak_password" -> "Hasło musi mieć co najmniej 6 znaków."
        "invalid_email" -> "Nieprawidłowy adres e-mail."
        "invalid_credentials" -> "Nieprawidłowy e-mail lub hasło."
        "blocked" -> "Konto zablokowane."
        null -> "Błąd połączenia. Sprawdź internet."
        else -> "Wystąpił błąd: $code"
    }

    override fun onCleared() {
        // The speech engine is released before the base class finishes clearing.
        tts.shutdown()
        super.onCleared()
    }
}
