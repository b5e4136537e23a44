// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Player: inventory, equipment and profile.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public int totalExperience;
    public int experienceLevel;
    private final FoodData foodData = new FoodData();
    /** Stacks thrown out of the player, in order; a stand-in for the item entities the game spawns. */
    public final List<ItemStack> dropped = new ArrayList<>();

    protected Player(GameProfile gameProfile) {
        super(gameProfile.getId());
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    public Inventory getInventory() { return inventory; }

    public FoodData getFoodData() { return foodData; }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.getItem(Inventory.SLOT_OFFHAND);
            default -> inventory.getItem(Inventory.INVENTORY_SIZE + slot.getIndex());
        };
    }

    /**
     * The thrower-name flag is ignored and nothing is returned, where the game returns the spawned
     * item entity.
     */
    public void drop(ItemStack stack, boolean includeThrowerName) {
        if (!stack.isEmpty()) dropped.add(stack);
    }

    /**
     * Only the total grows here; the game also raises experienceLevel and progress as points cross
     * each level.
     */
    public void giveExperiencePoints(int points) {
        totalExperience += points;
    }
}
