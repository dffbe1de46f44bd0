// Stand-in for the player's event "skip silence changed".
package a1;

public final class z {
    public final boolean enabled;

    public z(boolean enabled) {
        this.enabled = enabled;
    }
}
