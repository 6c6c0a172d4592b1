// Stand-in for the game's walk animation, in intermediary names: method_48566 is its speed.
package net.minecraft;

public class class_8080 {
    private final float speed;

    public class_8080(float speed) {
        this.speed = speed;
    }

    public float method_48566() {
        return speed;
    }
}
