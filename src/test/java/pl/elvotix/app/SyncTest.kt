/*
 * Tests of SyncWorker and of the periodic sync that the app start enqueues. The worker is run
 * directly, without WorkManager, against the stub server or an address where nothing answers. It
 * must fill the content tables, flush queued answers, ask for a retry while keeping the answers
 * when the server fails, and do nothing without a token. A later sync against a server holding a
 * deletion must remove that word.
 */
package pl.elvotix.app

import androidx.work.ListenableWorker.Result
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.gson.JsonParser
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.elvotix.app.data.Repository
import pl.elvotix.app.data.model.RegisterBody
import pl.elvotix.app.data.remote.ApiClient
import pl.elvotix.app.sync.SyncWorker

@RunWith(RobolectricTestRunner::class)
class SyncTest : AppTest() {
    /**
     * doWork is called directly, so the result can be asserted without waiting for WorkManager
     * scheduling or constraints.
     */
    private fun runWorker() = runBlocking { TestListenableWorkerBuilder<SyncWorker>(app).build().doWork() }

    @Test fun theStartEnqueuesThePeriodicSync() {
        // No activity is launched, so creating the application alone must enqueue the unique work.
        val infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("edu_sync").get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), infos.map { it.state })
    }

    @Test fun theWorkerFillsTheDatabaseAndSendsTheQueuedAnswers() = runBlocking {
        // Registering through ApiClient rather than signUp sets a token but leaves the database
        // empty, so the worker is what fills it.
        app.repo.prefs.token = ApiClient.create { null }.register(RegisterBody(email, PASSWORD, "Ala", "d")).token
        app.repo.recordAnswer("word", 7, "known")
        assertEquals(Result.success(), runWorker())
        assertEquals(10, app.repo.db.content().wordCount())
        assertEquals(0, app.repo.db.pending().count())
        // The queued answer reaches the server and becomes box 1 there.
        assertEquals(1, Stub.progress(email).single { it.itemId == 7 }.box)
    }

    @Test fun theWorkerRetriesWhenTheServerFailsAndKeepsTheAnswers() = runBlocking {
        // Nothing listens at this address, so every request fails.
        use("http://127.0.0.1:9/api/")
        app.repo.prefs.token = "token"
        app.repo.recordAnswer("word", 7, "known")
        assertEquals(Result.retry(), runWorker())
        assertEquals(1, app.repo.db.pending().count())
    }

    @Test fun theWorkerDoesNothingWhenLoggedOut() {
        use("http://127.0.0.1:9/api/")
        // No token is set, so the worker must succeed without contacting the unreachable address.
        assertEquals(Result.success(), runWorker())
    }

    @Test fun aLaterSyncAppliesTheServersDeletions() = runBlocking {
        signUp()
        // The deletion time is written in UTC with microseconds and a trailing Z, as the stub data
        // expects.
        val now = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now())
        use(Stub.start(Stub.data { json ->
            json.getAsJsonArray("deletions").add(JsonParser.parseString("""{"entity": "word", "entity_id": 2, "deleted_at": "$now"}"""))
        }))
        // A new Repository reads the new URL, and registering the same email there syncs the
        // deletion of word 2.
        Repository(app).register(email, PASSWORD, "Ala").getOrThrow()
        assertEquals(listOf(1, 3, 4), app.repo.sessionLevel(1, 20).map { it.id }.sorted())
    }
}
