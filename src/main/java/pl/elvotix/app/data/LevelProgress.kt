/*
 * Pairs a level with its word total and how many are known.
 */
package pl.elvotix.app.data

import pl.elvotix.app.data.local.LevelEntity

data class LevelProgress(val level: LevelEntity, val total: Int, val known: Int)
