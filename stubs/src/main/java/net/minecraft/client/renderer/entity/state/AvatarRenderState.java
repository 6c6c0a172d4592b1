// Stand-in for the game's render state of a player, which keeps the id of the player it was filled from.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends LivingEntityRenderState {
    public int id;
}
