// Stand-in for the player's listener on its audio renderer.
package a1;

public final class A {
    public final D_2 n;

    public A(D_2 player) {
        this.n = player;
    }
}
