/*
 * Runs a flashcard study session: it loads a batch of words from the repository once per mode,
 * category and level, then shows one card at a time. Tapping the card toggles between the front
 * (word, optional phonetics, audio button) and the back (translation and explanation). Once the
 * back is shown, three grading buttons record the result and advance. The shared state is the
 * loaded list, the current index and the flip flag; the list being null, empty or exhausted
 * selects the loader, the empty view or the completion view instead of a card.
 */
package pl.elvotix.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.VolumeUp
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import pl.elvotix.app.data.local.WordEntity
import pl.elvotix.app.ui.AppViewModel

/**
 * Ekran sesji nauki słówek. Po odkryciu kartki ocena — nie wiem/trudne/wiem.
 * Tryby: "review" (powtórki), level > 0 (poziom), cat > 0 (temat), w pozostałych przypadkach nowe słowa.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LearnScreen(vm: AppViewModel, nav: NavController, mode: String, cat: Int, level: Int) {
    // Null means the session is still loading; an empty list means the chosen mode has no words.
    var items by remember { mutableStateOf<List<WordEntity>?>(null) }
    // Index into items; it reaches items.size after the last card is graded, which switches the
    // view to DoneState.
    val idxState = remember { mutableStateOf(0) }
    var idx by idxState
    val flippedState = remember { mutableStateOf(false) }
    var flipped by flippedState

    // Keyed on mode, cat and level, so the words are reloaded only when one of them changes; items
    // stays null until the repository call returns.
    LaunchedEffect(mode, cat, level) {
        // Session size comes from the stored meta value; a missing or non-numeric value falls back
        // to 20.
        val n = vm.repo.meta("session_size")?.toIntOrNull() ?: 20
        // Branch order sets precedence: "review" wins over level, and level wins over cat. For
        // example, level=2 and cat=5 calls rememberChoice(2, 5) and sessionLevel(2, n), and cat
        // only reaches rememberChoice.
        items = when {
            mode == "review" -> vm.repo.sessionReview(n)
            level > 0 -> { vm.repo.rememberChoice(level, cat); vm.repo.sessionLevel(level, n) }
            cat > 0 -> { vm.repo.rememberChoice(0, cat); vm.repo.sessionCategory(cat, n) }
            else -> vm.repo.sessionNew(n)
        }
    }

    // Mirrors the branch order of the loading effect, so the title always matches the session that
    // was loaded.
    val title = when {
        mode == "review" -> "Powtórki"
        level > 0 -> "Nauka wg poziomu"
        cat > 0 -> "Nauka tematu"
        else -> "Nowe słowa"
    }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text(title) },
            navigationIcon = {
                IconButton(onClick = { nav.popBackStack() }) {
                    Icon(Icons.Default.ArrowBack, contentDescription = null)
                }
            }
        )
    }) { pad ->
        Box(Modifier.padding(pad).fillMaxSize().padding(16.dp),
            contentAlignment = Alignment.TopCenter) {
            // A local copy is needed because items is a delegated property, which Kotlin cannot
            // smart-cast to a non-null list.
            val list = items
            when {
                list == null -> CircularProgressIndicator()
                list.isEmpty() -> EmptyState(nav)
                // Because idx only ever grows by one per answer, this becomes true exactly after
                // the last card is graded.
                idx >= list.size -> DoneState(vm, nav)
                else -> {
                    val w = list[idx]
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        // Progress counts graded cards, so with 20 words it runs from 0.0 to 0.95
                        // on the last card; DoneState replaces the bar instead of showing 1.0.
                        LinearProgressIndicator(
                            progress = idx.toFloat() / list.size,
                            modifier = Modifier.fillMaxWidth()
                        )
                        Text("${idx + 1} / ${list.size}",
                            style = MaterialTheme.typography.bodySmall,
                            modifier = Modifier.padding(8.dp))

                        // Kartka: przód — SŁÓWKO (PL) + przycisk do DŹWIĘKU; tył — tłumaczenie (EN) + przykład (EN).
                        ElevatedCard(
                            modifier = Modifier.fillMaxWidth().heightIn(min = 240.dp).padding(vertical = 12.dp)
                                .clickable { flipped = !flipped }
                        ) {
                            Column(Modifier.padding(20.dp).fillMaxWidth(),
                                horizontalAlignment = Alignment.CenterHorizontally) {
                                // The flip flag picks which side of the same card is drawn; both
                                // sides read the same word w.
                                if (!flipped) {
                                    Text(w.pl, style = MaterialTheme.typography.displayMedium,
                                        fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                                    // The bracketed phonetic line and its spacer appear only when
                                    // phonetic has non-blank text.
                                    if (!w.phonetic.isNullOrBlank()) {
                                        Spacer(Modifier.height(2.dp))
                                        Text("[${w.phonetic}]", style = MaterialTheme.typography.bodyLarge,
                                            fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
                                    }
                                    Spacer(Modifier.height(12.dp))
                                    // Speaks the English word, as revealing the back does.
                                    FilledTonalIconButton(onClick = { vm.tts.speak(w.en, "en") },
                                        modifier = Modifier.size(64.dp)) {
                                        Icon(Icons.Outlined.VolumeUp, "Posłuchaj słówka",
                                            modifier = Modifier.size(32.dp))
                                    }
                                    Spacer(Modifier.height(12.dp))
                                    Text("NP: ———————————", style = MaterialTheme.typography.bodyMedium,
                                        color = MaterialTheme.colorScheme.outline, letterSpacing = 2.sp)
                                } else {
                                    Text(w.en, style = MaterialTheme.typography.headlineMedium,
                                        fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
                                    if (!w.exampleEn.isNullOrBlank()) {
                                        Spacer(Modifier.height(14.dp))
                                        Text(w.exampleEn, style = MaterialTheme.typography.bodyLarge,
                                            textAlign = TextAlign.Center,
                                            color = MaterialTheme.colorScheme.onSurface)
                                    }
                                }
                            }
                        }

                        // Grading buttons exist only after the card is flipped, so a word cannot
                        // be graded before its back is seen.
                        if (flipped) {
                            // The effect enters composition when the back becomes visible and
                            // leaves when flipped is false, so the English word is spoken each time
                            // the back is shown for this index.
                            LaunchedEffect(idx, block = SpeakWordAction(vm, w))
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Each button passes a callback that advances the index and resets
                                // flipped, so the next card opens on its front.
                                OutlinedButton(onClick = AnswerAgainAction(vm, w, idxState, flippedState),
                                    modifier = Modifier.weight(1f)) { Text("✗ Nie wiem") }
                                OutlinedButton(onClick = AnswerReviewAction(vm, w, idxState, flippedState),
                                    modifier = Modifier.weight(1f)) { Text("~ Trudne") }
                                Button(onClick = AnswerKnownAction(vm, w, idxState, flippedState),
                                    modifier = Modifier.weight(1f)) { Text("✓ Wiem!") }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Records the grade for w under the "word" kind with the given result string, then runs next; w is
 * captured before next changes idx.
 */
internal fun answer(vm: AppViewModel, w: WordEntity, res: String, next: () -> Unit) {
    vm.record("word", w.id, res); next()
}

/**
 * Shown when the repository returned no words; its button just pops back to the previous screen.
 */
@Composable
private fun EmptyState(nav: NavController) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Brak słów w tym trybie.", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(12.dp))
        Button(onClick = { nav.popBackStack() }) { Text("← Powrót") }
    }
}

/**
 * Shown once the index passes the last word.
 */
@Composable
private fun DoneState(vm: AppViewModel, nav: NavController) {
    // Keyed on Unit, so sync and then refresh run once each time this view enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) { vm.sync(); vm.refresh() } // synchronizacja postępów po zakończeniu sesji
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text("🎉 Gotowe!", style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(8.dp)); Text("Świetna robota. Postępy zapisane.",
            textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
        Button(onClick = { nav.popBackStack() }) { Text("← Powrót") }
    }
}
