// Stand-in for the game's newer player model, posed from a render state. Its parts start at a standing
// player's pivots, and its own setupAnim leaves them there.
package net.minecraft.client.model.player;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel {
    public final ModelPart head = new ModelPart(0F);
    public final ModelPart body = new ModelPart(0F);
    public final ModelPart leftArm = new ModelPart(2F);
    public final ModelPart rightArm = new ModelPart(2F);
    public final ModelPart leftLeg = new ModelPart(12F);
    public final ModelPart rightLeg = new ModelPart(12F);
    private final List<ModelPart> bodyParts = List.of(head, body, leftArm, rightArm, leftLeg, rightLeg);

    public void setupAnim(AvatarRenderState state) {
    }
}
