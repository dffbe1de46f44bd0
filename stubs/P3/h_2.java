// Stand-in for Kotlin's Intrinsics: null and equality checks.
package P3;

public final class h_2 {
    public static boolean a(Object x, Object y) {
        return x == null ? y == null : x.equals(y);
    }

    public static void b(Object x) {
        if (x == null) {
            throw new NullPointerException();
        }
    }

    public static void d(Object x, String what) {
        if (x == null) {
            throw new NullPointerException(what + " must not be null");
        }
    }

    public static void e(Object x, String name) {
        if (x == null) {
            throw new NullPointerException("Parameter " + name + " is null");
        }
    }
}
