/*
 * A click handler that opens the learn route in mode new, with cat 0.
 */
package pl.elvotix.app.ui.screens

import androidx.navigation.NavController

internal class LearnNewClick(private val nav: NavController) : () -> Unit {
    override fun invoke() = nav.navigate("learn?mode=new&cat=0")
}
