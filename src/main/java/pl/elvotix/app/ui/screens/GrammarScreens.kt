/*
 * Two grammar screens. The list loads all lessons once, and each card navigates to
 * "grammarDetail/<slug>". The detail screen loads one lesson by that slug, then its examples by
 * the lesson's id. Both screens draw inside GrammarScaffold, whose back arrow pops the back stack.
 * Labeled and plain turn the lesson's fields into text lines. Loaded data lives in remembered
 * state, so it is fetched again whenever a screen re-enters composition.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package pl.elvotix.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import androidx.navigation.NavController
import pl.elvotix.app.data.local.ExampleEntity
import pl.elvotix.app.data.local.LessonEntity
import pl.elvotix.app.ui.AppViewModel

// ---------------- Lista lekcji ----------------
@Composable
fun GrammarScreen(vm: AppViewModel, nav: NavController) {
    // Starts empty, so the column is blank until the repository call in the effect returns.
    var lessons by remember { mutableStateOf<List<LessonEntity>>(emptyList()) }
    // Keyed on Unit, so it loads once per entry into composition and not on each recomposition.
    LaunchedEffect(Unit) { lessons = vm.repo.lessons() }
    GrammarScaffold(nav) { mod ->
        Column(mod.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each card's route carries the lesson's slug, which GrammarDetailScreen receives as
            // its slug parameter.
            lessons.forEach { l ->
                Card(onClick = { nav.navigate("grammarDetail/${l.slug}") }, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(14.dp)) {
                        Text(l.title, fontWeight = FontWeight.Bold)
                        // The subtitle line is left out when the lesson has none.
                        l.subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                    }
                }
            }
        }
    }
}

// ---------------- Lekcja ----------------
@Composable
fun GrammarDetailScreen(vm: AppViewModel, nav: NavController, slug: String) {
    // Null both while loading and when no lesson has the slug; the loaded flag below tells the two
    // apart.
    var lesson by remember { mutableStateOf<LessonEntity?>(null) }
    var examples by remember { mutableStateOf<List<ExampleEntity>>(emptyList()) }
    // Tells "still loading" from "no such lesson", since both have lesson == null.
    var loaded by remember { mutableStateOf(false) }
    // Keyed on slug, so a new slug cancels the running load and starts over.
    LaunchedEffect(slug) {
        val l = vm.repo.lessonBySlug(slug)
        // Examples are fetched only for a found lesson, by its id. For a missing slug they stay
        // empty.
        examples = if (l != null) vm.repo.examples(l.id) else emptyList()
        // After the examples call returns, these three writes happen with no suspension between
        // them. The next recomposition therefore sees the lesson, its examples and loaded
        // together.
        lesson = l
        loaded = true
    }
    GrammarScaffold(nav) { mod ->
        val l = lesson
        // Branch order matters: loaded is checked first, because lesson is also null during
        // loading.
        when {
            !loaded -> Box(mod, contentAlignment = Alignment.TopCenter) { CircularProgressIndicator() }
            // Reached only after the lookup finished and returned null, e.g. for an unknown slug.
            l == null -> Text("Nie znaleziono lekcji.", mod)
            else -> Column(mod.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(l.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                l.subtitle?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                // The three formula lines and the signal words each go through Labeled, so missing
                // ones leave no empty label.
                Labeled("Twierdzenie:", l.fAff)
                Labeled("Przeczenie:", l.fNeg)
                Labeled("Pytanie:", l.fQ)
                Labeled("Słowa kluczowe:", l.signalWords)
                // Usage text comes before the body. Both are stored as HTML and shown as plain
                // text through plain().
                l.usageHtml?.let { Text(plain(it)) }
                l.bodyHtml?.let { Text(plain(it)) }
                // The "Przykłady" heading and list appear only when the lesson has at least one
                // example.
                if (examples.isNotEmpty()) {
                    Text("Przykłady", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    examples.forEach { e ->
                        Column {
                            Text(e.en, fontWeight = FontWeight.Bold)
                            Text(e.pl, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
    }
}

/** Common frame of both grammar screens: back arrow, title, padded content. */
@Composable
private fun GrammarScaffold(nav: NavController, content: @Composable (Modifier) -> Unit) {
    // Scaffold's inner padding is applied first, then the frame is filled, then a further 16 dp
    // inset is added. Callers place content with the modifier they receive.
    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Gramatyka") },
            navigationIcon = {
                IconButton(onClick = { nav.popBackStack() }) {
                    // Given no content description.
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            }
        )
    }) { pad -> content(Modifier.padding(pad).fillMaxSize().padding(16.dp)) }
}

/** A label and its text on one line; nothing when the text is blank. */
@Composable
private fun Labeled(label: String, text: String?) {
    // isNullOrBlank covers null, "" and whitespace-only text. A field of "  " therefore prints
    // nothing instead of a dangling "Pytanie:  ".
    if (text.isNullOrBlank()) return
    // The output is the label, one space, then the text, e.g. "Twierdzenie: I/you/we/they + V".
    Text("$label $text")
}

/**
 * The HTML is parsed in compact mode and the result's formatting is dropped by toString(). trim()
 * then strips edge whitespace, so "<p>Use it daily.</p>" shows as "Use it daily.".
 */
private fun plain(html: String) = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim()
