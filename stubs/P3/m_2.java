// Stand-in for Kotlin's Ref.BooleanRef: a boolean box.
package P3;

public final class m_2 {
    public boolean n;
}
