// Stand-in for the game's older player model, posed from the entity. Its parts start at a standing
// player's pivots, and its own setupAnim leaves them there.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> {
    public final ModelPart head = new ModelPart(0F);
    public final ModelPart body = new ModelPart(0F);
    public final ModelPart leftArm = new ModelPart(2F);
    public final ModelPart rightArm = new ModelPart(2F);
    public final ModelPart leftLeg = new ModelPart(12F);
    public final ModelPart rightLeg = new ModelPart(12F);
    public final ModelPart hat = new ModelPart(0F);
    public final ModelPart jacket = new ModelPart(0F);
    public final ModelPart leftSleeve = new ModelPart(2F);
    public final ModelPart rightSleeve = new ModelPart(2F);
    public final ModelPart leftPants = new ModelPart(12F);
    public final ModelPart rightPants = new ModelPart(12F);

    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }
}
