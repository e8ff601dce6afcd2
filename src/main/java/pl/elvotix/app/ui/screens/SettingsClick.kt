/*
 * A () -> Unit click handler that navigates to the "settings" route.
 */
package pl.elvotix.app.ui.screens

import androidx.navigation.NavController

internal class SettingsClick(private val nav: NavController) : () -> Unit {
    override fun invoke() = nav.navigate("settings")
}
