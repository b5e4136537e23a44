/*
 * Drives MdSettingsScreen through clicks, scrolls and drags on several tabs. One test toggles
 * graphics quality and saves on close. Another selects a resource pack and uses the biome blend
 * slider. The third uses a server tab that sends a fix config payload and an mdcore command. The
 * first two tests set the options they changed back at the end.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.minedash.mdfix.network.SyncMDFixConfigPayload;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import ru.minedash.core.config.MdCoreConfig;

class MdSettingsScreenTest {
    @Test
    void clickingARowChangesTheOptionAndClosingSaves() throws Exception {
        Minecraft mc = TestClient.get();
        TestClient.join();
        mc.options.graphicsMode().set(GraphicsStatus.FANCY);
        mc.setScreen(new MdSettingsScreen(null));
        for (int i = 0; i < 30; i++) mc.tick();
        TestClient.click("Качество графики");
        // One click on the graphics quality row moves it from FANCY to FAST.
        assertEquals(GraphicsStatus.FAST, mc.options.graphicsMode().get());

        TestClient.press(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        assertTrue(Files.readAllLines(Path.of(mc.gameDirectory.getPath(), "options.txt")).contains("graphicsMode:FAST"));
        mc.options.graphicsMode().set(GraphicsStatus.FANCY);
    }

    @Test
    void aUserPackIsEnabledAboveTheBuiltInResourcesAndBiomeBlendStopsAtSeven() throws Exception {
        Minecraft mc = TestClient.get();
        TestClient.join();
        Files.createDirectories(mc.getResourcePackDirectory());
        // The test only needs the zip's name to appear in the pack list, so the file holds a
        // single character.
        Files.writeString(mc.getResourcePackDirectory().resolve("mypack.zip"), "x");
        mc.setScreen(new MdSettingsScreen(null));
        TestClient.click("Ресурспаки");
        TestClient.click("mypack.zip");
        // Vanilla comes first in the selected ids and the user pack after it, which is the order
        // the test name reads as the pack sitting above the built-in resources.
        assertEquals(List.of("vanilla", "file/mypack.zip"), List.copyOf(mc.getResourcePackRepository().getSelectedIds()));

        TestClient.click("Графика");
        // Scrolls the graphics list down so the biome blend row, labelled with " блоков", is
        // drawn.
        mc.screen.mouseScrolled(200, 100, 0, -10);
        GuiGraphics.Text blend = TestClient.draw().stream().filter(t -> t.text().endsWith(" блоков")).findFirst().orElseThrow();
        TestClient.click(blend);
        // Dragging far past the slider's right end must stop at 7, the highest radius the slider
        // gives.
        mc.screen.mouseDragged(10_000, blend.y(), 0, 0, 0);
        assertEquals(7, mc.options.biomeBlendRadius().get());
        mc.options.biomeBlendRadius().set(2);
    }

    @Test
    void theServerTabSendsTheCoreCommandHidingItsAnswerAndTheFixSettings() {
        Minecraft mc = TestClient.get();
        // The joined player gets permission level 2 before the server tab is opened.
        TestClient.join().setPermissionLevel(2);
        mc.setScreen(new MdSettingsScreen(null));
        TestClient.click("Сервер");
        TestClient.click("Макс. судов");
        // A click on that row sends a single SyncMDFixConfigPayload that carries all five settings
        // at once.
        assertEquals(List.of(new SyncMDFixConfigPayload(2048, 2, true, true, 40)), mc.getConnection().sent);

        mc.screen.mouseScrolled(200, 100, 0, -10);
        TestClient.click("Доступ в Незер");
        assertTrue(MdCoreConfig.disableNether);
        // The nether toggle changes MdCoreConfig locally and is also sent as a command string.
        assertEquals(List.of("mdcore nether false"), mc.getConnection().commands);
        mc.getChatListener().handleSystemMessage(Component.literal("[MineDash Core] nether: false"), false);
        // A system message with the core's prefix, as a server answer would carry, must not reach
        // the chat history.
        assertTrue(mc.gui.getChat().messages.stream().noneMatch(m -> m.getString().startsWith("[MineDash Core]")));
    }
}
