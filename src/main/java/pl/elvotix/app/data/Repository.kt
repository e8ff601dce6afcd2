/*
 * Combines the local database, a preferences store and the remote API into one access point for
 * the app. Login and register store the returned token and user fields, then sync. Sync first
 * pushes queued answers, then pulls changes since the stored server time, writes content,
 * deletions, progress and settings, and saves the new server time. Each answer is written to local
 * progress through Srs and also queued in the pending table, so the server only learns of it on a
 * later push. Session and progress queries load all words and filter them in memory against known
 * or due ids.
 */
package pl.elvotix.app.data

import android.content.Context
import pl.elvotix.app.data.local.ArticleEntity
import pl.elvotix.app.data.local.CategoryEntity
import pl.elvotix.app.data.local.EduDatabase
import pl.elvotix.app.data.local.ExampleEntity
import pl.elvotix.app.data.local.LessonEntity
import pl.elvotix.app.data.local.LevelEntity
import pl.elvotix.app.data.local.MetaEntity
import pl.elvotix.app.data.local.PendingEntity
import pl.elvotix.app.data.local.PhraseEntity
import pl.elvotix.app.data.local.ProgressEntity
import pl.elvotix.app.data.local.TenseEntity
import pl.elvotix.app.data.local.VerbEntity
import pl.elvotix.app.data.local.WordEntity
import pl.elvotix.app.data.model.ApiUser
import pl.elvotix.app.data.model.LoginBody
import pl.elvotix.app.data.model.ProgressItem
import pl.elvotix.app.data.model.ProgressPush
import pl.elvotix.app.data.model.RegisterBody
import pl.elvotix.app.data.model.SyncResponse
import pl.elvotix.app.data.model.VersionResponse
import pl.elvotix.app.data.remote.ApiClient
import pl.elvotix.app.data.remote.ApiService
import pl.elvotix.app.srs.Srs

/**
 * Data access for the app: auth, sync, SRS recording, session building and progress queries.
 */
class Repository(context: Context) {
    private val app = context.applicationContext
    val db = EduDatabase.get(app)
    val prefs = SecurePrefs(app)
    /**
     * The token is given as a lambda rather than a value, so whenever the client invokes it, it
     * reads what prefs holds then, including a token stored later by storeAuth.
     */
    private val api = ApiClient.create { prefs.token }

    /**
     * Any failure reading package info yields 0, and login and checkUpdate send that 0 unchanged.
     */
    private fun appVersionCode(): Int = try {
        @Suppress("DEPRECATION")
        app.packageManager.getPackageInfo(app.packageName, 0).versionCode
    } catch (e: Exception) { 0 }

    fun isLoggedIn() = prefs.isLoggedIn

    // ---- Auth ----
    suspend fun login(email: String, password: String): Result<ApiUser> = runCatching {
        val r = api.login(LoginBody(email, password, prefs.deviceId, "android", appVersionCode()))
        // error throws, and runCatching turns that into a failed Result whose message is the
        // server's error text or "login_failed".
        if (!r.ok || r.token == null || r.user == null) error(r.error ?: "login_failed")
        storeAuth(r.token, r.user)
        // syncNow returns its own Result, which is ignored here, so a failed sync does not fail a
        // login whose auth was already stored.
        syncNow()
        r.user
    }

    suspend fun register(email: String, password: String, name: String): Result<ApiUser> = runCatching {
        val r = api.register(RegisterBody(email, password, name, prefs.deviceId))
        // Same failure handling as login, but the register body carries no platform or app
        // version.
        if (!r.ok || r.token == null || r.user == null) error(r.error ?: "register_failed")
        storeAuth(r.token, r.user)
        syncNow()
        r.user
    }

    private fun storeAuth(token: String, user: ApiUser) {
        prefs.token = token
        prefs.userEmail = user.email
        prefs.userName = user.name
        prefs.accessUntil = user.accessUntil
    }

    /**
     * Only prefs are cleared; cached content, local progress and queued answers stay in the
     * database.
     */
    fun logout() = prefs.clear()

    // ---- Sync (PULL) ----
    suspend fun syncNow(): Result<Unit> = runCatching {
        // Push pending progress first (best-effort), then pull changes since last sync time.
        pushPending()
        // On the very first sync no value has been stored yet, and that absent value is what gets
        // sent.
        val since = db.meta().get("sync_since")
        val res = api.sync(since)
        if (!res.ok) error("sync_failed")
        applySync(res)
        // The timestamp is saved only after applySync finishes, so if applying throws, the next
        // sync asks for the same window again.
        db.meta().set(MetaEntity("sync_since", res.serverTime))
        res.user?.let { prefs.accessUntil = it.accessUntil }
    }

