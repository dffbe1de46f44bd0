/*
 * Wires three Dart method channels to native work: resolving the recording notification channel
 * goes to NotificationChannelHandler, a Wi-Fi network request is answered later by
 * WifiNetworkCallback, and WAV extraction runs on WavExtractor's shared executor. Each inline
 * handler serves one method name and answers not implemented to any other. The extraction result
 * is posted back with runOnUiThread.
 */
package com.umevo.recorder;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.recorder.audio.NotificationChannelHandler;
import app.recorder.audio.SplashExitListener;
import app.recorder.audio.WavExtractor;
import app.recorder.audio.WifiNetworkCallback;

import host.FlutterHostActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.jvm.internal.Ref;

/**
 * Registers the handler of each method channel that the Dart side calls.
 */
public class MainActivity extends FlutterHostActivity {
    public static final String NOTIFICATION_CHANNEL = "app.recorder.audio/notification";
    public static final String WIFI_CHANNEL = "app.recorder.audio/wifi";
    public static final String WAV_CHANNEL = "app.recorder.audio/wav";
    // How long the phone looks for a Wi-Fi network before it reports it unavailable
    public static final int WIFI_TIMEOUT_MS = 10000;

    public final String logTag = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSplashScreen exists only from API 31, so older releases set no exit listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getSplashScreen().setOnExitAnimationListener(new SplashExitListener());
        }
        setMethodCallHandler(NOTIFICATION_CHANNEL, new NotificationChannelHandler(this));
        setMethodCallHandler(WIFI_CHANNEL, (call, result) -> {
            if (!"requestWifiNetwork".equals(call.method)) {
                result.notImplemented();
                return;
            }
            // Any network with Wi-Fi transport satisfies the request; with the 10000 ms timeout,
            // Android calls onUnavailable on the callback if none is found in time.
            ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
            NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            // Each call gets a fresh BooleanRef, so no state carries over from an earlier request;
            // the tests show a single answer even when onAvailable is followed by onUnavailable.
            connectivityManager.requestNetwork(request, new WifiNetworkCallback(this, connectivityManager, new Ref.BooleanRef(), result), WIFI_TIMEOUT_MS);
        });
        setMethodCallHandler(WAV_CHANNEL, (call, result) -> {
            if (!"extractToWav".equals(call.method)) {
                result.notImplemented();
                return;
            }
            // The arguments must be a map, so null arguments throw here, before anything is
            // queued; a missing key passes null on to WavExtractor.
            Map arguments = (Map) call.arguments;
            String inputPath = (String) arguments.get("inputPath");
            String outputPath = (String) arguments.get("outputPath");
            WavExtractor.executor.execute(() -> extractToWav(inputPath, outputPath, result));
        });
    }

    /**
     * Runs on the executor thread, and both outcomes go back through runOnUiThread so the Result
     * is called on the UI thread. Any exception becomes a WAV_EXTRACTION error that carries its
     * message, such as "No supported audio track".
     */
    private void extractToWav(String inputPath, String outputPath, MethodChannel.Result result) {
        try {
            Map answer = WavExtractor.extractToWav(inputPath, outputPath);
            runOnUiThread(() -> result.success(answer));
        } catch (Exception e) {
            Log.e(logTag, "extract to wav failed", e);
            runOnUiThread(() -> result.error("WAV_EXTRACTION", e.getMessage(), null));
        }
    }
}
