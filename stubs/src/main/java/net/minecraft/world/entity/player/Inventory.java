// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Inventory: 36 main slots, armor 36-39 (FEET to HEAD), offhand 40.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private final ItemStack[] slots = new ItemStack[41];
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    public int getContainerSize() { return slots.length; }

    public ItemStack getItem(int slot) { return slots[slot]; }

    public void setItem(int slot, ItemStack stack) { slots[slot] = stack; }

    public ItemStack getSelected() { return slots[selected]; }

    /** Fills stacks of the same item first, then empty main slots; the stack shrinks by what went in. True when anything did. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        // The game tries the selected and offhand stacks first; here only main slots count, in
        // order.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack s = slots[i];
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                int n = Math.min(s.getMaxStackSize() - s.getCount(), stack.getCount());
                if (n > 0) {
                    s.grow(n);
                    stack.shrink(n);
                }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (slots[i].isEmpty()) {
                int n = Math.min(stack.getMaxStackSize(), stack.getCount());
                slots[i] = stack.copyWithCount(n);
                stack.shrink(n);
            }
        }
        return stack.getCount() < before;
    }
}