    /**
     * Runs in a fixed order: content upserts, then deletions, then progress, then settings, so a
     * deletion in the same response wins over an upsert of that id. Deletion entity names with no
     * matching branch are ignored.
     */
    private suspend fun applySync(r: SyncResponse) {
        val c = db.content()
        // Empty lists are skipped. Upserts replace rows that already exist, so re-sent items
        // overwrite local copies.
        if (r.levels.isNotEmpty()) c.upsertLevels(r.levels.map { LevelEntity(it.id, it.code, it.namePl, it.sort) })
        if (r.tenses.isNotEmpty()) c.upsertTenses(r.tenses.map { TenseEntity(it.id, it.code, it.namePl, it.sort) })
        if (r.categories.isNotEmpty()) c.upsertCategories(r.categories.map { CategoryEntity(it.id, it.slug, it.namePl, it.icon, it.sort) })
        if (r.words.isNotEmpty()) c.upsertWords(r.words.map {
            WordEntity(it.id, it.pl, it.en, it.pos, it.levelId, it.categoryId, it.phonetic, it.exampleEn, it.examplePl, it.frequency)
        })
        if (r.phrases.isNotEmpty()) c.upsertPhrases(r.phrases.map {
            PhraseEntity(it.id, it.pl, it.en, it.levelId, it.categoryId, it.tenseId, it.note)
        })
        if (r.verbs.isNotEmpty()) c.upsertVerbs(r.verbs.map {
            VerbEntity(it.id, it.infinitive, it.pastSimple, it.pastParticiple, it.thirdPerson, it.ingForm, it.meaningPl, it.isIrregular)
        })
        if (r.grammar.lessons.isNotEmpty()) c.upsertLessons(r.grammar.lessons.map {
            LessonEntity(it.id, it.tenseId, it.slug, it.title, it.subtitle, it.fAff, it.fNeg, it.fQ, it.signalWords, it.usageHtml, it.bodyHtml, it.levelId, it.sort)
        })
        if (r.grammar.examples.isNotEmpty()) c.upsertExamples(r.grammar.examples.map {
            ExampleEntity(it.id, it.lessonId, it.kind, it.en, it.pl, it.sort)
        })
        if (r.articles.isNotEmpty()) c.upsertArticles(r.articles.map {
            ArticleEntity(it.id, it.slug, it.title, it.excerpt, it.bodyHtml, it.cover, it.sort)
        })

        // Deletions mirrored locally
        for (d in r.deletions) when (d.entity) {
            "word" -> c.delWord(d.entityId)
            "phrase" -> c.delPhrase(d.entityId)
            "grammar", "lesson" -> c.delLesson(d.entityId)
            "article" -> c.delArticle(d.entityId)
            "category" -> c.delCategory(d.entityId)
        }

        // Server progress rows replace local rows with the same item type and id, including
        // progress that was changed locally but not yet pushed.
        if (r.progress.isNotEmpty()) {
            db.progress().upsertAll(r.progress.map {
                ProgressEntity(it.itemType, it.itemId, it.status, it.box, it.ease, it.intervalDays,
                    it.repetitions, it.correctCount, it.wrongCount, it.dueAt, it.lastReviewedAt)
            })
        }
        // Settings are stored as strings under fixed meta keys. pref_level is written only when
        // the server sends a level, so a missing level keeps the local choice.
        r.settings?.let { s ->
            val m = db.meta()
            m.set(MetaEntity("words_per_day", s.wordsPerDay.toString()))
            m.set(MetaEntity("reviews_per_day", s.reviewsPerDay.toString()))
            m.set(MetaEntity("session_size", s.sessionSize.toString()))
            m.set(MetaEntity("tts_rate", s.ttsRate.toString()))
            m.set(MetaEntity("tts_pitch", s.ttsPitch.toString()))
            m.set(MetaEntity("tts_volume", s.ttsVolume.toString()))
            m.set(MetaEntity("tts_en_voice", s.ttsEnVoice))
            m.set(MetaEntity("tts_pl_voice", s.ttsPlVoice))
            s.preferredLevelId?.let { m.set(MetaEntity("pref_level", it.toString())) }
        }
    }

    /**
     * Queued answers are removed only when the server answers ok. On a not-ok reply or any
     * exception they stay queued and are resent on the next call.
     */
    suspend fun pushPending(api: ApiService = this.api) {
        val batch = db.pending().batch()
        if (batch.isEmpty()) return
        try {
            val resp = api.pushProgress(ProgressPush(batch.map { ProgressItem(it.itemType, it.itemId, it.result) }))
            // Only the ids that were sent are removed, so answers queued while the request was in
            // flight stay for the next push.
            if (resp.ok) db.pending().remove(batch.map { it.id })
        } catch (_: Throwable) { /* offline; will retry later */ }
    }

