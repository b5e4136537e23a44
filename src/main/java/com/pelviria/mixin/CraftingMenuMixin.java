/*
 * Reports each click on a crafting-style output slot to QuestTracker with the result's item id and
 * stack size. Hooking the head of AbstractContainerMenu.clicked covers every menu and runs before
 * vanilla moves items, so the output slot still holds the result being taken. Known vanilla menus
 * map to fixed result slot numbers; any other menu qualifies only when the clicked slot is a
 * ResultSlot.
 */
package com.pelviria.mixin;

import com.pelviria.QuestTracker;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class CraftingMenuMixin {

    @Inject(method = "clicked", at = @At("HEAD"))
    private void pelviria$trackCraftClick(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        if (slotId < 0) {
            return; // outside-of-inventory click, not a valid slot index
        }
        
        // The cast through Object is how the mixin reaches its target class.
        AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;
        // Keeps getSlot below from throwing on an index outside the menu's slot list.
        if (slotId >= self.slots.size()) {
            return;
        }
        
        // Dynamic slot detection for custom and modded crafting interfaces
        boolean isResult = false;
        if (self instanceof CraftingMenu || self instanceof InventoryMenu) {
            // Result slot numbers: 0 for the crafting table and the player inventory, 1 for the
            // stonecutter, 3 for the smithing table.
            isResult = (slotId == 0);
        } else if (self instanceof StonecutterMenu) {
            isResult = (slotId == 1);
        } else if (self instanceof SmithingMenu) {
            isResult = (slotId == 3);
        } else {
            // Any other menu: treat a ResultSlot as the output slot
            if (self.getSlot(slotId) instanceof ResultSlot) {
                isResult = true;
            }
        }
        
        if (!isResult) {
            return;
        }
        
        // THROW and QUICK_CRAFT clicks are not reported.
        if (clickType != ClickType.PICKUP && clickType != ClickType.QUICK_MOVE && clickType != ClickType.SWAP && clickType != ClickType.CLONE && clickType != ClickType.PICKUP_ALL) {
            return;
        }

        ItemStack result = self.getSlot(slotId).getItem();
        // An empty output slot, meaning nothing is craftable, reports nothing.
        if (!result.isEmpty()) {
            // The id has the form namespace:path, e.g. minecraft:stick. The count is the size of
            // the stack sitting in the slot before the click.
            String itemId = BuiltInRegistries.ITEM.getKey(result.getItem()).toString();
            QuestTracker.openCraftWindow(itemId, result.getCount());
        }
    }
}
