/*
 * Swaps client screens as they open. Any vanilla InventoryScreen becomes MdInventoryScreen at
 * once. A PauseScreen becomes MdPauseScreen only after hello, outside a replay and with a player
 * present. When the vanilla pause screen stays, onScreenInit adds a shop button to it.
 * MdPauseScreen builds its items in init, fades them in from a tick counter, records the hovered
 * item while rendering, and runs that item's action on a left click.
 */
package com.pelviria;

import com.gallerel.client.KeyHandler;

import java.awt.Desktop;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Заменяет ванильный экран паузы на собственное меню {@link MdPauseScreen}
 * (вернуться в игру, задания, аксессуары, настройки, скриншоты, выход),
 * а в ванильный PauseScreen добавляет кнопку «Аксессуары».
 */
public final class PauseMenuHook {

    private PauseMenuHook() {}

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Minecraft mc = Minecraft.getInstance();
        // Инвентарь всегда открывается как MdInventoryScreen: до HELLO он сам рисует ванильный.
        if (event.getNewScreen() instanceof InventoryScreen && !(event.getNewScreen() instanceof MdInventoryScreen)
                && mc.player != null) {
            // Excluding MdInventoryScreen leaves an already replaced screen alone. The return
            // skips the pause-screen logic for this event.
            event.setNewScreen(new MdInventoryScreen(mc.player));
            return;
        }
        // Не вмешиваемся, пока сервер не прислал hello, и во время повтора ReplayMod.
        if (!BadgeState.helloReceived()) return;
        if (ReplayModCompat.isInReplay()) return;
        if (mc.player == null) return;
        if (event.getNewScreen() instanceof PauseScreen ps) {
            // The new screen keeps showsPauseMenu, which it returns from isPauseScreen and uses to
            // pick its header text.
            event.setNewScreen(new MdPauseScreen(ps.showsPauseMenu()));
        }
    }

    /** Добавляет кнопку магазина аксессуаров в ванильный экран паузы. */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // MdPauseScreen does not extend PauseScreen, so the button only lands on a vanilla pause
        // screen that onScreenOpening left in place, for example before hello or during a replay.
        if (!(event.getScreen() instanceof PauseScreen)) return;
        final int btnW = 90, btnH = 20;
        final int btnX = 12;
        final int btnY = 12;
        Button shopBtn = Button.builder(Component.literal("Аксессуары"),
                        b -> KeyHandler.openShop())
                .bounds(btnX, btnY, btnW, btnH).build();
        event.addListener(shopBtn);
    }

    /**
     * Pause menu drawn as a column of text items on the left over a dimmed background, with
     * control hints and a fade-in driven by openTicks.
     */
    public static final class MdPauseScreen extends Screen implements HideableChatScreen {

        private static final int BRASS = 0xFFC8A45C;
        private static final int WHITE = 0xFFFFFFFF;
        private static final int GRAY  = 0xFF9A9AA6;
        private static final int QUIT  = 0xFFE07A7A; // мягкий коралл для disconnect
        private static final int QUIT_HOVER = 0xFFFF9A9A; // disconnect при наведении
        private final boolean showPauseMenu;

        private int openTicks = 0;       // 0..30 — как долго уже отображаемся
        private boolean openedOnce = false;

        private static final int ITEM_H = 13;
        private static final int ITEM_STEP = 19;

        private record MenuItem(int x, int y, String label, boolean danger, Runnable action) {}
        /**
         * Rebuilt by each init. render reads item positions from it, and mouseClicked picks an
         * action by hoverIndex.
         */
        private List<MenuItem> items = List.of();
        /**
         * Written only in render. -1 means no item was under the cursor on the last frame, so
         * clicks fall through to the superclass.
         */
        private int hoverIndex = -1;

        public MdPauseScreen(boolean showPauseMenu) {
            super(Component.literal("Пауза"));
            this.showPauseMenu = showPauseMenu;
        }

        @Override
        protected void init() {
            super.init();
            Minecraft mc = this.minecraft;
            if (mc == null) return;

            // init runs again on every resize, so this flag limits UiSound.open to the first init.
            // openTicks is not reset either, so a resize does not replay the fade.
            if (!openedOnce) {
                openedOnce = true;
                UiSound.open();
            }

            List<MenuItem> list = new ArrayList<>();
            int x = 16;
            // 4 counts back, accessories, settings and screenshots. The column is centred: with
            // height 240 and quests enabled, slots is 6, y starts at 120 - 57 = 63, and each item
            // sits 19 pixels lower, the last at 158.
            int slots = 4 + (QuestState.enabled() ? 1 : 0) + 1; // back, …, disconnect
            int y = (this.height / 2) - (slots * ITEM_STEP) / 2;

            list.add(new MenuItem(x, y, "Вернуться в игру", false,
                    () -> closeThis(mc)));
            y += ITEM_STEP;

            if (QuestState.enabled()) {
                list.add(new MenuItem(x, y, "Задания", false,
                        () -> mc.setScreen(new QuestScreen())));
                y += ITEM_STEP;
            }

            list.add(new MenuItem(x, y, "Аксессуары", false,
                    KeyHandler::openShop));
            y += ITEM_STEP;

            list.add(new MenuItem(x, y, "Настройки", false,
                    () -> mc.setScreen(new MdSettingsScreen(this))));
            y += ITEM_STEP;

            list.add(new MenuItem(x, y, "Скриншоты", false,
                    () -> openScreenshotsFolder(mc)));
            y += ITEM_STEP;

            list.add(new MenuItem(x, y, "Покинуть сервер", true,
                    () -> disconnect(mc)));

            this.items = list;
        }

        private static void disconnect(Minecraft mc) {
            // isLocalServer is read before the level is disconnected. A local session shows the
            // saving-level message during disconnect, a remote one uses the plain disconnect, and
            // both end on the title screen.
            boolean local = mc.isLocalServer();
            if (mc.level != null) mc.level.disconnect();
            if (local) mc.disconnect(new GenericMessageScreen(Component.translatable("menu.savingLevel")));
            else mc.disconnect();
            mc.setScreen(new TitleScreen());
        }

        private Screen wrap(Screen s) { return s != null ? s : this; }

        /**
         * Открывает папку {@code <minecraft>/screenshots} в файловом менеджере:
         * на Windows через {@code explorer.exe}, иначе (или если запуск не удался)
         * через {@link Desktop#open}.
         */
        private static void openScreenshotsFolder(Minecraft mc) {
            try {
                Path shots = mc.gameDirectory.toPath().resolve("screenshots");
                Files.createDirectories(shots);
                String dir = shots.toAbsolutePath().toString();
                // launched stays false off Windows or when explorer.exe fails to start, which
                // sends control to the Desktop fallback.
                boolean launched = false;
                if (Util.getPlatform() == Util.OS.WINDOWS) {
                    try {
                        new ProcessBuilder("explorer.exe", dir).start();
                        launched = true;
                    } catch (Exception ignored) {}
                }
                if (!launched) {
                    Desktop.getDesktop().open(shots.toFile());
                }
            } catch (Exception e) {
                // Any failure, including Desktop not being supported, ends up as a chat line with
                // the exception message.
                mc.gui.getChat().addMessage(Component.literal(
                        "Не удалось открыть папку скриншотов: " + e.getMessage()));
            }
        }

        /**
         * Mirrors the showsPauseMenu flag of the vanilla screen this one replaced.
         */
        public boolean isPauseScreen() { return showPauseMenu; }

        /**
         * Closing only while this is still the current screen keeps a late click from closing
         * another screen that has taken over.
         */
        private void closeThis(Minecraft mc) {
            // Закрываем через onClose, чтобы прозвучал UiSound.close() и отпустились клавиши.
            if (mc.screen == this) this.onClose();
        }

        @Override
        public void onClose() {
            // Отпускаем все зажатые клавиши при закрытии меню.
            UiSound.close();
            KeyMapping.releaseAll();
            super.onClose();
        }

        /** Easing-функция: cubic-out, 0..1 -> 0..1 с быстрым стартом. */
        private static double easeOut(double t) {
            // Example: t = 0.5 gives u = 0.5 and 1 - 0.125 = 0.875. A negative t gives a negative
            // result, which render treats as not yet visible.
            double u = 1.0 - t;
            return 1.0 - u * u * u;
        }

        @Override
        public void tick() {
            super.tick();
            // Stops at 30. The fade needs values only up to 10, where the sixth item (index 5)
            // reaches full opacity.
            if (openTicks < 30) openTicks++;
        }

        @Override
        public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Первые тики после открытия ничего не рисуем.
            if (openTicks < 2) return;
            int frameDur = 8;
            double itemStagger = 0.8;

            // Затемнение фона с плавным появлением.
            double t = easeOut(Math.min(1.0, openTicks / (double) frameDur));
            // The header and dimming reach full strength over 8 ticks. At openTicks 4, t =
            // easeOut(0.5) = 0.875, so the header alpha is 223 and the background alpha is 78 of
            // its maximum 90.
            int introAlpha = (int) (255 * t);
            int bgAlpha = (int) (0x5A * t);
            g.fill(0, 0, this.width, this.height, bgAlpha << 24);

            // Заголовок латунным цветом над пунктами.
            String header = this.showPauseMenu ? "Игра приостановлена" : "Игровое меню";
            int hx = items.isEmpty() ? 16 : items.get(0).x;
            int hy = items.isEmpty() ? (this.height / 2) : items.get(0).y - 22;
            g.drawString(this.font, header, hx, hy, withAlpha(BRASS, introAlpha));

            hoverIndex = -1;
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = items.get(i);
                // Stagger: каждый пункт чуть позже, чем предыдущий.
                double ti = easeOut(Math.min(1.0, (openTicks - i * itemStagger) / 6.0));
                // Each item starts 0.8 ticks after the previous one and fades over 6 ticks. At
                // openTicks 2, item 3 gives (2 - 2.4) / 6 < 0 and is skipped, so it can be neither
                // hovered nor clicked yet.
                if (ti <= 0.0) continue;
                int alpha = (int) (255.0 * ti);
                int dx = (int) ((1.0 - ti) * 8);

                int by = item.y;
                // The hit area runs from 6 pixels left of the label, where the hover bar is drawn,
                // to 160 pixels right, and ITEM_H pixels down from the item's top.
                boolean hover = mouseX >= item.x - 6 && mouseX <= item.x + 160
                        && mouseY >= by && mouseY <= by + ITEM_H;
                if (hover) hoverIndex = i;

                if (hover) {
                    // Полоса слева от пункта под курсором.
                    int barW = 2;
                    g.fill(item.x - 6, by + 2, item.x - 6 + barW,
                            by + ITEM_H - 2,
                            withAlpha(item.danger ? QUIT : BRASS, alpha));
                }

                int color = item.danger
                        ? (hover ? QUIT_HOVER : QUIT)
                        : (hover ? BRASS : GRAY);
                g.drawString(this.font, item.label, item.x + dx, by + 2, withAlpha(color, alpha));
            }

            // Подсказки управления.
            if (openTicks > 3) {
                McdHints.render(g, this.minecraft, McdHints.menuHints(), this.height - 18);
            }
            super.render(g, mouseX, mouseY, partialTick);
        }

        private static int withAlpha(int argb, int a) {
            // An alpha of 255 or more keeps the colour's own alpha, and 0 or less returns 0.
            // Anything in between replaces the top byte: withAlpha(0xFFC8A45C, 128) gives
            // 0x80C8A45C.
            if (a >= 255) return argb;
            if (a <= 0) return 0;
            return (a << 24) | (argb & 0xFFFFFF);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // hoverIndex comes from the last rendered frame, so a click hits the highlighted item.
            // The click is consumed even when minecraft is null.
            if (button == 0 && hoverIndex >= 0) {
                Minecraft mc = this.minecraft;
                if (mc != null) {
                    UiSound.click();
                    items.get(hoverIndex).action().run();
                }
                return true;
            }
            return super.mouseClicked(mouseX, mouseY, button);
        }

        @Override
        public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Пусто — фон рисуется в render.
        }
    }
}
