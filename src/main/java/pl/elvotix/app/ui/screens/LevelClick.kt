/*
 * A click handler that opens learn in level mode with cat 0, passing lp's level id, which is read
 * when the click happens.
 */
package pl.elvotix.app.ui.screens

import androidx.navigation.NavController
import pl.elvotix.app.data.LevelProgress

internal class LevelClick(
    private val nav: NavController,
    private val lp: LevelProgress
) : () -> Unit {
    override fun invoke() = nav.navigate("learn?mode=level&cat=0&level=${lp.level.id}")
}
