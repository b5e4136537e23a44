package com.gallerel.accessory;

/**
 * The constant names are the persisted form in AccessoryDefinition JSON via name()/valueOf, so
 * renaming a constant breaks saved definitions; the lowercase id is separate.
 */
public enum AccessorySlot {

    AURA("aura"),
    LEGS("legs"),
    HEAD("head"),
    NECK("neck"),
    CHEST("chest"),
    SHOULDER("shoulder"),
    WINGS("wings"),
    TAIL("tail");

    private final String id;

    AccessorySlot(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return switch (this) {
            case AURA      -> "Аура";
            case LEGS      -> "Ноги";
            case HEAD      -> "Голова";
            case NECK      -> "Шея";
            case CHEST     -> "Тело / Спина";
            case SHOULDER  -> "Плечо";
            case WINGS     -> "Крылья";
            case TAIL      -> "Хвост";
        };
    }

    /**
     * Maximum visual size (in GUI vertical pixels) used by auto-fit.
     * Auto-fit scales each model so it fits inside this synthetic box for its slot.
     */
    public float getDefaultTargetSize() {
        // Used when a definition's targetSize is not above 0; WINGS is largest because the model
        // is widest.
        return switch (this) {
            case AURA      -> 13F;
            case LEGS      -> 7F;
            case HEAD      -> 9F;
            case NECK      -> 8.5F;
            case CHEST     -> 10F;
            case SHOULDER  -> 7F;
            case WINGS     -> 22F;
            case TAIL      -> 12F;
        };
    }
}
