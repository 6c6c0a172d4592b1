// Stand-in for the game's entity.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public class Entity {
    private final String name;
    private final boolean sprinting;

    public Entity(String name, boolean sprinting) {
        this.name = name;
        this.sprinting = sprinting;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public Component getDisplayName() {
        return () -> name;
    }
}
