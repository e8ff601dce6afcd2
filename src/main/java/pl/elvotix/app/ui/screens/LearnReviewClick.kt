/*
 * A click handler that opens the learn route in mode review, with cat 0.
 */
package pl.elvotix.app.ui.screens

import androidx.navigation.NavController

internal class LearnReviewClick(private val nav: NavController) : () -> Unit {
    override fun invoke() = nav.navigate("learn?mode=review&cat=0")
}
