/*
 * Obtains a cellular network with internet capability by registering a ConnectivityManager request
 * and blocking the calling thread until it arrives or a timeout elapses. The callback fills
 * lteNetwork and counts down a one-shot latch that call() waits on. On timeout or exception,
 * lteNetwork is cleared and status becomes FAILED. After a success the callback stays registered,
 * which keeps the network request active. Callers release it with unregisterCallbacks() once they
 * are done with lteNetwork.
 */
package com.valsaro.networkhandler.operations

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.networkhandler.Operation
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import timber.log.Timber

class RequestLTEOperation(val context: Context): Operation() {
    companion object {
        private val TAG = RequestLTEOperation::class.java.simpleName
    }
    /**
     * Written only by the callback or cleared on failure; readers see null until a cellular
     * network is granted.
     */
    var lteNetwork: Network? = null
        private set
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * With 10, call() can hold its thread for up to ten seconds before giving up.
     */
    private var latchTimeout: Long = 10 // seconds

    override fun call() {
        Timber.d("Initiating 'force mobile network' request...")

        // Define a new Network Callback.
        val latch = CountDownLatch(1)

        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Only a cellular transport sets lteNetwork and releases the latch.
            override fun onAvailable(network: Network) {
                Timber.d("requestNetwork onAvailable")

                // Null capabilities mean the network is no longer known; nothing is recorded and
                // the latch stays closed.
                val caps = connectivityManager.getNetworkCapabilities(network)

                if (caps != null) {
                    // A non-cellular network does not release the latch, so call() keeps waiting
                    // for a later onAvailable or the timeout.
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        Timber.d("Network capabilities: $caps")

                        lteNetwork = network
                        latch.countDown()
                        status = Operation.SUCCESS
                    } else {
                        Timber.d("No celluar capability yet.")
                    }
                }
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            )  {
            }

            override fun onLosing(network: Network, maxMsToLive: Int) {
                Timber.d("requestNetwork onLosing")
            }

            override fun onLost(network: Network) {
                Timber.d("requestNetwork onLost")
            }

        }

        // Below API N nothing is requested: lteNetwork stays null and status keeps its previous
        // value.
        try {
            // Ensure callback is defined and build is up to date.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && networkCallback != null) {

                val builder = NetworkRequest.Builder()
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                val request = builder.build()

                // Request a cellular network for cellular based requests.
                connectivityManager.requestNetwork(request, networkCallback!!)

                // Block thread until the callback completes or times out.
                if (!latch.await(latchTimeout, TimeUnit.SECONDS)) {
                    Timber.d("Callback sync failed to complete within the allotted time interval!")

                    // The callback is not unregistered on timeout, so the caller's
                    // unregisterCallbacks() is still needed.
                    lteNetwork = null

                    status = Operation.FAILED
                    return
                } else {
                    // Prefer the mobile network.
                    connectivityManager.setNetworkPreference(ConnectivityManager.TYPE_MOBILE)
                }
            }
        } catch (ex: InterruptedException) {
            Timber.d(ex.toString())
            status = Operation.FAILED
            lteNetwork = null

            // Exception paths unregister at once, and nulling the field turns later
            // unregisterCallbacks() or finalize() calls into no-ops.
            networkCallback?.let {
                connectivityManager.unregisterNetworkCallback(it)
                networkCallback = null
            }
            ExceptionHandler.getInstance().handleSystemException(ex, ex.message)

        } catch (ex: SecurityException) {
            Timber.d(ex.toString())
            status = Operation.FAILED
            lteNetwork = null
            networkCallback?.let {
                connectivityManager.unregisterNetworkCallback(it)
                networkCallback = null
            }
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.SECURITY, ex.message)
        }
    }

    /**
     * Performs the same release as unregisterCallbacks() if the object is collected while still
     * registered.
     */
    fun finalize() {
        networkCallback?.let {
            connectivityManager.unregisterNetworkCallback(it)
            networkCallback = null
        }
    }

    /**
     * After the first call the field is null, so repeated calls do nothing.
     */
    fun unregisterCallbacks() {
        networkCallback?.let {
            connectivityManager.unregisterNetworkCallback(it)
            networkCallback = null
        }
    }
}
