/*
 * Turns one system network callback into a fan-out to any number of INetworkCallback listeners. A
 * single shared instance from getInstance is registered with ConnectivityManager by create, and
 * each system event is passed to every listener in the list while that list's lock is held. After
 * onAvailable or onCapabilitiesChanged it schedules a one-second recheck on mHandler. If
 * ConnectivityUtils then finds no internet, the recheck reports onLost to every listener. A real
 * onLost, unregistering the last listener, or a newer event cancels a pending recheck. destroy
 * unregisters from the system, empties the list and drops the shared instance, so the next
 * getInstance builds a new one.
 */
package com.valsaro.digits.common.network;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * NetworkCallbackManager is a singleton class that manages network callbacks for connectivity events.
 * It registers and unregisters network callbacks with the Android system and notifies registered
 * listeners of connectivity changes.
 */
public class NetworkCallbackManager extends ConnectivityManager.NetworkCallback {

    private static final String TAG = NetworkCallbackManager.class.getSimpleName();

    /**
     * Shared instance: null until the first getInstance, and null again after destroy.
     */
    private static NetworkCallbackManager sNetworkCallbackManager;
    /**
     * Listeners in registration order, with no duplicates; reads and writes synchronize on this
     * list itself. Listeners are called while that lock is held, so a callback must not register
     * or unregister listeners, because changing an ArrayList while it is being iterated can throw
     * ConcurrentModificationException.
     */
    private final List<INetworkCallback> sINetworkCallbacks = new ArrayList<>();
    /**
     * Built with the no-argument constructor while getInstance runs, so it posts to the Looper of
     * the thread that called getInstance; that thread must have a Looper. Only the internet
     * recheck is posted here, so clearing this handler cancels just that recheck.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set by create before registering, and cleared by destroy or by a SecurityException during
     * registration.
     */
    private boolean isRegistered;

    private NetworkCallbackManager() {
    }

    /**
     * Gets the singleton instance of NetworkCallbackManager.
     *
     * @return The NetworkCallbackManager instance.
     */
    public static synchronized NetworkCallbackManager getInstance() {
        FileLogUtils.d(TAG, "getInstance() ==> NetworkCallbackManager: " + sNetworkCallbackManager);
        // Creation happens under the class lock, so concurrent first callers all receive the same
        // instance.
        if (sNetworkCallbackManager == null) {
            sNetworkCallbackManager = new NetworkCallbackManager();
        }
        return sNetworkCallbackManager;
    }

    /**
     * Checks if the network callback is currently registered.
     *
     * @return True if the callback is registered, false otherwise.
     */
    public boolean isRegistered() {
        return isRegistered;
    }

    /**
     * Registers the default network callback with the Android system.
     */
    public void create() {
        FileLogUtils.d(TAG, "create() ==> Register Network Callback!");
        // Set before registering so that registerDefaultNetworkCallback can clear it again if the
        // system refuses with a SecurityException.
        isRegistered = true;
        registerDefaultNetworkCallback();
    }

    /**
     * Unregisters the default network callback and clears all listeners.
     */
    public void destroy() {
        FileLogUtils.d(TAG, "destroy() ==> Unregister Network Callback!");
        isRegistered = false;
        // Skipped when an earlier destroy already dropped the shared instance, since that instance
        // is the object the system holds as its callback.
        if (sNetworkCallbackManager != null) {
            unregisterDefaultNetworkCallback();
        }
        if (sINetworkCallbacks != null) {
            sINetworkCallbacks.clear();
        }
        // The next getInstance builds a fresh manager with an empty list and a new Handler bound
        // to the calling thread.
        sNetworkCallbackManager = null;
    }

    private void registerDefaultNetworkCallback() {
        FileLogUtils.d(TAG, "registerDefaultNetworkCallback: " + "sdk version: " + Build.VERSION.SDK_INT);
        ConnectivityManager connectivityManager = ConnectivityUtils.getConnectivityManager();
        if (connectivityManager != null) {
            try {
                // From API 24 the manager follows the system default network, so events describe
                // whichever network the device is currently using.
                if (Build.VERSION.SDK_INT >= 24) {
                    connectivityManager.registerDefaultNetworkCallback(sNetworkCallbackManager);
                } else {
                    // Below API 24 it listens to any network with one of these three transports,
                    // so events can come from a network that is not the default one.
                    NetworkRequest request = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .build();
                    connectivityManager.registerNetworkCallback(request, sNetworkCallbackManager);
                }
            } catch (SecurityException e) {
                // The system throws this when the app lacks permission to watch network state.
                // Registration is then treated as not done.
                FileLogUtils.e(TAG, "SecurityException: " + e.getMessage(), e);
                isRegistered = false;
            }
        }
    }

