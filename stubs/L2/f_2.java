// Stand-in for Flutter's method channel result: the answer to one Dart call.
package L2;

public interface f_2 {
    /** Not implemented. */
    void a();

    /** An error. */
    void b(String code, String message, Object details);

    /** Success. */
    void c(Object value);
}
