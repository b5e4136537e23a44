/*
 * Passes system messages through the client's chat listener with streamer mode on and compares
 * what reaches the chat list. The test expects an address with port to be masked and a line
 * starting with [Admin] to be dropped. A claims-protection message is dropped as well. Coordinates
 * in both x: y: z: form and bare triple form are masked, and other words stay. With the mode off
 * again, an [Admin] line passes unchanged.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

class ChatFilterTest {
    @Test
    void streamerModeMasksAddressesAndHidesAdminLinesAndProtectionMessagesAreDropped() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        List<Component> chat = mc.gui.getChat().messages;
        // Clearing the list lets the indexes below count only these messages.
        chat.clear();
        MdConfig.setStreamerModeEnabled(true);
        try {
            mc.getChatListener().handleSystemMessage(Component.literal("join 192.168.1.20:25565 now"), false);
            mc.getChatListener().handleSystemMessage(Component.literal("[Admin] Bob teleported to Alice"), false);
            mc.getChatListener().handleSystemMessage(Component.translatable("gui.xaero_claims_protection_interact"), false);
            mc.getChatListener().handleSystemMessage(Component.literal("x: 120 y: 64 z: -300, 120 64 -300, симпатичный"), false);
            assertEquals(List.of("join [IP скрыт] now", "[координаты скрыты], [координаты скрыты], симпатичный"),
                    chat.stream().map(Component::getString).toList());
        } finally {
            MdConfig.setStreamerModeEnabled(false);
        }
        mc.getChatListener().handleSystemMessage(Component.literal("[Admin] hello"), false);
        // This is the third entry, after the two kept lines, so with the mode off the line is
        // kept.
        assertEquals("[Admin] hello", chat.get(2).getString());
    }
}
