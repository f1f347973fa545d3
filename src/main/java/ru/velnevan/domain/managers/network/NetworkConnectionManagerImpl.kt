/*
 * Reports connectivity through two ConnectivityManager callbacks, one for networks in general and
 * one for VPN networks. Each callback turns availability events into booleans emitted on its own
 * shared flow. The lifecycle observer registers both callbacks on ON_CREATE and unregisters them
 * on ON_DESTROY, so the flows emit nothing until the observer is attached to a lifecycle.
 * isConnectedToNetwork is a separate synchronous query of the active network that does not depend
 * on the callbacks.
 */
package ru.velnevan.domain.managers.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.CoroutineInteractor

class NetworkConnectionManagerImpl(
    private val context: Context
) : NetworkConnectionManager, CoroutineInteractor() {

    /**
     * No replay, so a late subscriber gets no current state and should call isConnectedToNetwork
     * first.
     */
    private val _networkConnectionSharedFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    override val networkConnectionSharedFlow: SharedFlow<Boolean> = _networkConnectionSharedFlow

    override val vpnConnectionSharedFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()

    private fun setNetwork(value: Boolean) {
        // Network callbacks cannot suspend, so the emit is launched as a coroutine. It starts in the
        // callback's thread, so closely spaced changes are emitted in order.
        launch(start = CoroutineStart.UNDISPATCHED) { _networkConnectionSharedFlow.emit(value) }
    }

    private fun setVpnConnection(value: Boolean) {
        // Same in-order, non-suspending launch as setNetwork.
        launch(start = CoroutineStart.UNDISPATCHED) { vpnConnectionSharedFlow.emit(value) }
    }

    /**
     * Fires per network: with Wi-Fi and cellular both up, losing Wi-Fi emits false even though
     * cellular remains.
     */
    private val networkCallback = object : NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            setNetwork(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            setNetwork(false)
        }
    }

    private val vpnCallback = object : NetworkCallback() {
        override fun onAvailable(network: Network) {
            setVpnConnection(true)
        }

        override fun onLost(network: Network) {
            setVpnConnection(false)
        }
    }

    /**
     * Example: on Wi-Fi, hasTransport(WIFI) gives true. With no active network, the capabilities
     * are null and the result is false.
     */
    override fun isConnectedToNetwork(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: Network? = connectivityManager.activeNetwork
        val capabilities: NetworkCapabilities? =
            connectivityManager.getNetworkCapabilities(activeNetwork)
        return capabilities?.let {
            it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } ?: false
    }

    override val lifecycleNetworkConnectionServiceObserver: LifecycleEventObserver =
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    startNetworkObservation()
                    startVpnObservation()
                }
                // Exceptions from unregistering, such as for a callback that was never registered,
                // are caught and printed.
                Lifecycle.Event.ON_DESTROY -> try {
                    val connectivityManager: ConnectivityManager? =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    connectivityManager?.unregisterNetworkCallback(networkCallback)
                    connectivityManager?.unregisterNetworkCallback(vpnCallback)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                else -> {}
            }
        }

    private fun startNetworkObservation() {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Uses the builder's default request and registers networkCallback to receive per-network
        // events.
        val request = NetworkRequest.Builder().build()
        connectivityManager?.registerNetworkCallback(request, networkCallback)
    }

    private fun startVpnObservation() {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Removing NOT_VPN lets networks with the VPN transport match this request.
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()

        connectivityManager?.registerNetworkCallback(request, vpnCallback)
    }
}
