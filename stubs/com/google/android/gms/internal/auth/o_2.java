// Stand-in for Kotlin's closeFinally: closes after a failure, keeping the failure first.
package com.google.android.gms.internal.auth;

import java.io.Closeable;

public final class o_2 {
    public static void n(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
