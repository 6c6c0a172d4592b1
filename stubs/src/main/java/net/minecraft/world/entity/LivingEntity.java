// Stand-in for the game's living entity: how fast it walks, and whether it glides or swims.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public final WalkAnimationState walkAnimation;
    private final boolean fallFlying;
    private final boolean swimming;

    public LivingEntity(String name, boolean sprinting, float walkSpeed, boolean fallFlying, boolean swimming) {
        super(name, sprinting);
        this.walkAnimation = new WalkAnimationState(walkSpeed);
        this.fallFlying = fallFlying;
        this.swimming = swimming;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public boolean isVisuallySwimming() {
        return swimming;
    }
}
