// Stand-in for the game's client level: the entities that are rendered.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.world.entity.Entity;

public class ClientLevel {
    private final List<Entity> entities;

    public ClientLevel(List<Entity> entities) {
        this.entities = entities;
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }
}
