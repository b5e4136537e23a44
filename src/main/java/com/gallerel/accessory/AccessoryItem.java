package com.gallerel.accessory;

import net.minecraft.world.item.Item;

/**
 * Предмет-визуал аксессуара. Один класс для всех аксессуаров —
 * различия задаются через параметры конструктора.
 */
public class AccessoryItem extends Item {

    /**
     * Static per-item data fixed at construction; the wall-clock expiry check is the only
     * behavior.
     */
    private final String  modelId;
    private final AccessorySlot slot;
    private final int     price;
    // 0      = бессрочно
    // timestamp в мс = окончание ограниченного времени
    private final long    expiresAt;

    public AccessoryItem(Properties properties, String modelId, AccessorySlot slot, int price,
                         long expiresAt) {
        super(properties);
        this.modelId   = modelId;
        this.slot      = slot;
        this.price     = price;
        this.expiresAt = expiresAt;
    }

    /** Convenience constructor for permanent accessories (no limited time). */
    public AccessoryItem(Properties properties, String modelId, AccessorySlot slot, int price) {
        this(properties, modelId, slot, price, 0L);
    }

    public String        getModelId()    { return modelId; }
    public AccessorySlot getSlot()       { return slot; }
    public int           getPrice()      { return price; }
    /** true, если у аксессуара есть срок действия */
    public boolean       isLimited()     { return expiresAt > 0; }
    /**
     * Evaluated on every call against the system clock, so the result changes once expiresAt
     * passes without any state update.
     */
    public boolean       isAvailable()   {
        if (!isLimited()) return true;
        return System.currentTimeMillis() < expiresAt;
    }
}
