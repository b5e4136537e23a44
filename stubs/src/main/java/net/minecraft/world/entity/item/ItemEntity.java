// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.item.ItemEntity: a stack lying in the world.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(ItemStack item) {
        super(UUID.randomUUID());
        this.item = item;
    }

    public ItemStack getItem() { return item; }

    @Override
    public Component getName() { return item.getHoverName(); }
}
