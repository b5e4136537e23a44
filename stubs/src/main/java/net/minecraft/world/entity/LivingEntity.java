// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LivingEntity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

public abstract class LivingEntity extends Entity {
    public float yBodyRot;
    public float yBodyRotO;

    protected LivingEntity(UUID uuid) {
        super(uuid);
    }
}
