// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.ItemStack: an item and a count.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    /** No components are kept here, so none is ever present. */
    public <T> T get(DataComponentType<T> type) { return null; }

    public Rarity getRarity() { return getItem().getRarity(); }

    /**
     * Always the item's description here; the game prefers a custom name if set.
     */
    public Component getHoverName() { return getItem().getDescription(); }

    /**
     * From the item here; the game reads the stack's own component.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }

    public ItemStack copyWithCount(int n) { return isEmpty() ? EMPTY : new ItemStack(item, n); }

    /** No components are kept here, so the same item is enough. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