    private void unregisterDefaultNetworkCallback() {
        FileLogUtils.d(TAG, "unregisterDefaultNetworkCallback");

        if (sNetworkCallbackManager != null) {
            ConnectivityManager connectivityManager = ConnectivityUtils.getConnectivityManager();
            if (connectivityManager != null) {
                try {
                    // Unregistering a callback the system does not hold throws an exception; here
                    // it is caught and logged rather than propagated.
                    connectivityManager.unregisterNetworkCallback(sNetworkCallbackManager);
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "unregisterDefaultNetworkCallback: " + e.getMessage(), e);
                } finally {
                    // The list is emptied even when unregistration fails, so no listener gets
                    // further events from this instance.
                    if (sINetworkCallbacks != null) {
                        sINetworkCallbacks.clear();
                    }
                }
            }
        }
    }

    /**
     * Registers a network callback to be notified of connectivity changes.
     *
     * @param iNetworkCallback The callback to register.
     * @param isCurrentState True to immediately notify the current network state, false otherwise.
     */
    public void register(final INetworkCallback iNetworkCallback, boolean isCurrentState) {
        // A null listener is ignored, with only a log line.
        if (iNetworkCallback != null) {
            boolean isAdded;
            synchronized (sINetworkCallbacks) {
                // contains runs before add, so a listener registered twice is stored once and
                // isAdded is false. Only a newly added listener gets the immediate state report.
                isAdded = !sINetworkCallbacks.contains(iNetworkCallback) && sINetworkCallbacks.add(iNetworkCallback);
            }
            if (isAdded) {
                if (isCurrentState) {
                    // When internet is reachable now, onAvailable runs at once on the caller's
                    // thread with the active network, which can be null if none is active.
                    if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                        ConnectivityManager connectivityManager = ConnectivityUtils.getConnectivityManager();
                        if (connectivityManager != null) {
                            iNetworkCallback.onAvailable(connectivityManager.getActiveNetwork());
                        }
                    } else {
                        FileLogUtils.e(TAG, "null callback");
                        // Otherwise the state is rechecked after 1000 ms on a Handler for the
                        // caller's thread. It is separate from mHandler, so unregister and onLost
                        // do not cancel it. It delivers onAvailable or onLost(null) only while the
                        // listener is still registered.
                        final android.os.Handler handler = new android.os.Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (sINetworkCallbacks) {
                                    if (!sINetworkCallbacks.contains(iNetworkCallback)) {
                                        return;
                                    }
                                }
                                boolean isInternetConnectivityAvailable = ConnectivityUtils.isInternetConnectivityAvailable();
                                if (isInternetConnectivityAvailable) {
                                    ConnectivityManager connectivityManager = ConnectivityUtils.getConnectivityManager();
                                    if (connectivityManager != null) {
                                        iNetworkCallback.onAvailable(connectivityManager.getActiveNetwork());
                                    }
                                } else {
                                    // No network object is tied to this recheck, so listeners must
                                    // accept onLost with a null network.
                                    iNetworkCallback.onLost(null);
                                }
                            }
                        }, 1000);
                    }
                }
            }
        } else {
            FileLogUtils.e(TAG, "cannot register null object.");
        }
    }

    /**
     * Unregisters a previously registered network callback.
     *
     * @param iNetworkCallback The callback to unregister.
     */
    public void unregister(INetworkCallback iNetworkCallback) {
        FileLogUtils.d(TAG, "unregister():: callback");
        synchronized (sINetworkCallbacks) {
            // Removing a listener that is not in the list is only logged.
            if (sINetworkCallbacks.contains(iNetworkCallback)) {
                sINetworkCallbacks.remove(iNetworkCallback);
            } else {
                FileLogUtils.e(TAG, "unregister():: Receiver not registered");
            }
            // With no listeners left, the pending internet recheck on mHandler has nobody to
            // notify, so it is dropped.
            if (sINetworkCallbacks.isEmpty()) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        FileLogUtils.i(TAG, "onAvailable: ");
        Iterator<INetworkCallback> iterator = sINetworkCallbacks.iterator();
        if (iterator != null) {
            synchronized (sINetworkCallbacks) {
                iterator = sINetworkCallbacks.iterator();
                while (iterator.hasNext()) {
                    INetworkCallback iNetworkCallback = iterator.next();
                    if (iNetworkCallback != null) {
                        iNetworkCallback.onAvailable(network);
                    }
                }
            }
            // Every onAvailable restarts the one-second internet check for this network. Example:
            // onAvailable at 0 ms followed by onCapabilitiesChanged at 400 ms leaves one check,
            // which runs at 1400 ms.
            checkConnectionWithoutInternet(network);
        }
    }

    /**
     * Checks if the network connection has internet connectivity after a short delay.
     *
     * @param network The network to check.
     */
    private void checkConnectionWithoutInternet(@NonNull Network network) {
        // Only the newest check survives: any earlier pending check is removed first, even one
        // scheduled for another network.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Iterator<INetworkCallback> iterator = sINetworkCallbacks.iterator();
                if (iterator != null) {
                    synchronized (sINetworkCallbacks) {
                        iterator = sINetworkCallbacks.iterator();
                        // Internet reachability is judged through ConnectivityUtils when the check
                        // runs, not from the network passed in. When it is reachable, nothing is
                        // sent, so listeners get no positive signal from this check.
                        boolean isInternetConnectivityAvailable = ConnectivityUtils.isInternetConnectivityAvailable();
                        FileLogUtils.i(TAG, "checkConnectionWithoutInternet isInternetConnectivityAvailable: " + isInternetConnectivityAvailable);
                        if (!isInternetConnectivityAvailable) {
                            while (iterator.hasNext()) {
                                INetworkCallback iNetworkCallback = iterator.next();
                                if (iNetworkCallback != null) {
                                    // Here onLost means the network is connected but has no
                                    // internet; the system has not reported this network as lost.
                                    iNetworkCallback.onLost(network);
                                }
                            }
                        }
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onLosing(@NonNull Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);

        FileLogUtils.i(TAG, "onLosing: ");
        synchronized (sINetworkCallbacks) {
            for (INetworkCallback iNetworkCallback : sINetworkCallbacks) {
                if (iNetworkCallback != null) {
                    // maxMsToLive is passed on unchanged, and no recheck is scheduled or
                    // cancelled.
                    iNetworkCallback.onLosing(network, maxMsToLive);
                }
            }
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        FileLogUtils.i(TAG, "onLost: ");
        // A real loss cancels any pending internet check, so listeners do not get a second onLost
        // for the same network a second later.
        mHandler.removeCallbacksAndMessages(null);
        Iterator<INetworkCallback> iterator = sINetworkCallbacks.iterator();
        if (iterator != null) {
            synchronized (sINetworkCallbacks) {
                iterator = sINetworkCallbacks.iterator();
                while (iterator.hasNext()) {
                    INetworkCallback iNetworkCallback = iterator.next();
                    if (iNetworkCallback != null) {
                        iNetworkCallback.onLost(network);
                    }
                }
            }
        }
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();

        FileLogUtils.i(TAG, "onUnavailable: ");
        synchronized (sINetworkCallbacks) {
            for (INetworkCallback iNetworkCallback : sINetworkCallbacks) {
                if (iNetworkCallback != null) {
                    // Forwarded without touching the pending recheck.
                    iNetworkCallback.onUnavailable();
                }
            }
        }
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network,
                                      @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);

        FileLogUtils.i(TAG, "onCapabilitiesChanged: ");
        Iterator<INetworkCallback> iterator = sINetworkCallbacks.iterator();
        if (iterator != null) {
            synchronized (sINetworkCallbacks) {
                iterator = sINetworkCallbacks.iterator();
                while (iterator.hasNext()) {
                    INetworkCallback iNetworkCallback = iterator.next();
                    if (iNetworkCallback != null) {
                        iNetworkCallback.onCapabilitiesChanged(network, networkCapabilities);
                    }
                }
            }
            // Each capability change pushes the internet check back by a full second, so a steady
            // stream of changes keeps postponing it.
            checkConnectionWithoutInternet(network);
        }
    }

    @Override
    public void onLinkPropertiesChanged(@NonNull Network network,
                                        @NonNull LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);

        FileLogUtils.i(TAG, "onLinkPropertiesChanged: ");
        synchronized (sINetworkCallbacks) {
            for (INetworkCallback iNetworkCallback : sINetworkCallbacks) {
                if (iNetworkCallback != null) {
                    // Forwarded without scheduling a check, unlike onCapabilitiesChanged.
                    iNetworkCallback.onLinkPropertiesChanged(network, linkProperties);
                }
            }
        }
    }
}
