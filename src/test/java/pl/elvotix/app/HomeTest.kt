/*
 * Robolectric tests of the home screen: level counts, the continue banner for a level and for a
 * category, and the update notice with and without a newer server version.
 */
package pl.elvotix.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.elvotix.app.data.local.ProgressEntity

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
    @Test fun showsTheSyncedLevelsWithTheirCounts() {
        signUp()
        // One word is stored as mastered before launch. One level must then read 1 / 4 while
        // another reads 0 / 2.
        runBlocking { app.repo.db.progress().upsert(ProgressEntity("word", 1, status = "mastered")) }
        launch()
        rule.waitText("A1 · Początkujący")
        rule.onNodeWithText("1 / 4").assertExists()
        rule.onNodeWithText("0 / 2").assertExists()
    }

    @Test fun continueOpensTheRememberedLevel() {
        signUp()
        // The stored choice names a level, so the banner should open a level session ("Nauka wg
        // poziomu").
        runBlocking { app.repo.rememberChoice(2, 0) }
        launch()
        rule.waitText("Podstawowy")
        rule.onNodeWithText("Kontynuuj").performClick()
        rule.waitText("Nauka wg poziomu")
        rule.waitText("1 / 4")
    }

    @Test fun aCategoryCardOpensItsWordsAndIsRememberedForContinue() {
        signUp()
        val scenario = launch()
        rule.waitText("Podróże")
        rule.onNodeWithText("Podróże").performScrollTo().performClick()
        rule.waitText("Nauka tematu")
        rule.waitText("1 / 3")
        // Exactly one of the category's three words is on screen at a time.
        assertEquals(1, listOf("bilet", "lotnisko", "podróżować").count { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() })
        // Going back re-enters home, whose effect reloads the stored choice.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitText("Kontynuuj")
        // Two matches: the banner's label and the category card.
        assertEquals(2, rule.onAllNodesWithText("Podróże").fetchSemanticsNodes().size)
        rule.onNodeWithText("Kontynuuj").performClick()
        rule.waitText("Nauka tematu")
        rule.waitText("1 / 3")
    }

    @Test fun theUpdateNoticeShowsOnlyWhenTheServerHasANewerVersion() {
        signUp()
        launch()
        // The default stub data reports version 1.1, which must produce the notice.
        rule.waitText("Dostępna nowa wersja 1.1")
        rule.onNodeWithText("Pobierz").assertExists()
    }

    @Test fun noUpdateNoticeWhenTheAppIsCurrent() {
        // The stub's version_code is set to 1 for this test only.
        use(Stub.start(Stub.data { it.getAsJsonObject("version").addProperty("version_code", 1) }))
        signUp()
        val vm = launch().vm()
        // Waiting for a non-null update makes the absence check run after the update check has
        // returned.
        rule.waitFor { vm.update != null }
        rule.onNodeWithText("Dostępna nowa wersja", substring = true).assertDoesNotExist()
    }
}
