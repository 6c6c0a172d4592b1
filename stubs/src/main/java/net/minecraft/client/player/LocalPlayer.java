// Stand-in for the game's player on this client.
package net.minecraft.client.player;

import net.minecraft.world.entity.LivingEntity;

public class LocalPlayer extends LivingEntity {
    public LocalPlayer(String name, boolean sprinting, float walkSpeed, boolean fallFlying, boolean swimming) {
        super(name, sprinting, walkSpeed, fallFlying, swimming);
    }
}
