// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.ArmorItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;

    public ArmorItem(EquipmentSlot slot, Properties properties) {
        super(properties);
        this.slot = slot;
    }

    public EquipmentSlot getEquipmentSlot() { return slot; }
}
