package com.pelviria;

import java.util.List;
import java.util.UUID;

import com.gallerel.client.KeyHandler;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

/** The tests' client: the game instance over the test server's game directory, with the handlers PelviRiaClient registers. */
public final class TestClient {
    private static Minecraft mc;

    private TestClient() {}

    public static synchronized Minecraft get() {
        if (mc == null) {
            TestServer.get();
            mc = Minecraft.getInstance();
            for (Class<?> c : List.of(QuestTracker.class, ToastStack.class, QuestKeyHandler.class, QuestHudWidget.class,
                    FpsPingHud.class, TitleScreenHook.class, McdTooltips.class, OpacChatFilter.class,
                    StreamerChatFilter.class, SpectatorCameraHandler.class, PauseMenuHook.class, MenuScaleHelper.class)) {
                NeoForge.EVENT_BUS.register(c);
            }
            // As ClientSetup.registerKeys does at start-up (ClientSetup waits for AccessoryLayer).
            new RegisterKeyMappingsEvent(mc.options).register(KeyHandler.OPEN_SHOP_KEY);
            NeoForge.EVENT_BUS.addListener(KeyHandler::onClientTick);
            NeoForge.EVENT_BUS.addListener(KeyHandler::onKeyInput);
        }
        return mc;
    }

    /** A fresh level, connection and local player, as after joining; no hello yet and no screen open. */
    public static LocalPlayer join() {
        get().setScreen(null);
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new ClientPacketListener(), new GameProfile(UUID.randomUUID(), "Steve"));
        mc.level.addEntity(mc.player);
        BadgeState.reset();
        return mc.player;
    }

    public static void press(int key) {
        mc.keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_PRESS, 0);
    }

    /** Draws one frame of the HUD and gives back what it showed. */
    public static List<GuiGraphics.Text> hud() {
        GuiGraphics g = new GuiGraphics(mc);
        mc.gui.render(g, DeltaTracker.ZERO);
        return g.strings;
    }

    public static Item item(String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        return BuiltInRegistries.ITEM.containsKey(rl) ? BuiltInRegistries.ITEM.get(rl)
                : BuiltInRegistries.ITEM.register(rl, new Item(new Item.Properties()));
    }
}