    // ---- SRS / answering ----
    suspend fun recordAnswer(type: String, id: Int, result: String) {
        val prev = db.progress().get(type, id)
        val updated = Srs.apply(prev, type, id, result)
        db.progress().upsert(updated)
        // Local progress is updated first so screens reflect the answer at once; the queued copy
        // waits for pushPending, and no network call happens here.
        db.pending().add(PendingEntity(itemType = type, itemId = id, result = result, ts = System.currentTimeMillis()))
    }

    // ---- Word sessions ----
    suspend fun sessionNew(limit: Int): List<WordEntity> {
        val known = db.progress().knownWordIds().toHashSet()
        // For example, with 100 words, 30 of them known and limit 10, ten random picks come from
        // the 70 unknown words; if fewer remain, fewer are returned.
        return db.content().allWords().filter { it.id !in known }.shuffled().take(limit)
    }

    suspend fun sessionReview(limit: Int): List<WordEntity> {
        // The limit is applied in the due query. The words then come back in allWords order, not
        // in due order.
        val ids = db.progress().dueWordIds(Srs.today(), limit).toHashSet()
        if (ids.isEmpty()) return emptyList()
        return db.content().allWords().filter { it.id in ids }
    }

    /**
     * Known words are not excluded here, unlike sessionNew and sessionLevel.
     */
    suspend fun sessionCategory(cat: Int, limit: Int): List<WordEntity> =
        db.content().wordsByCategory(cat).shuffled().take(limit)

    // Words of the level in random order, not yet known ones first.
    suspend fun sessionLevel(level: Int, limit: Int): List<WordEntity> {
        val known = db.progress().knownWordIds().toHashSet()
        // sortedBy is stable and puts false before true, so unknown words come first and keep
        // their shuffled order. With limit 5 and 3 unknown words, the result is those 3 followed
        // by 2 known ones.
        return db.content().allWords()
            .filter { it.levelId == level }
            .shuffled()
            .sortedBy { it.id in known }
            .take(limit)
    }

    // ---- Levels & progress ----
    suspend fun levelProgress(): List<LevelProgress> {
        // For example, a level with 40 words of which 12 are known gives LevelProgress(level, 40,
        // 12). A level with no words gets 0 and 0.
        val all = db.content().allWords()
        val knownIds = db.progress().knownWordIds().toHashSet()
        val totalByLevel = all.groupingBy { it.levelId }.eachCount()
        val knownByLevel = all.filter { it.id in knownIds }.groupingBy { it.levelId }.eachCount()
        return db.content().levels().map { lvl ->
            LevelProgress(lvl, totalByLevel[lvl.id] ?: 0, knownByLevel[lvl.id] ?: 0)
        }
    }

    suspend fun rememberChoice(level: Int, cat: Int) {
        // Values of 0 or below are skipped, so passing 0 for "none" keeps the earlier choice. The
        // getters below return 0 when a value is missing or not numeric.
        if (level > 0) setMeta("pref_level", level.toString())
        if (cat > 0) setMeta("pref_cat", cat.toString())
    }

    suspend fun prefLevel() = meta("pref_level")?.toIntOrNull() ?: 0
    suspend fun prefCat() = meta("pref_cat")?.toIntOrNull() ?: 0

    // ---- Phrases ----
    suspend fun categories() = db.content().categories()
    suspend fun phrases(cat: Int) = db.content().phrases(cat)

    // ---- Grammar ----
    suspend fun lessons() = db.content().lessons()
    suspend fun lessonBySlug(slug: String) = db.content().lessonBySlug(slug)
    suspend fun examples(id: Int) = db.content().examples(id)

    // ---- Articles ----
    suspend fun articles() = db.content().articles()

    // ---- Dashboard / settings ----
    suspend fun stats(): Stats {
        // Each figure comes from a separate query. pending counts answers that have not yet been
        // accepted by the server.
        val known = db.progress().knownCount()
        val learning = db.progress().learningCount()
        val due = db.progress().dueCount(Srs.today())
        val total = db.content().wordCount()
        val pending = db.pending().count()
        return Stats(known, learning, due, total, pending)
    }

    suspend fun meta(key: String) = db.meta().get(key)
    suspend fun setMeta(key: String, value: String) {
        db.meta().set(MetaEntity(key, value))
    }

    suspend fun saveSettings(settings: Map<String, Any?>) {
        // Persist locally, then push to the server (best-effort).
        for ((k, v) in settings) db.meta().set(MetaEntity(k, v?.toString()))
        // The settings ride along with an empty progress list. A failed push is dropped and
        // nothing queues it for retry, so the server copy may lag until it is saved again.
        try { api.pushProgress(ProgressPush(emptyList(), settings)) } catch (_: Throwable) {}
    }

    // ---- Update check ----
    suspend fun checkUpdate(): VersionResponse? = try {
        // Any failure yields null, so callers cannot tell an offline device from a server error.
        api.version(appVersionCode())
    } catch (_: Throwable) { null }

    fun currentVersionCode() = appVersionCode()
}
