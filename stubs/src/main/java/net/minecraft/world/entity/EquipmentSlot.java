// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EquipmentSlot: only what the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0), OFFHAND(Type.HAND, 1),
    FEET(Type.HUMANOID_ARMOR, 0), LEGS(Type.HUMANOID_ARMOR, 1), CHEST(Type.HUMANOID_ARMOR, 2), HEAD(Type.HUMANOID_ARMOR, 3);

    private final Type type;
    private final int index;

    EquipmentSlot(Type type, int index) {
        this.type = type;
        this.index = index;
    }

    public Type getType() { return type; }

    /** Position within its type: the armor slots count FEET 0 to HEAD 3. */
    public int getIndex() { return index; }

    public enum Type { HAND, HUMANOID_ARMOR }
}
