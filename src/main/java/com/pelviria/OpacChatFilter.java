/*
 * Cancels incoming chat messages that look like claim-protection notices. It matches first by
 * translation key on the message and its direct siblings, then by English text.
 */
package com.pelviria;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;

/**
 * Глушит в чате сообщения Open Parties & Claims о защите чужих участков
 * ("gui.xaero_claims_protection_*", напр. "Try empty hand?").
 */
public final class OpacChatFilter {

    private OpacChatFilter() {}

    @SubscribeEvent
    public static void onChatReceived(ClientChatReceivedEvent event) {
        if (isOpacProtectionMessage(event.getMessage())) {
            event.setCanceled(true);
        }
    }

    private static boolean isOpacProtectionMessage(Component msg) {
        if (msg == null) return false;
        if (msg.getContents() instanceof TranslatableContents tc
                && tc.getKey().startsWith("gui.xaero_claims_protection")) {
            return true;
        }
        // Проверяем и вложенные части сообщения.
        for (Component sibling : msg.getSiblings()) {
            if (sibling.getContents() instanceof TranslatableContents tc
                    && tc.getKey().startsWith("gui.xaero_claims_protection")) {
                return true;
            }
        }
        // getString flattens the whole component, so a notice sent as plain text is still caught.
        // "not allowed to" alone is not enough; it must appear together with "claim".
        String s = msg.getString();
        return s.contains("somebody else's claim")
                || s.contains("Try empty hand?")
                || (s.contains("not allowed to") && s.contains("claim"));
    }
}
