// Stand-in for the game's living entity, in intermediary names: its walk animation, and whether it
// sprints (method_5624), glides (method_6128) or swims (method_20232).
package net.minecraft;

public class class_1309 {
    public final class_8080 field_42108;
    private final boolean sprinting;
    private final boolean fallFlying;
    private final boolean swimming;

    public class_1309(boolean sprinting, float walkSpeed, boolean fallFlying, boolean swimming) {
        this.field_42108 = new class_8080(walkSpeed);
        this.sprinting = sprinting;
        this.fallFlying = fallFlying;
        this.swimming = swimming;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public boolean method_6128() {
        return fallFlying;
    }

    public boolean method_20232() {
        return swimming;
    }
}
