// Stand-in for the player's platform facts.
package a2;

import android.os.Build;

public final class z {
    public static final int a = Build.VERSION.SDK_INT;
}
