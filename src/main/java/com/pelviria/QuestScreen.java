/*
 * Draws a full-screen quest journal and handles its input. Each frame, render scales the pose so
 * that one layout unit equals UI_SCALE divided by the GUI scale, then draws a left list of quest
 * cards and a right panel of tasks, rewards and action buttons for the quest at selectedQuest. The
 * lists come from QuestData and the progress from QuestProgress. The draw pass saves hit boxes for
 * the claim and accept buttons in layout units, and mouseClicked reads them, so a click acts on
 * what the last frame drew. A reward claim calls QuestReward.grant at once, but marks the quest
 * rewarded only after a 650 ms fade in render, or earlier in startClosing if the screen closes
 * first.
 */
package com.pelviria;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

/**
 * The screen does not pause the game and does not draw the default background. All of its
 * animation runs on openTicks, which tick advances, or on wall-clock time for the claim fade.
 */
public final class QuestScreen extends Screen implements HideableChatScreen {

    // ─── Ресурсы ─────────────────────────────────────────────────────────────
    private static final ResourceLocation CLIPBOARD =
            ResourceLocation.fromNamespaceAndPath("pelviria", "textures/gui/clipboard.png");
    /**
     * Both textures are blitted as whole 16x16 images, because the blit calls pass a 16x16 texture
     * size.
     */
    private static final ResourceLocation LOCK_ICON =
            ResourceLocation.fromNamespaceAndPath("pelviria", "textures/gui/lock.png");

    // ─── Константы ───────────────────────────────────────────────────────────
    private static final double UI_SCALE = 2.5;
    /**
     * Right-panel rows start fading in this many ticks after open, so they follow just behind the
     * left cards, which use a 1-tick delay.
     */
    private static final int CASCADE_DELAY = 2;

    // Палитра
    private static final int BRASS = 0xFFC8A45C; // brass accent
    private static final int WHITE = 0xFFFFFFFF; // заголовки
    private static final int GRAY = 0xFFB8BAC6; // тело текста
    private static final int DARK_GRAY = 0xFF555566; // подсказки
    private static final int GREEN = 0xFF55FF55; // готово
    /**
     * Colours are ARGB. ca scales only the top alpha byte, so each panel colour keeps its RGB
     * while it fades.
     */
    private static final int PANEL_BG = 0xD8101319;
    private static final int PANEL_BORDER = 0xC0383C4A;
    private static final int BORDER = 0xC0383C4A; // тонкий бордер блоков
    private static final int BLOCK_BG = 0x50101319;    // тёмная подложка блоков
    private static final int BAR_BG = 0x603A4050;
    private static final int BAR_FILL = 0xFF8FA8C8;
    private static final int STRIKETHROUGH = 0xFF606070;
    private static final int REWARD_TEXT = 0xFFC0C4D0;
    private static final int GREEN_BG = 0xFF1E4820;
    private static final int GREEN_BORDER = 0xFF44AA44;
    private static final int RED_ARROW = 0xFFE53935;
    private static final int DIM = 0xFF888888;

    // ─── Вкладки ─────────────────────────────────────────────────────────────
    public enum Tab {STORY, TIMED, ARCHIVE}

    /**
     * DAILY and WEEKLY pick which QuestData list the TIMED tab shows.
     */
    public enum TimedSubTab {DAILY, WEEKLY}

    /**
     * currentTab and timedSubTab together decide which list currentQuests returns. Changing either
     * one in mouseClicked resets the selection and both scroll offsets.
     */
    private Tab currentTab = Tab.STORY;
    private TimedSubTab timedSubTab = TimedSubTab.DAILY;
    /**
     * This is an index into the current list, not a quest id. render, drawRightPanel and the claim
     * end all pull it back inside the list size, because the list can shrink under it.
     */
    private int selectedQuest = 0;
    /**
     * Scroll offsets are in layout units. mouseScrolled only clamps them at zero. The upper clamp
     * to maxScroll happens in the next draw pass, once the content height is known.
     */
    private int rightScroll = 0;
    private int leftScroll = 0;   // скролл левого списка заданий

    /**
     * This counts up once per tick to 30 and drives every opening fade and slide. It is reset in
     * init.
     */
    private int openTicks = 0;
    /**
     * closeTicks and closing feed animT and closeElemProgress. Their initial values make those
     * methods report an open state.
     */
    private int closeTicks = -1;
    private boolean closing = false;
    /**
     * Used as the denominator in animT: closeTicks divided by 20 gives the close progress from 0
     * to 1.
     */
    private static final int CLOSE_TICKS_TOTAL = 20;

    // ── Анимация получения награды ────────────────────────────────────────────
    private int claimingQuestId = -1;   // ID квеста, награда которого сейчас анимируется
    /**
     * Wall-clock milliseconds, not ticks, so the claim fade takes 650 ms at any frame rate. The
     * value -1 in claimingQuestId means no claim is running.
     */
    private long claimStartTime = 0;    // когда начался клейм
    // длительность dissolve-анимации получения награды, мс
    private static final long CLAIM_DURATION_MS = 650;

    /**
     * The last mouse position passed to render, in GUI coordinates. layoutMouseX/Y convert it so
     * the button hover tests inside the scaled draw methods can use it.
     */
    private int mouseX, mouseY;


    /**
     * The claim button's clickable rectangle in layout units, already clipped to the right panel's
     * scissor band. drawRightPanel writes it and mouseClicked reads it.
     */
    private int claimBtnX, claimBtnY, claimBtnW, claimBtnH;
    /**
     * This is false unless the last drawRightPanel pass drew a claimable button with a visible
     * height above zero.
     */
    private boolean claimBtnVisible = false;

    // Кнопка принятия таймед-квеста
    private int acceptBtnX, acceptBtnY, acceptBtnW, acceptBtnH;
    /**
     * Set and cleared the same way as claimBtnVisible, but for the accept button of an inactive
     * timed quest.
     */
    private boolean acceptBtnVisible = false;

    /**
     * The title component is the screen's narration and title text. The visible heading is drawn
     * separately in drawLeftPanel.
     */
    public QuestScreen() {
        super(Component.literal("Задания"));
    }

    // ─── Init ────────────────────────────────────────────────────────────────
    @Override
    protected void init() {
        // The base init runs first so the screen's widget state is set up before the sound plays
        // and the intro counter resets.
        super.init();
        UiSound.open();
        // Screen.init also runs on window resize, so resizing replays the opening cascade from
        // zero.
        openTicks = 0;
    }

    // ─── Tick ────────────────────────────────────────────────────────────────
    @Override
    public void tick() {
        super.tick();
        // The counter stops at 30, the longest span any opening curve reads (animT divides by
        // 30.0). After that, every fade stays at its end value. At 20 ticks a second, that is 1.5
        // s.
        if (openTicks < 30) openTicks++;
    }

    // ─── Sound helper ────────────────────────────────────────────────────────
    private static void playSound(SoundEvent sound, float pitch) {
        Minecraft mc = Minecraft.getInstance();
        // The null check skips the sound if no sound manager is available, instead of throwing.
        if (mc.getSoundManager() != null) {
            mc.getSoundManager().play(
                    SimpleSoundInstance.forUI(sound, pitch));
        }
    }

    // ─── Proportions ─────────────────────────────────────────────────────────
    private double guiScale() {
        // Falls back to 1.0 if minecraft is not set yet, so the layout math never divides by zero
        // before init.
        return minecraft != null ? minecraft.getWindow().getGuiScale() : 1.0;
    }

    private int sw() {
        // Converts the screen width into layout units. For example, width 480 at GUI scale 4 gives
        // 480*4/2.5 = 768, plus 2 = 770. The +2 covers the fraction lost when the cast truncates,
        // so the layout reaches the screen edge.
        return (int) (width * guiScale() / UI_SCALE) + 2;
    }

    private int sh() {
        // Same conversion as sw for height. For example, height 270 at GUI scale 4 gives 432 + 2 =
        // 434 layout units.
        return (int) (height * guiScale() / UI_SCALE) + 2;
    }

    private int leftW() {
        // The left column takes 24% of the layout width but never less than 220. At sw 770 that is
        // 184, so 220 wins. At sw 1200 it is 288.
        return Math.max(220, (int) (sw() * 0.24));
    }

    /**
     * Measured in font units. These equal layout units inside the scaled pose, so widths line up
     * with the drawn text.
     */
    private int fw(String s) {
        return font.width(s);
    }

    // ─── Scissor helper ──────────────────────────────────────────────────────
    // Конвертирует координату в layout-единицах (после pose().scale(2.5 / guiScale))
    // обратно в GUI-координаты экрана для enableScissor.
    private int sc(int layoutCoord) {
        // For example, layout y 114 at GUI scale 4 becomes 114*2.5/4 = 71.25, which truncates to
        // 71 GUI pixels.
        return (int) (layoutCoord * UI_SCALE / guiScale());
    }

    // ─── Mouse в scaled-пространстве ─────────────────────────────────────────
    private double layoutMouseX() {
        // The inverse of sc. For example, a mouse at GUI x 100 with GUI scale 4 maps to 100*4/2.5
        // = 160 layout units, matching what the scaled draw calls use.
        return mouseX * guiScale() / UI_SCALE;
    }

    private double layoutMouseY() {
        return mouseY * guiScale() / UI_SCALE;
    }

    // ─── Easing (4 стиля) ────────────────────────────────────────────────────

    /**
     * Cubic ease-out — мягкое замедление в конце. Использовать для появления.
     */
    private static double easeOut(double t) {
        // At t = 0.5 this gives 1 - 0.125 = 0.875. Most of the motion happens early and it settles
        // at exactly 1 when t = 1.
        double inv = 1.0 - t;
        return 1.0 - inv * inv * inv;
    }

