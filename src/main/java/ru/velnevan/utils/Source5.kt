package ru.velnevan.utils

import java.io.Serializable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

data class Source5<out A, out B, out C, out D, out E>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E
) : Serializable

/**
 * Emits the latest value of each flow, in argument order, whenever any of them emits, once all
 * have emitted.
 */
fun <A, B, C, D, E> combineSource(
    first: Flow<A>,
    second: Flow<B>,
    third: Flow<C>,
    fourth: Flow<D>,
    fifth: Flow<E>
): Flow<Source5<A, B, C, D, E>> = combine(first, second, third, fourth, fifth) { a, b, c, d, e ->
    Source5(a, b, c, d, e)
}
