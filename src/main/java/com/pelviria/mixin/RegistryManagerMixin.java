/*
 * Wraps the key-presence test inside NeoForge's registry snapshot application. A key that the
 * local item, block or sound-event registry lacks is registered on the spot with a plain
 * placeholder, so the test reports it as present. Keys already present pass straight through. Keys
 * in any other registry, or a placeholder that fails to build or register, still report false to
 * applySnapshot.
 */
package com.pelviria.mixin;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.RegistryManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * While a registry snapshot is applied, any key missing from the item, block or sound
 * registry gets a placeholder Item/Block/SoundEvent registered so the key check passes.
 */
@Mixin(value = RegistryManager.class, remap = false)
public class RegistryManagerMixin {

    /**
     * Unique keeps this field from clashing with RegistryManager's own fields once merged.
     */
    @Unique
    private static final Logger pelviria$LOGGER =
            LoggerFactory.getLogger("PelviRiaRegistryFix");

    @Redirect(
            method = "applySnapshot(Lnet/minecraft/core/MappedRegistry;Lnet/neoforged/neoforge/registries/RegistrySnapshot;Ljava/util/Set;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/core/MappedRegistry;containsKey(Lnet/minecraft/resources/ResourceKey;)Z"
            ),
            remap = false
    )
    @SuppressWarnings("unchecked")
    private static <T> boolean pelviria$ensureKeyExists(MappedRegistry<T> registry, ResourceKey<T> key) {
        // Present keys take the normal path with no side effects.
        if (registry.containsKey(key)) {
            return true;
        }
        // Any exception from building or registering a placeholder lands in the catch below, and
        // the key is then reported as missing.
        try {
            // The registry's own key picks the placeholder type; the unchecked casts to T hold
            // because each branch runs only for the registry that stores that type.
            ResourceKey<?> regKey = registry.key();
            if (Registries.ITEM.equals(regKey)) {
                Item item = new Item(new Item.Properties());
                registry.register(key, (T) item, RegistrationInfo.BUILT_IN);
                pelviria$LOGGER.info("[PelviRia] Auto-registered placeholder item for missing key: {}", key);
                return true;
            }
            if (Registries.BLOCK.equals(regKey)) {
                Block block = new Block(BlockBehaviour.Properties.of());
                registry.register(key, (T) block, RegistrationInfo.BUILT_IN);
                pelviria$LOGGER.info("[PelviRia] Auto-registered placeholder block for missing key: {}", key);
                return true;
            }
            if (Registries.SOUND_EVENT.equals(regKey)) {
                // The placeholder sound is named after the missing key's location and uses
                // variable range.
                SoundEvent sound = SoundEvent.createVariableRangeEvent(key.location());
                registry.register(key, (T) sound, RegistrationInfo.BUILT_IN);
                pelviria$LOGGER.info("[PelviRia] Auto-registered placeholder sound for missing key: {}", key);
                return true;
            }
        } catch (Throwable t) {
            // Throwable is caught so a failed placeholder only logs and falls through to false
            // instead of propagating out of the snapshot.
            pelviria$LOGGER.error("[PelviRia] Failed to synthesize placeholder for missing key: " + key, t);
        }
        // Reached for registries other than the three handled above, and after a caught failure.
        return false;
    }
}
