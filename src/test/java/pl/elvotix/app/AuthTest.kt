package pl.elvotix.app

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class AuthTest : AppTest() {
    private fun fill(password: String) {
        rule.onNodeWithText("E-mail").performTextInput(email)
        rule.onNodeWithText("Hasło").performTextInput(password)
    }

    @Test fun createsAnAccountThatLandsOnHome() {
        launch()
        rule.onNodeWithText("Nie masz konta? Załóż konto").performClick()
        rule.onNodeWithText("Imię").performTextInput("Ala")
        fill("abc")
        rule.onNodeWithText("Załóż konto").performClick()
        rule.waitText("Hasło musi mieć co najmniej 6 znaków.")
        rule.onNodeWithText("Hasło").performTextClearance()
        rule.onNodeWithText("Hasło").performTextInput(PASSWORD)
        rule.onNodeWithText("Załóż konto").performClick()
        rule.waitText("A1 · ", substring = true)
        assertEquals(email, app.repo.prefs.userEmail)
    }

    @Test fun signsInAfterARefusedPassword() {
        signUp(); app.repo.logout()
        launch()
        fill("wrong-password")
        rule.onNodeWithText("Zaloguj").performClick()
        rule.waitText("Nieprawidłowy e-mail lub hasło.")
        rule.onNodeWithText("Hasło").performTextClearance()
        rule.onNodeWithText("Hasło").performTextInput(PASSWORD)
        rule.onNodeWithText("Zaloguj").performClick()
        rule.waitText("A1 · ", substring = true)
    }

    @Test fun logoutSendsQueuedAnswersUnderTheAccountAndReturnsToSignIn() {
        signUp()
        runBlocking { app.repo.recordAnswer("word", 3, "known") }
        launch()
        rule.onNodeWithText("Ustawienia").performScrollTo().performClick()
        rule.onNodeWithText("Wyloguj").performScrollTo().performClick()
        rule.waitText("Logowanie")
        rule.waitFor { Stub.progress(email).any { it.itemId == 3 && it.box == 1 } }
    }

    @Test fun theFingerprintSwitchLocksTheNextStartAndAFingerprintOpensHome() {
        signUp()
        launch().use {
            rule.onNodeWithText("Ustawienia").performScrollTo().performClick()
            rule.onNodeWithText("Logowanie odciskiem palca").performScrollTo()
            rule.onNode(androidx.compose.ui.test.isToggleable()).performClick()
        }
        launch()
        rule.waitText("Aplikacja zablokowana", substring = true)
        rule.runOnIdle { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }
        rule.waitText("Poziomy")
        rule.onNodeWithContentDescription("Synchronizuj").assertExists()
    }
}