    /**
     * Cubic ease-in — постепенное ускорение. Использовать для закрытия.
     */
    private static double easeIn(double t) {
        // At t = 0.5 this gives 0.125. It starts slowly and reaches 1 at t = 1.
        return t * t * t;
    }

    /**
     * Back ease-in — в начале немного уходит ниже 0, затем разгоняется к 1.
     */
    private static double easeInBack(double t) {
        // With c3 = 2.70158, t = 0.5 gives 0.3377 - 0.4254 = -0.0877. That is the brief dip below
        // zero before it rises to 1 at t = 1.
        double c1 = 1.70158, c3 = c1 + 1;
        return c3 * t * t * t - c1 * t * t;
    }

    /**
     * Back ease-out — overshoot выше 1, элемент отскакивает назад.
     * Использовать для elastic появления.
     */
    private static double easeOutBack(double t) {
        // At t = 0.5 this gives 1 - 0.3377 + 0.4254 = 1.0877, overshooting 1 before settling at
        // exactly 1 when t = 1.
        double c1 = 1.70158, c3 = c1 + 1;
        double inv = t - 1.0;
        return 1.0 + c3 * inv * inv * inv + c1 * inv * inv;
    }

    /**
     * Every progress ratio passes through here first, so easing curves never see a t outside 0..1
     * before openTicks reaches a delay or after it passes a duration.
     */
    private static double clamp01(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }

    // ─── Smart progress per element ──────────────────────────────────────────

    /**
     * Общий прогресс анимации: открытие 0→1 по easeOut, закрытие 1→0 по easeInBack.
     */
    private double animT() {
        // While closing, this returns 1 minus the back-ease. Early in the close it can briefly
        // rise above 1 before falling to 0 at 20 ticks.
        if (closing) {
            return 1.0 - easeInBack(clamp01(closeTicks / (double) CLOSE_TICKS_TOTAL));
        }
        // Opening spans 30 ticks. At openTicks 15, t = 0.5 gives 0.875.
        return easeOut(clamp01(openTicks / 30.0));
    }

    /**
     * Open cascade для каждого элемента: easeOut с заданной задержкой.
     */
    private double elemProgress(int delayTicks, int durationTicks) {
        // For example, delay 2 and duration 6 at openTicks 5 give t = 0.5, which eases to 0.875.
        // Before the delay, t is negative and clamps to 0.
        double t = (openTicks - delayTicks) / (double) durationTicks;
        return easeOut(clamp01(t));
    }

    /**
     * Close cascade — обратный по времени: каждый element имеет свой
     * close-момент, и progress идёт от 1 до 0 (easeIn, без overshoot).
     *
     * @param reverseIndex 0 = last element (close first)
     * @param totalElements total count for stagger
     */
    private double closeElemProgress(int reverseIndex, int totalElements) {
        // Returns full visibility whenever closing is false.
        if (!closing) return 1.0;
        double delay = reverseIndex * 1.5;
        // Each step of reverseIndex delays the fade by 1.5 ticks. For example, index 2 starts at
        // closeTicks 3 and reaches 0 at closeTicks 11.
        double t = clamp01((closeTicks - delay) / 8.0);  // each element 8 ticks of close
        return 1.0 - easeIn(t);
    }

    // ─── Alpha helper ────────────────────────────────────────────────────────
    private int ca(int color, double alpha) {
        // Opaque input is returned unchanged. Alpha at or below zero returns 0, a fully
        // transparent colour, so no fill shows.
        if (alpha >= 1.0) return color;
        if (alpha <= 0.0) return 0;
        // Only the alpha byte is scaled, and >>> keeps it unsigned. For example, 0xB8000000 at
        // alpha 0.5 becomes 0x5C000000: 184 becomes 92.
        int a = (int) ((color >>> 24) * alpha);
        return (a << 24) | (color & 0x00FFFFFF);
    }

    // ─── Текущий список квестов ───────────────────────────────────────────────
    private List<QuestData.Quest> currentQuests() {
        // An exhaustive switch over Tab, so adding a tab without a list here fails to compile. The
        // TIMED tab reads timedSubTab as well.
        return switch (currentTab) {
            case STORY -> QuestData.story();
            case TIMED -> timedSubTab == TimedSubTab.DAILY ?
                    QuestData.daily() : QuestData.weekly();
            case ARCHIVE -> QuestData.archived();
        };
    }

    /**
     * Y начала карточек левого списка.
     * TIMED вкладка показывает суб-таб переключатель → карточки ниже (y=130 vs 114 для STORY).
     */
    private int cardStartY() {
        // This must equal the y that drawLeftPanel reaches after its header: 70 + 24 + 20 + 16 =
        // 130 for TIMED, or 70 + 24 + 4 + 16 = 114 otherwise. mouseClicked uses the same value for
        // card hit tests.
        return currentTab == Tab.TIMED ? 130 : 114;
    }

    // ═════════════════════════════════════════════════════════════════════════
    // RENDER
    // ═════════════════════════════════════════════════════════════════════════

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // The latest mouse position is stored first, so hover tests inside drawRightPanel in this
        // frame see it.
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        double s = guiScale();

        // ── Проверка завершения анимации клейма ──────────────────────────
        if (claimingQuestId != -1) {
            // The claim end is checked at the top of the frame, before any list is read, so the
            // quest's final rewarded state is drawn in this same frame.
            long elapsed = System.currentTimeMillis() - claimStartTime;
            // Once 650 ms have passed, the claim is finalised here. startClosing repeats the same
            // steps if the screen closes before then.
            if (elapsed >= CLAIM_DURATION_MS) {
                // Анимация завершена — помечаем получение
                QuestProgress.markRewarded(claimingQuestId);
                // Если это был активный таймед — сбрасываем
                if (claimingQuestId == QuestProgress.getActiveTimedQuest()) {
                    QuestProgress.setActiveTimedQuest(0);
                }
                // Clearing the id lets mouseClicked accept a new claim and stops the dissolve path
                // in drawLeftPanel.
                claimingQuestId = -1;
                // Корректируем выбор если квест исчез из списка
                List<QuestData.Quest> qList = currentQuests();
                // Clamps to the last quest, not to 0. For example, with 4 quests left and
                // selectedQuest 4, the selection becomes 3.
                if (selectedQuest >= qList.size()) selectedQuest = Math.max(0, qList.size() - 1);
            }
        }

        // Background — полупрозрачный, чтобы 3D мир был виден.
        double t = easeOut(Math.min(1.0, openTicks / 8.0));
        // The backdrop reaches full strength in 8 ticks. The panels, which use the same t, also
        // finish their slide in 8 ticks, sooner than the 30-tick span that animT covers.
        double alpha = t;
        // The backdrop is drawn in GUI space before the pose is scaled, so it covers the whole
        // window.
        gui.fill(0, 0, width, height, ca(0xB8000000, alpha));

        gui.pose().pushPose();
        // All drawing until popPose is in layout units. One layout unit is UI_SCALE / GUI scale
        // GUI pixels, so the panel keeps the same physical size whatever the GUI scale setting.
        gui.pose().scale((float) (UI_SCALE / s), (float) (UI_SCALE / s), 1.0f);

        // This matches the split point that mouseScrolled uses to choose between the left and
        // right scroll.
        int lw = leftW();

        // Левая панель выезжает слева
        int leftOffset = (int) ((1.0 - t) * -16);

        List<QuestData.Quest> quests = currentQuests();
        // Resets to 0 if a tab switch or list change leaves the index out of range, so quests.get
        // below cannot throw.
        if (selectedQuest >= quests.size()) selectedQuest = 0;

        // The right panel starts 24 units after the left column and keeps a 24-unit right margin.
        // For example, sw 770 and lw 220 give cX 244 and cW 502.
        int cX = lw + 24;
        int topY = 20;
        int cW = sw() - cX - 24;

        int cY = topY + 36;
        // The container starts 36 units under the title. With sh 434 that leaves cH = 434 - 56 -
        // 24 = 354.
        int cH = sh() - cY - 24;

        // ── Title в правой части (над контейнером) ──
        if (!quests.isEmpty()) {
            // The title is drawn only when a quest exists. An empty list leaves this area blank,
            // and drawRightPanel shows the empty message.
            QuestData.Quest quest = quests.get(selectedQuest);
            if (QuestData.isUnlocked(quest)) {
                gui.drawString(font, quest.name().toUpperCase(), cX, topY, WHITE);
                String subText;
                if (currentTab == Tab.TIMED) {
                    // Stage 1 is read as daily and any other stage as weekly. drawLeftPanel and
                    // drawRightPanel use the same rule.
                    subText = quest.stage() == 1 ? "Ежедневное испытание" : "Еженедельное испытание";
                } else if (currentTab == Tab.ARCHIVE) {
                    subText = "Архивное завершённое задание";
                } else {
                    subText = "Сюжетное задание · этап " + quest.stage();
                }
                gui.drawString(font, subText, cX, topY + 14, GRAY);
            } else {
                gui.drawString(font, quest.name().toUpperCase(), cX, topY, DARK_GRAY);
                gui.drawString(font, "Квест заблокирован", cX, topY + 14, GRAY);
            }
        }

        // Контейнер с brass-линией сверху
        int panelY = cY + (int) ((1.0 - t) * 6);
        // The container slides up to 6 units down at open and returns to cY as t reaches 1.
        gui.fill(cX, panelY, cX + cW, panelY + cH, PANEL_BG);
        gui.fill(cX, panelY, cX + cW, panelY + 1, BRASS);
        gui.fill(cX, panelY + cH - 1, cX + cW, panelY + cH, PANEL_BORDER);
        gui.fill(cX, panelY, cX + 1, panelY + cH, PANEL_BORDER);
        gui.fill(cX + cW - 1, panelY, cX + cW, panelY + cH, PANEL_BORDER);

