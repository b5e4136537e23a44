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

    /** Draws the screen, points at the label drawn furthest left or right, clicks it. */
    private List<GuiGraphics.Text> click(String label, boolean rightmost) {
        GuiGraphics g = new GuiGraphics(mc);
        mc.screen.render(g, -1, -1, 0);
        Comparator<GuiGraphics.Text> byX = Comparator.comparingDouble(GuiGraphics.Text::x);
        GuiGraphics.Text t = g.strings.stream().filter(s -> s.text().equals(label))
                .max(rightmost ? byX : byX.reversed()).orElseThrow(() -> new AssertionError(label + " not drawn"));
        mc.screen.render(new GuiGraphics(mc), (int) t.x() + 1, (int) t.y() + 1, 0);
        assertTrue(mc.screen.mouseClicked(t.x() + 1, t.y() + 1, 0));
        GuiGraphics after = new GuiGraphics(mc);
        mc.screen.render(after, -1, -1, 0);
        return after.strings;
    }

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
        Files.createDirectory(packs.resolve("BSL"));
        TestClient.join();
        assertFalse(ShaderPacks.enabled());
        assertNull(ShaderPacks.current());
        mc.setScreen(new MdSettingsScreen(null));
        for (int i = 0; i < 30; i++) mc.tick();

        List<String> shown = click("Шейдеры", false).stream().map(GuiGraphics.Text::text).toList();
        assertTrue(shown.containsAll(List.of("Без шейдеров", "BSL", "Complementary")), shown.toString());

        assertTrue(click("Complementary", false).stream().anyMatch(t -> t.text().equals("Выбран")));
        assertEquals("Complementary.zip", iris().getProperty("shaderPack"));
        assertTrue(click("Шейдеры", true).stream().anyMatch(t -> t.text().equals("Активен")));
        assertEquals("true", iris().getProperty("enableShaders"));

        click("Без шейдеров", false);
        assertNull(ShaderPacks.current());
        MdSettingsScreen.GraphicsPreset.MINIMUM.apply(mc.options, mc);
        assertFalse(ShaderPacks.enabled());
        mc.setScreen(null);
    }
}
