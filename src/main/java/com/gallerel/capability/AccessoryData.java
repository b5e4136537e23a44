/*
 * Holds one player's crystal balance plus the lists of model ids they own and have equipped. The
 * list getters hand back the live lists, so changes a caller makes to them change this object.
 */
package com.gallerel.capability;

import java.util.ArrayList;
import java.util.List;

public class AccessoryData {

    private long crystals = 0;
    private List<String> ownedModels = new ArrayList<>();
    private List<String> equippedModels = new ArrayList<>();

    public AccessoryData() {}

    public long getCrystals() { return this.crystals; }
    public void setCrystals(long crystals) { this.crystals = crystals; }

    public List<String> getOwnedModels() { return ownedModels; }
    public void addOwnedModel(String modelId) { this.ownedModels.add(modelId); }

    public List<String> getEquippedModels() { return equippedModels; }
    /**
     * Adds only ids not already equipped, so each id appears at most once; addOwnedModel has no
     * such check and can store duplicates.
     */
    public void equipModel(String modelId) {
        if (!equippedModels.contains(modelId)) {
            this.equippedModels.add(modelId);
        }
    }
    public void unequipModel(String modelId) {
        this.equippedModels.remove(modelId);
    }
}
