/*
 * Room DAO over the content tables: reads return rows ordered by sort (then by en where present),
 * REPLACE inserts overwrite rows with matching primary keys, and single-row deletes remove content
 * by id. Every call is a suspend function, so callers must run it from a coroutine.
 */
package pl.elvotix.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ContentDao {
    @Query("SELECT * FROM categories ORDER BY sort") suspend fun categories(): List<CategoryEntity>
    @Query("SELECT * FROM levels ORDER BY sort") suspend fun levels(): List<LevelEntity>
    /**
     * Capped at 500 rows, so words past that limit in a category are not returned.
     */
    @Query("SELECT * FROM words WHERE category_id = :cat ORDER BY sort, en LIMIT 500") suspend fun wordsByCategory(cat: Int): List<WordEntity>
    @Query("SELECT * FROM words ORDER BY sort, en") suspend fun allWords(): List<WordEntity>
    @Query("SELECT COUNT(*) FROM words") suspend fun wordCount(): Int
    /**
     * Passing cat = 0 disables the category filter and returns up to 500 phrases across all
     * categories.
     */
    @Query("SELECT * FROM phrases WHERE category_id = :cat OR :cat = 0 ORDER BY sort, en LIMIT 500") suspend fun phrases(cat: Int): List<PhraseEntity>
    @Query("SELECT * FROM verbs ORDER BY sort") suspend fun verbs(): List<VerbEntity>
    /**
     * There is no ORDER BY, so examples come back in whatever order SQLite returns them.
     */
    @Query("SELECT * FROM examples WHERE verb_id = :id") suspend fun examples(id: Int): List<ExampleEntity>
    @Query("SELECT * FROM lessons ORDER BY sort") suspend fun lessons(): List<LessonEntity>
    /**
     * Returns null when no lesson has this slug, and if several match, Room returns the first row.
     */
    @Query("SELECT * FROM lessons WHERE slug = :slug") suspend fun lessonBySlug(slug: String): LessonEntity?
    @Query("SELECT * FROM articles ORDER BY sort") suspend fun articles(): List<ArticleEntity>

    /**
     * REPLACE deletes a conflicting row and inserts the new one, so fields of the old row are not
     * merged into the new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertCategories(x: List<CategoryEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertLevels(x: List<LevelEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertWords(x: List<WordEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertPhrases(x: List<PhraseEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertVerbs(x: List<VerbEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertTenses(x: List<TenseEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertExamples(x: List<ExampleEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertLessons(x: List<LessonEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertArticles(x: List<ArticleEntity>)

    // --- usuwanie treści ---
    @Query("DELETE FROM words WHERE id = :id") suspend fun delWord(id: Int)
    @Query("DELETE FROM phrases WHERE id = :id") suspend fun delPhrase(id: Int)
    @Query("DELETE FROM articles WHERE id = :id") suspend fun delArticle(id: Int)
    @Query("DELETE FROM lessons WHERE id = :id") suspend fun delLesson(id: Int)
    @Query("DELETE FROM categories WHERE id = :id") suspend fun delCategory(id: Int)
}
