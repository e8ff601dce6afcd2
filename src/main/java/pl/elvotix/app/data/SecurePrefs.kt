/*
 * Key-value store for the session token, profile fields, the biometric flag and a device ID,
 * backed by EncryptedSharedPreferences under an AES-256-GCM master key. If building the encrypted
 * store throws, it falls back to a plain private preferences file, so values are then stored
 * unencrypted. Every setter writes asynchronously with apply().
 */
package pl.elvotix.app.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.util.UUID

/**
 * Secure storage: token, dane profilu – szyfrowane kluczem
 * z Android Keystore przez EncryptedSharedPreferences.
 */
class SecurePrefs(context: Context) {
    /**
     * The fallback uses a different file name, so data saved in the encrypted store is not visible
     * once the fallback is taken.
     */
    private val prefs: SharedPreferences = try {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            context, "edu_secure", masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    } catch (e: Exception) {
        // awaryjnie zwykłe prefs
        context.getSharedPreferences("edu_prefs", Context.MODE_PRIVATE)
    }

    var token: String?
        get() = prefs.getString("token", null)
        set(v) { prefs.edit().putString("token", v).apply() }

    var userEmail: String?
        get() = prefs.getString("email", null)
        set(v) { prefs.edit().putString("email", v).apply() }

    var userName: String?
        get() = prefs.getString("name", null)
        set(v) { prefs.edit().putString("name", v).apply() }

    var accessUntil: String?
        get() = prefs.getString("access_until", null)
        set(v) { prefs.edit().putString("access_until", v).apply() }

    var biometricEnabled: Boolean
        get() = prefs.getBoolean("biometric", false)
        set(v) { prefs.edit().putBoolean("biometric", v).apply() }

    /** Stabilne ID urządzenia, generowane przy pierwszym odczycie. */
    val deviceId: String
        get() {
            var id = prefs.getString("device_id", null)
            if (id == null) {
                id = UUID.randomUUID().toString()
                prefs.edit().putString("device_id", id).apply()
            }
            return id
        }

    /**
     * A token that is an empty string counts as logged out.
     */
    val isLoggedIn get() = !token.isNullOrEmpty()

    /**
     * Removes only the session and profile keys, so device_id and the biometric flag survive a
     * logout.
     */
    fun clear() { prefs.edit().remove("token").remove("email").remove("name").remove("access_until").apply() }
}
