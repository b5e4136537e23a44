// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LivingEntity: only the type the mod passes on.
package net.minecraft.world.entity;

import java.util.UUID;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(UUID uuid) {
        super(uuid);
    }
}
