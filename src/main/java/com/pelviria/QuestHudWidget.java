package com.pelviria;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Компактный трекер текущего квеста у левого края экрана, по центру по вертикали: иконка
 * шестерёнки, название квеста и прогресс текущей задачи. Не является попапом.
 *
 * <p>При завершении текущего квеста ~2.5 сек держит сообщение «Задание выполнено!» с плавным
 * исчезновением, прежде чем квест сменится следующим.</p>
 *
 * <p>Размер виджета приводится к масштабу, который был бы при GUI-scale 4, поэтому он не зависит
 * от текущего масштаба интерфейса.</p>
 */
public final class QuestHudWidget {

    private static final int COL_TITLE  = 0xFFC8A45C;
    private static final int COL_BODY   = 0xFFB0B0C8;
    /** Зелёный «выполнено!» — #4EFA86. */
    private static final int COL_DONE   = 0xFF4EFA86;

    private static final ResourceLocation GEAR_ICON =
            ResourceLocation.fromNamespaceAndPath("pelviria", "textures/gui/gear.png");

    // Отслеживание завершения квеста для анимации.
    private static int lastActiveQuestId          = -1;
    private static QuestData.Quest completingQuest = null;
    private static long completingTime            = 0L;
    private static final long HOLD_MS = 2500;
    private static final long FADE_MS = 700;

    private QuestHudWidget() {}

    /** Подставляет альфу в цвет ARGB; при нулевой альфе возвращает полностью прозрачный цвет. */
    private static int withAlpha(int color, int alpha) {
        // Zero or below returns 0 rather than keeping the RGB bits, so a fully faded colour has
        // nothing left to draw.
        if (alpha >= 255) return color;
        if (alpha <= 0)   return 0;
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!BadgeState.helloReceived() || !QuestState.enabled()) return;
        if (ReplayModCompat.isInReplay()) return;                // в режиме повтора не показываем
        if (!MdConfig.questHudEnabled()) return;                 // игрок спрятал HUD

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (mc.options.hideGui) return;
        if (mc.screen != null) return; // при открытом экране не рисуем

        // Находим активный квест (первый разблокированный незавершённый в сюжете) и его первую
        // невыполненную задачу.
        QuestData.Quest activeQuest = null;
        int activeTaskIdx = -1;
        for (QuestData.Quest q : QuestData.story()) {
            if (!QuestData.isUnlocked(q)) continue;
            if (QuestData.isCompleted(q)) continue;
            activeQuest = q;
            for (int i = 0; i < q.tasks().size(); i++) {
                QuestData.Task t = q.tasks().get(i);
                int progress = QuestProgress.get(q.id(), i);
                if (progress < t.targetCount()) {
                    activeTaskIdx = i;
                    break;
                }
            }
            break;
        }

        // Обнаруживаем переход текущий квест→завершён (квест переключился на новый, а старый только
        // что был завершён). Гард `lastActiveQuestId != -1` пропускает первый кадр, чтобы мы не
        // бессмысленно запустили анимацию при заходе в мир.
        if (lastActiveQuestId != -1 && (activeQuest == null || activeQuest.id() != lastActiveQuestId)) {
            QuestData.Quest prev = QuestData.byId(lastActiveQuestId);
            if (prev != null && QuestData.isCompleted(prev)) {
                completingQuest = prev;
                completingTime  = System.currentTimeMillis();
            }
        }
        // When no quest is active the last id is cleared, so finishing the final quest triggers its
        // splash exactly once.
        lastActiveQuestId = activeQuest != null ? activeQuest.id() : -1;

        // Активен ли сейчас «Задание выполнено!» всплеск?
        boolean renderingCompleting = false;
        double completingAlpha = 1;
        int completingSlideY = 0;
        if (completingQuest != null) {
            long elapsed = System.currentTimeMillis() - completingTime;
            if (elapsed < HOLD_MS) {
                renderingCompleting = true;
                // Fade covers the last FADE_MS of HOLD_MS: with 2500 and 700, full opacity until
                // 1800 ms, then t runs 0 to 1 over 700 ms, alpha falls as 1 - t² and the text
                // rises up to 8 units.
                if (elapsed > HOLD_MS - FADE_MS) {
                    double t = (elapsed - (HOLD_MS - FADE_MS)) / (double) FADE_MS;
                    // easeInQuad: затухание со сдвигом вверх.
                    completingAlpha = Math.max(0, 1 - (t * t));
                    completingSlideY = (int) (-8 * t);
                }
            } else {
                // Clearing here ends the splash; if no quest is active the next check returns
                // early.
                completingQuest = null;
            }
        }

        // Past this point either a splash is showing or activeQuest is non-null, so the name
        // lookups below are not null.
        if (activeQuest == null && !renderingCompleting) return;

        GuiGraphics gui = event.getGuiGraphics();
        final int sh = gui.guiHeight();
        // Приводим масштаб к тому, что был бы при GUI-scale 4, чтобы виджет был одинакового
        // размера при любом масштабе интерфейса.
        double curScale = Math.max(1.0, mc.getWindow().getGuiScale());
        double target4x = Math.max(1.0, mc.getWindow().calculateScale(4, mc.isEnforceUnicode()));
        float base = (float) (target4x / curScale);
        float sc = 0.75f * base;  // 25% меньше
        int anchorX = Math.round(4 * base);
        int anchorY = sh / 2 - Math.round(8 * base);
        gui.pose().pushPose();
        gui.pose().translate(anchorX, anchorY + (renderingCompleting ? completingSlideY : 0), 0);
        gui.pose().scale(sc, sc, 1);

        // Alpha is 255 outside the fade, and withAlpha then returns the colour unchanged; the
        // normal quest view uses the plain constants.
        int alphaInt = (int) (255 * completingAlpha);
        int brassCol = withAlpha(COL_TITLE, alphaInt);
        int greenCol = withAlpha(COL_DONE, alphaInt);

        // Без фона и обводки — только маленькая иконка + строки текста над любым фоном игры.
        gui.blit(GEAR_ICON, 0, 0, 8, 8, 0f, 0f, 16, 16, 16, 16);

        if (renderingCompleting) {
            gui.drawString(mc.font, completingQuest.name(), 11, 0, brassCol, true);
            gui.drawString(mc.font, "✔ Задание выполнено!", 11, 9, greenCol, true);
        } else {
            gui.drawString(mc.font, activeQuest.name(), 11, 0, COL_TITLE, true);
            // -1 means every task already reached its target, so only the title is drawn.
            if (activeTaskIdx >= 0) {
                QuestData.Task t = activeQuest.tasks().get(activeTaskIdx);
                int progress = QuestProgress.get(activeQuest.id(), activeTaskIdx);
                String taskText = t.name() + "  " + progress + "/" + t.targetCount();
                gui.drawString(mc.font, taskText, 11, 9, COL_BODY, true);
            }
        }

        gui.pose().popPose();
    }
}
