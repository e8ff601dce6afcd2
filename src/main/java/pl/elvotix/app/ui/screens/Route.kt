package pl.elvotix.app.ui.screens

object Route {
    /** Route of the sign-in screen. */
    const val WELCOME = "login"
}
