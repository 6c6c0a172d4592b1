// Stand-in for the game's walk animation of a living entity.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private final float speed;

    public WalkAnimationState(float speed) {
        this.speed = speed;
    }

    public float speed() {
        return speed;
    }
}
