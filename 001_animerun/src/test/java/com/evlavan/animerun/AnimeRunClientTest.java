/*
 * Runs Launch.main once, before any test, as NeoForge with the entity-posed player model and five
 * players, and keeps every line it prints so each test can look for exact lines in that list.
 * System.out points at a buffer only while the launch runs, and the finally block restores the
 * console even when the launch throws. Each player argument is name:sprint|walk:walkSpeed with an
 * optional :flying or :swimming. The first player, Alex, is the player on this client, whose name
 * the client setup logs.
 */
package com.evlavan.animerun;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launch;

class AnimeRunClientTest {
    private static List<String> printed;

    @BeforeAll
    static void launch() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Launch.main(new String[] {"neoforge", "entity", "Alex:sprint:0.9", "Walker:walk:0.9", "Slow:sprint:0.7",
                    "Flyer:sprint:0.9:flying", "Swimmer:sprint:0.9:swimming"});
        } finally {
            System.setOut(console);
        }
        printed = out.toString().lines().toList();
    }

    @Test
    void modsListOpensTheRegisteredConfigScreen() {
        assertTrue(printed.contains("Mods > animerun > Config opened ConfigurationScreen"), printed::toString);
    }

    @Test
    void clientSetupLogsTheSignedInName() {
        assertTrue(printed.contains("[main] INFO animerun - HELLO FROM CLIENT SETUP"), printed::toString);
        assertTrue(printed.contains("[main] INFO animerun - MINECRAFT NAME >> Alex"), printed::toString);
    }

    @Test
    void sprintingPlayerTakesTheRunPose() {
        for (String line : List.of("Alex body: xRot 0.600, yRot 0.000, y 3.300, z -0.542",
                "Alex head: xRot 0.000, yRot 0.000, y 2.900, z -0.040",
                "Alex rightArm: xRot 2.000, yRot -0.100, y 4.900, z 0.950",
                "Alex leftArm: xRot 2.000, yRot 0.100, y 4.900, z 0.950",
                "Alex rightLeg: xRot 0.000, yRot 0.000, y 12.000, z 6.366",
                "Alex leftLeg: xRot 0.000, yRot 0.000, y 12.000, z 6.366",
                "Alex jacket: xRot 0.600, yRot 0.000, y 3.300, z -0.542")) {
            assertTrue(printed.contains(line), line);
        }
    }

    @Test
    void walkingSlowGlidingOrSwimmingPlayersKeepTheGamePose() {
        // Slow differs from Alex only in walk speed, 0.7 against 0.9, and Flyer and Swimmer differ
        // only in gliding or swimming, so each player shows one condition that keeps the game
        // pose. The expected pivots, y 2 for arms and y 12 for legs, are where the model's parts
        // start.
        for (String player : List.of("Walker", "Slow", "Flyer", "Swimmer")) {
            assertTrue(printed.contains(player + " body: xRot 0.000, yRot 0.000, y 0.000, z 0.000"), player);
            assertTrue(printed.contains(player + " rightArm: xRot 0.000, yRot 0.000, y 2.000, z 0.000"), player);
            assertTrue(printed.contains(player + " leftLeg: xRot 0.000, yRot 0.000, y 12.000, z 0.000"), player);
        }
    }
}
