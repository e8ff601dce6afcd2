package pl.elvotix.app

/** What the Android build generates for a debug build; ApiClient reads DEBUG. */
object BuildConfig {
    const val DEBUG = true
}
