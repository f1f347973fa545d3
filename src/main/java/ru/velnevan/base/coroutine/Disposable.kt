/*
 * A single cleanup hook; CoroutineInteractor uses it to cancel its coroutines.
 */
package ru.velnevan.base.coroutine

interface Disposable {
    fun dispose()
}
