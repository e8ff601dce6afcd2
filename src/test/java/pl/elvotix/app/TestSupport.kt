package pl.elvotix.app

import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import pl.elvotix.app.data.local.EduDatabase
import pl.elvotix.app.data.model.LoginBody
import pl.elvotix.app.data.remote.ApiClient
import pl.elvotix.app.ui.AppViewModel

const val PASSWORD = "secret1"

/** The replacement server from stubs/, on a free loopback port; it ends with the JVM. */
object Stub {
    /** The server with stubs/content.json, shared by the tests. */
    val url: String by lazy { start(null) }

    fun start(data: File?): String {
        val args = listOf("python3", "../stubs/server.py", "0") + (data?.let { listOf("--data", it.path) } ?: emptyList())
        val p = ProcessBuilder(args).redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread(p::destroy))
        return p.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
    }

    /** A data file: stubs/content.json as [edit] changes it. */
    fun data(edit: (JsonObject) -> Unit): File {
        val json = JsonParser.parseString(File("../stubs/content.json").readText()).asJsonObject
        edit(json)
        return File.createTempFile("content", ".json").apply { writeText(json.toString()); deleteOnExit() }
    }

    /** What the server holds for this account, read as another device's first sync. */
    fun sync(email: String) = runBlocking {
        val token = ApiClient.create { null }.login(LoginBody(email, PASSWORD, "other-device")).token
        ApiClient.create { token }.sync(null)
    }

    fun progress(email: String) = sync(email).progress
}

/** The app on the shared server, each test with a new database; [launch] starts MainActivity. */
abstract class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    val app: EduApp = ApplicationProvider.getApplicationContext()
    val email = "u${System.nanoTime()}@test.pl"

    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenarios += it }

    /** Signs in as a new account through the repository, which syncs the server's content. */
    fun signUp() = runBlocking { app.repo.register(email, PASSWORD, "Ala").getOrThrow() }

    /** Robolectric gives each test a new Application, but singletons that hold the last one stay. */
    @After fun reset() {
        scenarios.forEach { it.close() }
        EduDatabase.get(app).close()
        clear(EduDatabase::class.java, "INSTANCE")
        clear(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance")
    }

    private fun clear(owner: Class<*>, field: String) =
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

    @Before fun useStub() = use(Stub.url)

    /** Points the app at [url]; a Repository made afterwards talks to it. */
    fun use(url: String) { System.setProperty("elvotix.api.url", url) }

    /** Plays the speech engine's side: Robolectric's never reports that it is ready. */
    fun speechReady(): ShadowTextToSpeech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        .apply { onInitListener.onInit(TextToSpeech.SUCCESS) }

    fun ActivityScenario<MainActivity>.vm(): AppViewModel {
        lateinit var vm: AppViewModel
        onActivity { vm = ViewModelProvider(it)[AppViewModel::class.java] }
        return vm
    }
}

fun ComposeTestRule.waitText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Waits for [condition] while the main looper runs what the app's coroutines post to it. */
fun ComposeTestRule.waitFor(condition: () -> Boolean) =
    waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
