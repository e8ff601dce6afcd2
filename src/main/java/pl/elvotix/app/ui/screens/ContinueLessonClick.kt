package pl.elvotix.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

internal class ContinueLessonClick(
    private val nav: NavController,
    private val prefCat: MutableState<Int>,
    private val prefLevel: MutableState<Int>
) : () -> Unit {
    /**
     * Reads the stored choice when clicked: a level opens a level session, otherwise the category.
     */
    override fun invoke() {
        val mode = if (prefLevel.value > 0) "level" else "cat"
        nav.navigate("learn?mode=$mode&cat=${prefCat.value}&level=${prefLevel.value}")
    }
}
