/*
 * Hooks the mod into the voice chat API: on a client it hands the client API to VoiceFilterEngine
 * and routes every received entity, locational and static sound event to one handler,
 * VoiceFilterEngine.onReceiveSound.
 */
package com.pelviria;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;

/** Точка входа плагина Simple Voice Chat. */
@ForgeVoicechatPlugin
public final class MdVoicechatPlugin implements VoicechatPlugin {

    @Override
    public String getPluginId() {
        return "pelviria";
    }

    @Override
    public void initialize(VoicechatApi api) {
        // Client API есть только на клиенте.
        if (api instanceof VoicechatClientApi clientApi) {
            // A server-side API skips this branch, so no client API is passed on from here.
            VoiceFilterEngine.setClientApi(clientApi);
        }
    }

    @Override
    public void registerEvents(EventRegistration events) {
        // Все принимаемые клиентом звуки проходят через VoiceFilterEngine.
        events.registerEvent(ClientReceiveSoundEvent.EntitySound.class, VoiceFilterEngine::onReceiveSound);
        events.registerEvent(ClientReceiveSoundEvent.LocationalSound.class, VoiceFilterEngine::onReceiveSound);
        events.registerEvent(ClientReceiveSoundEvent.StaticSound.class, VoiceFilterEngine::onReceiveSound);
    }
}
