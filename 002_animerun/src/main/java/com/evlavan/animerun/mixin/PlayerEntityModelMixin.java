package com.evlavan.animerun.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_591.class)
public class PlayerEntityModelMixin {

    // ==========================================
    //          Configuration Constants
    // ==========================================

    /**
     * Distance from the body pivot to the bottom of the body.
     * Used with the body pitch to compute the Z compensation of body and legs.
     */
    @Unique private static final float PIVOT_TO_BOTTOM = 12F;

    /**
     * Scale factor applied to the body and head Z compensation.
     */
    @Unique private static final float COMPENSATION_SCALE = 0.08f;

    // ==========================================
    //          Direction Modifiers (1 or -1)
    // ==========================================
    
    // For body: Computed compensation direction. Affects Z position.
    @Unique private static final int BODY_COMP_DIRECTION = -1;
    
    // For head: Multiplier for head's Z position. 
    @Unique private static final int HEAD_Z_DIRECTION = -1;
    
    // For arms: Multiplier for arm's Z position.
    @Unique private static final int ARM_Z_DIRECTION = -1; 
    // For arms: Scale factor for the arms' Z position.
    @Unique private static final float ARM_FORWARD_SCALE = -0.5f; 
    
    // For legs: Multiplier for leg's Z position.
    @Unique private static final int LEG_DIRECTION = -1;
    // For legs: Scale factor for the legs' Z offset.
    @Unique private static final float LEG_BACK_SCALE = 1.45f; 

    // ==========================================
    //          Pose Tuning Targets
    // ==========================================
    // Base downward (Y) offsets, multiplied by the tilt factor in logic.
    @Unique private static final float BASE_BODY_DOWN = 3.3f;
    @Unique private static final float BASE_HEAD_DOWN = 2.9f;
    @Unique private static final float BASE_ARM_DOWN = 4.9f;

    // ==========================================
    //          Debug Settings
    // ==========================================
    @Unique private static final boolean DEBUG_FORCE_RUN_POSE = false;
    
    // ==========================================
    //          Runtime State
    // ==========================================
    @Unique private boolean lastSprinting = false;

