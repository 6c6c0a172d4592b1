/*
 * Runs Launch.main once as Fabric with the render-state player model, then renders one more
 * player, Nobody, who is not in the level, and checks the printed poses. The render state carries
 * an entity id rather than a sprint flag, so the mod finds the entity through the level by that
 * id. Nobody's id comes from a counter after every level player was built, so it matches none,
 * which gives the reported line and the game pose. The context class loader that Launch.main
 * installs is kept in game, so the last test can build render states and models from the woven
 * classes.
 */
package com.evlavan.animerun.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launch;

class PlayerEntityModelMixinTest {
    private static List<String> printed;
    private static ClassLoader game;

    @BeforeAll
    static void launch() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Launch.main(new String[] {"fabric", "renderstate", "Alex:sprint:0.9", "Bob:walk:0.9", "Steve:sprint:0.9",
                    "Slow:sprint:0.7", "Flyer:sprint:0.9:flying", "Swimmer:sprint:0.9:swimming"});
            // Read after Launch.main has set the thread's context loader to its game loader.
            game = Thread.currentThread().getContextClassLoader();
            // A player that the game renders but that is not in the level.
            Thread.currentThread().getContextClassLoader().loadClass("net.minecraft.client.renderer.PlayerRenderer")
                    .getMethod("render", String.class, LivingEntity.class)
                    .invoke(null, "renderstate", new LivingEntity("Nobody", true, 0.9F, false, false));
        } finally {
            System.setOut(console);
        }
        printed = out.toString().lines().toList();
    }

    @Test
    void localPlayerAndNamedPlayerTakeTheRunPose() {
        for (String player : List.of("Alex", "Steve")) {
            // The render-state model has no jacket, so only six parts are checked. Steve, a player
            // other than the one on this client, must get the same pose as Alex.
            for (String line : List.of(" body: xRot 0.600, yRot 0.000, y 3.300, z -0.542",
                    " head: xRot 0.000, yRot 0.000, y 2.900, z -0.040",
                    " rightArm: xRot 2.000, yRot -0.100, y 4.900, z 0.950",
                    " leftArm: xRot 2.000, yRot 0.100, y 4.900, z 0.950",
                    " rightLeg: xRot 0.000, yRot 0.000, y 12.000, z 6.366",
                    " leftLeg: xRot 0.000, yRot 0.000, y 12.000, z 6.366")) {
                assertTrue(printed.contains(player + line), player + line);
            }
        }
    }

    @Test
    void stateWithoutEntityIsReportedAndKeepsTheGamePose() {
        assertTrue(printed.contains("[AnimeRun] could not extract entity from state!"), printed::toString);
        assertTrue(printed.contains("Nobody body: xRot 0.000, yRot 0.000, y 0.000, z 0.000"), printed::toString);
    }

    @Test
    void walkingSlowGlidingOrSwimmingPlayersKeepTheGamePose() {
        for (String player : List.of("Bob", "Slow", "Flyer", "Swimmer")) {
            assertTrue(printed.contains(player + " body: xRot 0.000, yRot 0.000, y 0.000, z 0.000"), player);
            assertTrue(printed.contains(player + " rightArm: xRot 0.000, yRot 0.000, y 2.000, z 0.000"), player);
            assertTrue(printed.contains(player + " leftLeg: xRot 0.000, yRot 0.000, y 12.000, z 0.000"), player);
        }
    }

    @Test
    void otherPlayerWithHiddenNameKeepsItsOwnPose() throws Exception {
        // With names hidden, the game fills Bob's render state with no name tag.
        Object state = game.loadClass("net.minecraft.client.renderer.entity.state.AvatarRenderState").getConstructor().newInstance();
        // AvatarRenderState and PlayerModel sit under prefixes that the game loader defines
        // itself, so they are loaded through it and set by reflection. The test's own loader would
        // give other classes, which the woven setupAnim does not accept.
        state.getClass().getField("walkAnimationSpeed").setFloat(state, 0.9F);
        // Minecraft and Entity are outside those prefixes, so the game loader hands them to its
        // parent, the loader of Launch, and this is the client that Launch.main filled. Bob's id
        // lets the mod find his entity, which walks and so keeps body xRot 0.
        for (Entity entity : Minecraft.getInstance().level.entitiesForRendering()) {
            if (entity.getDisplayName().getString().equals("Bob")) {
                state.getClass().getField("id").setInt(state, entity.getId());
            }
        }
        Object model = game.loadClass("net.minecraft.client.model.player.PlayerModel").getConstructor().newInstance();
        model.getClass().getMethod("setupAnim", state.getClass()).invoke(model, state);
        Object body = model.getClass().getField("body").get(model);
        assertEquals(0F, body.getClass().getField("xRot").getFloat(body));
    }
}
