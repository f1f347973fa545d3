/*
 * Run a block on the IO or Main dispatcher, suspending the caller until it returns its result.
 */
package ru.velnevan.base.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> io(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

suspend fun <T> ui(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
