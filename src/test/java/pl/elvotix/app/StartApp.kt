package pl.elvotix.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command, not a test (its name keeps it out of `mvn test`): the replacement
 * server from stubs/, then the app under Robolectric as Android creates it, EduApp and then
 * MainActivity, printing the text that the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp : AppTest() {
    @Test fun start() {
        launch()
        rule.waitForIdle()
        println("The app runs against ${Stub.url}; its first screen shows:")
        rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .forEach { node -> node.config.getOrNull(SemanticsProperties.Text)?.let { println("  " + it.joinToString(" ")) } }
    }
}
