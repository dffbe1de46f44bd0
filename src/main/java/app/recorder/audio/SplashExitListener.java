/*
 * Removes the splash screen view as soon as the exit callback fires, so it disappears without any
 * exit animation.
 */
package app.recorder.audio;

import android.window.SplashScreen;
import android.window.SplashScreenView;

import kotlin.jvm.internal.Intrinsics;

public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {
    @Override
    public final void onSplashScreenExit(SplashScreenView splashScreenView) {
        Intrinsics.checkNotNullParameter(splashScreenView, "splashScreenView");
        splashScreenView.remove();
    }
}
