/*
 * Picks which screens the app shows based on the view model's state. When the view model reports
 * it is locked, only the lock screen is drawn. Otherwise a navigation host is built that starts at
 * "home" if the user is logged in, or at "login" if not. Each route hands the shared view model to
 * its screen, along with the nav controller and, for some screens, the activity.
 */
package pl.elvotix.app.ui

import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import pl.elvotix.app.ui.screens.GrammarDetailScreen
import pl.elvotix.app.ui.screens.GrammarScreen
import pl.elvotix.app.ui.screens.HomeScreen
import pl.elvotix.app.ui.screens.LearnScreen
import pl.elvotix.app.ui.screens.LockScreen
import pl.elvotix.app.ui.screens.LoginScreen
import pl.elvotix.app.ui.screens.PhrasesScreen
import pl.elvotix.app.ui.screens.ReportsScreen
import pl.elvotix.app.ui.screens.SettingsScreen

@Composable
fun AppNav(vm: AppViewModel, activity: FragmentActivity) {
    val nav = rememberNavController()
    val start = if (vm.loggedIn) "home" else "login"
    // This check runs before NavHost, so a locked state replaces the whole navigation graph.
    if (vm.locked) { LockScreen(vm, activity); return }

    NavHost(nav, start) {
        composable("login") { LoginScreen(vm, activity, nav) }
        composable("home") { HomeScreen(vm, activity, nav) }
        // The query arguments arrive as strings. A missing mode becomes "new", and a missing or
        // non-numeric cat or level becomes 0, so "learn?mode=review&cat=x" yields mode "review",
        // cat 0 and level 0.
        composable("learn?mode={mode}&cat={cat}&level={level}") { back ->
            val mode = back.arguments?.getString("mode") ?: "new"
            val cat = back.arguments?.getString("cat")?.toIntOrNull() ?: 0
            val level = back.arguments?.getString("level")?.toIntOrNull() ?: 0
            LearnScreen(vm, nav, mode, cat, level)
        }
        composable("grammar") { GrammarScreen(vm, nav) }
        composable("grammarDetail/{slug}") { back ->
            val slug = back.arguments?.getString("slug") ?: ""
            GrammarDetailScreen(vm, nav, slug)
        }
        composable("settings") { SettingsScreen(vm, nav) }
        composable("reports") { ReportsScreen(vm, nav) }
        composable("phrases") { PhrasesScreen(vm, nav) }
    }
}
