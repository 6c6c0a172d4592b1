/*
 * Bends the player model into a forward-leaning run pose after vanilla animation setup has posed
 * it, but only for an entity that is sprinting, moving fast enough and neither elytra-flying nor
 * visibly swimming. The body and arms are rotated first. The body tilt that results then scales
 * the z and y pivot offsets for the head, body and arms, and the legs are pushed back to follow
 * the tilted bottom of the body. Progress is only ever 0 or 1, so the pose snaps on and off
 * instead of blending. The overlay layers are copied from their base parts last, so the outer skin
 * layer follows the new pose.
 */
package com.evlavan.animerun.mixin;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public class PlayerEntityModelMixin {

    /**
     * Distance in model units from the body pivot to its bottom edge; multiplied by
     * sin(body.xRot), it gives how far the bottom of the body swings in z.
     */
    @Unique
    private static final float PIVOT_TO_BOTTOM = 12.0F;
    @Unique
    private static final float COMPENSATION_SCALE = 0.08F;

    @Unique
    private static final int BODY_COMP_DIRECTION = -1;
    @Unique
    private static final int HEAD_Z_DIRECTION = -1;
    @Unique
    private static final int ARM_Z_DIRECTION = -1;
    @Unique
    private static final float ARM_FORWARD_SCALE = -0.5F;
    @Unique
    private static final int LEG_DIRECTION = -1;
    @Unique
    private static final float LEG_BACK_SCALE = 1.45F;

    @Unique
    private static final float BASE_BODY_DOWN = 3.3F;
    @Unique
    private static final float BASE_HEAD_DOWN = 2.9F;
    @Unique
    private static final float BASE_ARM_DOWN = 4.9F;

    @Unique
    private static final boolean DEBUG_FORCE_RUN_POSE = false;

    @Unique
    private boolean lastSprinting = false;

    /**
     * Injected at TAIL, so vanilla rotations and pivots are already set and the assignments below
     * replace them.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void onSetupAnim(LivingEntity entity, float limbSwing, float limbSwingAmount,
                             float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        PlayerModel<?> model = (PlayerModel<?>)(Object)this;
        ModelPart head = model.head;
        ModelPart body = model.body;
        ModelPart leftArm = model.leftArm;
        ModelPart rightArm = model.rightArm;
        ModelPart leftLeg = model.leftLeg;
        ModelPart rightLeg = model.rightLeg;
        ModelPart hat = model.hat;
        ModelPart jacket = model.jacket;
        ModelPart leftSleeve = model.leftSleeve;
        ModelPart rightSleeve = model.rightSleeve;
        ModelPart leftPants = model.leftPants;
        ModelPart rightPants = model.rightPants;

        float target = 0.0F;
        // walkAnimation.speed() 表示当前移动量；>0.7 才认为真正在跑
        float walkAnimSpeed = entity.walkAnimation.speed();
        // All four conditions must hold; otherwise target stays 0 and the method returns before
        // touching any part.
        if (entity.isSprinting() && walkAnimSpeed > 0.7F && !entity.isFallFlying() && !entity.isVisuallySwimming()) {
            target = 1.0F;
        }

        boolean nowSprinting = target > 0.5F;
        if (nowSprinting != lastSprinting) {
            lastSprinting = nowSprinting;
        }

        // 渐变进度参数：0~1
        float progress = target; // 简化：也可以单独平滑
        // 若目标为 0 直接跳过应用
        if (progress <= 0.001F) return;

        // Apply base-running pose by modifying rotations directly (no pose-stack changes)
        // These values are heuristics and may be tuned further
        float RUN_BODY_XROT = 0.6F; // 身体前倾角（弧度）
        float RUN_ARM_XROT = 2.0F; // 手臂前后摆角
        float RUN_ARM_INWARD = 0.1F; // 手臂向内微靠
        float RUN_ARM_PIVOT_Z = 4.0F; // 手臂枢轴 Z 目标

        // 记录动画应用前

        float oldBodyX = body.xRot;
        float oldRightX = rightArm.xRot;
        float oldLeftX = leftArm.xRot;
        float oldRightY = rightArm.yRot;
        float oldLeftY = leftArm.yRot;

        // 渐变旋转
        body.xRot = body.xRot + (RUN_BODY_XROT - body.xRot) * progress;
        // With progress 1, each interpolation reduces to assigning the target, so both arms get
        // xRot 2.0 whatever the vanilla swing was.
        rightArm.xRot = rightArm.xRot + (RUN_ARM_XROT - rightArm.xRot) * progress;
        leftArm.xRot = leftArm.xRot + (RUN_ARM_XROT - leftArm.xRot) * progress;
        rightArm.yRot = rightArm.yRot + (-RUN_ARM_INWARD - rightArm.yRot) * progress;
        leftArm.yRot = leftArm.yRot + ( RUN_ARM_INWARD - leftArm.yRot) * progress;

        // 预算与渐变 Z 补偿
        float bodyCompZ = 0;
        float headRunZ = 0;
        float armRunZ = 0;

        // 额外向下 (模型 Y 正向向下)
        float bodyAnimDown = 0;
        float headAnimDown = 0;
        float armAnimDown = 0;

        // 按插值后的 xRot 重新求目标
        // Current body tilt as a fraction of the run tilt, clamped to 0..1; at full run body.xRot
        // is 0.6, so the factor is 1.
        float tiltFactor = Math.max(0, Math.min(1, body.xRot / RUN_BODY_XROT)); // 基于当前 xRot
        // With the body at xRot 0.6, tiltFactor is 1, giving headRunZ 0.5, armRunZ 1.9 and the
        // full BASE_*_DOWN drops.
        headRunZ = 0.5F * tiltFactor;
        armRunZ = 1.9F * tiltFactor; // RUN_ARM_Z
        bodyAnimDown = BASE_BODY_DOWN * tiltFactor;
        headAnimDown = BASE_HEAD_DOWN * tiltFactor;
        armAnimDown = BASE_ARM_DOWN * tiltFactor;
        // At tilt 0.6: 12 × sin(0.6) ≈ 6.775, and bodyCompZ = 6.775 × 0.08 × −1 ≈ −0.542.
        float rawBodyComp = PIVOT_TO_BOTTOM * (float)Math.sin(body.xRot);
        bodyCompZ = rawBodyComp * COMPENSATION_SCALE * BODY_COMP_DIRECTION;

        // 枢轴补偿
        adjustPivotZ(rightArm, RUN_ARM_PIVOT_Z, progress);
        adjustPivotZ(leftArm, RUN_ARM_PIVOT_Z, progress);

        // Z 轴补偿与前摆 (渐变)
        body.z = body.z + (bodyCompZ - body.z) * progress;
        // Head z target is −1 × 0.5 × 0.08 = −0.04 at full tilt.
        head.z = head.z + ((HEAD_Z_DIRECTION * headRunZ * COMPENSATION_SCALE) - head.z) * progress;
        // −1 × 1.9 × −0.5 = 0.95, the arm z target at full tilt.
        float armAppliedZ = ARM_Z_DIRECTION * armRunZ * ARM_FORWARD_SCALE;
        float oldRightArmZ = rightArm.z;
        float oldLeftArmZ = leftArm.z;
        rightArm.z = rightArm.z + (armAppliedZ - rightArm.z) * progress;
        leftArm.z = leftArm.z + (armAppliedZ - leftArm.z) * progress;

        // 额外 Y 向下 (渐变)
        float oldBodyYTrans = body.y;
        float oldHeadYTrans = head.y;
        float oldRightYTrans = rightArm.y;
        float oldLeftYTrans = leftArm.y;
        // Because model Y grows downward, these targets (3.3, 2.9 and 4.9 at full tilt) lower the
        // body, head and arms.
        body.y = body.y + (bodyAnimDown - body.y) * progress;
        head.y = head.y + (headAnimDown - head.y) * progress;
        rightArm.y = rightArm.y + (armAnimDown - rightArm.y) * progress;
        leftArm.y = leftArm.y + (armAnimDown - leftArm.y) * progress;

        // 腿部 Z 渐变
        float bottomAbsoluteZ = body.z - PIVOT_TO_BOTTOM * (float)Math.sin(body.xRot);
        float legSmooth = 0.6F;
        float legProgress = legSmooth * progress; // 腿部插值系数
        // −1 × −7.317 × 1.45 ≈ 10.61; the legs then move only 60% of the way there, because
        // legProgress is 0.6 × progress.
        float legTargetZ = LEG_DIRECTION * bottomAbsoluteZ * LEG_BACK_SCALE;
        float oldRightLegZ = rightLeg.z;
        float oldLeftLegZ = leftLeg.z;
        rightLeg.z = rightLeg.z + (legTargetZ - rightLeg.z) * legProgress;
        leftLeg.z = leftLeg.z + (legTargetZ - leftLeg.z) * legProgress;

        // Update overlay parts so they match the (possibly modified) base parts
        hat.copyFrom(head);
        jacket.copyFrom(body);
        leftSleeve.copyFrom(leftArm);
        rightSleeve.copyFrom(rightArm);
        leftPants.copyFrom(leftLeg);
        rightPants.copyFrom(rightLeg);
    }

    /**
     * Linear interpolation of a part's z pivot toward target: progress 0 leaves it unchanged and
     * progress 1 sets it to target.
     */
    @Unique
    private static void adjustPivotZ(ModelPart part, float target, float progress) {
        part.z = part.z + (target - part.z) * progress;
    }
}
