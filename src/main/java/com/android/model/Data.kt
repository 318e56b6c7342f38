/*
 * Groups seven nullable properties, each typed by a class of the same name.
 */
package com.android.model

data class Data(
    val ALL: ALL?,
    val DE: DE?,
    val FR: FR?,
    val JP: JP?,
    val UK: UK?,
    val US: US?,
    val SG: SG?
)
