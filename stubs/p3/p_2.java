// Stand-in for Flutter's method call handler: answers a channel's calls.
package p3;

import L2.f_2;

public interface p_2 {
    void i(o_2 call, f_2 result);
}
