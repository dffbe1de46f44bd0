package app.recorder.audio;

import P3.h_2;

import android.window.SplashScreen;
import android.window.SplashScreenView;

import com.umevo.recorder.MainActivity;

public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {
    @Override
    public final void onSplashScreenExit(SplashScreenView splashScreenView) {
        int marker = MainActivity.initMarker;
        h_2.e(splashScreenView, "splashScreenView");
        // Removing the view ends the splash at once, with no custom exit animation.
        splashScreenView.remove();
    }
}
