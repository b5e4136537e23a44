// Stand-in for NeoForge's net.neoforged.neoforge.client.event.EntityRenderersEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    /** Posted on the mod bus once the renderers exist, so mods can add layers to them. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<PlayerSkin.Model, PlayerRenderer> skins;

        public AddLayers(Map<PlayerSkin.Model, PlayerRenderer> skins) {
            this.skins = skins;
        }

        public Set<PlayerSkin.Model> getSkins() { return skins.keySet(); }

        @SuppressWarnings("unchecked")
        public <R> R getSkin(PlayerSkin.Model model) { return (R) skins.get(model); }
    }
}
