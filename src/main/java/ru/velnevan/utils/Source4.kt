/*
 * Holds four covariant values as one serializable data class with generated equals, hashCode and
 * copy, and a custom toString.
 */
package ru.velnevan.utils

import java.io.Serializable

data class Source4<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
) : Serializable {
    override fun toString(): String = "Source5[$first, $second, $third, $fourth]"
}
