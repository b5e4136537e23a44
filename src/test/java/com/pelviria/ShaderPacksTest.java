/*
 * Creates a zip pack, a folder pack and a text file in the shaderpacks folder. It then uses
 * MdSettingsScreen's shader tab to list, choose and disable packs. Along the way it checks the
 * screen's labels, the ShaderPacks state and the saved iris.properties. The click helper picks a
 * label by its x position because the same text can be drawn both as a tab and as a row.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

class ShaderPacksTest {
    private final Minecraft mc = TestClient.get();

    /** Clicks the label drawn furthest left (a tab) or right (a row); gives back what the screen draws then. */
    private List<GuiGraphics.Text> click(String label, boolean rightmost) {
        // Picking the max with this comparator gives the rightmost label, and picking it with the
        // reversed comparator gives the leftmost.
        Comparator<GuiGraphics.Text> byX = Comparator.comparingDouble(GuiGraphics.Text::x);
        TestClient.click(TestClient.draw().stream().filter(s -> s.text().equals(label))
                .max(rightmost ? byX : byX.reversed()).orElseThrow(() -> new AssertionError(label + " not drawn")));
        return TestClient.draw();
    }

    /**
     * Reads the iris.properties file under the game directory so each click's saved result can be
     * checked.
     */
    private static Properties iris() throws Exception {
        Properties p = new Properties();
        try (var r = Files.newBufferedReader(TestServer.GAME_DIR.resolve("config/iris.properties"))) {
            p.load(r);
        }
        return p;
    }

    @Test
    void shaderTabListsChoosesAndSwitchesPacks() throws Exception {
        Path packs = Files.createDirectories(TestServer.GAME_DIR.resolve("shaderpacks"));
        Files.createFile(packs.resolve("Complementary.zip"));
        Files.createFile(packs.resolve("Complementary.zip.txt"));
        Files.createDirectory(packs.resolve("BSL"));
        TestClient.join();
        // Before any choice, shaders are off and no pack is current.
        assertFalse(ShaderPacks.enabled());
        assertNull(ShaderPacks.current());
        mc.setScreen(new MdSettingsScreen(null));
        for (int i = 0; i < 30; i++) mc.tick();

        List<String> shown = click("Шейдеры", false).stream().map(GuiGraphics.Text::text).toList();
        assertTrue(shown.containsAll(List.of("Без шейдеров", "BSL", "Complementary")), shown.toString());
        // The shader mod's own settings file beside the pack is not a pack.
        assertTrue(shown.stream().noneMatch(t -> t.startsWith("Complementary.")), shown.toString());

        // Clicking the pack row marks it "Выбран" and writes the file name, with its .zip, as
        // shaderPack.
        assertTrue(click("Complementary", false).stream().anyMatch(t -> t.text().equals("Выбран")));
        assertEquals("Complementary.zip", iris().getProperty("shaderPack"));
        // The rightmost "Шейдеры" is the row rather than the tab, and clicking it shows "Активен"
        // and saves enableShaders as true.
        assertTrue(click("Шейдеры", true).stream().anyMatch(t -> t.text().equals("Активен")));
        assertEquals("true", iris().getProperty("enableShaders"));

        click("Без шейдеров", false);
        assertNull(ShaderPacks.current());
        // Applying the MINIMUM graphics preset also switches shaders off.
        MdSettingsScreen.GraphicsPreset.MINIMUM.apply(mc.options, mc);
        assertFalse(ShaderPacks.enabled());
        // Closing the screen leaves no settings screen open for the next test.
        mc.setScreen(null);
    }
}
