/*
 * Builds the home screen. On first composition it calls vm.refresh() and vm.checkUpdate(), then
 * reload() copies the repository's remembered choice, level progress and categories into local
 * state. The sync icon passes vm.sync a callback that relaunches reload() in this screen's scope,
 * so counts and the banner follow a sync. The column shows, in order: an update card from
 * vm.update, a continue banner, four stat boxes from vm.stats, the menu, level cards and category
 * cards. Each click is a small navigation object that receives the NavController.
 */
package pl.elvotix.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import kotlinx.coroutines.launch
import pl.elvotix.app.data.LevelProgress
import pl.elvotix.app.data.local.CategoryEntity
import pl.elvotix.app.ui.AppViewModel

/**
 * Ekran główny: aktualizacja, „kontynuuj naukę”, statystyki, menu i postęp poziomów.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(vm: AppViewModel, activity: FragmentActivity, nav: NavController) {
    // This scope belongs to this composition. A reload launched from the sync callback is
    // cancelled if the screen leaves.
    val scope = rememberCoroutineScope()
    // Plain MutableState (not delegated), because the banner and its click read them when used.
    val prefLevel = remember { mutableStateOf(0) }
    val prefCat = remember { mutableStateOf(0) }
    var levels by remember { mutableStateOf<List<LevelProgress>>(emptyList()) }
    var categories by remember { mutableStateOf<List<CategoryEntity>>(emptyList()) }
    // Name of the remembered level, or else of the category; null when neither is found.
    var label by remember { mutableStateOf<String?>(null) }

    // Reloads what a sync can change: the remembered choice, the level counts and the categories.
    suspend fun reload() {
        // The stored ids are read before the lists, because the label lookup at the end needs all
        // four values.
        prefLevel.value = vm.repo.prefLevel()
        prefCat.value = vm.repo.prefCat()
        levels = vm.repo.levelProgress()
        categories = vm.repo.categories()
        // The level is tried first. With prefLevel 2 and a level whose id is 2, that level's
        // Polish name is used. If no level matches, e.g. prefLevel 0, the category with id prefCat
        // is tried. If neither matches, label stays null.
        label = levels.firstOrNull { it.level.id == prefLevel.value }?.level?.namePl
            ?: categories.firstOrNull { it.id == prefCat.value }?.namePl
    }

    // reload() runs last, after vm.refresh() and vm.checkUpdate() have returned, in one coroutine
    // started once per entry into composition.
    LaunchedEffect(Unit) { vm.refresh(); vm.checkUpdate(); reload() }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Angielski") },
            actions = {
                IconButton(onClick = { vm.sync { scope.launch { reload() } } }) {
                    // This description is also what the tests use to find the sync button.
                    Icon(Icons.Default.Refresh, contentDescription = "Synchronizuj")
                }
            }
        )
    }) { pad ->
        Column(
            Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Update notice
            vm.update?.takeIf { it.available }?.let { u ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // A missing versionName prints the heading without a version number.
                        Text("Dostępna nowa wersja ${u.versionName.orEmpty()}", fontWeight = FontWeight.Bold)
                        u.changelog?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                        // The download button appears only when a URL is given. It opens the URL
                        // with ACTION_VIEW, leaving it to whichever app handles that URI.
                        u.apkUrl?.let { url ->
                            Button(onClick = { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }) {
                                Text("Pobierz")
                            }
                        }
                    }
                }
            }

            // Continue banner
            val l = label
            // Both conditions are needed. For example, prefCat 5 with no category of id 5 leaves
            // label null and hides the banner, even though a choice is stored.
            if ((prefLevel.value > 0 || prefCat.value > 0) && l != null) {
                // ContinueLessonContent is not a lambda type, so it is invoked with the card's scope.
                Card(
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primary),
                    modifier = Modifier.fillMaxWidth()
                ) { ContinueLessonContent(l, nav, prefCat, prefLevel).invoke(this) }
            }

            // Stats
            val s = vm.stats
            // weight(1f) on each of the four boxes splits the row's width equally.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatBox("Umiem", s.known, Modifier.weight(1f))
                StatBox("W trakcie", s.learning, Modifier.weight(1f))
                StatBox("Do powtórki", s.due, Modifier.weight(1f))
                // Shows vm.stats.pending under the label "Do wysłania".
                StatBox("Do wysłania", s.pending, Modifier.weight(1f))
            }

            // Menu
            Button(onClick = LearnNewClick(nav), modifier = Modifier.fillMaxWidth()) { Text("Nowe słowa") }
            // Every menu entry gets its own click object holding nav.
            Button(onClick = LearnReviewClick(nav), modifier = Modifier.fillMaxWidth()) { Text("Powtórki") }
            OutlinedButton(onClick = GrammarClick(nav), modifier = Modifier.fillMaxWidth()) { Text("Gramatyka") }
            OutlinedButton(onClick = PhrasesClick(nav), modifier = Modifier.fillMaxWidth()) { Text("Zwroty") }
            OutlinedButton(onClick = ReportsClick(nav), modifier = Modifier.fillMaxWidth()) { Text("Raporty") }
            OutlinedButton(onClick = SettingsClick(nav), modifier = Modifier.fillMaxWidth()) { Text("Ustawienia") }

            // Levels
            Text("Poziomy", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // A level card reads "code · name" with "known / total" on the right, e.g. "A1 ·
            // Początkujący" and "1 / 4".
            levels.forEach { lp ->
                Card(onClick = LevelClick(nav, lp), modifier = Modifier.fillMaxWidth()) {
                    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("${lp.level.code} · ${lp.level.namePl}", modifier = Modifier.weight(1f))
                        Text("${lp.known} / ${lp.total}", style = MaterialTheme.typography.bodySmall)
                    }
                }
            }

            // Categories
            Text("Tematy", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            categories.forEach { c ->
                Card(onClick = CategoryClick(nav, c), modifier = Modifier.fillMaxWidth()) {
                    Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // The optional icon text is placed before the name.
                        c.icon?.let { Text(it) }
                        Text(c.namePl)
                    }
                }
            }
        }
    }
}

/**
 * A value in large primary-coloured text above its label. The caller's modifier carries the row
 * weight.
 */
@Composable
private fun StatBox(label: String, value: Int, modifier: Modifier = Modifier) {
    Card(modifier = modifier) {
        Column(Modifier.padding(10.dp).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(value.toString(), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleLarge)
            Text(label, style = MaterialTheme.typography.bodySmall)
        }
    }
}
