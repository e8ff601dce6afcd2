/*
 * Draws the banner's content: a row with a column on the left that stacks a small caption over the
 * bold label, and a button at the right end. The class only renders. The navigation controller and
 * both mutable preferences are not read here; they are passed as they are to the button's click
 * handler.
 */
package pl.elvotix.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

// ── "Continue lesson" banner ──────────────────────────────────────────────────
internal class ContinueLessonContent(
    private val label: String,
    private val nav: NavController,
    private val prefCat: MutableState<Int>,
    private val prefLevel: MutableState<Int>
) {
    /**
     * Called with the card's ColumnScope as col: a class cannot implement the column-content
     * lambda type, so the receiver is passed explicitly.
     */
    @Composable
    operator fun invoke(col: ColumnScope) {
        with(col) {
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives this column all the width the button does not take, so the
                // button stays at the right edge however long the label is.
                Column(Modifier.weight(1f)) {
                    Text("\u25b6 Kontynuuj nauk\u0119", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onPrimary)
                    Text(label, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onPrimary)
                }
                // A new handler object is built on each recomposition. This class never reads
                // prefCat or prefLevel itself; it only hands them over with the controller.
                Button(onClick = ContinueLessonClick(nav, prefCat, prefLevel)) { Text("Kontynuuj") }
            }
        }
    }
}
