/*
 * Combines seven flows through the array form of combine, because the typed combine overloads stop
 * at five flows; values[i] comes from the i-th flow, so each cast matches its type.
 */
package ru.velnevan.utils

import java.io.Serializable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Serializable only when every component is, since serialization writes each field.
 */
data class Source7<out A, out B, out C, out D, out E, out F, out G>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F,
    val seventh: G
) : Serializable

/**
 * Same as the five-flow combineSource.
 */
@Suppress("UNCHECKED_CAST")
fun <A, B, C, D, E, F, G> combineSource(
    first: Flow<A>,
    second: Flow<B>,
    third: Flow<C>,
    fourth: Flow<D>,
    fifth: Flow<E>,
    sixth: Flow<F>,
    seventh: Flow<G>
): Flow<Source7<A, B, C, D, E, F, G>> =
    combine<Any?, Source7<A, B, C, D, E, F, G>>(first, second, third, fourth, fifth, sixth, seventh) { values ->
        Source7(
            values[0] as A,
            values[1] as B,
            values[2] as C,
            values[3] as D,
            values[4] as E,
            values[5] as F,
            values[6] as G
        )
    }
