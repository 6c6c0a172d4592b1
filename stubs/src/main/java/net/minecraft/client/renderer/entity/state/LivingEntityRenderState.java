// Stand-in for the game's render state of a living entity, filled from the entity each frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;

public class LivingEntityRenderState {
    public float walkAnimationSpeed;
    public boolean isFallFlying;
    public boolean isVisuallySwimming;
    public Component nameTag;
}
