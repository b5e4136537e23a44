// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.EntityHitResult: only what the mod calls.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
