// Stand-in for the game's player rendering: each frame it poses a player model for the player through
// setupAnim, and here it prints the parts that the mod's mixin sets. It is defined by the stand-in loader's
// class loader, so the model it poses is the woven one.
package net.minecraft.client.renderer;

import java.util.Locale;

import net.minecraft.class_1309;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.LivingEntity;

public class PlayerRenderer {
    private static final String[] PARTS = {"body", "head", "rightArm", "leftArm", "rightLeg", "leftLeg", "jacket"};

    /** Renders one frame of the player with the model of the given game: intermediary, entity or renderstate. */
    public static void render(String model, LivingEntity player) {
        String name = player.getDisplayName().getString();
        float speed = player.walkAnimation.speed();
        if (model.equals("intermediary")) {
            class_591<class_1309> playerModel = new class_591<>();
            playerModel.method_17087(new class_1309(player.isSprinting(), speed, player.isFallFlying(), player.isVisuallySwimming()), 0F, speed, 0F, 0F, 0F);
            class_630[] parts = {playerModel.field_3391, playerModel.field_3398, playerModel.field_3401, playerModel.field_27433,
                    playerModel.field_3392, playerModel.field_3397, playerModel.field_3483};
            for (int i = 0; i < parts.length; i++) {
                print(name, PARTS[i], parts[i].field_3654, parts[i].field_3675, parts[i].field_3656, parts[i].field_3655);
            }
            return;
        }
        ModelPart[] parts;
        if (model.equals("entity")) {
            PlayerModel<LivingEntity> playerModel = new PlayerModel<>();
            playerModel.setupAnim(player, 0F, speed, 0F, 0F, 0F);
            parts = new ModelPart[] {playerModel.body, playerModel.head, playerModel.rightArm, playerModel.leftArm,
                    playerModel.rightLeg, playerModel.leftLeg, playerModel.jacket};
        } else {
            AvatarRenderState state = new AvatarRenderState();
            state.id = player.getId();
            state.walkAnimationSpeed = speed;
            state.isFallFlying = player.isFallFlying();
            state.isVisuallySwimming = player.isVisuallySwimming();
            // The game shows no name tag over the player on this client, and the name over the others.
            state.nameTag = player instanceof LocalPlayer ? null : player.getDisplayName();
            net.minecraft.client.model.player.PlayerModel playerModel = new net.minecraft.client.model.player.PlayerModel();
            playerModel.setupAnim(state);
            parts = new ModelPart[] {playerModel.body, playerModel.head, playerModel.rightArm, playerModel.leftArm,
                    playerModel.rightLeg, playerModel.leftLeg};
        }
        for (int i = 0; i < parts.length; i++) {
            print(name, PARTS[i], parts[i].xRot, parts[i].yRot, parts[i].y, parts[i].z);
        }
    }

    private static void print(String player, String part, float xRot, float yRot, float y, float z) {
        System.out.printf(Locale.ROOT, "%s %s: xRot %.3f, yRot %.3f, y %.3f, z %.3f%n", player, part, xRot, yRot, y, z);
    }
}
