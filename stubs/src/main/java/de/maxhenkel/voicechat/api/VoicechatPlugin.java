// Stand-in for the Simple Voice Chat API's de.maxhenkel.voicechat.api.VoicechatPlugin.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
    String getPluginId();

    default void initialize(VoicechatApi api) { }

    default void registerEvents(EventRegistration registration) { }
}
