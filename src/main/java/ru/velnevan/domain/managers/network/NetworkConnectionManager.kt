/*
 * Declares network and VPN connectivity streams, a synchronous connectivity check, and a lifecycle
 * observer that drives the streams.
 */
package ru.velnevan.domain.managers.network

import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import ru.velnevan.base.coroutine.Disposable

interface NetworkConnectionManager : Disposable {
    val networkConnectionSharedFlow: SharedFlow<Boolean>

    /**
     * Mutable here, so any holder of the interface can emit into it too.
     */
    val vpnConnectionSharedFlow: MutableSharedFlow<Boolean>

    fun isConnectedToNetwork(): Boolean

    val lifecycleNetworkConnectionServiceObserver: LifecycleEventObserver
}