    /**
     * TAIL runs this after the target method's own body, so every value set here overrides the
     * pose that method just built.
     */
    @Inject(method = "method_17087", at = @At("TAIL"))
    private void onSetupAnim(class_1309 entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {

        // The double cast through Object is needed because the compiler does not treat this mixin
        // class as a class_591.
        class_591<?> model = (class_591<?>) (Object) this;

        class_630 head = model.field_3398;
        class_630 body = model.field_3391;
        class_630 leftArm = model.field_27433;
        class_630 rightArm = model.field_3401;
        class_630 leftLeg = model.field_3397;
        class_630 rightLeg = model.field_3392;

        class_630 hat = model.field_3394;
        class_630 jacket = model.field_3483;
        class_630 leftSleeve = model.field_3484;
        class_630 rightSleeve = model.field_3486;
        class_630 leftPants = model.field_3482;
        class_630 rightPants = model.field_3479;

        // target: 0.0 (Walk) -> 1.0 (Run)
        float target = 0f;
        float walkAnimSpeed = entity.field_42108.method_48566();

        // Detection Logic
        if (entity.method_5624() && walkAnimSpeed > 0.7f && !entity.method_6128() && !entity.method_20232()) {
            target = 1.0f;
        }

        // Track sprint state changes
        boolean nowSprinting = target > 0.5f;
        if (nowSprinting != lastSprinting) {
            // State Toggled
            lastSprinting = nowSprinting;
        }

        float progress = target;
        // progress is only ever 0 or 1, so this returns whenever the run checks fail and leaves
        // the existing pose alone. Every later blend with progress 1 sets the target value
        // outright.
        if (progress <= 0.001f) return;

        // Body: Forward tilt
        float bodyTarget = 0.6f;
        
        // Arms: Front position (Bent for running)
        float rightArmTargetYRot = -0.1f;
        float leftArmTargetYRot = 0.1f;
        float armTargetPivotZ = 4.0f; // Applied to the pivot Z
        float rightArmTargetRot = 2.0f;
        float leftArmTargetRot = 2.0f;

        // Store Old Values & Apply Rotation (Animate rotation first)
        float oldBodyRot = body.field_3654;
        float oldRightArmRot = rightArm.field_3654;
        float oldLeftArmRot = leftArm.field_3654;
        float oldRightArmY = rightArm.field_3675;
        float oldLeftArmY = leftArm.field_3675;

        // Rotations are blended before any position work, because the tilt factor and Z
        // compensation below read the updated body.field_3654.
        body.field_3654 += (bodyTarget - body.field_3654) * progress;
        rightArm.field_3654 += (rightArmTargetRot - rightArm.field_3654) * progress;
        leftArm.field_3654 += (leftArmTargetRot - leftArm.field_3654) * progress;
        rightArm.field_3675 += (rightArmTargetYRot - rightArm.field_3675) * progress;
        leftArm.field_3675 += (leftArmTargetYRot - leftArm.field_3675) * progress;

        // Post-Process: Compensate Z and Y positions for the tilted pose
        float baseHeadForward = 0.5f;
        float baseArmForward = 1.9f;
        // How far the body has tilted towards its target, clamped to 0..1
        float tiltFactor = Math.max(0f, Math.min(1f, body.field_3654 / bodyTarget));

        float headTargetZ = baseHeadForward * tiltFactor;
        float armTargetZPos = baseArmForward * tiltFactor;
        float bodyDownTarget = BASE_BODY_DOWN * tiltFactor;
        float headDownTarget = BASE_HEAD_DOWN * tiltFactor;
        float armDownTarget = BASE_ARM_DOWN * tiltFactor;

        // Worked example at 0.6: sin(0.6) ≈ 0.565, so rawBodyComp ≈ 6.78 and bodyCompZ ≈ 6.78 *
        // 0.08 * -1 ≈ -0.54.
        float rawBodyComp = PIVOT_TO_BOTTOM * (float)Math.sin(body.field_3654);
        float bodyCompZ = rawBodyComp * COMPENSATION_SCALE * BODY_COMP_DIRECTION;

        adjustPivotZ(rightArm, armTargetPivotZ, progress);
        adjustPivotZ(leftArm, armTargetPivotZ, progress);
        body.field_3655 += (bodyCompZ - body.field_3655) * progress;
        // At tiltFactor 1 the head Z target is -1 * 0.5 * 0.08 = -0.04.
        head.field_3655 += (HEAD_Z_DIRECTION * headTargetZ * COMPENSATION_SCALE - head.field_3655) * progress;

        float armAppliedZ = ARM_Z_DIRECTION * armTargetZPos * ARM_FORWARD_SCALE;
        float oldRightArmZ = rightArm.field_3655;
        float oldLeftArmZ = leftArm.field_3655;

        rightArm.field_3655 += (armAppliedZ - rightArm.field_3655) * progress;
        leftArm.field_3655 += (armAppliedZ - leftArm.field_3655) * progress;

        // Lower body, head and arms
        float oldBodyY = body.field_3656;
        float oldHeadY = head.field_3656;
        float oldRightArmYPos = rightArm.field_3656;
        float oldLeftArmYPos = leftArm.field_3656;

        // At tiltFactor 1 these land on 3.3, 2.9 and 4.9.
        body.field_3656 += (bodyDownTarget - body.field_3656) * progress;
        head.field_3656 += (headDownTarget - head.field_3656) * progress;
        rightArm.field_3656 += (armDownTarget - rightArm.field_3656) * progress;
        leftArm.field_3656 += (armDownTarget - leftArm.field_3656) * progress;

        // ==========================================
        //          Leg Horizontal Compensation
        // ==========================================
        // Calculate the Z of the body's bottom end
        // Uses PIVOT_TO_BOTTOM as the body length estimate
        float bottomAbsoluteZ = body.field_3655 - PIVOT_TO_BOTTOM * (float)Math.sin(body.field_3654);
        
        float legSmooth = 0.6f;
        // Even at full progress the legs move only 60% of the way toward legZOffset on each call.
        float legProgress = legSmooth * progress;
        // Uses LEG_BACK_SCALE to push legs back
        float legZOffset = LEG_DIRECTION * bottomAbsoluteZ * LEG_BACK_SCALE;
        float oldRightLegZ = rightLeg.field_3655;
        float oldLeftLegZ = leftLeg.field_3655;
        
        rightLeg.field_3655 += (legZOffset - rightLeg.field_3655) * legProgress;
        leftLeg.field_3655 += (legZOffset - leftLeg.field_3655) * legProgress;
        
        // Sync Overlay Layers (Hats/Jackets)
        hat.method_17138(head);
        jacket.method_17138(body);
        leftSleeve.method_17138(leftArm);
        rightSleeve.method_17138(rightArm);
        leftPants.method_17138(leftLeg);
        rightPants.method_17138(rightLeg);
    }

    /**
     * Linear interpolation for Pivot Z (Forward/Back).
     */
    @Unique
    private static void adjustPivotZ(class_630 part, float target, float weight) {
        // A weight of 0 leaves the part unchanged, and a weight of 1 sets field_3655 to target
        // exactly.
        part.field_3655 += (target - part.field_3655) * weight;
    }
}