        // Контент правой панели
        drawRightPanel(gui, cX, panelY, cW, cH, alpha);

        // Левая панель — clipboard + вкладки + список
        drawLeftPanel(gui, lw, leftOffset, t);

        // popPose must pair with the pushPose above, so the close link below is drawn in plain GUI
        // coordinates.
        gui.pose().popPose();

        // "◄ Закрыть" — outside scaled
        int navX = 16;
        // The close link sits in GUI space, 28 pixels above the bottom edge. mouseClicked repeats
        // the same rectangle, from x 12 to 80 and y backY to backY+14.
        int backY = height - 28;
        boolean hoverBack = mouseX >= navX - 4 && mouseX <= navX + 64
                && mouseY >= backY && mouseY <= backY + 14;
        int closeColor = hoverBack ? WHITE : DIM;
        gui.drawString(font, "◄ Закрыть", navX, backY + 3, closeColor);
    }

    // ─── Левая панель: clipboard + "Задания" + вкладки + список ──────────────

    private void drawLeftPanel(GuiGraphics gui, int lw, int offsetX, double panelT) {

        // offsetX slides the whole column in from -16 units at open.
        int x = 20 + offsetX;
        int y = 24;

        // CLIPBOARD иконка
        // 16x16 PNG, рисуем как 16x16
        gui.blit(CLIPBOARD, x, y, 16, 16, 0, 0, 16, 16, 16, 16);

        gui.drawString(font, "ЗАДАНИЯ", x + 24, y + 4, WHITE);
        // Skips 46 units below the heading to the tab row at y 70. mouseClicked hard-codes 24 + 46
        // for the same row.
        y += 46;

        // Главные вкладки с brass underline для активной
        int tab1X = x;
        // The second tab starts 16 units after the width of the first tab's label. mouseClicked
        // computes this offset the same way, so clicks land on the drawn labels.
        int tab2X = tab1X + fw("СЮЖЕТНЫЕ") + 16;

        gui.drawString(font, "СЮЖЕТНЫЕ", tab1X, y, currentTab == Tab.STORY ? WHITE : GRAY);
        if (currentTab == Tab.STORY)
            gui.fill(tab1X - 2, y + 11, tab1X + fw("СЮЖЕТНЫЕ") + 2, y + 13, BRASS);

        gui.drawString(font, "ВРЕМЕННЫЕ", tab2X, y, currentTab == Tab.TIMED ? WHITE : GRAY);
        if (currentTab == Tab.TIMED)
            gui.fill(tab2X - 2, y + 11, tab2X + fw("ВРЕМЕННЫЕ") + 2, y + 13, BRASS);


        // Moves 24 units down to the sub-tab row at y 94. mouseClicked tests the sub-tabs at the
        // same y + 24.
        y += 24;

        // Суб-вкладки для TIMED. Для STORY/ARCHIVE — обычный отступ.
        if (currentTab == Tab.TIMED) {
            // The labels include list sizes, so their widths, and the second label's x, change
            // with the quest counts. mouseClicked rebuilds these same strings to match.
            String dailyText = "ЕЖЕДНЕВНЫЕ (" + QuestData.daily().size() + ")";
            String weeklyText = "ЕЖЕНЕДЕЛЬНЫЕ (" + QuestData.weekly().size() + ")";
            boolean selDaily = timedSubTab == TimedSubTab.DAILY;
            boolean selWeekly = timedSubTab == TimedSubTab.WEEKLY;
            // The sub-tabs draw at 90% size. Their widths are scaled by hand because font.width
            // measures unscaled text.
            float scale = 0.9f;
            int w1 = (int) (fw(dailyText) * scale);
            int w2 = (int) (fw(weeklyText) * scale);
            int sub1X = x;
            // The second sub-tab begins 10 units after the scaled width of the first.
            int sub2X = sub1X + w1 + 10;
            // Each label gets its own push, translate, scale and pop, so the 0.9 scale never leaks
            // into the underline fills, which stay in layout units.
            gui.pose().pushPose();
            gui.pose().translate(sub1X, y, 0);
            gui.pose().scale(scale, scale, 1);
            gui.drawString(font, dailyText, 0, 0, selDaily ? WHITE : GRAY);
            gui.pose().popPose();
            if (selDaily) gui.fill(sub1X - 1, y + 9, sub1X + w1 + 1, y + 10, BRASS);
            gui.pose().pushPose();
            gui.pose().translate(sub2X, y, 0);
            gui.pose().scale(scale, scale, 1);
            gui.drawString(font, weeklyText, 0, 0, selWeekly ? WHITE : GRAY);
            gui.pose().popPose();
            if (selWeekly) gui.fill(sub2X - 1, y + 9, sub2X + w2 + 1, y + 10, BRASS);
            // 20 units here plus the 16 after the counter puts the cards at y 130, matching
            // cardStartY.
            y += 20;
        } else {
            // 4 units plus the 16 below puts the cards at y 114, matching cardStartY for non-timed
            // tabs.
            y += 4;
        }

        // Header счётчика
        List<QuestData.Quest> quests = currentQuests();
        gui.drawString(font, "ЗАДАНИЯ · " + quests.size(), x, y, GRAY);
        y += 16;

        // ── Левый список: скроллируемый с scissor clip ──
        int cardW = lw - 40;
        int cardH = 64;
        int cardGap = 8;
        int cardStartY = cardStartY();
        // The card area ends 60 units above the bottom. mouseClicked uses the same sh() - 60
        // bound.
        int cardAreaBottom = sh() - 60;   // зона карточек до кнопки закрыть

        // Each card takes 72 units including its gap. Ten quests need 720.
        int totalCardsH = quests.size() * (cardH + cardGap);
        int visibleH = cardAreaBottom - cardStartY;
        // For example, 720 units of cards in a 260-unit view gives maxScroll 460. When the cards
        // fit, maxScroll is 0.
        int maxScroll = Math.max(0, totalCardsH - visibleH);
        // This is the upper clamp that mouseScrolled leaves out. It also pulls the offset back
        // when the list gets shorter.
        leftScroll = Math.max(0, Math.min(leftScroll, maxScroll));

        // Scissor-clip: карточки уезжают за границы списка, а не лезут в кнопку
        gui.enableScissor(sc(x - 2), sc(cardStartY), sc(x + cardW + 2), sc(cardAreaBottom));

        // Cards are drawn inside the scissor band, so rows scrolled out of view are cut at its
        // edges.
        for (int i = 0; i < quests.size(); i++) {
            QuestData.Quest quest = quests.get(i);
            // Cards are stacked at a 72-unit stride and shifted up by the scroll offset. The third
            // card (i = 2) with no scroll sits at cardStartY + 144.
            int cardY = cardStartY + i * (cardH + cardGap) - leftScroll;

            // Cascade per-card alpha + Y-slide
            double cardA = panelT * easeOut(Math.min(1.0, (openTicks - 1 - i * 0.4) / 6.0));
            // This turns the card's lag behind panelT into a downward slide of up to 6 units.
            // max(0.001) avoids dividing by zero on the first frame, when panelT is 0.
            int slideOffset = (int) ((1.0 - cardA / Math.max(0.001, panelT)) * 6);

            // ── Dissolve-анимация получения награды ───────────────────────
            if (quest.id() == claimingQuestId) {
                // The dissolve uses wall-clock time, the same clock as the claim-end check in
                // render.
                double t = Math.min(1.0, (System.currentTimeMillis() - claimStartTime)
                        / (double) CLAIM_DURATION_MS);
                // As t goes from 0 to 1, the card fades out. At t = 0.5 it keeps 12.5% of its
                // alpha.
                cardA *= (1.0 - easeOut(t));
                // The card drifts up to 16 units upward as it fades. At t = 0.5 it is 2 units up.
                slideOffset -= (int) (easeIn(t) * 16);
            }

            // Cards that have not faded in yet, or that have fully dissolved, are skipped. This
            // also saves the per-task progress loop below.
            if (cardA <= 0) continue;

            int drawY = cardY + slideOffset;
            // Selection is compared by list index, the same index mouseClicked stores.
            boolean selected = (i == selectedQuest);
            boolean unlocked = QuestData.isUnlocked(quest);
            boolean completed = QuestData.isCompleted(quest);

            // The card fill and border follow cardA. Apart from the claiming card and the bright
            // timed badges, label colours stay fully opaque.
            gui.fill(x, drawY, x + cardW, drawY + cardH, ca(PANEL_BG, cardA));

            // A selected card has a brass border and a brass bar just outside its left edge.
            int borderColor = selected ? BRASS : PANEL_BORDER;
            gui.fill(x, drawY, x + cardW, drawY + 1, ca(borderColor, cardA));
            gui.fill(x, drawY + cardH - 1, x + cardW, drawY + cardH, ca(borderColor, cardA));
            gui.fill(x, drawY, x + 1, drawY + cardH, ca(borderColor, cardA));
            gui.fill(x + cardW - 1, drawY, x + cardW, drawY + cardH, ca(borderColor, cardA));

            // Brass-полоска слева для выбранной
            if (selected)
                gui.fill(x - 3, drawY + 2, x - 1, drawY + cardH - 2, ca(BRASS, cardA));

            // Colour tiers: a locked card is darkest, a completed card is dimmed, any other card
            // is bright.
            int nameColor, subColor;
            if (!unlocked) {
                nameColor = DARK_GRAY;
                subColor = 0xFF3A3A48;
            } else if (completed) {
                nameColor = GRAY;
                subColor = DARK_GRAY;
            } else {
                nameColor = WHITE;
                subColor = GRAY;
            }
            // Only the claiming card fades its label colours, so its text dissolves along with its
            // box.
            if (quest.id() == claimingQuestId) {
                nameColor = ca(nameColor, cardA);
                subColor = ca(subColor, cardA);
            }

            // Для TIMED показываем тип ЕЖЕДНЕВНО/ЕЖЕНЕДЕЛЬНО вместо этапа
            if (currentTab == Tab.TIMED) {
                // Timed cards show an active marker if QuestProgress holds this quest's id as the
                // active timed quest. Otherwise they show a day or week tag.
                if (QuestProgress.getActiveTimedQuest() == quest.id()) {
                    gui.drawString(font, "● АКТИВНО", x + 12, drawY + 8, ca(0xFF4EFA86, cardA));
                } else {
                    String typeTag = quest.stage() == 1 ? "ЕЖЕДНЕВНОЕ" : "ЕЖЕНЕДЕЛЬНОЕ";
                    gui.drawString(font, typeTag, x + 12, drawY + 8, subColor);
                }

                // The remaining-time text is right-aligned, 12 units in from the card's right
                // edge.
                String timeLeft = QuestData.getTimeRemaining(quest);
                gui.drawString(font, timeLeft, x + cardW - 12 - fw(timeLeft), drawY + 8, ca(0xFFE5B558, cardA));
            } else if (currentTab == Tab.ARCHIVE) {
                gui.drawString(font, "АРХИВ", x + 12, drawY + 8, subColor);
            } else {
                gui.drawString(font, "СЮЖЕТНЫЙ КВЕСТ", x + 12, drawY + 8, subColor);
            }

            // The name line is 22 units into the card, between the tag row and the bottom line.
            int nameX = x + 12;
            int nameY = drawY + 22;
            String displayName = quest.name();
            int maxNameW = cardW - 24;
            // Characters are cut from the end until the name plus ".." fits in the card's inner
            // width. The loop stops at 3 characters, so a very narrow card can still overflow.
            if (fw(displayName) > maxNameW) {
                while (fw(displayName + "..") > maxNameW && displayName.length() > 3) displayName = displayName.substring(0, displayName.length() - 1);
                displayName = displayName + "..";
            }
            gui.drawString(font, displayName, nameX, nameY, nameColor);
            // The strikethrough runs under the shown (possibly shortened) name, 4 units below its
            // top.
            if (completed) gui.hLine(nameX, nameX + fw(displayName), nameY + 4, ca(STRIKETHROUGH, cardA));

            int bottomLineY = drawY + 44;
            if (currentTab == Tab.TIMED) {
                // The tags start with section-sign formatting codes, so the bracketed tag is drawn
                // in its own colour instead of subColor.
                String tag = quest.stage() == 1 ? "§e[День] " : "§6[Неделя] ";
                // Russian plural ending: a count of 1 adds "а", 2 to 4 add "и", and 0 or 5 and up
                // add nothing. The check is on the count as a whole, so 21 takes the bare form.
                String sub = tag + "· " + quest.tasks().size() + " задач"
                        + (quest.tasks().size() == 1 ? "а" : quest.tasks().size() < 5 ? "и" : "");
                gui.drawString(font, sub, x + 12, bottomLineY, subColor);
            } else {
                String sub = "Этап " + quest.stage() + " · "
                        + quest.tasks().size() + " задач"
                        + (quest.tasks().size() == 1 ? "а" : quest.tasks().size() < 5 ? "и" : "");
                gui.drawString(font, sub, x + 12, bottomLineY, subColor);
            }

            // A locked card shows the lock icon in its top-right corner and no progress count.
            if (!unlocked) {
                int lx = x + cardW - 24;
                int ly = drawY + 8;
                gui.blit(LOCK_ICON, lx, ly, 16, 16, 0, 0, 16, 16, 16, 16);
            } else {
                // Progress X/N справа, например "1/3"
                int done = 0;
                for (int t = 0; t < quest.tasks().size(); t++)
                    if (QuestProgress.isComplete(quest.id(), t, quest.tasks().get(t).targetCount())) done++;
                // Counts completed tasks by index. For example, two of three done reads "2/3". It
                // turns green only when QuestData reports the whole quest complete.
                String prog = done + "/" + quest.tasks().size();
                gui.drawString(font, prog, x + cardW - 12 - fw(prog), bottomLineY,
                        completed ? GREEN : GRAY);
            }
        }

        // Must pair with enableScissor above, so the scrollbar below is not clipped to the card
        // area.
        gui.disableScissor();

        // Скроллбар — если контент не помещается
        if (totalCardsH > visibleH && maxScroll > 0) {
            // The scrollbar fades with the panel, not with the card cascade.
            double sbA = panelT;
            int sbX = x + cardW + 4;
            // Thumb height is the view height times the visible fraction, at least 20. For
            // example, 260*260/720 = 93. The long cast keeps the product from overflowing.
            int sbThumbH = Math.max(20, (int) ((long) visibleH * visibleH / totalCardsH));
            // The thumb moves over the track's free space in proportion to the scroll. With
            // leftScroll 230 of 460 and thumb 93, it sits at 114 + 230*167/460 = 197.
            int sbThumbY = cardStartY + (int) ((long) leftScroll * (visibleH - sbThumbH) / maxScroll);
            gui.fill(sbX, cardStartY, sbX + 2, cardStartY + visibleH, ca(0xFF222634, sbA));
            gui.fill(sbX, sbThumbY, sbX + 2, sbThumbY + sbThumbH, ca(0xFF505568, sbA));
        }
    }

    // ─── Правая панель ───────────────────────────────────────────────────────

    private void drawRightPanel(GuiGraphics gui, int cX, int cY, int cW, int cH, double baseAlpha) {
        // Both hit boxes are cleared at the start of each pass, so mouseClicked only acts on a
        // button this frame actually drew for the current selection.
        claimBtnVisible = false;
        acceptBtnVisible = false;
        List<QuestData.Quest> quests = currentQuests();
        // An empty list draws only the message and returns before any index is read.
        if (quests.isEmpty()) {
            gui.drawString(font, "Нет заданий", cX + 30, cY + 40, GRAY);
            return;
        }
        // Guards the index again for when drawRightPanel runs with a list that changed since
        // render's check.
        if (selectedQuest >= quests.size()) selectedQuest = 0;
        QuestData.Quest quest = quests.get(selectedQuest);

        int x = cX + 18;
        int w = cW - 36;
        int y = cY + 14;

        // A locked quest shows only the locked block. Its tasks, rewards and buttons are not
        // drawn, so both hit boxes stay cleared.
        if (!QuestData.isUnlocked(quest)) {
            block(gui, x, y, w, 50, BORDER);
            gui.drawString(font, "ЗАБЛОКИРОВАНО", x + 14, y + 10, GRAY);
            gui.drawString(font, "Выполните предыдущий квест", x + 14, y + 28, DARK_GRAY);
            return;
        }

        // Header: clipboard иконка + заголовок + индивидуальное задание + бейдж
        gui.blit(CLIPBOARD, x, y + 2, 16, 16, 0, 0, 16, 16, 16, 16);
        // An exhaustive switch over Tab. The TIMED label uses the same stage-1-is-daily rule as
        // the card tags.
        String topLabel = switch (currentTab) {
            case STORY -> "СЮЖЕТНОЕ ЗАДАНИЕ";
            case TIMED -> quest.stage() == 1 ? "ЕЖЕДНЕВНОЕ ИСПЫТАНИЕ" : "ЕЖЕНЕДЕЛЬНОЕ ИСПЫТАНИЕ";
            case ARCHIVE -> "АРХИВНОЕ ЗАДАНИЕ";
        };
        gui.drawString(font, topLabel, x + 24, y, WHITE);
        gui.drawString(font, "ИНДИВИДУАЛЬНОЕ", x + 24, y + 13, GRAY);

        // Бейдж справа в заголовке
        String badge;
        int badgeColor;
        // The badge text depends on the tab: time left for timed quests, a done mark for archive,
        // the stage number otherwise.
        if (currentTab == Tab.TIMED) {
            badge = "ДО ОКОНЧАНИЯ: " + QuestData.getTimeRemaining(quest).toUpperCase();
            badgeColor = 0xFFE5B558;
        } else if (currentTab == Tab.ARCHIVE) {
            badge = "ЗАВЕРШЕНО";
            badgeColor = 0xFF4EFA86;
        } else {
            badge = "ЭТАП " + quest.stage();
            badgeColor = WHITE;
        }
        // The badge box is 8 units wider than its text on each side and is right-aligned to the
        // panel's inner edge.
        int badgeW = fw(badge) + 16;
        int badgeH = 18;
        int badgeX = x + w - badgeW;
        int badgeY = y;
        block(gui, badgeX, badgeY, badgeW, badgeH, BORDER);
        gui.drawString(font, badge, badgeX + 8, badgeY + 5, badgeColor);

        // Skips the 40-unit header, then draws the quest name. Tasks start 22 units below it.
        y += 40;
        gui.drawString(font, quest.name(), x, y, WHITE);
        y += 22;

        // Подсчёт завершённых заданий
        int done = 0;
        // Task row heights
        int taskH = 48;
        int taskGap = 8;

        // Scrollable containers
        int taskStartY = y;
        // Tasks scroll inside a band that ends 16 units above the container's bottom edge.
        int containerBottom = cY + cH - 16;

        // Dynamic bottom space: reward card + claim/accept button
        boolean completed = QuestData.isCompleted(quest);
        // Reads the stored rewarded flag. During a claim animation it is still false, so completed
        // && !rewarded stays true and the claim branch below keeps drawing.
        boolean rewarded = QuestProgress.isRewarded(quest.id());
        // Space reserved below the tasks, depending on which button or badge shows: 140 for a
        // claim button or a timed accept button, 110 for the received badge, 80 when there is only
        // the card.
        int extraBottom = (completed && !rewarded) ? 140 : (rewarded ? 110 : (currentTab == Tab.TIMED ? 140 : 80));

        // For example, three tasks at 56 units each plus 140 plus a trailing 8-unit gap give 316
        // units of scrollable content.
        int totalContentH = quest.tasks().size() * (taskH + taskGap) + extraBottom + taskGap;
        // The visible part of the band. Any content height above it becomes maxScroll.
        int visibleH = containerBottom - taskStartY;
        int maxScroll = Math.max(0, totalContentH - visibleH);
        // The upper clamp for rightScroll, since mouseScrolled only clamps at zero.
        rightScroll = Math.max(0, Math.min(rightScroll, maxScroll));

        gui.enableScissor(sc(x - 2), sc(taskStartY), sc(x + w + 2), sc(containerBottom));

        // done is counted inside this loop but only for rows past the fade-in skip below. The
        // reward card reads it afterwards.
        for (int i = 0; i < quest.tasks().size(); i++) {
            QuestData.Task task = quest.tasks().get(i);
            // The raw count can exceed the target. Display and bar code clamp it with Math.min,
            // and completion only needs count >= target.
            int count = QuestProgress.get(quest.id(), i);
            // A target of 0 makes a task complete from the start.
            boolean complete = count >= task.targetCount();
            if (complete) done++;

            // Rows are stacked at a 56-unit stride and shifted up by the scroll offset.
            int taskY = taskStartY + i * (taskH + taskGap) - rightScroll;

            // Same cascade as the left cards, delayed by CASCADE_DELAY. At openTicks 5, row 0 is
            // at t = 0.5.
            double taskA = baseAlpha * easeOut(Math.min(1.0, (openTicks - CASCADE_DELAY - i * 0.4) / 6.0));
            int slideOffset = (int) ((1.0 - taskA / Math.max(0.001, baseAlpha)) * 6);
            // A row that has not faded in is skipped entirely, which also leaves it out of done
            // until it appears.
            if (taskA <= 0) continue;
            int drawY = taskY + slideOffset;

            // Determine if task is locked (some previous task not complete and this one isn't either)
            boolean prevDone = true;
            // Stops at the first incomplete earlier task, so a row is gated on every row above it.
            for (int p = 0; p < i; p++) {
                if (!QuestProgress.isComplete(quest.id(), p, quest.tasks().get(p).targetCount())) {
                    prevDone = false;
                    break;
                }
            }
            // For example, with task 0 done and tasks 1 and 2 open, task 1 is active and task 2
            // shows as waiting. A task that is already complete is never shown as locked.
            boolean locked = !complete && !prevDone;

            // Task row background
            gui.fill(x, drawY, x + w, drawY + taskH, ca(BLOCK_BG, taskA));
            gui.fill(x, drawY, x + w, drawY + 1, ca(BORDER, taskA));
            gui.fill(x, drawY + taskH - 1, x + w, drawY + taskH, ca(BORDER, taskA));
            gui.fill(x, drawY, x + 1, drawY + taskH, ca(BORDER, taskA));
            gui.fill(x + w - 1, drawY, x + w, drawY + taskH, ca(BORDER, taskA));

            // Label with optional "ОЖИДАЕТ" badge
            String taskTag = "ЗАДАЧА " + (i + 1) + (locked ? " · ОЖИДАЕТ" : "");
            // The task label is dark gray when the task is locked, gray otherwise.
            gui.drawString(font, taskTag, x + 14, drawY + 7, locked ? DARK_GRAY : GRAY);
            int taskNameX = x + 14;
            int taskNameY = drawY + 20;
            gui.drawString(font, task.name(), taskNameX, taskNameY, complete ? GRAY : (locked ? DARK_GRAY : WHITE));
            if (complete)
                gui.hLine(taskNameX, taskNameX + fw(task.name()), taskNameY + 4, ca(STRIKETHROUGH, taskA));

            // The shown count is capped at the target, so 7 of 5 reads "5/5".
            String prog = Math.min(count, task.targetCount()) + "/" + task.targetCount();
            gui.drawString(font, prog, x + w - 14 - fw(prog), taskNameY,
                    complete ? GREEN : (locked ? DARK_GRAY : GRAY));

            // Mini progress bar
            int barX = x + 14;
            int barW = w - 28;
            int barY = drawY + 34;
            gui.fill(barX, barY, barX + barW, barY + 1, ca(BAR_BG, taskA));
            // For example, count 3 of 4 on a 200-unit bar fills 150 units. The long cast prevents
            // overflow, and a target of 0 fills nothing instead of dividing by zero.
            int filled = task.targetCount() > 0 ? (int) ((long) Math.min(count, task.targetCount()) * barW / task.targetCount()) : 0;
            if (filled > 0)
                gui.fill(barX, barY, barX + filled, barY + 1, ca(BAR_FILL, taskA));
        }

        // ── Reward / progress card ────────────────────────────────────
        int cardH = 58;
        // The reward card sits right after the last task row, in the same scrolled coordinates.
        int bottomY = taskStartY + quest.tasks().size() * (taskH + taskGap) - rightScroll;

        // The card joins the cascade as if it were one more row after the tasks.
        double bottomA = baseAlpha * easeOut(Math.min(1.0, (openTicks - CASCADE_DELAY - quest.tasks().size() * 0.4) / 6.0));
        int bottomSlide = (int) ((1.0 - bottomA / Math.max(0.001, baseAlpha)) * 6);
        // Until the card starts to fade in, neither the card nor any button below it is drawn, so
        // both hit boxes stay cleared.
        if (bottomA > 0) {
            int drawY = bottomY + bottomSlide;

                // ── Card ──────────────────────────────────────────────────────
                // Completed quests: green border + green header strip
                // Incomplete quests: обычный border + brass header
                int cardBorder = completed ? 0xFF2F6340 : BORDER;
                // The card uses a green border and tint when the quest is complete, and the brass
                // top line otherwise.
                gui.fill(x, drawY, x + w, drawY + cardH, ca(PANEL_BG, bottomA));

                // Top border bar (color-coded)
                gui.fill(x, drawY, x + w, drawY + 1, ca(completed ? 0xFF2ECC71 : BRASS, bottomA));

                // Remaining 3 borders
                gui.fill(x, drawY + cardH - 1, x + w, drawY + cardH, ca(cardBorder, bottomA));
                gui.fill(x, drawY, x + 1, drawY + cardH, ca(cardBorder, bottomA));
                gui.fill(x + w - 1, drawY, x + w, drawY + cardH, ca(cardBorder, bottomA));

                // Green glow overlay for completed quests
                if (completed) {
                    gui.fill(x + 1, drawY + 1, x + w - 1, drawY + cardH - 1, ca(0x182ECC71, bottomA));
                }

                // pct reads done, so it only counts rows that have already faded in.
                int totalTasks = quest.tasks().size();
                // Rounded to a whole percent: 1 of 3 gives 33, 2 of 3 gives 67. No tasks gives 0
                // instead of dividing by zero.
                int pct = totalTasks > 0 ? (int) Math.round((double) done / totalTasks * 100) : 0;

                // ── Row 1: status title + progress ──────────────────────────
                String statusTitle = completed ? "✔ ЭТАП ВЫПОЛНЕН" : "ПРОГРЕСС ЭТАПА";
                // The status title turns green once the quest is complete.
                int titleCol = completed ? 0xFF4EFA86 : GRAY;
                gui.drawString(font, statusTitle, x + 14, drawY + 7, titleCol);

                String countStr = done + " из " + totalTasks + " задач";
                String pctStr = " [" + pct + "%]";
                int countW = fw(countStr);
                int pctW = fw(pctStr);
                int totalNumsW = countW + pctW;
                // The count and the percent are measured together, so the pair is right-aligned as
                // one unit, 14 units in from the edge.
                int numsX = x + w - 14 - totalNumsW;

                // White count + colored percentage
                gui.drawString(font, countStr, numsX, drawY + 7, WHITE);
                // The percent is green when complete, yellow from 50%, gray below.
                int pctCol = completed ? 0xFF4EFA86 : (pct >= 50 ? 0xFFFFD043 : GRAY);
                gui.drawString(font, pctStr, numsX + countW, drawY + 7, pctCol);

                // ── Row 2: rewards ──────────────────────────────────────────
                StringBuilder rewardText = new StringBuilder("★ НАГРАДА: ");
                // Rewards are listed as "countx name", separated by dots. Names come from
                // itemName.
                for (int i = 0; i < quest.rewards().size(); i++) {
                    QuestData.Reward r = quest.rewards().get(i);
                    if (i > 0) rewardText.append(" · ");
                    rewardText.append(r.count()).append("x ").append(itemName(r.itemId()));
                }
                // XP and bonus parts are appended only when they are positive.
                if (quest.xpReward() > 0) rewardText.append(" · +").append(quest.xpReward()).append(" XP");
                // Бонусные чанки; слово «чанк» склоняется по числу
                if (quest.bonusChunks() > 0) {
                    // The bonus count picks a Russian noun form.
                    int bc = quest.bonusChunks();
                    // 11 to 19 take the plural form first. After that, a last digit of 1 takes the
                    // singular, 2 to 4 the paucal, and anything else the plural. So 21 gives
                    // "чанк", 23 "чанка", 12 "чанков".
                    String chunkWord = (bc % 100 >= 11 && bc % 100 <= 19) ? "чанков"
                            : (bc % 10 == 1) ? "чанк"
                            : (bc % 10 >= 2 && bc % 10 <= 4) ? "чанка"
                            : "чанков";
                    rewardText.append(" · +").append(bc).append(" ").append(chunkWord).append(" (OPAC)");
                }
                // The reward line is cut to the bar width the same way as card names, but it stops
                // at 5 characters.
                String rewardStr = rewardText.toString();
                int maxRewardW = w - 28;
                if (fw(rewardStr) > maxRewardW) {
                    while (fw(rewardStr + "..") > maxRewardW && rewardStr.length() > 5) rewardStr = rewardStr.substring(0, rewardStr.length() - 1);
                    rewardStr = rewardStr + "..";
                }
                // Reward text is always drawn at full REWARD_TEXT colour, not faded by bottomA.
                gui.drawString(font, rewardStr, x + 14, drawY + 20, REWARD_TEXT);

                // ── Row 3: progress bar ─────────────────────────────────────
                int barX = x + 14;
                int barW = w - 28;
                int barY = drawY + 35;
                int barH = 6;
                gui.fill(barX, barY, barX + barW, barY + barH, ca(0xFF161822, bottomA));
                gui.fill(barX, barY, barX + barW, barY + 1, ca(0xFF262836, bottomA));
                gui.fill(barX, barY + barH - 1, barX + barW, barY + barH, ca(0xFF262836, bottomA));

                // The bar fills by done/total: 2 of 3 on 300 units fills 200. Nothing is drawn at
                // 0.
                int filled = totalTasks > 0 ? (int) ((long) barW * done / totalTasks) : 0;
                if (filled > 0) {
                    // The fill is green when complete, teal from 50%, blue below.
                    int barFillCol = completed ? 0xFF2ECC71 : (pct >= 50 ? 0xFF00C9A7 : 0xFF3A86FF);
                    gui.fill(barX, barY + 1, barX + filled, barY + barH - 1, ca(barFillCol, bottomA));
                    // Shine line
                    gui.fill(barX, barY + 1, barX + filled, barY + 2, ca(0x60FFFFFF, bottomA));
                }

            // Claim button / received state
            if (completed && !rewarded) {
                // The claim button is 200 by 26, centred under the card with a 12-unit gap.
                int btnW = 200;
                int btnH = 26;
                int btnX = x + (w - btnW) / 2;
                int btnY = drawY + cardH + 12;

                // While this quest's claim is running, a non-clickable confirmation is drawn in
                // place of the button. This also keeps claimBtnVisible false during the fade.
                if (quest.id() == claimingQuestId) {
                    // ── Состояние "получено" (зелёный checkmark + зелёная подсветка) ──
                    claimBtnVisible = false;

                    // Зелёный фон
                    block(gui, btnX, btnY, btnW, btnH, ca(0xFF2ECC71, bottomA));
                    gui.fill(btnX + 1, btnY + 1, btnX + btnW - 1, btnY + btnH - 1,
                            ca(0xFF1B6E3F, bottomA));

                    // Верхний блик
                    gui.fill(btnX + 2, btnY + 1, btnX + btnW - 2, btnY + 3,
                            ca(0x70FFFFFF, bottomA));

                    // Текст — зелёный checkmark
                    String pillText = "✔ НАГРАДА ПОЛУЧЕНА";
                    int textX = btnX + (btnW - fw(pillText)) / 2;
                    int textY = btnY + (btnH - 8) / 2;
                    gui.drawString(font, pillText, textX, textY, 0xFF4EFA86);
                } else {
                    // ── Кнопка "ЗАБРАТЬ НАГРАДУ" (ещё не нажата) ──────────────────
                    // Only the part inside the scissor clip can be clicked.
                    claimBtnX = btnX;
                    // The hit box is clipped to the scissor band, so a button half scrolled out
                    // only reacts on its shown part.
                    claimBtnY = Math.max(btnY, taskStartY);
                    claimBtnW = btnW;
                    // For example, a button at y 300 with the band ending at 310 keeps a height of
                    // 10. A button fully outside the band gets zero or negative height.
                    claimBtnH = Math.min(btnY + btnH, containerBottom) - claimBtnY;
                    // A zero or negative clipped height disables the hit box.
                    claimBtnVisible = claimBtnH > 0;

                    // Hover uses the unclipped button rectangle in layout units, checked against
                    // the mouse position stored in render.
                    double mx = layoutMouseX();
                    double my = layoutMouseY();
                    boolean hovered = mx >= btnX && mx <= btnX + btnW
                            && my >= btnY && my <= btnY + btnH;

                    int btnBorderCol = hovered ? 0xFF58D68D : 0xFF2ECC71;
                    int btnBgCol = hovered ? 0xFF27AE60 : 0xFF1B6E3F;

                    // Hovering brightens the border, the fill and the top highlight.
                    block(gui, btnX, btnY, btnW, btnH, ca(btnBorderCol, bottomA));
                    gui.fill(btnX + 1, btnY + 1, btnX + btnW - 1, btnY + btnH - 1,
                            ca(btnBgCol, bottomA));
                    gui.fill(btnX + 2, btnY + 1, btnX + btnW - 2, btnY + 3,
                            ca(hovered ? 0x90FFFFFF : 0x45FFFFFF, bottomA));

                    // The label is centred inside the 26-unit button. The 8 is the text height
                    // used for vertical centring.
                    String btnText = "✦ ЗАБРАТЬ НАГРАДУ ✦";
                    int textX = btnX + (btnW - fw(btnText)) / 2;
                    int textY = btnY + (btnH - 8) / 2;
                    gui.drawString(font, btnText, textX, textY, WHITE);
                }
            } else if (rewarded) {
                // ── Постоянный бейдж "✓ НАГРАДА ПОЛУЧЕНА" ──
                int pillW = 160;
                // After the reward is stored, a fixed 160-by-20 badge replaces the button. It has
                // no hit box, so it cannot be clicked.
                int pillH = 20;
                int pillX = x + (w - pillW) / 2;
                int pillY = drawY + cardH + 10;

                // Полупрозрачный тёмно-зелёный фон
                block(gui, pillX, pillY, pillW, pillH, ca(0xFF233E2B, bottomA));
                gui.fill(pillX + 1, pillY + 1, pillX + pillW - 1, pillY + pillH - 1,
                        ca(0x4014281B, bottomA));

                String pillText = "✓ НАГРАДА ПОЛУЧЕНА";
                gui.drawString(font, pillText, pillX + (pillW - fw(pillText)) / 2, pillY + 6, 0xFF4EFA86);
            } else if (currentTab == Tab.TIMED) {
                // Таймед-квест: кнопка принятия или статус активного
                int btnW = 200;
                int btnH = 26;
                int btnX = x + (w - btnW) / 2;
                int btnY = drawY + cardH + 12;
                // Compares the quest's id with the single active timed id in QuestProgress, so at
                // most one timed quest shows as active.
                boolean isActive = QuestProgress.getActiveTimedQuest() == quest.id();
                // An active quest shows a status pill and no accept hit box, so accepting the same
                // quest twice is not possible from here.
                if (isActive) {
                    acceptBtnVisible = false;
                    block(gui, btnX, btnY, btnW, btnH, ca(0xFF2ECC71, bottomA));
                    gui.fill(btnX + 1, btnY + 1, btnX + btnW - 1, btnY + btnH - 1, ca(0xFF1B6E3F, bottomA));
                    gui.fill(btnX + 2, btnY + 1, btnX + btnW - 2, btnY + 3, ca(0x60FFFFFF, bottomA));
                    String pillText = "✔ ЗАДАНИЕ АКТИВНО";
                    int textX = btnX + (btnW - fw(pillText)) / 2;
                    int textY = btnY + (btnH - 8) / 2;
                    gui.drawString(font, pillText, textX, textY, 0xFF4EFA86);
                } else {
                    // Stored in layout units for mouseClicked, clipped as drawn. Hidden when this
                    // quest is already active.
                    acceptBtnX = btnX;
                    // Clipped the same way as the claim button, so clicks match the visible part.
                    acceptBtnY = Math.max(btnY, taskStartY);
                    acceptBtnW = btnW;
                    acceptBtnH = Math.min(btnY + btnH, containerBottom) - acceptBtnY;
                    // A zero or negative clipped height disables the hit box, the same rule as the
                    // claim button.
                    acceptBtnVisible = acceptBtnH > 0;
                    double mx = layoutMouseX();
                    double my = layoutMouseY();
                    // Hover uses the full button rectangle, not the clipped hit box.
                    boolean hovered = mx >= btnX && mx <= btnX + btnW && my >= btnY && my <= btnY + btnH;
                    int btnBorderCol = hovered ? 0xFFDFBC70 : BRASS;
                    int btnBgCol = hovered ? 0xFF8A6828 : 0xFF6E501A;
                    block(gui, btnX, btnY, btnW, btnH, ca(btnBorderCol, bottomA));
                    gui.fill(btnX + 1, btnY + 1, btnX + btnW - 1, btnY + btnH - 1, ca(btnBgCol, bottomA));
                    gui.fill(btnX + 2, btnY + 1, btnX + btnW - 2, btnY + 3, ca(hovered ? 0x90FFFFFF : 0x45FFFFFF, bottomA));
                    String btnText = "ПРИНЯТЬ КВЕСТ";
                    int textX = btnX + (btnW - fw(btnText)) / 2;
                    int textY = btnY + (btnH - 8) / 2;
                    gui.drawString(font, btnText, textX, textY, WHITE);
                }
            }
        }

        // Must pair with the enableScissor above, before the scrollbar is drawn outside the band.
        gui.disableScissor();

        // Scrollbar — показываем если контент не помещается
        if (totalContentH > visibleH && maxScroll > 0) {
            // The scrollbar fades with baseAlpha only.
            double sbA = baseAlpha;
            // The track sits 14 units inside the container's right edge, 3 units wide.
            int sbX = cX + cW - 14;
            // Same proportional thumb as the left list, with a 20-unit minimum and long math.
            int sbThumbH = Math.max(20, (int) ((long) visibleH * visibleH / totalContentH));
            // The thumb moves over the track's free space in proportion to rightScroll over
            // maxScroll.
            int sbThumbY = taskStartY + (int) ((long) rightScroll * (visibleH - sbThumbH) / maxScroll);
            gui.fill(sbX, taskStartY, sbX + 3, taskStartY + visibleH, ca(0xFF2A2A38, sbA));
            gui.fill(sbX, sbThumbY, sbX + 3, sbThumbY + sbThumbH, ca(0xFF606070, sbA));
        }
    }

    /**
     * Names a reward item: the registry's localised name first, then a fixed Russian table, then
     * the raw id.
     */
    private static String itemName(String itemId) {
        try {
            // tryParse returns null for a malformed id instead of throwing, which skips straight
            // to the table.
            ResourceLocation rl = ResourceLocation.tryParse(itemId);
            if (rl != null) {
                // The item registry returns air for an id it does not know, so air counts as not
                // found here.
                Item item = BuiltInRegistries.ITEM.get(rl);
                // Any failure in the lookup is swallowed and falls through to the table.
                if (item != null && item != Items.AIR)
                    return item.getDescription().getString();
            }
        } catch (Throwable ignored) {
        }
        // RU — переведённые имена для частых предметов в наградах/заданиях
        return switch (itemId) {
            // Create: Essentials
            case "create:shaft" -> "Вал";
            case "create:cogwheel" -> "Шестерня";
            case "create:large_cogwheel" -> "Большая шестерня";
            case "create:andesite_casing" -> "Андезитовый корпус";
            case "create:brass_casing" -> "Латунный корпус";
            case "create:copper_casing" -> "Медный корпус";
            case "create:railway_casing" -> "Железнодорожный корпус";
            case "create:andesite_alloy" -> "Андезитовый сплав";
            case "create:brass_ingot" -> "Латунный слиток";
            case "create:zinc_ingot" -> "Цинковый слиток";
            case "create:iron_sheet" -> "Железный лист";
            case "create:brass_sheet" -> "Латунный лист";
            case "create:copper_sheet" -> "Медный лист";
            case "create:golden_sheet" -> "Золотой лист";
            case "create:electron_tube" -> "Электронная лампа";
            case "create:precision_mechanism" -> "Механизм точности";
            case "create:water_wheel" -> "Водяное колесо";
            case "create:large_water_wheel" -> "Большое водяное колесо";
            case "create:belt_connector" -> "Механический ремень";
            case "create:chute" -> "Жёлоб";
            case "create:smart_chute" -> "Умный жёлоб";
            case "create:gearbox" -> "Угловая передача";
            case "create:clutch" -> "Сцепление";
            case "create:gearshift" -> "Реверсивная передача";
            case "create:encased_chain_drive" -> "Цепной привод в корпусе";
            // Create: Fluids
            case "create:fluid_pipe" -> "Труба для жидкостей";
            case "create:mechanical_pump" -> "Помпа для жидкостей";
            case "create:fluid_tank" -> "Резервуар для жидкостей";
            case "create:fluid_valve" -> "Клапан для жидкостей";
            case "create:copper_valve_handle" -> "Медная ручка вентиля";
            // Create: Contraptions / Trains / Logistics
            case "create:linear_chassis" -> "Линейное шасси";
            case "create:radial_chassis" -> "Радиальное шасси";
            case "create:filter" -> "Фильтр предметов";
            case "create:attribute_filter" -> "Фильтр атрибутов";
            case "create:goggles" -> "Очки инженера";
            case "create:wrench" -> "Гаечный ключ";
            case "create:sand_paper" -> "Наждачная бумага";
            case "create:polished_rose_quartz" -> "Полированный розовый кварц";
            case "create:mechanical_piston" -> "Механический поршень";
            case "create:piston_extension_pole" -> "Удлинитель поршня";
            case "create:rope_pulley" -> "Верёвочная лебёдка";
            case "create:elevator_pulley" -> "Лифтовая лебёдка";
            case "create:depot" -> "Депо";
            case "create:speedometer" -> "Спидометр";
            case "create:stressometer" -> "Стрессометр";
            case "create:rotation_speed_controller" -> "Регулятор скорости вращения";
            case "create:metal_girder" -> "Металлическая балка";
            case "create:brown_toolbox" -> "Ящик с инструментами";
            // Create: Trains
            case "create:track" -> "Железнодорожный путь";
            case "create:track_station" -> "Железнодорожная станция";
            case "create:controls" -> "Контроллер поезда";
            case "create:train_door" -> "Дверь поезда";
            case "create:train_trapdoor" -> "Люк поезда";
            case "create:brass_funnel" -> "Латунный шлюз";
            case "create:brass_tunnel" -> "Латунный туннель";
            // Create: Deployers / Drills / Saws
            case "create:mechanical_arm" -> "Механическая рука";
            case "create:mechanical_drill" -> "Механический бур";
            case "create:mechanical_saw" -> "Механическая пила";
            case "create:mechanical_harvester" -> "Механический комбайн";
            case "create:mechanical_plough" -> "Механический плуг";
            // Create: Crushers / Grinders
            case "create:millstone" -> "Жёрнов";
            case "create:crushing_wheel" -> "Дробитель";
            // Create: Power Generation
            case "create:steam_engine" -> "Паровой двигатель";
            case "create:flywheel" -> "Маховик";
            // Create: Information Channel
            case "create:display_board" -> "Механическое табло";
            case "create:display_link" -> "Передатчик информации";
            case "create:redstone_contact" -> "Редстоуновый контакт";
            case "create:deployer" -> "Автономный активатор";
            // Create: Other
            case "create:brass_hand" -> "Латунная рука";
            case "create:spout" -> "Дозатор";
            case "create:basin" -> "Чаша";
            case "create:item_vault" -> "Хранилище предметов";
            case "create:weighted_ejector" -> "Весовая катапульта";
            case "create:mechanical_press" -> "Механический пресс";
            case "create:mechanical_mixer" -> "Механический смешиватель";
            // Aeronautics
            case "aeronautics:adjustable_burner" -> "Горелка аэростата";
            case "aeronautics:andesite_propeller" -> "Андезитовый пропеллер";
            case "aeronautics:aviators_goggles" -> "Очки авиатора";
            case "aeronautics:black_envelope" -> "Чёрная оболочка аэростата";
            case "aeronautics:gyroscopic_propeller_bearing" -> "Гироскопический подшипник пропеллера";
            case "aeronautics:mounted_potato_cannon" -> "Бортовая картофельная пушка";
            case "aeronautics:propeller_bearing" -> "Подшипник пропеллера";
            case "aeronautics:levitite" -> "Левитит";
            // Simulated
            case "simulated:altitude_sensor" -> "Датчик высоты";
            case "simulated:analog_transmission" -> "Аналоговая передача";
            case "simulated:black_portable_engine" -> "Чёрный портативный двигатель";
            case "simulated:navigation_table" -> "Навигационный стол";
            case "simulated:physics_assembler" -> "Физический сборщик";
            case "simulated:steering_wheel" -> "Штурвал";
            // PowerGrid
            case "powergrid:electric_motor" -> "Электромотор";
            case "powergrid:copper_cord" -> "Провод";
            case "powergrid:battery" -> "Батарея";
            case "powergrid:transformer_small" -> "Трансформатор";
            case "powergrid:solar_panel" -> "Солнечная панель";
            // Bakery
            case "bakery:oven" -> "Печь";
            case "bakery:baking_tray" -> "Противень";
            case "bakery:dough" -> "Тесто";
            // Vinery
            case "vinery:barrel" -> "Бочка";
            case "vinery:grapevine" -> "Лоза";
            case "vinery:press" -> "Пресс";
            // Farm & Charm
            case "farm_and_charm:feeding_trough" -> "Кормушка";
            case "farm_and_charm:scarecrow" -> "Пугало";
            case "farm_and_charm:silo" -> "Силос";
            // Brewery
            case "brewery:brewing_cauldron" -> "Котёл";
            case "brewery:fermenting_barrel" -> "Бочка брожения";
            case "brewery:hops" -> "Хмель";
            // Rocketnautics
            case "rocketnautics:rocket_thruster" -> "Двигатель";
            case "rocketnautics:titanium_casing" -> "Корпус";
            case "rocketnautics:engine_nozzle" -> "Сопло";
            case "rocketnautics:booster_thruster" -> "Бустер";
            case "rocketnautics:separator" -> "Разделитель";
            // Vanilla
            case "minecraft:iron_ingot" -> "Железо";
            case "minecraft:diamond" -> "Алмаз";
            case "minecraft:gold_ingot" -> "Золото";
            case "minecraft:emerald" -> "Изумруд";
            case "minecraft:golden_apple" -> "Золотое яблоко";
            case "minecraft:enchanted_golden_apple" -> "Зачарованное яблоко";
            case "minecraft:golden_carrot" -> "Золотая морковь";
            case "minecraft:netherite_ingot" -> "Незерит";
            // An id that is neither registered nor in the table is shown as its raw namespace:path
            // string.
            default -> itemId;
        };
    }

    /**
     * Draws a box with a fixed BLOCK_BG fill and a 1-unit border. Callers fade only the border
     * colour through ca, since the fill is not faded.
     */
    private static void block(GuiGraphics gui, int x, int y, int w, int h, int borderColor) {
        // The fill goes first so the four border strips draw over its edges.
        gui.fill(x, y, x + w, y + h, BLOCK_BG);
        gui.fill(x, y, x + w, y + 1, borderColor);
        gui.fill(x, y + h - 1, x + w, y + h, borderColor);
        gui.fill(x, y, x + 1, y + h, borderColor);
        gui.fill(x + w - 1, y, x + w, y + h, borderColor);
    }

    // ─── Input ───────────────────────────────────────────────────────────────

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Converts the mouse x into layout units, the same as layoutMouseX, to pick which column
        // scrolls.
        double s = guiScale();
        double mx = mouseX * s / UI_SCALE;
        // Each notch moves 15 layout units. Scrolling up (positive scrollY) gives a negative
        // delta, which moves toward the top.
        int delta = (int) (-scrollY * 15);
        // Anything left of leftW scrolls the card list, including the margin. Everything to the
        // right scrolls the task panel.
        if (mx < leftW()) {
            leftScroll = Math.max(0, leftScroll + delta);
        } else {
            rightScroll = Math.max(0, rightScroll + delta);
        }
        // Always returns true, so scroll events never pass on to the base screen.
        return true;
    }

    /**
     * Checks targets in order (close link, claim, accept, tabs, sub-tabs, cards) and stops at the
     * first hit. The claim and accept rectangles come from the last draw pass.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int navX = 16;
        int backY = height - 28;

        // The close link is tested in raw GUI coordinates because render draws it after popPose.
        if (mouseX >= navX - 4 && mouseX <= navX + 64
                && mouseY >= backY && mouseY <= backY + 14) {
            startClosing();
            return true;
        }

        // Кнопка получения награды
        double s = guiScale();
        // Everything after the close link is in layout units, matching the scaled draw pass.
        double mx = mouseX * s / UI_SCALE;
        double my = mouseY * s / UI_SCALE;
        // The claimingQuestId guard blocks a second claim while a fade is running. The button is
        // hidden then anyway.
        if (claimingQuestId == -1 && claimBtnVisible
                && mx >= claimBtnX && mx <= claimBtnX + claimBtnW
                && my >= claimBtnY && my <= claimBtnY + claimBtnH) {
            List<QuestData.Quest> quests = currentQuests();
            if (selectedQuest < quests.size()) {
                QuestData.Quest quest = quests.get(selectedQuest);
                // Completion and the rewarded flag are checked again at click time, so a stale hit
                // box cannot grant a reward twice.
                if (QuestData.isCompleted(quest) && !QuestProgress.isRewarded(quest.id())) {
                    // Starting the claim before grant means the next frame already shows the
                    // received state and the dissolve.
                    claimingQuestId = quest.id();
                    claimStartTime = System.currentTimeMillis();
                    // The reward is granted right away. Only the rewarded mark waits for render,
                    // or for startClosing.
                    QuestReward.grant(quest);
                    // Звук получения награды: основной + праздничный
                    playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f);
                    // Two sounds play together: a pickup at normal pitch and a level-up at 0.8
                    // pitch.
                    playSound(SoundEvents.PLAYER_LEVELUP, 0.8f);
                }
            }
            // A click in the claim box is consumed even if the re-check above fails.
            return true;
        }

        // Кнопка принятия таймед-квеста
        if (acceptBtnVisible && mx >= acceptBtnX && mx <= acceptBtnX + acceptBtnW
                && my >= acceptBtnY && my <= acceptBtnY + acceptBtnH) {
            // The selected quest at click time becomes the active timed quest, replacing any
            // earlier one.
            List<QuestData.Quest> quests = currentQuests();
            if (selectedQuest < quests.size()) {
                QuestData.Quest quest = quests.get(selectedQuest);
                QuestProgress.setActiveTimedQuest(quest.id());
                playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f);
            }
            return true;
        }

        // The tab and card rectangles below repeat drawLeftPanel's numbers without its slide
        // offset, which is 0 once the intro is over.
        int lw = leftW();
        int x = 20;
        int y = 24 + 46;

        int tab1X = x;
        // Same offset as drawLeftPanel. Only the label text is clickable, not the 16-unit gap.
        int tab2X = tab1X + fw("СЮЖЕТНЫЕ") + 16;

        // The tab row spans 14 units from y 70, which covers the labels and their underline at
        // +11..+13.
        if (my >= y && my <= y + 14) {
            if (mx >= tab1X && mx <= tab1X + fw("СЮЖЕТНЫЕ")) {
                // Clicking the tab that is already open does nothing but still consumes the click.
                if (currentTab != Tab.STORY) {
                    currentTab = Tab.STORY;
                    // A tab switch resets the selection and both scroll offsets, since the new
                    // list has its own indices and heights.
                    selectedQuest = 0;
                    rightScroll = 0;
                    leftScroll = 0;
                    playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f);
                }
                return true;
            } else if (mx >= tab2X && mx <= tab2X + fw("ВРЕМЕННЫЕ")) {
                if (currentTab != Tab.TIMED) {
                    currentTab = Tab.TIMED;
                    selectedQuest = 0;
                    rightScroll = 0;
                    leftScroll = 0;
                    playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f);
                }
                return true;
            }
        }

        // Sub-tab hits are tested only when the TIMED tab is open, as that is the only time they
        // are drawn.
        if (currentTab == Tab.TIMED) {
            // The sub-tab row is at y 94, matching drawLeftPanel's y after its += 24.
            int subY = y + 24;
            if (my >= subY && my <= subY + 14) {
                // Те же размеры что в drawLeftPanel — иначе клики расходятся с отрисовкой
                String dailyText = "ЕЖЕДНЕВНЫЕ (" + QuestData.daily().size() + ")";
                String weeklyText = "ЕЖЕНЕДЕЛЬНЫЕ (" + QuestData.weekly().size() + ")";
                float scale = 0.9f;
                // Scaled widths are rebuilt the same way as in drawLeftPanel, truncated by the
                // same int cast.
                int w1 = (int) (fw(dailyText) * scale);
                int w2 = (int) (fw(weeklyText) * scale);
                int sub1X = x;
                // The same 10-unit gap as drawLeftPanel, so the second label's hit box starts
                // where it is drawn.
                int sub2X = sub1X + w1 + 10;
                // Only the scaled text widths are hit, not the gap between them.
                if (mx >= sub1X && mx <= sub1X + w1) {
                    if (timedSubTab != TimedSubTab.DAILY) {
                        timedSubTab = TimedSubTab.DAILY;
                        selectedQuest = 0;
                        rightScroll = 0;
                        leftScroll = 0;
                        playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f);
                    }
                    return true;
                } else if (mx >= sub2X && mx <= sub2X + w2) {
                    if (timedSubTab != TimedSubTab.WEEKLY) {
                        timedSubTab = TimedSubTab.WEEKLY;
                        selectedQuest = 0;
                        rightScroll = 0;
                        leftScroll = 0;
                        playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f);
                    }
                    return true;
                }
            }
        }

        // Card hit tests use the same stride, width and start as drawLeftPanel, without the
        // opening slide.
        List<QuestData.Quest> quests = currentQuests();
        int cardW = lw - 40;
        int cardH = 64;
        int cardGap = 8;
        int cardStartY = cardStartY();
        for (int i = 0; i < quests.size(); i++) {
            // Hits use the card's scrolled y, but not the claim-dissolve drift.
            int cardY = cardStartY + i * (cardH + cardGap) - leftScroll;
            // Only inside the list's scissor clip (cardStartY to sh() - 60), as drawn.
            if (mx >= x && mx <= x + cardW && my >= cardY && my <= cardY + cardH
                    && my >= cardStartY && my <= sh() - 60) {
                // A locked card consumes the click but is not selected.
                if (QuestData.isUnlocked(quests.get(i))) {
                    selectedQuest = i;
                    rightScroll = 0;
                    playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.2f);
                }
                // The right scroll resets on a new selection. The left scroll is kept, so the list
                // does not jump.
                return true;
            }
        }

        // Clicks that hit none of the targets go to the base screen.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Escape goes through startClosing, so a pending claim is finalised and the close sound plays.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Other keys go to the base screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            startClosing();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Runs on every close path (close link, Escape, onClose).
     */
    private void startClosing() {
        // Завершаем анимацию клейма немедленно при закрытии экрана
        if (claimingQuestId != -1) {
            // The reward was already granted at click time. Marking it here keeps the claim button
            // from coming back when the quest is shown again.
            QuestProgress.markRewarded(claimingQuestId);
            // As in render: a rewarded timed quest is no longer active.
            if (claimingQuestId == QuestProgress.getActiveTimedQuest()) QuestProgress.setActiveTimedQuest(0);
            claimingQuestId = -1;
        }
        // Закрываем сразу, без close-анимации.
        UiSound.close();
        // Clearing the screen closes it at once. The close-animation fields are never used on this
        // path.
        if (minecraft != null) minecraft.setScreen(null);
    }

    /**
     * onClose goes through startClosing as well, so a pending claim is finalised there too.
     */
    @Override
    public void onClose() {
        startClosing();
    }

    /**
     * Returning false keeps the game running while the journal is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * An empty override, so no default screen background is drawn. render's own translucent fill
     * is the only backdrop, which keeps the world visible behind it.
     */
    @Override
    public void renderBackground(GuiGraphics gui, int mouseX, int mouseY, float partialTick) { /* overlay */ }
}
