/*
 * Completes every task of quest 1, opens QuestScreen, scrolls the right panel and renders it. It
 * checks that the upper-cased quest title and quest 2 are listed. It then checks that clicking the
 * claim button sends exactly one QuestClaimPayload for quest 1.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.pelviria.network.QuestClaimPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

class QuestScreenTest {
    @Test
    void showsStoryQuestsAndTheClaimButtonAsksTheServer() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        BadgeState.markHelloReceived();
        QuestData.Quest first = QuestData.byId(1);
        for (int i = 0; i < first.tasks().size(); i++) {
            QuestProgress.add(1, i, first.tasks().get(i).targetCount(), 99);
        }
        mc.setScreen(new QuestScreen());
        // The screen is ticked 30 times before it is scrolled and drawn, as the settings screen
        // tests also do.
        for (int i = 0; i < 30; i++) mc.tick();
        mc.screen.mouseScrolled(400, 100, 0, -19); // the right panel down until the claim button below the tasks shows
        GuiGraphics g = new GuiGraphics(mc);
        mc.screen.render(g, 0, 0, 0);
        List<String> shown = g.strings.stream().map(GuiGraphics.Text::text).toList();
        assertTrue(shown.contains(first.name().toUpperCase()));
        assertTrue(shown.contains(QuestData.byId(2).name()), "next story quest listed");

        GuiGraphics.Text claim = g.strings.stream().filter(t -> t.text().contains("ЗАБРАТЬ НАГРАДУ")).findFirst().orElseThrow();
        // Clicking two pixels right of and below the label's drawn position hits the button, and a
        // true return shows the click was handled.
        assertTrue(mc.screen.mouseClicked(claim.x() + 2, claim.y() + 2, 0));
        assertEquals(List.of(new QuestClaimPayload(1)),
                mc.getConnection().sent.stream().filter(QuestClaimPayload.class::isInstance).toList());
    }
}
