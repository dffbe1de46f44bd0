// Stand-in for the player's platform facts.
package androidx.media3.common.util;

import android.os.Build;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
