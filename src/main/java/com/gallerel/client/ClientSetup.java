/*
 * Static client-side registration hooks. They register the shop key mapping and attach an
 * AccessoryLayer to each player skin renderer, so accessories draw on every player model variant.
 */
package com.gallerel.client;

import com.gallerel.client.render.AccessoryLayer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public class ClientSetup {

    public static void registerScreens(RegisterMenuScreensEvent event) {
    }

    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(KeyHandler.OPEN_SHOP_KEY);
    }

    @SuppressWarnings("unchecked")
    public static void registerLayers(EntityRenderersEvent.AddLayers event) {
        // Loops over each player skin model, such as wide and slim. getSkin's result is held as a
        // plain Object, so the instanceof check guards the cast, and the @SuppressWarnings covers
        // the unchecked generic cast to the layer's parent type.
        for (PlayerSkin.Model skin : event.getSkins()) {
            Object renderer = event.getSkin(skin);
            if (renderer instanceof PlayerRenderer) {
                ((PlayerRenderer) renderer).addLayer(new AccessoryLayer((RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>) renderer));
            }
        }
    }
}
