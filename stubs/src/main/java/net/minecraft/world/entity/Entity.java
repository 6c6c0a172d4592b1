// Stand-in for the game's entity: its id, name and whether it sprints.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public class Entity {
    private static int lastId;
    private final int id = ++lastId;
    private final String name;
    private final boolean sprinting;

    public Entity(String name, boolean sprinting) {
        this.name = name;
        this.sprinting = sprinting;
    }

    public int getId() {
        return id;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public Component getDisplayName() {
        return () -> name;
    }
}
