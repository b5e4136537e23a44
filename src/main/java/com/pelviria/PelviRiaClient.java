/*
 * Wires up client-only features. init subscribes the quest, HUD, menu, chat-filter, spectator and
 * player-card handler classes to the game event bus, loads quest progress and config, starts voice
 * model loading in the background, and attaches accessory screen, key and layer setup to the mod
 * bus. The login and logout listeners reset per-connection client state, so each connection starts
 * from cleared values. On logout, two internal collections of NeoForge's ClientPayloadHandler are
 * also emptied through reflection.
 */
package com.pelviria;

import com.pelviria.plus.PlusState;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

@OnlyIn(Dist.CLIENT)
public final class PelviRiaClient {
    private PelviRiaClient() {
    }

    public static void init(IEventBus modBus, ModContainer modContainer) {
        // Login resets only the badge state, which HelloPayload marks again later; logout clears
        // the wider set below.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingIn.class, PelviRiaClient::onLoggingIn);
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, PelviRiaClient::onLoggingOut);
        // Registering a Class object subscribes that class's static event handler methods.
        NeoForge.EVENT_BUS.register(QuestTracker.class);
        NeoForge.EVENT_BUS.register(ToastStack.class);
        NeoForge.EVENT_BUS.register(QuestKeyHandler.class);
        NeoForge.EVENT_BUS.register(QuestHudWidget.class);
        NeoForge.EVENT_BUS.register(FpsPingHud.class);
        NeoForge.EVENT_BUS.register(PauseMenuHook.class);
        NeoForge.EVENT_BUS.register(TitleScreenHook.class);
        NeoForge.EVENT_BUS.register(MenuScaleHelper.class);
        NeoForge.EVENT_BUS.register(McdTooltips.class);
        NeoForge.EVENT_BUS.register(OpacChatFilter.class);
        NeoForge.EVENT_BUS.register(StreamerChatFilter.class);
        NeoForge.EVENT_BUS.register(SpectatorCameraHandler.class);
        NeoForge.EVENT_BUS.register(HotbarOverlay.class);
        NeoForge.EVENT_BUS.register(PlayerCardController.class);
        QuestProgress.init();
        // Quest progress and config are loaded once, at client start, not per connection.
        MdConfig.load();
        // Фоновая загрузка голосовых моделей при старте клиента
        VoiceModelManager.ensureLoadedAsync();

        // Слушатели ClientSetup вешаются на mod bus
        modBus.addListener(com.gallerel.client.ClientSetup::registerScreens);
        modBus.addListener(com.gallerel.client.ClientSetup::registerKeys);
        modBus.addListener(com.gallerel.client.ClientSetup::registerLayers);

        // Обработчики клавиш
        NeoForge.EVENT_BUS.addListener(com.gallerel.client.KeyHandler::onClientTick);
        NeoForge.EVENT_BUS.addListener(com.gallerel.client.KeyHandler::onKeyInput);

        System.out.println("[System] pelviria client features loaded");
    }

    private static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        BadgeState.reset();
    }

    private static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        BadgeState.reset();
        PlusState.clear();
        PlayerCardController.reset();
        Profiles.clear();
        QuestTracker.reset();
        QuestToast.reset();
        FpsPingHud.reset();

        // Очищаем внутреннее состояние синхронизации ClientPayloadHandler через рефлексию
        try {
            // The class and field names are looked up by string. If either lookup fails, the catch
            // below absorbs it, and neither collection is cleared because both share this try
            // block.
            Class<?> payloadHandlerClass = Class.forName("net.neoforged.neoforge.network.handlers.ClientPayloadHandler");
            
            // Сброс toSynchronize
            java.lang.reflect.Field toSynchronizeField = payloadHandlerClass.getDeclaredField("toSynchronize");
            toSynchronizeField.setAccessible(true);
            // get(null) reads a static field. clear() empties NeoForge's own collection in place,
            // so the next connection starts with empty registry sync tracking.
            java.util.Set<?> toSynchronizeSet = (java.util.Set<?>) toSynchronizeField.get(null);
            toSynchronizeSet.clear();

            // Сброс списка уже полученных и синхронизированных реестров
            java.lang.reflect.Field synchronizedField = payloadHandlerClass.getDeclaredField("synchronizedRegistries");
            synchronizedField.setAccessible(true);
            java.util.Map<?, ?> synchronizedMap = (java.util.Map<?, ?>) synchronizedField.get(null);
            synchronizedMap.clear();
        } catch (Throwable t) {
            // Ошибки рефлексии игнорируются
        }
    }
}
