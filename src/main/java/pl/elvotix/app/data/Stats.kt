/*
 * Plain value holder for known, learning, due, total and pending counts.
 */
package pl.elvotix.app.data

data class Stats(val known: Int, val learning: Int, val due: Int, val totalWords: Int, val pending: Int)
