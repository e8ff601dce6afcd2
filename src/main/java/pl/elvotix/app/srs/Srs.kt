package pl.elvotix.app.srs

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import pl.elvotix.app.data.local.ProgressEntity

/**
 * Spaced-repetition scheduler.
 * Grades: "known", "review", anything else is treated as a failed recall.
 * Review dates are formatted as yyyy-MM-dd.
 */
object Srs {
    /**
     * The index is the box, 0 to 7. Box 0 means due today.
     */
    private val INTERVALS = intArrayOf(0, 1, 3, 7, 16, 35, 90, 180) // days per Leitner box
    private val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    fun today(): String = fmt.format(Date())
    private fun plusDays(days: Int): String {
        val c = Calendar.getInstance()
        // Negative day counts are clamped to 0, so a review is never scheduled in the past.
        c.add(Calendar.DAY_OF_YEAR, max(0, days))
        return fmt.format(c.time)
    }

    /**
     * A null cur starts at box 0 with ease 2.5. Any result other than "known" or "review" counts
     * as a failure.
     */
    fun apply(cur: ProgressEntity?, type: String, id: Int, result: String): ProgressEntity {
        var box = cur?.box ?: 0
        var ease = cur?.ease ?: 2.5f
        var reps = cur?.repetitions ?: 0
        var correct = cur?.correctCount ?: 0
        var wrong = cur?.wrongCount ?: 0
        val maxBox = INTERVALS.size - 1
        val status: String
        when (result) {
            "known" -> {
                // Box stops at 7 (180 days), and ease stops at 3.0. Status becomes "mastered",
                // the status the progress queries count as known, only from box 4 (16 days).
                box = min(box + 1, maxBox); ease = min(3f, ease + 0.1f)
                reps++; correct++
                status = if (box >= 4) "mastered" else "learning"
            }
            "review" -> { box = max(1, min(box, 2)); reps++; status = "review" }
            else -> { // again
                // A failure resets the box to 0 and lowers ease, but never below 1.3.
                box = 0; ease = max(1.3f, ease - 0.2f); reps++; wrong++
                status = "learning"
            }
        }
        // "review" always gives 1 day. For example, "known" from box 2 moves to box 3, which gives
        // 7 days.
        var interval = if (result == "review") 1 else INTERVALS[box]
        if (result == "again") interval = if (box == 0) 0 else INTERVALS[box]
        return ProgressEntity(
            itemType = type, itemId = id, status = status,
            box = box, ease = ease, intervalDays = interval, repetitions = reps,
            correctCount = correct, wrongCount = wrong,
            dueAt = plusDays(interval), lastReviewedAt = today()
        )
    }
}
