/*
 * Mixin into the player model that, after the vanilla pose is set, bends a sprinting player into a
 * forward-leaning run pose. onSetupAnim finds the rendered entity through extractEntityFromState
 * and uses its sprint flag and the render state to decide whether to pose. It then lerps body,
 * head, arm and leg rotations and offsets toward fixed targets. Arm Z offsets are written both
 * directly and through reflection that probes ModelPart field names. The only per-instance state
 * is the sprint flag kept between calls.
 */
package com.evlavan.animerun.mixin;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public class PlayerEntityModelMixin {
    /**
     * Shadow of the model's part list, which onSetupAnim reads by index as head, body, left arm,
     * right arm, left leg and right leg.
     */
    @Final
    @Shadow
    private List<ModelPart> bodyParts;

    /**
     * Lever arm from body pivot to bottom: sin(xRot) times this gives how far the lower body
     * swings in Z.
     */
    @Unique
    private static final float PIVOT_TO_BOTTOM = 12.0f;

    @Unique
    private static final float COMPENSATION_SCALE = 0.08f;

    @Unique
    private static final int BODY_COMP_DIRECTION = -1;

    @Unique
    private static final int HEAD_Z_DIRECTION = -1;

    @Unique
    private static final int ARM_Z_DIRECTION = -1;

    @Unique
    private static final float ARM_FORWARD_SCALE = -0.5f;

    @Unique
    private static final int LEG_DIRECTION = -1;

    @Unique
    private static final float LEG_BACK_SCALE = 1.45f;

    @Unique
    private static final float BASE_BODY_DOWN = 3.3f;

    @Unique
    private static final float BASE_HEAD_DOWN = 2.9f;

    @Unique
    private static final float BASE_ARM_DOWN = 4.9f;

    @Unique
	private boolean lastSprinting = false;

    /**
     * A TAIL injection runs after vanilla setupAnim, so these writes start from and override that
     * frame's vanilla pose.
     */
    @Inject(method = "setupAnim*", at = @At("TAIL"))
    private void onSetupAnim(AvatarRenderState state, CallbackInfo ci) {
        // Needs at least six parts; a shorter list throws IndexOutOfBoundsException.
        ModelPart head = this.bodyParts.get(0);
        ModelPart body = this.bodyParts.get(1);
        ModelPart leftArm = this.bodyParts.get(2);
        ModelPart rightArm = this.bodyParts.get(3);
        ModelPart leftLeg = this.bodyParts.get(4);
        ModelPart rightLeg = this.bodyParts.get(5);

		float target = 0f;
		float walkAnimSpeed = state.walkAnimationSpeed;

		// With no entity there is no sprint flag to read, so the model keeps its vanilla pose.
		Entity entity = extractEntityFromState(state);
		if (entity == null) {
			System.out.println("[AnimeRun] could not extract entity from state!");
			return;
		}

		// Poses only while sprinting fast; gliding or swimming keeps the vanilla pose.
		// walkAnimSpeed is widened to double for the 0.7 comparison.
		if (entity.isSprinting() && walkAnimSpeed > 0.7d && !state.isFallFlying && !state.isVisuallySwimming) {
			target = 1f;
		}

		boolean nowSprinting = target > 0.5f;
		if (nowSprinting != this.lastSprinting) {
			this.lastSprinting = nowSprinting;
		}

		float SMOOTH_FACTOR = 0.2f;
		float progress = target;

		// target is only 0 or 1, so progress is too: non-sprinting frames stop here, and sprinting
		// frames use progress 1, so each lerp below lands exactly on its target.
		if (progress <= 0.001f) {
			return;
		}

		float bodyTarget = 0.6f;
		float rightArmTargetXRot = 2.0f;
		float leftArmTargetXRot = 2.0f;
		float rightArmTargetYRot = -0.1f;
		float leftArmTargetYRot = 0.1f;
		float armTargetPivotZ = 4.0f;

		float oldBodyX = body.xRot;
		float oldRightX = rightArm.xRot;
		float oldLeftX = leftArm.xRot;
		float oldRightY = rightArm.yRot;
		float oldLeftY = leftArm.yRot;

        body.xRot += (bodyTarget - body.xRot) * progress;
        rightArm.xRot += (rightArmTargetXRot - rightArm.xRot) * progress;
        leftArm.xRot += (leftArmTargetXRot - leftArm.xRot) * progress;
        rightArm.yRot += (rightArmTargetYRot - rightArm.yRot) * progress;
        leftArm.yRot += (leftArmTargetYRot - leftArm.yRot) * progress;

        final float BASE_HEAD_FORWARD = 0.5f;
        final float BASE_ARM_FORWARD = 1.9f;

        // Worked example: with progress 1, body.xRot is 0.6, so tiltFactor is 1 and the down
        // targets are 3.3, 2.9 and 4.9; a body.xRot of 0.3 would give 0.5.
        float tiltFactor = Math.max(0.0f, Math.min(1.0f, body.xRot / bodyTarget));
        float headTargetZ = BASE_HEAD_FORWARD * tiltFactor;
        float armTargetZPos = BASE_ARM_FORWARD * tiltFactor;
        float bodyDownTarget = BASE_BODY_DOWN * tiltFactor;
        float headDownTarget = BASE_HEAD_DOWN * tiltFactor;
        float armDownTarget = BASE_ARM_DOWN * tiltFactor;

        // 12 * sin(0.6) ≈ 6.78; scaled by 0.08 and negated, this gives bodyCompZ ≈ -0.54, pulling
        // the body pivot back as it leans.
        float rawBodyComp = PIVOT_TO_BOTTOM * (float)Math.sin(body.xRot);
        float bodyCompZ = rawBodyComp * COMPENSATION_SCALE * BODY_COMP_DIRECTION;

        try {
            adjustPivotZSafely(rightArm, armTargetPivotZ, progress);
            adjustPivotZSafely(leftArm, armTargetPivotZ, progress);
        } catch (Throwable ignored) {}

        body.z += (bodyCompZ - body.z) * progress;

        // At full tilt this is -1 * 0.5 * 0.08 = -0.04.
        float headAppliedZ = HEAD_Z_DIRECTION * headTargetZ * COMPENSATION_SCALE;
        head.z += (headAppliedZ - head.z) * progress;

        // At full tilt this is -1 * 1.9 * -0.5 = 0.95, so the arms sit forward; with progress 1 it
        // replaces the 4.0 written by adjustPivotZSafely.
        float armAppliedZ = ARM_Z_DIRECTION * armTargetZPos * ARM_FORWARD_SCALE;
        float oldRightArmZ = rightArm.z;
        float oldLeftArmZ = leftArm.z;
        rightArm.z += (armAppliedZ - rightArm.z) * progress;
        leftArm.z += (armAppliedZ - leftArm.z) * progress;

        try {
            // Repeats the arm Z lerp on whichever named fields exist. A missing name is skipped on
            // its own, but an access failure abandons the remaining names.
            for (String name : new String[]{"pivotZ", "z"}) {
                try {
                    Field f = ModelPart.class.getDeclaredField(name);
                    f.setAccessible(true);
                    float currR = f.getFloat(rightArm);
                    float currL = f.getFloat(leftArm);
                    f.setFloat(rightArm, currR + (armAppliedZ - currR) * progress);
                    f.setFloat(leftArm, currL + (armAppliedZ - currL) * progress);
                } catch (NoSuchFieldException ignored) {}
            }
        } catch (IllegalAccessException ignored) {}

        float oldBodyYTrans = body.y;
        float oldHeadYTrans = head.y;
        float oldRightYTrans = rightArm.y;
        float oldLeftYTrans = leftArm.y;

        body.y += (bodyDownTarget - body.y) * progress;
        head.y += (headDownTarget - head.y) * progress;
        rightArm.y += (armDownTarget - rightArm.y) * progress;
        leftArm.y += (armDownTarget - leftArm.y) * progress;

        final float LEG_SMOOTH = 0.6f;
        // Legs move only 60% of the remaining distance per call, even at full progress.
        final float legLerp = LEG_SMOOTH * progress;

        // Worked example: body.z ≈ -0.54 minus a 6.78 swing puts the bottom at about -7.32, so
        // legTargetZ = 7.32 * 1.45 ≈ 10.6.
        float bottomAbsoluteZ = body.z - PIVOT_TO_BOTTOM * (float)Math.sin(body.xRot);
        float legTargetZ = LEG_DIRECTION * bottomAbsoluteZ * LEG_BACK_SCALE;

        float oldRightLegZ = rightLeg.z;
        float oldLeftLegZ = leftLeg.z;
        rightLeg.z += (legTargetZ - rightLeg.z) * legLerp;
        leftLeg.z += (legTargetZ - leftLeg.z) * legLerp;
    }

    // Lerps the first existing pivot Z field found among the candidate names.
    @Unique
    private static void adjustPivotZSafely(ModelPart part, float target, float progress) {

        // Order matters: the first name that exists wins, and later names are not touched.
        String[] candidates = {"pivotZ", "z", "pivotZOld"};
        for (String name : candidates) {
            try {
                Field f = ModelPart.class.getDeclaredField(name);
                f.setAccessible(true);
                float curr = f.getFloat(part);
                f.setFloat(part, curr + (target - curr) * progress);
                return;
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ignored) {
                // An access failure ends the search instead of trying later names.
                return;
            }
        }
    }

    @Unique
    private static final boolean DEBUG_FORCE_RUN_POSE = false;

    /**
     * This returns null when there is no state, no level or no match. An empty name tag picks the
     * entity with the state's id; otherwise names are matched case-insensitively.
     */
    @Unique
    private static Entity extractEntityFromState(AvatarRenderState state) {
        if (state == null) return null;

		Entity entity = null;
		String nameTag = "";

		// A null name tag leaves nameTag empty, which selects matching by id.
		if (state.nameTag != null) {
			nameTag = state.nameTag.getString();
		}

		// With no loaded level the loop is skipped and null is returned.
		if (Minecraft.getInstance().level != null) {

			// The loop breaks at the first match, so with duplicate names the earliest entity in
			// rendering order is returned.
			for (Entity e : Minecraft.getInstance().level.entitiesForRendering()) {

				if (nameTag.isEmpty()) {

					if (e.getId() == state.id) {
						entity = e;
						break;
					}

				} else {

					if (e.getDisplayName().getString().equalsIgnoreCase(nameTag)) {
						entity = e;
						break;
					}
				}
			}
		}

        return entity;
    }
}
