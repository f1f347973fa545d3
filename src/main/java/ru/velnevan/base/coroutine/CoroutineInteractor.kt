package ru.velnevan.base.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/**
 * A scope of its own on Dispatchers.Default; one failed launch does not cancel the others.
 * dispose cancels everything still running, and the scope stays usable.
 */
open class CoroutineInteractor : CoroutineScope, Disposable {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    override fun dispose() {
        job.cancelChildren()
    }
}
