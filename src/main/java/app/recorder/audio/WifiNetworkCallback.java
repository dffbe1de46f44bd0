/*
 * Network callback that answers one pending Flutter result about whether a network became
 * available. onAvailable binds the whole process to the network it receives and replies true.
 * onUnavailable replies false, and onLost clears the process binding. The shared BooleanRef
 * records that a reply was sent, so only the first of onAvailable or onUnavailable replies. The
 * reply is posted to the UI thread through ActionRunnable in mode 0.
 */
package app.recorder.audio;

import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

import com.umevo.recorder.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;
    public final ConnectivityManager connectivityManager;
    /**
     * Set to true once a reply has been posted. Later callbacks read it to skip replying again.
     */
    public final Ref.BooleanRef state;
    public final MethodChannel.Result callback;

    public WifiNetworkCallback(MainActivity activity, ConnectivityManager connectivityManager, Ref.BooleanRef state, MethodChannel.Result callback) {
        super();
        this.activity = activity;
        this.connectivityManager = connectivityManager;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        Log.d(activity.logTag, "wifi network available");
        // Binding happens on every onAvailable call, even after the reply was already sent.
        connectivityManager.bindProcessToNetwork(network);
        // Reply only once, whichever callback comes first
        if (state.element) {
            return;
        }
        state.element = true;
        // A Flutter result takes a single reply, which is posted on the UI thread.
        activity.runOnUiThread(new ActionRunnable(callback, true, 0));
    }

    @Override
    public final void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        Log.d(activity.logTag, "wifi network lost");
        // Passing null removes the process binding, so traffic goes back to the default network.
        connectivityManager.bindProcessToNetwork(null);
    }

    @Override
    public final void onUnavailable() {
        Log.d(activity.logTag, "wifi network unavailable");
        // After a reply was already sent, for example onAvailable earlier, this returns without
        // sending a second one.
        if (state.element) {
            return;
        }
        state.element = true;
        activity.runOnUiThread(new ActionRunnable(callback, false, 0));
    }
}
