/*
 * Builds and runs a full-screen settings menu that replaces the game's own options screen. It
 * shows a sidebar of tabs and a scrolling column of titled cards, and each card holds rows that
 * are choices, toggles, sliders or action buttons. Every row is a bundle of lambdas made by a
 * per-tab builder method, so reading and changing a value goes straight to the game's
 * OptionInstance objects, to MdConfig, to the config bridges, or to reflective writes into other
 * mods' config classes. rebuildSections is where the current card list is replaced, whether after
 * a tab click, a search keystroke or an action that changes which rows exist. render lays out and
 * paints the cards and records the row under the cursor, and mouseClicked then acts on that
 * recorded row, so clicks depend on the last drawn frame.
 */
package com.pelviria;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Monitor;
import com.mojang.blaze3d.platform.VideoMode;
import com.mojang.blaze3d.platform.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.PrioritizeChunkUpdates;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.OptionEnum;
import net.minecraft.world.entity.player.ChatVisiblity;

import org.lwjgl.glfw.GLFW;

/**
 * Собственный экран настроек MD вместо ванильного окна настроек Minecraft.
 *
 * Слева — вкладки-разделы, справа — карточки со строками:
 * выбор (‹ значение ›), включение (переключатель), ползунок, кнопка действия.
 * Ванильные настройки меняются через OptionInstance.set(), MD-ключи — через MdConfig.
 * Вкладка «Сервер» показывается только игроку с правами op.
 */
public final class MdSettingsScreen extends Screen implements HideableChatScreen {

    // ─── Палитра ────────────────────────────────────────────────────────────
    private static final int BRASS        = 0xFFC8A45C;
    /**
     * Colours are packed ARGB ints. Most text and accent draws pass them through withAlpha with
     * the fade value baseA, so only their alpha byte changes while the screen fades in.
     */
    private static final int BRASS_DIM    = 0x90C8A45C;
    private static final int WHITE        = 0xFFFFFFFF;
    private static final int LABEL_TEXT   = 0xFFD4D7E2;
    private static final int GRAY         = 0xFF9EA3B5;
    private static final int DIM          = 0xFF5D6273;
    private static final int SIDEBAR_BG   = 0xE60E1117;
    private static final int CARD_BG      = 0xDA12151E;
    private static final int CARD_BORDER  = 0x782C3140;
    private static final int SEARCH_BG    = 0xE210131B;

    /**
     * Layout sizes in GUI pixels. ROW_H, CARD_HEADER_H and CTRL_W are read by render,
     * renderRowControl, mouseClicked, mouseDragged and applySliderFromMouse alike, so hit tests
     * line up with what is drawn only while every one of them uses the same values.
     */
    private static final int SIDEBAR_W    = 122;
    private static final int TAB_H        = 15;
    private static final int TAB_GAP      = 2;
    private static final int SEARCH_H     = 20;
    private static final int CARD_HEADER_H = 16;
    private static final int ROW_H        = 20;
    private static final int CARD_GAP     = 9;
    private static final int CTRL_W       = 128;   // ширина блока-значения справа

    // ─── Модель секций/строк ────────────────────────────────────────────────
    private enum RowKind { CHOICE, TOGGLE, SLIDER, ACTION }

    /**
     * One settings line. Each factory fills only the lambdas its kind needs: boolGet only for
     * toggles, sliderGet and sliderSet only for sliders. renderRowControl and mouseClicked check
     * the kind or null before using them. Rows are rebuilt on every rebuildSections call, so their
     * mutable fields never outlive the current card list.
     */
    private static final class Row {
        final String label;
        final RowKind kind;
        final Supplier<String> value;       // текст значения
        final Consumer<Integer> cycle;      // CHOICE/SLIDER: шаг ±1 · TOGGLE: дёрнуть · ACTION: щелчок
        final BooleanSupplier boolGet;      // TOGGLE
        final DoubleSupplier sliderGet;     // SLIDER: нормализованное 0..1
        final DoubleConsumer sliderSet;     // SLIDER: установка из 0..1
        boolean hoverValue;                 // курсор над блоком значения
        String badge;                       // необязательный бейдж (напр. «BETA») рядом с подписью
        BooleanSupplier enabledWhen;        // null = всегда активна; иначе серая/неинтерактивная пока false

        /**
         * Private so that rows are made only through the kind-specific factories below, which keep
         * kind and lambdas consistent.
         */
        private Row(String label, RowKind kind, Supplier<String> value, Consumer<Integer> cycle,
                    BooleanSupplier boolGet, DoubleSupplier sliderGet, DoubleConsumer sliderSet) {
            this.label = label; this.kind = kind; this.value = value; this.cycle = cycle;
            this.boolGet = boolGet; this.sliderGet = sliderGet; this.sliderSet = sliderSet;
        }

        /**
         * Returns this so a badge can be chained onto a factory call, as the voice-filter row
         * does.
         */
        Row withBadge(String b) { this.badge = b; return this; }

        /**
         * Also chains. The condition is checked on every frame and on every click, so a row greys
         * out or comes back as soon as the condition changes, with no rebuild needed.
         */
        Row enabledWhen(BooleanSupplier c) { this.enabledWhen = c; return this; }

        /**
         * A null condition means the row is always active. A disabled row is never picked as
         * hoverRowObj in render, so mouseClicked ignores it as well as drawing it grey.
         */
        boolean isEnabled() { return enabledWhen == null || enabledWhen.getAsBoolean(); }

        static Row choice(String label, Supplier<String> value, Consumer<Integer> cycle) {
            return new Row(label, RowKind.CHOICE, value, cycle, null, null, null);
        }
        /**
         * The cycle lambda ignores the direction it gets, so a click on either half of the value
         * block flips the flag once.
         */
        static Row toggle(String label, BooleanSupplier get, Runnable toggle) {
            return new Row(label, RowKind.TOGGLE, () -> get.getAsBoolean() ? "Вкл" : "Выкл",
                    d -> toggle.run(), get, null, null);
        }
        /**
         * The step lambda becomes cycle. mouseClicked uses it only when the click lands on the row
         * but outside the slider block, for example on the label, which gives a step of -1.
         */
        static Row slider(String label, Supplier<String> value, DoubleSupplier get, DoubleConsumer set,
                          Consumer<Integer> step) {
            return new Row(label, RowKind.SLIDER, value, step, null, get, set);
        }
        /**
         * The button text is fixed at build time and the direction passed to cycle is ignored, so
         * any click on the row runs the action once.
         */
        static Row action(String label, String btnText, Runnable act) {
            return new Row(label, RowKind.ACTION, () -> btnText, d -> act.run(), null, null, null);
        }
        /** ACTION с динамическим текстом кнопки. */
        static Row action(String label, Supplier<String> btnText, Runnable act) {
            // The supplier is read on each frame, so text such as the speech-model status updates
            // without rebuilding the sections.
            return new Row(label, RowKind.ACTION, btnText, d -> act.run(), null, null, null);
        }
    }

    /**
     * A card. While a search is active, rebuildSections makes new sections whose titles carry the
     * tab name as a prefix and which hold only the matching rows.
     */
    private static final class Section {
        final String title;
        final List<Row> rows = new ArrayList<>();
        Section(String title) { this.title = title; }
    }

    /** Расчётная раскладка карточки (y относительно начала содержимого, без скролла). */
    private static final class CardLayout {
        /**
         * y is the card's top offset inside the scrollable content and h is its full height,
         * header and bottom padding included.
         */
        final Section section; final int y; final int h;
        CardLayout(Section s, int y, int h) { this.section = s; this.y = y; this.h = h; }
    }

    /**
     * opOnly tabs are dropped by rebuildTabs for players who are not op, and tabY pushes them
     * lower to leave room for a separator.
     */
    private static final class TabDef {
        final String name; final boolean opOnly;
        TabDef(String name, boolean opOnly) { this.name = name; this.opOnly = opOnly; }
    }

    /**
     * Sets the sidebar order. Each name is also the key in the buildSectionsForTab switch, so
     * renaming a tab means changing both places, or the tab will show no cards.
     */
    private static final TabDef[] ALL_TABS = {
            new TabDef("Графика", false),
            new TabDef("Экран", false),
            new TabDef("Звук", false),
            new TabDef("Управление", false),
            new TabDef("Интерфейс", false),
            new TabDef("Шейдеры", false),
            new TabDef("Ресурспаки", false),
            new TabDef("Сервер", true),
    };

    // ─── Состояние ──────────────────────────────────────────────────────────
    private final Screen lastScreen;
    /**
     * Counts ticks since the screen was made. It drives the open fade in render and the search
     * caret blink.
     */
    private int openTicks = 0;
    /**
     * init runs again whenever the screen is re-initialised, for example after returning from a
     * child screen. This flag keeps the open sound to the first time.
     */
    private boolean openedOnce = false;
    /**
     * Reset to 0 by rebuildTabs when the visible list shrinks below it.
     */
    private int tab = 0;                 // индекс в visibleTabs
    /**
     * Pixel offset into the card list. mouseScrolled only keeps it at or above zero, and render
     * clamps the top end once the content height is known.
     */
    private int scroll = 0;
    /**
     * Both lists are replaced as a whole, never edited in place. They start empty until init fills
     * them.
     */
    private List<TabDef> visibleTabs = List.of();
    private List<Section> sections = List.of();
    private String searchQuery = "";
    /**
     * Set by a click inside the search box and cleared by any other left click or by Escape. While
     * it is true, keyPressed swallows every key.
     */
    private boolean searchFocused = false;
    /**
     * Set by a left click on a slider block and cleared on left-button release. mouseDragged keeps
     * feeding this row while it is set, even if the cursor leaves the row.
     */
    private Row draggingSliderRow = null;

    // hover (для звука вошедшего курсора)
    private int hoverTab = -1;
    /**
     * Written by render each frame and read by mouseClicked.
     */
    private boolean hoverBack = false;
    /**
     * The last-frame copy lets render play the hover sound only on the frame the cursor enters the
     * button.
     */
    private boolean hoverReplay = false, lastHoverReplay = false;
    /**
     * hoverRowObj is the enabled row under the cursor in the last drawn frame, and mouseClicked
     * acts on it. lastHoverSoundRowObj stops the hover sound from repeating while the cursor stays
     * on one row.
     */
    private Row hoverRowObj = null, lastHoverSoundRowObj = null;

    /**
     * lastScreen is where onClose returns.
     */
    public MdSettingsScreen(Screen lastScreen) {
        super(Component.literal("Настройки"));
        this.lastScreen = lastScreen;
    }

    /**
     * Tabs and sections are rebuilt on every init, so op status and the option values are read
     * again each time the screen is shown or resized.
     */
    @Override
    protected void init() {
        super.init();
        // Must run before rebuildSections, because building sections reads visibleTabs and the
        // possibly-reset tab index.
        rebuildTabs();
        rebuildSections();
        if (!openedOnce) { openedOnce = true; UiSound.open(); }
    }

    // ─── Уровень op/вкладки/секции ──────────────────────────────────────────
    private Options options() { return minecraft.options; }

    /**
     * Reads op status once per rebuild and keeps ALL_TABS order, leaving out opOnly tabs when the
     * player is not op.
     */
    private void rebuildTabs() {
        List<TabDef> v = new ArrayList<>();
        boolean op = CreateConfigHelper.isOp();
        for (TabDef t : ALL_TABS) if (!t.opOnly || op) v.add(t);
        visibleTabs = v;
        // Example: with eight tabs and the server tab, index 7, selected, losing op leaves seven
        // tabs, so 7 >= 7 and the selection falls back to the first tab.
        if (tab >= visibleTabs.size()) tab = 0;
    }

    /**
     * Chooses between search mode and tab mode. Search mode builds the sections of every visible
     * tab on each keystroke, which also runs each builder's side effects, such as the pack
     * repository reload.
     */
    private void rebuildSections() {
        if (!searchQuery.isBlank()) {
            // The query is lower-cased with Locale.ROOT and trimmed. Labels and titles are
            // lower-cased the same way, so matching ignores case.
            String q = searchQuery.toLowerCase(Locale.ROOT).trim();
            List<Section> out = new ArrayList<>();
            for (int ti = 0; ti < visibleTabs.size(); ti++) {
                List<Section> tabSections = buildSectionsForTab(visibleTabs.get(ti).name);
                for (Section s : tabSections) {
                    Section f = new Section(visibleTabs.get(ti).name + " · " + s.title);
                    // A row is kept if its label or its section title contains the query. Example:
                    // "чат" is found in the title "ЧАТ И ОБЩЕНИЕ", so every row of that card is
                    // kept.
                    for (Row r : s.rows)
                        if (r.label.toLowerCase(Locale.ROOT).contains(q)
                                || s.title.toLowerCase(Locale.ROOT).contains(q))
                            f.rows.add(r);
                    // Sections with no matching rows are dropped. If nothing matches at all,
                    // render shows its empty-list message.
                    if (!f.rows.isEmpty()) out.add(f);
                }
            }
            sections = out;
        } else {
            // The fallback name covers an empty tab list, so get(tab) is never called on an empty
            // list.
            String tabName = visibleTabs.isEmpty() ? "Графика" : visibleTabs.get(tab).name;
            sections = buildSectionsForTab(tabName);
        }
        // Any rebuild jumps back to the top, including rebuilds started by toggles on the shader
        // and pack tabs.
        scroll = 0;
    }

    /**
     * Unknown names return an empty list, which render shows as the empty-list message.
     */
    private List<Section> buildSectionsForTab(String tabName) {
        return switch (tabName) {
            case "Графика"     -> buildGraphicsSections();
            case "Экран"       -> buildScreenSections();
            case "Звук"        -> buildSoundSections();
            case "Управление"  -> buildControlsSections();
            case "Интерфейс"   -> buildInterfaceSections();
            case "Шейдеры"     -> buildShaderSections();
            case "Ресурспаки"  -> buildResourcePackSections();
            case "Сервер"      -> buildServerSections();
            default            -> List.of();
        };
    }

    /**
     * Graphics tab. Every lambda reads the OptionInstance at call time, so values shown stay
     * current without rebuilding. Only the preset row rebuilds, because it changes many options at
     * once.
     */
    private List<Section> buildGraphicsSections() {
        Options o = options();
        List<Section> out = new ArrayList<>();

        // ── Пресет, качество и дальности ──
        Section presets = new Section("ОТОБРАЖЕНИЕ И ДАЛЬНОСТЬ");
        // Shows the name of the preset the options match, or "Свой" when none match. Stepping
        // applies the whole neighbouring preset.
        presets.rows.add(Row.choice("Пресет графики",
                () -> currentPresetName(o),
                d -> cyclePreset(o, d)));

        // Flips between FAST and FANCY whatever the direction. Any other current status, such as
        // FABULOUS, goes to FAST. allChanged is called so chunks are rebuilt with the new mode.
        presets.rows.add(Row.choice("Качество графики",
                () -> graphicsName(o.graphicsMode().get()), d -> {
                    GraphicsStatus g = o.graphicsMode().get() == GraphicsStatus.FAST
                            ? GraphicsStatus.FANCY : GraphicsStatus.FAST;
                    o.graphicsMode().set(g);
                    if (minecraft != null && minecraft.levelRenderer != null)
                        minecraft.levelRenderer.allChanged();
                }));
        // Maps 2..32 chunks onto 0..1. Example: 12 chunks shows the knob at (12-2)/30 ≈ 0.33, and
        // dragging to 0.5 sets 2 + round(15) = 17.
        presets.rows.add(Row.slider("Дальность прорисовки",
                () -> o.renderDistance().get() + " чанков",
                () -> (o.renderDistance().get() - 2) / 30.0,
                v -> o.renderDistance().set(2 + (int) Math.round(v * 30)),
                d -> cycleInt(o.renderDistance(), d, 2, 32, 1)));

        // Range 5..32, spread over 27. Example: 0 gives 5, 1 gives 32, and 0.5 gives 5 +
        // round(13.5) = 19.
        presets.rows.add(Row.slider("Дальность симуляции",
                () -> o.simulationDistance().get() + " чанков",
                () -> (o.simulationDistance().get() - 5) / 27.0,
                v -> o.simulationDistance().set(5 + (int) Math.round(v * 27)),
                d -> cycleInt(o.simulationDistance(), d, 5, 32, 1)));

        // Scaling runs from 0.5 to 4.0. Drag values snap to a 0.05 grid. Example: 0.5 gives 0.5 +
        // 1.75 = 2.25, times 20 gives 45, and 45 / 20 gives 2.25.
        presets.rows.add(Row.slider("Дальность сущностей",
                () -> String.format(Locale.ROOT, "%.0f%%",
                        o.entityDistanceScaling().get().floatValue() * 100F),
                () -> (o.entityDistanceScaling().get() - 0.5) / 3.5,
                v -> o.entityDistanceScaling().set(Math.round((0.5 + v * 3.5) * 20) / 20.0),
                d -> {
                    // Each step moves by 0.25 and is clamped into 0.5..4.0, so it does not stay on
                    // the 0.05 grid that dragging uses.
                    double val = o.entityDistanceScaling().get() + d * 0.25;
                    o.entityDistanceScaling().set(Math.max(0.5, Math.min(4.0, val)));
                }));
        out.add(presets);

        // ── Производительность: лимит FPS, вертикальная синхронизация, загрузка ──
        Section perf = new Section("ПРОИЗВОДИТЕЛЬНОСТЬ");
        // 260 stands for no limit, so every value at or above it is shown as "Без лимита".
        perf.rows.add(Row.slider("Лимит кадров (FPS)",
                () -> {
                    int fps = o.framerateLimit().get();
                    return fps >= 260 ? "Без лимита" : fps + " FPS";
                },
                () -> (o.framerateLimit().get() - 10) / 250.0,
                v -> o.framerateLimit().set(Math.max(10, Math.min(260,
                        (int) Math.round((10 + v * 250) / 10.0) * 10))),
                d -> cycleInt(o.framerateLimit(), d, 10, 260, 10)));
        perf.rows.add(Row.toggle("Верт. синхронизация (VSync)",
                () -> o.enableVsync().get(),
                () -> o.enableVsync().set(!o.enableVsync().get())));
        // cycleEnum wraps through the values the option itself lists.
        perf.rows.add(Row.choice("Загрузка чанков",
                () -> chunkUpdateName(o), d -> cycleEnum(o.prioritizeChunkUpdates(), d)));
        out.add(perf);

        // ── Детализация и освещение ──
        Section detail = new Section("ДЕТАЛИЗАЦИЯ И ОСВЕЩЕНИЕ");
        // After the game option changes, the same particle level is written into the other
        // particle mod's config, if that config class is present.
        detail.rows.add(Row.choice("Частицы",
                () -> particleName(o.particles().get()), d -> {
                    cycleEnum(o.particles(), d);
                    applyParticleRainQuality(o.particles().get());
                }));
        detail.rows.add(Row.toggle("Мягкое освещение",
                () -> o.ambientOcclusion().get(),
                () -> o.ambientOcclusion().set(!o.ambientOcclusion().get())));
        detail.rows.add(Row.toggle("Тени сущностей",
                () -> o.entityShadows().get(),
                () -> o.entityShadows().set(!o.entityShadows().get())));
        detail.rows.add(Row.choice("Облака",
                () -> cloudName(o.cloudStatus().get()),
                d -> cycleEnum(o.cloudStatus(), d)));
        // 0..7 blocks, with one step per block. The drag fraction is the value divided by 7.
        detail.rows.add(Row.slider("Смешивание биомов",
                () -> o.biomeBlendRadius().get() + " блоков",
                () -> o.biomeBlendRadius().get() / 7.0,
                v -> o.biomeBlendRadius().set((int) Math.round(v * 7)),
                d -> cycleInt(o.biomeBlendRadius(), d, 0, 7, 1)));
        // Besides storing the level, updateMaxMipLevel is called so the game applies the new
        // level. The step path does the same with the value after clamping.
        detail.rows.add(Row.slider("Мип-маппинг",
                () -> "уровень " + o.mipmapLevels().get(),
                () -> o.mipmapLevels().get() / 4.0,
                v -> {
                    int lvl = (int) Math.round(v * 4);
                    o.mipmapLevels().set(lvl);
                    if (minecraft != null) minecraft.updateMaxMipLevel(lvl);
                },
                d -> {
                    cycleInt(o.mipmapLevels(), d, 0, 4, 1);
                    if (minecraft != null) minecraft.updateMaxMipLevel(o.mipmapLevels().get());
                }));
        out.add(detail);

        // ── Камера и эффекты ──
        Section camera = new Section("КАМЕРА И ЭФФЕКТЫ");
        // Drag snaps gamma to a 0.05 grid. The end labels trigger once the rounded percent reaches
        // 0 or 100.
        camera.rows.add(Row.slider("Яркость",
                () -> {
                    int pct = (int) Math.round(o.gamma().get() * 100);
                    if (pct <= 0) return "Тускло (0%)";
                    if (pct >= 100) return "Ярко (100%)";
                    return pct + "%";
                },
                () -> o.gamma().get(),
                v -> o.gamma().set(Math.round(v * 20) / 20.0),
                d -> o.gamma().set(Math.max(0.0, Math.min(1.0, Math.round((o.gamma().get() + d * 0.1) * 10) / 10.0)))));
        camera.rows.add(Row.toggle("Покачивание камеры",
                () -> o.bobView().get(),
                () -> o.bobView().set(!o.bobView().get())));
        camera.rows.add(Row.choice("Индикатор атаки",
                () -> attackIndicatorName(o), d -> cycleEnum(o.attackIndicator(), d)));
        // Same 0.05 drag grid and 0.1 step grid as brightness, with 0..1 shown as a percent.
        camera.rows.add(Row.slider("Эффекты искажения",
                () -> pct(o.screenEffectScale().get()),
                () -> o.screenEffectScale().get(),
                v -> o.screenEffectScale().set(Math.round(v * 20) / 20.0),
                d -> o.screenEffectScale().set(Math.max(0.0, Math.min(1.0, Math.round((o.screenEffectScale().get() + d * 0.1) * 10) / 10.0)))));
        camera.rows.add(Row.slider("Эффекты поля зрения",
                () -> pct(o.fovEffectScale().get()),
                () -> o.fovEffectScale().get(),
                v -> o.fovEffectScale().set(Math.round(v * 20) / 20.0),
                d -> o.fovEffectScale().set(Math.max(0.0, Math.min(1.0, Math.round((o.fovEffectScale().get() + d * 0.1) * 10) / 10.0)))));
        out.add(camera);
        return out;
    }

    /**
     * Screen tab. The window reference is taken once per build, while the GUI-scale lambda asks
     * minecraft for the window again each time.
     */
    private List<Section> buildScreenSections() {
        Options o = options();
        Window w = minecraft.getWindow();
        List<Section> out = new ArrayList<>();

        // ── Размер окна и масштаб интерфейса ──
        Section win = new Section("ОКНО И МОНИТОР");
        // Reads the window state on every frame, so the switch follows fullscreen changes made
        // elsewhere.
        win.rows.add(Row.toggle("Полный экран",
                w::isFullscreen, () -> toggleFullscreen(w)));
        // The label shows the mode currentVideoMode picks. Stepping picks a neighbouring monitor
        // mode and may also switch to fullscreen, see cycleVideoMode.
        win.rows.add(Row.choice("Режим монитора",
                () -> videoModeName(currentVideoMode(w)),
                d -> cycleVideoMode(w, d)));
        win.rows.add(Row.choice("Масштаб интерфейса", () -> {
            int gs = o.guiScale().get();
            return gs == 0 ? "Авто" : gs + "x";
        }, d -> {
            // calculateScale with 0 returns the largest scale the current window allows, which is
            // the upper end of the cycle.
            int maxScale = minecraft.getWindow().calculateScale(0, minecraft.isEnforceUnicode());
            int scale = o.guiScale().get() + d;
            // Stepping wraps both ways, with 0 meaning automatic. Example: with a maximum of 4,
            // stepping up from 4 gives 5, which wraps to 0. Stepping down from 0 gives -1, which
            // wraps to 4.
            if (scale < 0) scale = maxScale;
            if (scale > maxScale) scale = 0;
            o.guiScale().set(scale);
            // Resizes the display so the new scale takes effect at once.
            minecraft.resizeDisplay();
        }));
        out.add(win);

        // ── Элементы экрана ──
        Section elems = new Section("ЭЛЕМЕНТЫ ЭКРАНА");
        // Blur radius 0..10, where 0 is shown as off. render also uses this option to decide
        // whether to draw the blurred world behind the menu.
        elems.rows.add(Row.slider("Размытие фона меню",
                () -> {
                    int b = o.menuBackgroundBlurriness().get();
                    return b <= 0 ? "Выкл" : b + " px";
                },
                () -> o.menuBackgroundBlurriness().get() / 10.0,
                v -> o.menuBackgroundBlurriness().set((int) Math.round(v * 10)),
                d -> cycleInt(o.menuBackgroundBlurriness(), d, 0, 10, 1)));
        elems.rows.add(Row.toggle("Субтитры",
                () -> o.showSubtitles().get(),
                () -> o.showSubtitles().set(!o.showSubtitles().get())));
        elems.rows.add(Row.toggle("Индикатор сохранения",
                () -> o.showAutosaveIndicator().get(),
                () -> o.showAutosaveIndicator().set(!o.showAutosaveIndicator().get())));
        out.add(elems);
        return out;
    }

    /**
     * Sound tab. Most rows come from soundRow. The radio row stores its level in MdConfig instead
     * of a game option.
     */
    private List<Section> buildSoundSections() {
        Options o = options();
        List<Section> out = new ArrayList<>();

        // ── Основное ──
        Section main = new Section("ОСНОВНОЕ");
        main.rows.add(soundRow(o, "Общая громкость", SoundSource.MASTER));
        main.rows.add(soundRow(o, "Музыка", SoundSource.MUSIC));
        main.rows.add(soundRow(o, "Пластинки и ноты", SoundSource.RECORDS));
        // Both the drag and the step path save the new level and then ask the sound manager to
        // reapply the RECORDS volume, so sounds in that category already playing pick up the
        // change.
        main.rows.add(Row.slider("Радио (Etched)",
                () -> pct(MdConfig.etchedRadioVolume()),
                () -> MdConfig.etchedRadioVolume(),
                v -> {
                    // The drag value snaps to a 0.05 grid before the float cast.
                    MdConfig.setEtchedRadioVolume((float) (Math.round(v * 20) / 20.0));
                    minecraft.getSoundManager().updateSourceVolume(SoundSource.RECORDS,
                            volumeOf(o, SoundSource.RECORDS));
                },
                dir -> {
                    MdConfig.setEtchedRadioVolume(MdConfig.etchedRadioVolume() + dir * 0.1F);
                    minecraft.getSoundManager().updateSourceVolume(SoundSource.RECORDS,
                            volumeOf(o, SoundSource.RECORDS));
                }));
        main.rows.add(soundRow(o, "Голос и речь", SoundSource.VOICE));
        out.add(main);

        // ── Мир и существа ──
        Section world = new Section("МИР И СУЩНОСТИ");
        world.rows.add(soundRow(o, "Блоки и механизмы", SoundSource.BLOCKS));
        world.rows.add(soundRow(o, "Игроки", SoundSource.PLAYERS));
        world.rows.add(soundRow(o, "Враждебные мобы", SoundSource.HOSTILE));
        world.rows.add(soundRow(o, "Дружелюбные мобы", SoundSource.NEUTRAL));
        world.rows.add(soundRow(o, "Погода", SoundSource.WEATHER));
        world.rows.add(soundRow(o, "Окружение", SoundSource.AMBIENT));
        out.add(world);

        // ── Дополнительно ──
        Section extra = new Section("ДОПОЛНИТЕЛЬНО");
        extra.rows.add(Row.toggle("Направленный звук (HRTF)",
                () -> o.directionalAudio().get(),
                () -> {
                    // The HRTF change is stored first, so the sound-engine reload below starts
                    // with the new setting.
                    o.directionalAudio().set(!o.directionalAudio().get());
                    minecraft.getSoundManager().reload();  // аудио-движок перезапускается
                }));
        extra.rows.add(Row.toggle("Субтитры",
                () -> o.showSubtitles().get(),
                () -> o.showSubtitles().set(!o.showSubtitles().get())));
        out.add(extra);
        return out;
    }

    /** Строка регулятора громкости по источнику (master/music/voice/…). */
    private Row soundRow(Options o, String label, SoundSource src) {
        // Dragging snaps the option to a 0.05 grid. Stepping moves 0.1 through changeVolume, which
        // clamps to 0..1, so a step can leave the 0.05 grid only when the value is already off it.
        return Row.slider(label,
                () -> pct(volumeOf(o, src)),
                () -> volumeOf(o, src),
                v -> o.getSoundSourceOptionInstance(src).set(Math.round(v * 20) / 20.0),
                d -> changeVolume(o, src, d * 0.1F));
    }

    /**
     * Controls tab: key binds, mouse and movement.
     */
    private List<Section> buildControlsSections() {
        Options o = options();
        List<Section> out = new ArrayList<>();

        // ── Клавиши (собственный экран назначения клавиш) ──
        Section keys = new Section("КЛАВИШИ");
        // The key-bind screen gets this screen as its parent. When it comes back, init runs again,
        // without a second open sound.
        keys.rows.add(Row.action("Назначение клавиш", "Настроить ›",
                () -> minecraft.setScreen(new MdKeyBindsScreen(this, o))));
        out.add(keys);

        // ── Мышь ──
        Section mouse = new Section("МЫШЬ");
        // The label multiplies by 200, so the stored 0.5 shows as 100%. Dragging snaps to 1/40 =
        // 0.025, the same size as one step.
        mouse.rows.add(Row.slider("Чувствительность мыши",
                () -> (int) Math.round(o.sensitivity().get() * 200) + "%",
                () -> o.sensitivity().get(),
                v -> o.sensitivity().set(Math.round(v * 40) / 40.0),
                d -> o.sensitivity().set(Math.max(0.0, Math.min(1.0, o.sensitivity().get() + d * 0.025)))));
        mouse.rows.add(Row.toggle("Инверсия мыши (Y)",
                () -> o.invertYMouse().get(),
                () -> o.invertYMouse().set(!o.invertYMouse().get())));
        // Range 0.1..10 over a span of 9.9. Example: 0.5 gives 0.1 + 4.95 = 5.05, times 10 gives
        // 50.5, rounded to 51, shown as 5.1x.
        mouse.rows.add(Row.slider("Чувствительность колеса",
                () -> String.format(Locale.ROOT, "%.1fx", o.mouseWheelSensitivity().get()),
                () -> (o.mouseWheelSensitivity().get() - 0.1) / 9.9,
                v -> o.mouseWheelSensitivity().set(Math.round((0.1 + v * 9.9) * 10) / 10.0),
                d -> o.mouseWheelSensitivity().set(Math.max(0.1, Math.min(10.0, o.mouseWheelSensitivity().get() + d * 0.1)))));
        mouse.rows.add(Row.toggle("Дискретная прокрутка",
                () -> o.discreteMouseScroll().get(),
                () -> o.discreteMouseScroll().set(!o.discreteMouseScroll().get())));
        // The row exists only when raw input is supported, so this card's height, and every card
        // below it, depends on the platform.
        if (InputConstants.isRawMouseInputSupported())
            mouse.rows.add(Row.toggle("Прямой ввод мыши (Raw)",
                    () -> o.rawMouseInput().get(),
                    () -> o.rawMouseInput().set(!o.rawMouseInput().get())));
        out.add(mouse);

        // ── Движение ──
        Section move = new Section("ДВИЖЕНИЕ");
        // A choice row whose cycle ignores the direction, so either side of the value flips
        // between press and hold. The sprint row below works the same way.
        move.rows.add(Row.choice("Режим приседания",
                () -> o.toggleCrouch().get() ? "Нажатие" : "Удержание",
                d -> o.toggleCrouch().set(!o.toggleCrouch().get())));
        move.rows.add(Row.choice("Режим бега",
                () -> o.toggleSprint().get() ? "Нажатие" : "Удержание",
                d -> o.toggleSprint().set(!o.toggleSprint().get())));
        move.rows.add(Row.toggle("Автопрыжок",
                () -> o.autoJump().get(),
                () -> o.autoJump().set(!o.autoJump().get())));
        move.rows.add(Row.toggle("Сенсорный экран",
                () -> o.touchscreen().get(),
                () -> o.touchscreen().set(!o.touchscreen().get())));
        out.add(move);

        return out;
    }

    /**
     * Interface tab: MdConfig overlay switches, streamer-mode rows, and the game's chat options.
     */
    private List<Section> buildInterfaceSections() {
        Options o = options();
        List<Section> out = new ArrayList<>();

        // ── MINEDASH HUD — настройки модовых оверлеев (наш конфиг) ──
        Section mdHud = new Section("MINEDASH HUD");
        // MdConfig getters act as suppliers, and the setters receive the negated current value.
        mdHud.rows.add(Row.toggle("Счётчик FPS и пинга",
                MdConfig::fpsHudEnabled,
                () -> MdConfig.setFpsHudEnabled(!MdConfig.fpsHudEnabled())));
        mdHud.rows.add(Row.toggle("Панель активного квеста",
                MdConfig::questHudEnabled,
                () -> MdConfig.setQuestHudEnabled(!MdConfig.questHudEnabled())));
        mdHud.rows.add(Row.toggle("Сокращённый экран F3",
                () -> o.reducedDebugInfo().get(),
                () -> o.reducedDebugInfo().set(!o.reducedDebugInfo().get())));
        // Added only when ReplayModCompat reports the mod, which matches the extra sidebar button
        // in render.
        if (ReplayModCompat.isInstalled())
            mdHud.rows.add(Row.action(ReplayModCompat.getDisplayName(), "Открыть ›",
                    () -> ReplayModCompat.openSettings(this)));
        out.add(mdHud);

        // ── Режим стримера — фильтр голосового чата ──
        Section stream = new Section("РЕЖИМ СТРИМЕРА");
        // Switching streamer mode on also calls VoiceModelManager.ensureLoadedIfEnabled. Switching
        // it off only stores the flag.
        stream.rows.add(Row.toggle("Режим стримера",
                MdConfig::streamerModeEnabled, () -> {
                    boolean on = !MdConfig.streamerModeEnabled();
                    MdConfig.setStreamerModeEnabled(on);
                    if (on) VoiceModelManager.ensureLoadedIfEnabled();
                }));
        // Usable only while streamer mode is on. Switching the filter on calls ensureLoadedAsync.
        stream.rows.add(Row.toggle("Запикивание воиса",
                MdConfig::voiceFilterEnabled, () -> {
                    boolean on = !MdConfig.voiceFilterEnabled();
                    MdConfig.setVoiceFilterEnabled(on);
                    if (on) VoiceModelManager.ensureLoadedAsync();
                }).withBadge("BETA")
                .enabledWhen(MdConfig::streamerModeEnabled));
        // Runs from 300 to 1600 ms in 50 ms steps, since 26 × 50 = 1300. Example: 0.5 gives
        // round(13) × 50 + 300 = 950 ms. Stepping adds ±50 without clamping here.
        stream.rows.add(Row.slider("Задержка фильтра воиса",
                () -> MdConfig.voiceFilterDelayMs() + " мс",
                () -> (MdConfig.voiceFilterDelayMs() - 300) / 1300.0,
                v -> MdConfig.setVoiceFilterDelayMs(300 + (int) Math.round(v * 26) * 50),
                d -> MdConfig.setVoiceFilterDelayMs(MdConfig.voiceFilterDelayMs() + d * 50))
                .enabledWhen(MdConfig::streamerModeEnabled));
        // The button text is VoiceModelManager's status string, read each frame. A click starts
        // loading only when isReady is false.
        stream.rows.add(Row.action("Модель речи (Sherpa RU)",
                VoiceModelManager::getStatusText,
                () -> { if (!VoiceModelManager.isReady()) VoiceModelManager.ensureLoadedAsync(); })
                .enabledWhen(MdConfig::streamerModeEnabled));
        out.add(stream);

        // ── Чат и общение — настройки ванильного чата ──
        Section chat = new Section("ЧАТ И ОБЩЕНИЕ");
        // cycleEnum steps through the visibility values the option lists. chatVisibilityName gives
        // each its label.
        chat.rows.add(Row.choice("Видимость чата",
                () -> chatVisibilityName(o.chatVisibility().get()),
                d -> cycleEnum(o.chatVisibility(), d)));
        chat.rows.add(Row.slider("Непрозрачность чата",
                () -> pct(o.chatOpacity().get()),
                () -> o.chatOpacity().get(),
                v -> o.chatOpacity().set(Math.round(v * 20) / 20.0),
                d -> o.chatOpacity().set(Math.max(0.0, Math.min(1.0, o.chatOpacity().get() + d * 0.1)))));
        chat.rows.add(Row.slider("Масштаб чата",
                () -> pct(o.chatScale().get()),
                () -> o.chatScale().get(),
                v -> o.chatScale().set(Math.round(v * 20) / 20.0),
                d -> o.chatScale().set(Math.max(0.0, Math.min(1.0, o.chatScale().get() + d * 0.1)))));
        // Height and width below use the range 0.2..1.0 spread over 0.8. Example: 0.5 gives 0.2 +
        // 0.4 = 0.6, which stays 0.6 on the 0.05 grid.
        chat.rows.add(Row.slider("Высота чата",
                () -> pct(o.chatHeightFocused().get()),
                () -> (o.chatHeightFocused().get() - 0.2) / 0.8,
                v -> o.chatHeightFocused().set(Math.round((0.2 + v * 0.8) * 20) / 20.0),
                d -> o.chatHeightFocused().set(Math.max(0.2, Math.min(1.0, o.chatHeightFocused().get() + d * 0.1)))));
        chat.rows.add(Row.slider("Ширина чата",
                () -> pct(o.chatWidth().get()),
                () -> (o.chatWidth().get() - 0.2) / 0.8,
                v -> o.chatWidth().set(Math.round((0.2 + v * 0.8) * 20) / 20.0),
                d -> o.chatWidth().set(Math.max(0.2, Math.min(1.0, o.chatWidth().get() + d * 0.1)))));
        chat.rows.add(Row.toggle("Цвета в чате",
                () -> o.chatColors().get(),
                () -> o.chatColors().set(!o.chatColors().get())));
        chat.rows.add(Row.toggle("Ссылки в чате",
                () -> o.chatLinks().get(),
                () -> o.chatLinks().set(!o.chatLinks().get())));
        chat.rows.add(Row.toggle("Предупреждать о ссылках",
                () -> o.chatLinksPrompt().get(),
                () -> o.chatLinksPrompt().set(!o.chatLinksPrompt().get())));
        // Range 0..6 seconds in half-second steps. Example: dragging to 0.5 gives round(6) / 2 =
        // 3.0. Values up to 0.05 are shown as off.
        chat.rows.add(Row.slider("Задержка чата",
                () -> chatDelayName(o.chatDelay().get()),
                () -> o.chatDelay().get() / 6.0,
                v -> o.chatDelay().set(Math.round(v * 12) / 2.0),
                d -> o.chatDelay().set(Math.max(0.0, Math.min(6.0, o.chatDelay().get() + d * 0.5)))));
        chat.rows.add(Row.toggle("Только защищённый чат",
                () -> o.onlyShowSecureChat().get(),
                () -> o.onlyShowSecureChat().set(!o.onlyShowSecureChat().get())));
        out.add(chat);

        return out;
    }

    /**
     * Shader tab. Rows here show state captured at build time, so each change rebuilds the
     * sections.
     */
    private List<Section> buildShaderSections() {
        List<Section> out = new ArrayList<>();

        // ── Управление шейдерными пакетами ──
        Section ctrl = new Section("УПРАВЛЕНИЕ ШЕЙДЕРАМИ");
        // Rebuilding after the toggle refreshes the "active" labels in the pack list, which
        // capture the enabled state.
        ctrl.rows.add(Row.toggle("Шейдеры",
                ShaderPacks::enabled,
                () -> { ShaderPacks.setEnabled(!ShaderPacks.enabled()); rebuildSections(); }));
        out.add(ctrl);

        // ── Доступные паки ──
        Section packs = new Section("ДОСТУПНЫЕ ПАКЕТЫ");
        String cur = ShaderPacks.current();
        boolean active = ShaderPacks.enabled();
        // cur and active are captured when sections are built, so labels stay current only because
        // the toggle and select actions call rebuildSections.
        packs.rows.add(Row.choice("Без шейдеров",
                () -> cur == null ? "Активен" : "",
                d -> { ShaderPacks.select(null); rebuildSections(); }));
        // One choice row for each listed file. A row shows "Активен" when it is the selected pack
        // and shaders are on, "Выбран" when selected but off, and an empty value otherwise. An
        // empty value hides the arrows in renderRowControl.
        for (String filename : ShaderPacks.list()) {
            String displayName = packName(filename);
            boolean isSelected = filename.equals(cur);
            packs.rows.add(Row.choice(displayName,
                    () -> isSelected && active ? "Активен" : (isSelected ? "Выбран" : ""),
                    d -> { ShaderPacks.select(filename); rebuildSections(); }));
        }
        out.add(packs);

        return out;
    }

    /**
     * Resource-pack tab: two buttons plus one toggle for each user pack.
     */
    private List<Section> buildResourcePackSections() {
        List<Section> out = new ArrayList<>();

        // ── Кнопки управления + ванильный редактор ──
        Section ctrl = new Section("УПРАВЛЕНИЕ");
        ctrl.rows.add(Row.action("Экран наборов (ванильный)", "Открыть ›",
                this::openResourcePackScreen));
        ctrl.rows.add(Row.action("Папка с наборами", "Открыть ›",
                this::openResourcePackFolder));
        out.add(ctrl);

        // ── Пользовательские наборы (id вида file/…) ──
        Section user = new Section("ПОЛЬЗОВАТЕЛЬСКИЕ НАБОРЫ");
        PackRepository repo = minecraft.getResourcePackRepository();
        // Reloading the repository on each build lets files added to the folder appear as soon as
        // the tab or search is rebuilt.
        repo.reload();
        Collection<String> selected = repo.getSelectedIds();
        boolean any = false;
        for (Pack p : repo.getAvailablePacks()) {
            String id = p.getId();
            // Only ids starting with "file/" are listed, and required or fixed-position packs are
            // skipped, so built-in packs are left out.
            if (!id.startsWith("file/") || p.isRequired() || p.isFixedPosition()) continue;
            any = true;
            String title = p.getTitle().getString();
            // When the pack title is blank, the id without its "file/" prefix is used instead.
            if (title == null || title.isBlank()) title = id.substring("file/".length());
            final String packId = id;
            final boolean isSelected = selected.contains(packId);
            // isSelected is a snapshot taken when the row is built. The action starts from the
            // repository's current selection, applies it through updateResourcePacks, and rebuilds
            // so that the snapshot matches again.
            user.rows.add(Row.toggle(title,
                    () -> isSelected,
                    () -> {
                        List<String> ids = new ArrayList<>(repo.getSelectedIds());
                        if (isSelected) ids.remove(packId);
                        else ids.add(packId);
                        repo.setSelected(ids);
                        minecraft.options.updateResourcePacks(repo);
                        rebuildSections();
                    }));
        }
        // Placeholder row: its value is empty, so no arrows are drawn, and its cycle does nothing
        // when clicked.
        if (!any) user.rows.add(Row.choice("Пользовательских наборов нет", () -> "", d -> {}));
        out.add(user);

        return out;
    }

    /**
     * Server tab, shown only to op players. Each bridge-backed group appears only when its bridge
     * reports it is available, and the last action section is always added.
     */
    private List<Section> buildServerSections() {
        List<Section> out = new ArrayList<>();
        // Секции MDFIX/MDCORE показываем, только когда соответствующий мод доступен.
        if (MdFixConfigBridge.isAvailable()) {
            Section mdfix = new Section("ЛИМИТЫ ФИЗ. КОНСТРУКЦИЙ (MDFIX)");
            // A value of 0 or less means no limit. Dragging covers 0..20 ships, but stepping
            // allows up to 100. The knob caps at the right end for anything above 20.
            mdfix.rows.add(Row.slider("Макс. судов на игрока",
                    () -> { int v = MdFixConfigBridge.getMaxShipsPerPlayer();
                        return v <= 0 ? "Без лимита" : String.valueOf(v); },
                    () -> Math.min(1.0, MdFixConfigBridge.getMaxShipsPerPlayer() / 20.0),
                    v -> MdFixConfigBridge.setMaxShipsPerPlayer((int) Math.round(v * 20)),
                    d -> MdFixConfigBridge.setMaxShipsPerPlayer(Math.max(0, Math.min(100,
                            MdFixConfigBridge.getMaxShipsPerPlayer() + d)))));
            // Dragging picks multiples of 256 up to 32 × 256 = 8192, so 0.5 gives 16 × 256 = 4096.
            // Stepping moves by 256 within 0..50000, and values above 8192 show a full track.
            mdfix.rows.add(Row.slider("Макс. блоков на судно",
                    () -> { int v = MdFixConfigBridge.getMaxBlocksPerShip();
                        return v <= 0 ? "Без лимита" : String.valueOf(v); },
                    () -> Math.min(1.0, MdFixConfigBridge.getMaxBlocksPerShip() / 8192.0),
                    v -> MdFixConfigBridge.setMaxBlocksPerShip((int) Math.round(v * 32) * 256),
                    d -> MdFixConfigBridge.setMaxBlocksPerShip(Math.max(0, Math.min(50000,
                            MdFixConfigBridge.getMaxBlocksPerShip() + d * 256)))));
            mdfix.rows.add(Row.toggle("Разборка только владельцем",
                    MdFixConfigBridge::allowOnlyOwnerDisassemble,
                    () -> MdFixConfigBridge.setAllowOnlyOwnerDisassemble(!MdFixConfigBridge.allowOnlyOwnerDisassemble())));
            out.add(mdfix);

            Section phys = new Section("ФИЗИКА И ПРОПЕЛЛЕРЫ");
            phys.rows.add(Row.toggle("Фикс вылета пропеллеров",
                    MdFixConfigBridge::fixPropellerLaunchGlitch,
                    () -> MdFixConfigBridge.setFixPropellerLaunchGlitch(!MdFixConfigBridge.fixPropellerLaunchGlitch())));
            // Dragging gives multiples of 5 from 0 to 100 ticks, for example 0.5 gives 10 × 5 =
            // 50. Stepping moves by 5 and clamps to 0..1200.
            phys.rows.add(Row.slider("Задержка пропеллеров (тики)",
                    () -> MdFixConfigBridge.getPropellerGraceTicks() + " тик.",
                    () -> Math.min(1.0, MdFixConfigBridge.getPropellerGraceTicks() / 100.0),
                    v -> MdFixConfigBridge.setPropellerGraceTicks((int) Math.round(v * 20) * 5),
                    d -> MdFixConfigBridge.setPropellerGraceTicks(Math.max(0, Math.min(1200,
                            MdFixConfigBridge.getPropellerGraceTicks() + d * 5)))));
            out.add(phys);
        }
        // Each row reads a named boolean with a default and writes it back together with a text
        // built from the key and the value.
        if (MdCoreConfigBridge.isAvailable()) {
            Section mdcore = new Section("ЯДРО СЕРВЕРА И ИЗМЕРЕНИЯ (MDCORE)");
            // These two rows show the inverse of a disable flag, so "on" means access is allowed,
            // and the click flips the stored flag.
            mdcore.rows.add(Row.toggle("Доступ в Незер",
                    () -> !MdCoreConfigBridge.getBool("disableNether", false),
                    () -> { boolean v = MdCoreConfigBridge.getBool("disableNether", false);
                        MdCoreConfigBridge.setBool("disableNether", !v, "mdcore nether " + v); }));
            mdcore.rows.add(Row.toggle("Доступ в Энд",
                    () -> !MdCoreConfigBridge.getBool("disableEnd", false),
                    () -> { boolean v = MdCoreConfigBridge.getBool("disableEnd", false);
                        MdCoreConfigBridge.setBool("disableEnd", !v, "mdcore end " + v); }));
            // The remaining rows store their flag directly, so what is shown is the stored value.
            mdcore.rows.add(Row.toggle("Сон кинетики Create",
                    () -> MdCoreConfigBridge.getBool("kineticSleepEnabled", false),
                    () -> { boolean v = !MdCoreConfigBridge.getBool("kineticSleepEnabled", false);
                        MdCoreConfigBridge.setBool("kineticSleepEnabled", v, "mdcore kineticsleep " + v); }));
            mdcore.rows.add(Row.toggle("Быстрая физика контрапшенов",
                    () -> MdCoreConfigBridge.getBool("contraptionFastPhysicsEnabled", false),
                    () -> { boolean v = !MdCoreConfigBridge.getBool("contraptionFastPhysicsEnabled", false);
                        MdCoreConfigBridge.setBool("contraptionFastPhysicsEnabled", v, "mdcore contraption " + v); }));
            mdcore.rows.add(Row.toggle("Оптимизация фабрик (ремни/вентил.)",
                    () -> MdCoreConfigBridge.getBool("activeFactoryOptimizationEnabled", true),
                    () -> { boolean v = !MdCoreConfigBridge.getBool("activeFactoryOptimizationEnabled", true);
                        MdCoreConfigBridge.setBool("activeFactoryOptimizationEnabled", v, "mdcore factory " + v); }));
            mdcore.rows.add(Row.toggle("Оптимизация взрывов",
                    () -> MdCoreConfigBridge.getBool("explosionOptimizationEnabled", true),
                    () -> { boolean v = !MdCoreConfigBridge.getBool("explosionOptimizationEnabled", true);
                        MdCoreConfigBridge.setBool("explosionOptimizationEnabled", v, "mdcore explosion " + v); }));
            mdcore.rows.add(Row.toggle("Оптимизация физики Sable",
                    () -> MdCoreConfigBridge.getBool("sableOptimizationEnabled", false),
                    () -> { boolean v = !MdCoreConfigBridge.getBool("sableOptimizationEnabled", false);
                        MdCoreConfigBridge.setBool("sableOptimizationEnabled", v, "mdcore sable " + v); }));
            out.add(mdcore);
        }
        // Opens the settings screen through CreateConfigHelper with this screen as the parent.
        Section create = new Section("CREATE И ДОПОЛНИТЕЛЬНО");
        create.rows.add(Row.action("Настройки Create", "Открыть ›",
                () -> CreateConfigHelper.openCreateSettings(this)));
        out.add(create);
        return out;
    }

    /** Имя файла шейдерного пакета без расширения .zip — для отображения в списке выбора. */
    private static String packName(String filename) {
        // The extension check ignores case. Example: "Pack.ZIP" becomes "Pack". Any other name is
        // returned unchanged.
        String n = filename;
        if (n.toLowerCase(Locale.ROOT).endsWith(".zip")) n = n.substring(0, n.length() - 4);
        return n;
    }

    /** Открыть экран выбора наборов ресурсов (ванильный) — для подключения пользовательских наборов. */
    private void openResourcePackScreen() {
        // The callback stores the chosen packs and comes back to this screen. init then runs again
        // and rebuilds the sections, which refreshes the pack toggles.
        minecraft.setScreen(new PackSelectionScreen(
                minecraft.getResourcePackRepository(),
                repo -> { minecraft.options.updateResourcePacks(repo); minecraft.setScreen(this); },
                minecraft.getResourcePackDirectory(),
                Component.translatable("resourcePack.title")));
    }

    /** Открыть папку, куда кладутся пользовательские наборы. */
    private void openResourcePackFolder() {
        // Any failure to open the folder is ignored, so the click just does nothing.
        try {
            Util.getPlatform().openFile(minecraft.getResourcePackDirectory().toFile());
        } catch (Throwable ignored) {}
    }

    // ─── Пресеты графики — набор значений, меняющий все настройки разом ────
    /** Целевые значения для каждого пресета графики. */
    public enum GraphicsPreset {
        /**
         * Constructor columns in order: label, graphics mode, render and simulation distance,
         * entity scaling, clouds, particles, smooth lighting, biome blend, mipmap, chunk updates,
         * shadows, the reflective quality flag, and whether to switch shaders off. Only MINIMUM
         * switches shaders off.
         */
        MINIMUM("Минимум", GraphicsStatus.FAST, 5, 5, 0.5, CloudStatus.OFF, ParticleStatus.MINIMAL,
                false, 0, 0, PrioritizeChunkUpdates.NONE, false, false, true),
        MEDIUM("Средний", GraphicsStatus.FANCY, 10, 7, 1.0, CloudStatus.FAST, ParticleStatus.DECREASED,
                true, 1, 2, PrioritizeChunkUpdates.PLAYER_AFFECTED, true, false, false),
        HIGH("Высокий", GraphicsStatus.FANCY, 14, 10, 1.25, CloudStatus.FANCY, ParticleStatus.ALL,
                true, 3, 4, PrioritizeChunkUpdates.NEARBY, true, true, false),
        ULTRA("Ультра", GraphicsStatus.FANCY, 20, 12, 1.5, CloudStatus.FANCY, ParticleStatus.ALL,
                true, 5, 4, PrioritizeChunkUpdates.NEARBY, true, true, false);

        final String displayName;
        final GraphicsStatus graphics;
        final int renderDistance;
        final int simulationDistance;
        final double entityDistance;
        final CloudStatus clouds;
        final ParticleStatus particles;
        final boolean ao;
        final int biomeBlend;
        final int mipmap;
        final PrioritizeChunkUpdates chunkUpdates;
        final boolean entityShadows;
        /**
         * Read only by apply, which passes it to applySodiumSettings. matches does not compare it.
         */
        final boolean sodiumFancy;     // качественные (FANCY) настройки Sodium
        final boolean disableShaders;  // выключить шейдеры при применении

        GraphicsPreset(String n, GraphicsStatus g, int render, int sim, double ent,
                       CloudStatus cl, ParticleStatus pa, boolean a, int bio, int mip,
                       PrioritizeChunkUpdates upd, boolean shadow, boolean sodiumFancy,
                       boolean disableShaders) {
            this.displayName = n; this.graphics = g; this.renderDistance = render;
            this.simulationDistance = sim; this.entityDistance = ent; this.clouds = cl;
            this.particles = pa; this.ao = a; this.biomeBlend = bio; this.mipmap = mip;
            this.chunkUpdates = upd; this.entityShadows = shadow;
            this.sodiumFancy = sodiumFancy; this.disableShaders = disableShaders;
        }

        /** Текущие настройки совпадают с этим пресетом (для выделения активной опции). */
        public boolean matches(Options o) {
            // Entity scaling is compared within 0.05, because doubles set by sliders can differ
            // slightly. The reflective quality flag and the shader flag are not compared, so a
            // preset can match after either has been changed elsewhere.
            return o.graphicsMode().get() == graphics
                    && o.renderDistance().get() == renderDistance
                    && o.simulationDistance().get() == simulationDistance
                    && Math.abs(o.entityDistanceScaling().get() - entityDistance) < 0.05
                    && o.cloudStatus().get() == clouds
                    && o.particles().get() == particles
                    && o.ambientOcclusion().get() == ao
                    && o.biomeBlendRadius().get() == biomeBlend
                    && o.mipmapLevels().get() == mipmap
                    && o.prioritizeChunkUpdates().get() == chunkUpdates
                    && o.entityShadows().get() == entityShadows;
        }

        /** Применяет все значения пресета к настройкам ванили + сразу сохраняет. */
        public void apply(Options o, Minecraft mc) {
            o.graphicsMode().set(graphics);
            o.renderDistance().set(renderDistance);
            o.simulationDistance().set(simulationDistance);
            o.entityDistanceScaling().set(entityDistance);
            o.cloudStatus().set(clouds);
            o.particles().set(particles);
            o.ambientOcclusion().set(ao);
            o.biomeBlendRadius().set(biomeBlend);
            o.mipmapLevels().set(mipmap);
            o.prioritizeChunkUpdates().set(chunkUpdates);
            o.entityShadows().set(entityShadows);
            // Game options are saved before the reflective steps, so a failure in those steps
            // cannot stop the save.
            o.save();
            applySodiumSettings(sodiumFancy);
            applyParticleRainQuality(particles);
            // Shaders are switched off only for presets that ask for it and only while they are
            // on. No preset switches them back on.
            if (disableShaders && ShaderPacks.enabled()) ShaderPacks.setEnabled(false);
            if (mc != null) {
                // The mip level is applied at once. allChanged then rebuilds the world render,
                // because several world settings changed together.
                mc.updateMaxMipLevel(mipmap);
                // Пресет меняет сразу несколько настроек мира — перестраиваем рендер целиком.
                if (mc.levelRenderer != null) mc.levelRenderer.allChanged();
            }
        }
    }

    /**
     * Formats a 0..1 fraction as a whole percent. Example: 0.354 becomes "35%".
     */
    private static String pct(double v) { return String.format(Locale.ROOT, "%.0f%%", v * 100); }

    /**
     * A null value is shown with the same label as FULL.
     */
    private static String chatVisibilityName(ChatVisiblity v) {
        if (v == null) return "Виден";
        return switch (v) {
            case FULL -> "Виден";
            case SYSTEM -> "Команды";
            case HIDDEN -> "Скрыт";
        };
    }
    /**
     * The 0.05 cut-off treats values that round to zero as off. Anything higher is shown with one
     * decimal and a seconds suffix.
     */
    private static String chatDelayName(double seconds) {
        if (seconds <= 0.05) return "Выкл";
        return String.format(Locale.ROOT, "%.1f с", seconds);
    }

    /** Переносит качество пресета в настройки Sodium через рефлексию (если мод установлен). */
    private static void applySodiumSettings(boolean fancy) {
        // Each lookup depends on the one before it, so the first missing class, method or field
        // throws and the rest is skipped silently. Fields already set stay changed in memory, but
        // they are written to disk only by the final writeToDisk call.
        try {
            Class<?> modCls = Class.forName("net.caffeinemc.mods.sodium.client.SodiumClientMod");
            Object opts = modCls.getMethod("options").invoke(null);
            if (opts == null) return;
            Object quality = opts.getClass().getField("quality").get(opts);
            Object performance = opts.getClass().getField("performance").get(opts);
            Class<?> wqCls = Class.forName("net.caffeinemc.mods.sodium.client.gui.SodiumOptions$WeatherQuality");
            Class<?> lqCls = Class.forName("net.caffeinemc.mods.sodium.client.gui.SodiumOptions$LeavesQuality");
            // One word picks both the weather and the leaves enum constants, which requires both
            // enums to have FANCY and FAST.
            String q = fancy ? "FANCY" : "FAST";
            quality.getClass().getField("weatherQuality").set(quality, Enum.valueOf((Class<Enum>) wqCls, q));
            quality.getClass().getField("leavesQuality").set(quality, Enum.valueOf((Class<Enum>) lqCls, q));
            quality.getClass().getField("enableVignette").setBoolean(quality, fancy);
            // These four performance flags are set to true whatever the preset. Only weather,
            // leaves, vignette and quad splitting depend on it.
            performance.getClass().getField("animateOnlyVisibleTextures").setBoolean(performance, true);
            performance.getClass().getField("useEntityCulling").setBoolean(performance, true);
            performance.getClass().getField("useFogOcclusion").setBoolean(performance, true);
            performance.getClass().getField("useBlockFaceCulling").setBoolean(performance, true);
            Class<?> sortCls = Class.forName("net.caffeinemc.mods.sodium.client.render.chunk.translucent_sorting.QuadSplittingMode");
            // The quad-splitting mode is SAFE for the fancy presets and OFF otherwise.
            performance.getClass().getField("quadSplittingMode").set(performance,
                    Enum.valueOf((Class<Enum>) sortCls, fancy ? "SAFE" : "OFF"));
            Class<?> soCls = Class.forName("net.caffeinemc.mods.sodium.client.gui.SodiumOptions");
            // writeToDisk is static and takes the options object, so it is invoked with a null
            // receiver.
            soCls.getMethod("writeToDisk", soCls).invoke(null, opts);
        } catch (Throwable ignored) {}
    }

    /** Переносит уровень частиц пресета в конфиг ParticleRain через рефлексию (если мод установлен). */
    private static void applyParticleRainQuality(ParticleStatus p) {
        // Writes the public static fields first and then mirrors them into the spec values, so
        // both the live config and the saved spec agree. A missing class or field in the first
        // block ends the whole method silently.
        try {
            Class<?> cfg = Class.forName("com.leclowndu93150.particlerain.ParticleRainConfig");
            boolean all   = p == ParticleStatus.ALL;
            boolean dec   = p == ParticleStatus.DECREASED;
            boolean min   = p == ParticleStatus.MINIMAL;
            // ALL gives 1500 particles at density 100, DECREASED gives 500 at 40, and anything
            // else gives 100 at 10.
            int cap     = all ? 1500 : (dec ? 500 : 100);
            int density = all ? 100  : (dec ? 40  : 10);
            cfg.getField("maxParticleAmount").setInt(null, cap);
            cfg.getField("particleDensity").setInt(null, density);
            // Rain, splash, smoke, ripple, streak and fog effects and the rain sounds are switched
            // off for every level. Snow, sand and shrub particles are switched off only for
            // MINIMAL, and the game's own weather stays on.
            cfg.getField("doRainParticles").setBoolean(null, false);
            cfg.getField("doSplashParticles").setBoolean(null, false);
            cfg.getField("doSmokeParticles").setBoolean(null, false);
            cfg.getField("doRippleParticles").setBoolean(null, false);
            cfg.getField("doStreakParticles").setBoolean(null, false);
            cfg.getField("doSnowParticles").setBoolean(null, !min);
            cfg.getField("doSandParticles").setBoolean(null, !min);
            cfg.getField("doShrubParticles").setBoolean(null, !min);
            cfg.getField("doFogParticles").setBoolean(null, false);
            cfg.getField("doGroundFogParticles").setBoolean(null, false);
            cfg.getField("doRainSounds").setBoolean(null, false);
            cfg.getField("renderVanillaWeather").setBoolean(null, true);
            cfg.getField("tickVanillaWeather").setBoolean(null, true);
            // Те же значения — в значения спецификации конфига.
            setSpecVal(cfg, "MAX_PARTICLE_AMOUNT", cap);
            // Each setSpecVal call catches its own errors, so one missing spec entry does not stop
            // the others from being written.
            setSpecVal(cfg, "PARTICLE_DENSITY", density);
            setSpecVal(cfg, "DO_RAIN_PARTICLES", false);
            setSpecVal(cfg, "DO_SPLASH_PARTICLES", false);
            setSpecVal(cfg, "DO_SMOKE_PARTICLES", false);
            setSpecVal(cfg, "DO_RIPPLE_PARTICLES", false);
            setSpecVal(cfg, "DO_STREAK_PARTICLES", false);
            setSpecVal(cfg, "DO_SNOW_PARTICLES", !min);
            setSpecVal(cfg, "DO_SAND_PARTICLES", !min);
            setSpecVal(cfg, "DO_SHRUB_PARTICLES", !min);
            setSpecVal(cfg, "DO_FOG_PARTICLES", false);
            setSpecVal(cfg, "DO_GROUND_FOG_PARTICLES", false);
            setSpecVal(cfg, "DO_RAIN_SOUNDS", false);
            setSpecVal(cfg, "RENDER_VANILLA_WEATHER", true);
            setSpecVal(cfg, "TICK_VANILLA_WEATHER", true);
            // Сохраняем SPEC, если он загружен.
            Field sf = cfg.getDeclaredField("SPEC");
            // SPEC is read through getDeclaredField with setAccessible, so it is found even if it
            // is not public.
            sf.setAccessible(true);
            Object spec = sf.get(null);
            // Saving is attempted only when the spec reports it is loaded. The boolean cast relies
            // on isLoaded returning a boolean.
            if (spec != null && (boolean) spec.getClass().getMethod("isLoaded").invoke(spec))
                spec.getClass().getMethod("save").invoke(spec);
        } catch (Throwable ignored) {}
    }

    /** Вызывает set(value) у статического поля-значения конфига с указанным именем (рефлексия). */
    private static void setSpecVal(Class<?> cfg, String name, Object v) {
        try {
            // Reads the named static field and calls set(Object) on whatever value object it
            // holds. A null field or any reflective failure is skipped quietly.
            Field f = cfg.getDeclaredField(name);
            f.setAccessible(true);
            Object cv = f.get(null);
            if (cv != null) cv.getClass().getMethod("set", Object.class).invoke(cv, v);
        } catch (Throwable ignored) {}
    }

    /** Имя текущего пресета, если настройки ему соответствуют, иначе «Свой». */
    private static String currentPresetName(Options o) {
        // Presets are checked in declaration order, and the first match wins.
        for (GraphicsPreset p : GraphicsPreset.values()) {
            if (p.matches(o)) return p.displayName;
        }
        return "Свой";
    }

    private void cyclePreset(Options o, int dir) {
        GraphicsPreset[] vals = GraphicsPreset.values();
        // current stays -1 when the options match no preset.
        int current = -1;
        for (int i = 0; i < vals.length; i++) {
            if (vals[i].matches(o)) { current = i; break; }
        }
        // From no match, stepping forward starts at MINIMUM and stepping back starts at ULTRA.
        // Otherwise floorMod wraps: from ULTRA, index 3, a step forward gives floorMod(4, 4) = 0,
        // and from MINIMUM a step back gives floorMod(-1, 4) = 3.
        int next = current == -1 ? (dir > 0 ? 0 : vals.length - 1)
                : Math.floorMod(current + dir, vals.length);
        vals[next].apply(o, minecraft);
        clickSound();
        // The rebuild is needed because the graphics rows are rebuilt from the new option values.
        rebuildSections();  // показываем новые значения
    }

    // ─── Имена значений ─────────────────────────────────────────────────────
    private static String graphicsName(GraphicsStatus g) {
        // These switches list every constant of their enums, so adding a constant to an enum would
        // make them stop compiling until a label is added.
        return switch (g) { case FAST -> "Быстрое"; case FANCY -> "Красивое"; case FABULOUS -> "Великолепное"; };
    }
    private static String cloudName(CloudStatus c) {
        return switch (c) { case OFF -> "Выкл"; case FAST -> "Простые"; case FANCY -> "Объёмные"; };
    }
    private static String particleName(ParticleStatus p) {
        return switch (p) { case ALL -> "Все"; case DECREASED -> "Меньше"; case MINIMAL -> "Минимум"; };
    }
    private static String chunkUpdateName(Options o) {
        return switch (o.prioritizeChunkUpdates().get()) {
            case NONE -> "Равномерно";
            case PLAYER_AFFECTED -> "Возле игрока";
            case NEARBY -> "Ближайшие";
        };
    }
    private static String attackIndicatorName(Options o) {
        return switch (o.attackIndicator().get()) {
            case OFF -> "Выкл"; case CROSSHAIR -> "У прицела"; case HOTBAR -> "На панели";
        };
    }

    private static VideoMode currentVideoMode(Window w) {
        // null means there is no monitor to read. Callers then fall back to the window size or do
        // nothing.
        Monitor m = w.findBestMonitor();
        if (m == null) return null;
        Optional<VideoMode> pref = w.getPreferredFullscreenVideoMode();
        // In fullscreen the chosen preferred mode is shown if one exists. In a window the
        // monitor's current desktop mode is shown.
        return (w.isFullscreen() && pref.isPresent()) ? pref.get() : m.getCurrentMode();
    }
    private static String videoModeName(VideoMode vm) {
        if (vm == null) return windowSizeFallback();
        // Example output: "1920×1080 · 60 Гц".
        return vm.getWidth() + "×" + vm.getHeight() + " · " + vm.getRefreshRate() + " Гц";
    }
    private static String windowSizeFallback() {
        // Used when there is no monitor. It shows the window's pixel size without a refresh rate.
        Minecraft mc = Minecraft.getInstance();
        return mc.getWindow().getScreenWidth() + "×" + mc.getWindow().getScreenHeight();
    }
    private static void cycleVideoMode(Window w, int dir) {
        Monitor m = w.findBestMonitor();
        // Does nothing when there is no monitor or the monitor reports no modes.
        if (m == null || m.getModeCount() == 0) return;
        LinkedHashMap<String, VideoMode> uniq = new LinkedHashMap<>();
        for (int i = 0; i < m.getModeCount(); i++) {
            VideoMode vm = m.getMode(i);
            // The key is width, height and refresh rate, so modes that are equal in these three
            // collapse into one entry. Insertion order keeps the monitor's own order.
            uniq.put(vm.getWidth() + "x" + vm.getHeight() + "@" + vm.getRefreshRate(), vm);  // без дублей режимов
        }
        List<VideoMode> modes = new ArrayList<>(uniq.values());
        if (modes.isEmpty()) return;
        VideoMode current = currentVideoMode(w);
        // Looks up the current mode in the deduplicated list. If it is not found, the search
        // starts from the first mode.
        int idx = current != null ? modes.indexOf(current) : 0;  // можем быть -1 — нормализуем ниже
        if (idx < 0) idx = 0;
        // Adding size before the modulo keeps the index non-negative. Example: with 5 modes,
        // stepping back from index 0 gives (0 - 1 + 5) % 5 = 4.
        int next = (idx + dir + modes.size()) % modes.size();
        w.setPreferredFullscreenVideoMode(Optional.of(modes.get(next)));
        if (!w.isFullscreen()) w.toggleFullScreen();   // режим применится при переходе в фуллскрин
        else w.changeFullscreenVideoMode();            // уже фуллскрин — применяем режим сразу
    }

    // ─── Переключение значений ──────────────────────────────────────────────
    @SuppressWarnings("unchecked")
    private static <T extends OptionEnum> void cycleEnum(OptionInstance<T> opt, int dir) {
        // An empty list from enumValuesOf makes this a no-op.
        List<T> all = enumValuesOf(opt);
        if (all.isEmpty()) return;
        // If the current value is not in the list, idx is -1. Stepping forward then gives index 0,
        // while stepping back gives size - 2. Example: with 3 values and idx 0, stepping back
        // gives (0 - 1 + 3) % 3 = 2.
        int idx = all.indexOf(opt.get());
        opt.set(all.get((idx + dir + all.size()) % all.size()));
    }

    /** Список значений перечисляемой опции, полученный рефлексией; при ошибке — пустой. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> enumValuesOf(OptionInstance<T> opt) {
        // Reaches the value list through the value set's valueListSupplier and its getSelectedList
        // by reflection. Any ReflectiveOperationException returns an empty list, which leaves the
        // option unchanged.
        try {
            OptionInstance.ValueSet<T> vs = opt.values();
            Method m = vs.getClass().getMethod("valueListSupplier");
            m.setAccessible(true);
            Object supplier = m.invoke(vs);
            Method gl = supplier.getClass().getMethod("getSelectedList");
            gl.setAccessible(true);
            return (List<T>) gl.invoke(supplier);
        } catch (ReflectiveOperationException e) {
            return List.of();
        }
    }

    /** Шаг целочисленной опции с ограничением в пределах min..max. */
    private static void cycleInt(OptionInstance<Integer> opt, int dir, int min, int max, int step) {
        // Clamps instead of wrapping. Example: render distance 32 stepped up gives 33, which
        // clamps to 32, so the value stays put at the ends.
        int v = opt.get() + dir * step;
        opt.set(Math.max(min, Math.min(max, v)));
    }

    private static void toggleFullscreen(Window w) { w.toggleFullScreen(); }

    // ─── Звук: уровни по источникам ─────────────────────────────────────────
    private static float volumeOf(Options o, SoundSource s) {
        // Reads the stored level for the category, which is a 0..1 fraction.
        return o.getSoundSourceVolume(s);
    }
    /**
     * Clamps into 0..1 so stepping past either end stops at the end.
     */
    private static void changeVolume(Options o, SoundSource s, float delta) {
        OptionInstance<Double> opt = o.getSoundSourceOptionInstance(s);
        double v = opt.get();
        opt.set(Math.max(0.0, Math.min(1.0, v + delta)));
    }

    // ─── Анимации / геометрия ───────────────────────────────────────────────
    private static double easeOut(double t) { double inv = 1 - t; return 1 - inv * inv * inv; }

    @Override
    public void tick() {
        super.tick();
        // The counter drives the open fade (done by 7) and the search caret blink, so it keeps
        // counting while the screen stays open.
        openTicks++;
    }

    /**
     * The layout is centred and at most 540 wide. Example: a width of 400 gives min(540, 372) =
     * 372, and startX is (400 - 372) / 2 = 14.
     */
    private int totalW()  { return Math.min(540, width - 28); }
    private int startX()  { return (width - totalW()) / 2; }
    private int topY()    { return 14; }
    private int bottomY() { return height - 20; }
    private int sidebarX() { return startX(); }

    /** Вкладки идут под заголовком сайдбара; op-вкладки — с дополнительным отступом. */
    private int tabsStartY() { return topY() + 24; }
    /**
     * Tabs are stacked TAB_H + TAB_GAP = 17 pixels apart. Example: tab 2 sits at 38 + 34 = 72, and
     * an op-only tab gets 10 more.
     */
    private int tabY(int i) {
        int step = TAB_H + TAB_GAP;
        int y = tabsStartY() + i * step;
        if (i < visibleTabs.size() && visibleTabs.get(i).opOnly) y += 10;  // разрыв перед op-вкладками
        return y;
    }

    /**
     * The main column starts 10 pixels to the right of the sidebar and takes the rest of totalW.
     */
    private int mainX() { return startX() + SIDEBAR_W + 10; }
    private int mainW() { return totalW() - SIDEBAR_W - 10; }
    /** Список карточек начинается под полем поиска. */
    private int listY()      { return topY() + SEARCH_H + 8; }
    /**
     * Cards are clipped to end where the sidebar ends, at bottomY.
     */
    private int listBottom() { return bottomY(); }

    /** Кнопка «Закрыть» в самом низу сайдбара. */
    private int closeBtnY() { return bottomY() - 20; }

    // ─── Раскладка карточек ─────────────────────────────────────────────────
    private List<CardLayout> computeCardsLayout() {
        // Card height is the header, plus ROW_H for each row, plus 4 padding. Example: a card with
        // 5 rows is 16 + 100 + 4 = 120 high, and the next card starts 120 + 9 = 129 below it.
        List<CardLayout> out = new ArrayList<>();
        int y = 0;
        for (Section s : sections) {
            int h = CARD_HEADER_H + s.rows.size() * ROW_H + 4;
            out.add(new CardLayout(s, y, h));
            y += h + CARD_GAP;
        }
        return out;
    }

    // ─── Рендер ─────────────────────────────────────────────────────────────
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Fades in over 7 ticks with a cubic ease-out. Example: at tick 3, t ≈ 0.429, 1 - t ≈
        // 0.571, cubed ≈ 0.187, so alpha ≈ 255 × 0.813 ≈ 207. From tick 7 on it stays at 255.
        int baseA = (int) (255 * easeOut(Math.min(1.0, openTicks / 7.0)));

        // Фон — игровой мир размыт (если размытие включено), затем затемняющая дымка.
        if (minecraft.level != null && options().menuBackgroundBlurriness().get() > 0)
            renderBlurredBackground(partialTick);
        g.fill(0, 0, width, height, 0x68000000);  // затемнение экрана

        // ── Сайдбар-контейнер ──
        int sx = sidebarX(), sy = topY(), sh = bottomY() - sy;
        // drawBox colours here are drawn without the fade. Only the accents and text drawn over
        // them pass through withAlpha.
        drawBox(g, sx, sy, SIDEBAR_W, sh, SIDEBAR_BG, CARD_BORDER);
        g.fill(sx, sy, sx + SIDEBAR_W, sy + 1, withAlpha(BRASS, baseA));  // верхняя кромка
        g.fill(sx + 6, sy + 5, sx + 8, sy + 5 + 10, withAlpha(BRASS, baseA));  // акцент у заголовка
        g.drawString(font, "НАСТРОЙКИ", sx + 14, sy + 6, withAlpha(BRASS, baseA));
        g.fill(sx + 6, sy + 20, sx + SIDEBAR_W - 6, sy + 21, withAlpha(0x35C8A45C, baseA));

        // Reset each frame and set again by the tab loop, so it only ever names a tab that is
        // hovered but not active.
        hoverTab = -1;
        for (int i = 0; i < visibleTabs.size(); i++) {
            int ty = tabY(i);
            // Разделитель перед первой op-вкладкой.
            if (visibleTabs.get(i).opOnly && (i == 0 || !visibleTabs.get(i - 1).opOnly)) {
                g.fill(sx + 6, ty - 6, sx + SIDEBAR_W - 6, ty - 5, withAlpha(0x35C8A45C, baseA));
            }
            // While a search is shown, no tab is highlighted as active.
            boolean active = (i == tab && searchQuery.isBlank());
            boolean hov = mouseX >= sx + 6 && mouseX <= sx + SIDEBAR_W - 6
                    && mouseY >= ty && mouseY <= ty + TAB_H;
            if (hov && !active) hoverTab = i;
            if (active) {
                g.fill(sx + 6, ty, sx + SIDEBAR_W - 6, ty + TAB_H, withAlpha(0x30C8A45C, baseA));
                g.fill(sx + 6, ty + 2, sx + 8, ty + TAB_H - 2, withAlpha(BRASS, baseA));
            } else if (hov) {
                g.fill(sx + 6, ty, sx + SIDEBAR_W - 6, ty + TAB_H, withAlpha(0x16FFFFFF, baseA));
            }
            int col = active ? WHITE : (hov ? BRASS : GRAY);
            g.drawString(font, visibleTabs.get(i).name, sx + 14, ty + 4, withAlpha(col, baseA));
        }

        // «Закрыть»
        int bx = sx + 6, bw = SIDEBAR_W - 12, bh = 16;
        int bby = closeBtnY();
        // The same rectangle is tested again in mouseClicked, so the two must stay in step.
        hoverBack = mouseX >= bx && mouseX <= bx + bw && mouseY >= bby && mouseY <= bby + bh;
        drawBox(g, bx, bby, bw, bh, hoverBack ? 0x35C8A45C : 0x40181C26, hoverBack ? BRASS : 0x50323746);
        g.drawCenteredString(font, "◄ Закрыть", bx + bw / 2, bby + 4, withAlpha(hoverBack ? WHITE : GRAY, baseA));

        // Кнопка ReplayMod над «Закрыть» — только если мод установлен.
        int replayY = bby - 20;
        // The button sits 20 pixels above the close button and is drawn only when the mod is
        // reported installed. Otherwise the hover flag is cleared so mouseClicked cannot act on a
        // stale value.
        if (ReplayModCompat.isInstalled()) {
            hoverReplay = mouseX >= bx && mouseX <= bx + bw && mouseY >= replayY && mouseY <= replayY + bh;
            if (hoverReplay) g.fill(bx, replayY, bx + bw, replayY + bh, 0x20FFFFFF);
            int its = ReplayModCompat.getIconTexSize();
            // Draws the icon texture scaled down to 12×12, using the texture size the compat class
            // reports for both the region and the full texture.
            g.blit(ReplayModCompat.getIcon(), bx + 4, replayY + 2, 12, 12, 0, 0, its, its, its, its);
            g.drawString(font, ReplayModCompat.getShortName(), bx + 20, replayY + 4, withAlpha(hoverReplay ? WHITE : GRAY, baseA));
        } else {
            hoverReplay = false;
        }

        // ── Основная область + поиск ──
        int mx = mainX(), mw = mainW();
        // The border uses the accent colour while the field has focus.
        drawBox(g, mx, sy, mw, SEARCH_H, SEARCH_BG, searchFocused ? BRASS : CARD_BORDER);
        if (searchQuery.isEmpty()) {
            g.drawString(font, "⌕ Поиск настроек...", mx + 8, sy + 6, withAlpha(DIM, baseA));
        } else {
            // Caret blinks every 8 ticks using openTicks.
            boolean caret = searchFocused && (openTicks / 8) % 2 == 0;
            g.drawString(font, "⌕ " + searchQuery + (caret ? "_" : ""), mx + 8, sy + 6, withAlpha(WHITE, baseA));
            // кнопка очистки запроса
            int cx = mx + mw - 18;
            // The clear hot zone covers the last 18 pixels of the search box, the same area
            // mouseClicked checks.
            boolean hovClear = mouseX >= cx && mouseX <= mx + mw
                    && mouseY >= sy && mouseY <= sy + SEARCH_H;
            g.drawCenteredString(font, "×", cx + 9, sy + 6, withAlpha(hovClear ? BRASS : GRAY, baseA));
        }

        // ── Скроллируемый список карточек ──
        int contentTop = listY();
        int contentBottom = listBottom();
        int viewH = contentBottom - contentTop;
        List<CardLayout> cards = computeCardsLayout();
        // Total content height is the bottom edge of the last card. It is zero when no section
        // matched.
        int totalH = cards.isEmpty() ? 0
                : cards.get(cards.size() - 1).y + cards.get(cards.size() - 1).h;
        int maxScroll = Math.max(0, totalH - viewH);
        // Clamping here keeps scroll inside 0..maxScroll even after mouseScrolled overshoots or
        // the sections shrink.
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        if (maxScroll > 0) {
            int sbX = mx + mw + 3;
            g.fill(sbX, contentTop + 2, sbX + 2, contentBottom - 2, withAlpha(0x25FFFFFF, baseA));
            // The thumb is scaled to the visible share and is at least 16 high. Example: viewH 200
            // and totalH 400 give 196 × 200 / 400 = 98.
            int thumbH = Math.max(16, (viewH - 4) * viewH / totalH);
            int thumbY = contentTop + 2 + (viewH - 4 - thumbH) * scroll / maxScroll;
            g.fill(sbX, thumbY, sbX + 2, thumbY + thumbH, withAlpha(BRASS, baseA));
        }

        // The scissor is 2 pixels wider than the cards, so their borders are not cut at the sides,
        // while rows scrolled past the top or bottom are hidden.
        g.enableScissor(mx - 2, contentTop, mx + mw + 2, contentBottom);
        // Cleared before the row loop, so a frame with no hovered row leaves it null and a click
        // then falls through to the parent.
        hoverRowObj = null;

        if (cards.isEmpty()) {
            g.drawCenteredString(font, "Ничего не найдено", mx + mw / 2, contentTop + 28, withAlpha(GRAY, baseA));
        }

        for (CardLayout card : cards) {
            int cardTop = contentTop + card.y - scroll;
            // Cards fully above or below the view are skipped, both for drawing and for hover
            // tests.
            if (cardTop > contentBottom || cardTop + card.h < contentTop) continue;
            drawBox(g, mx, cardTop, mw, card.h, CARD_BG, CARD_BORDER);
            g.drawString(font, card.section.title, mx + 10, cardTop + 5, withAlpha(BRASS, baseA));
            g.fill(mx + 8, cardTop + CARD_HEADER_H - 1, mx + mw - 8, cardTop + CARD_HEADER_H,
                    withAlpha(0x22C8A45C, baseA));

            for (int ri = 0; ri < card.section.rows.size(); ri++) {
                Row row = card.section.rows.get(ri);
                int ry = cardTop + CARD_HEADER_H + ri * ROW_H;
                if (ri > 0) {
                    g.fill(mx + 10, ry, mx + mw - 10, ry + 1, withAlpha(0x14FFFFFF, baseA));
                }
                int ctrlX = mx + mw - CTRL_W - 8;
                boolean en = row.isEnabled();
                // A row counts as hovered only if it is enabled and the cursor is also inside the
                // visible list area. This stops rows clipped by the scissor from taking clicks.
                boolean hovRow = en && mouseX >= mx + 2 && mouseX <= mx + mw - 2
                        && mouseY >= ry && mouseY <= ry + ROW_H
                        && mouseY >= listY() && mouseY <= listBottom();
                // The value block spans CTRL_W plus 4 pixels on each side.
                row.hoverValue = hovRow && mouseX >= ctrlX - 4 && mouseX <= ctrlX + CTRL_W + 4;
                if (hovRow) hoverRowObj = row;

                if (hovRow) {  // курсор над карточкой на этой строке
                    g.fill(mx + 1, ry + 1, mx + mw - 1, ry + ROW_H,
                            withAlpha(0x16C8A45C, baseA));
                    g.fill(mx + 1, ry + 3, mx + 3, ry + ROW_H - 2, withAlpha(BRASS, baseA));
                }

                // Подпись + необязательный бейдж; серые, пока строка неактивна.
                int badgeW = row.badge != null ? font.width(row.badge) + 12 : 0;
                int labelCol = !en ? 0xFF565A68 : hovRow ? WHITE : LABEL_TEXT;
                // The label is trimmed to leave room for the value block, margins and any badge.
                String lbl = trimToWidth(font, row.label, mw - CTRL_W - 24 - badgeW);
                g.drawString(font, lbl, mx + 10, ry + 6, withAlpha(labelCol, baseA));
                if (row.badge != null) {
                    // The badge is placed right after the trimmed label, so it moves with the
                    // label's drawn width.
                    int badgeX = mx + 10 + font.width(lbl) + 5;
                    int badgeBoxW = font.width(row.badge) + 6;
                    int bbg = en ? 0x35C8A45C : 0x25444854, bbd = en ? BRASS_DIM : 0x50565A68;
                    int btc = en ? BRASS : 0xFF5E6270;
                    drawBox(g, badgeX, ry + 5, badgeBoxW, 10, withAlpha(bbg, baseA), withAlpha(bbd, baseA));
                    g.drawString(font, row.badge, badgeX + 3, ry + 6, withAlpha(btc, baseA));
                }

                // ctrlX puts the value block 8 pixels in from the card's right edge. mouseClicked
                // and mouseDragged compute it with the same formula.
                renderRowControl(g, row, ctrlX, ry, hovRow, baseA);
            }
        }

        // Ends the clipping started before the card loop, so the hint line and later drawing are
        // not cut off.
        g.disableScissor();

        // ── Подсказки внизу экрана ──
        McdHints.render(g, minecraft, McdHints.menuHints(), height - 17);

        // ── Звук наведения при входе курсора в новый элемент ──
        if (hoverRowObj != null && hoverRowObj != lastHoverSoundRowObj) { lastHoverSoundRowObj = hoverRowObj; UiSound.hover(); }
        else if (hoverRowObj == null) lastHoverSoundRowObj = null;
        // Plays the hover sound only on the frame the cursor enters the button.
        if (hoverReplay && !lastHoverReplay) UiSound.hover();
        lastHoverReplay = hoverReplay;

        super.render(g, mouseX, mouseY, partialTick);
    }

    /** Рендер элемента управления справа в строке в зависимости от RowKind. */
    private void renderRowControl(GuiGraphics g, Row row, int ctrlX, int ry, boolean hovRow, int baseA) {
        // Draws the right-hand block. Each case also reads row.isEnabled to grey out the control.
        boolean en = row.isEnabled();
        int dCol = 0xFF565A68, dBg = 0x4020232C, dBd = 0x60383C48;
        switch (row.kind) {
            case CHOICE -> {
                // The value is trimmed to leave room for the arrows. An empty value draws nothing,
                // which is how placeholder and unselected pack rows look blank.
                String v = trimToWidth(font, row.value.get(), CTRL_W - 24);
                int vc = !en ? dCol : (hovRow ? BRASS : 0xFFE4E6EE);
                if (!v.isEmpty()) {
                    g.drawString(font, "‹", ctrlX + 4, ry + 6, withAlpha(hovRow ? BRASS : DIM, baseA));
                    g.drawCenteredString(font, v, ctrlX + CTRL_W / 2, ry + 6, withAlpha(vc, baseA));
                    g.drawString(font, "›", ctrlX + CTRL_W - 10, ry + 6, withAlpha(hovRow ? BRASS : DIM, baseA));
                }
            }
            case TOGGLE -> {
                // The state comes from boolGet, not from the row's value text, so the word drawn
                // here is always the upper-case form.
                boolean on = row.boolGet != null && row.boolGet.getAsBoolean();
                String word = on ? "ВКЛ" : "ВЫКЛ";
                int wc = !en ? dCol : (on ? (hovRow ? WHITE : BRASS) : GRAY);
                g.drawString(font, word, ctrlX + CTRL_W - 34 - font.width(word), ry + 6, withAlpha(wc, baseA));
                int tw = 26, th = 11, tx = ctrlX + CTRL_W - tw - 2, ty = ry + 5;
                int tTrack = !en ? dBg : (on ? 0x60C8A45C : 0x60262A36);
                int tBrd   = !en ? dBd : (on ? BRASS : 0x90484F62);
                int tKnob  = !en ? 0xFF4A4E5A : (on ? BRASS : 0xFF8C92A4);
                drawBox(g, tx, ty, tw, th, withAlpha(tTrack, baseA), withAlpha(tBrd, baseA));
                // The knob sits at the right end when on and at the left end when off, 2 pixels
                // inside the track.
                int px = on ? tx + tw - 9 - 2 : tx + 2;
                g.fill(px, ty + 2, px + 9, ty + th - 2, withAlpha(tKnob, baseA));
            }
            case SLIDER -> {
                // The fraction is clamped to 0..1, so a stored value outside the slider range pins
                // the knob to an end instead of drawing it past the track.
                double frac = row.sliderGet != null
                        ? Math.max(0, Math.min(1, row.sliderGet.getAsDouble())) : 0;
                String v = trimToWidth(font, row.value.get(), CTRL_W - 8);
                int vc = !en ? dCol : (hovRow ? BRASS : 0xFFE6E8F0);
                g.drawCenteredString(font, v, ctrlX + CTRL_W / 2, ry + 3, withAlpha(vc, baseA));
                int tx = ctrlX + 6, tw = CTRL_W - 12, ty = ry + 14, th = 2;
                g.fill(tx, ty, tx + tw, ty + th, withAlpha(0x55404658, baseA));          // track
                // The track is CTRL_W - 12 = 116 wide. Example: a fraction of 0.5 fills round(58)
                // = 58 pixels.
                int filled = (int) Math.round(tw * frac);
                if (filled > 0) g.fill(tx, ty, tx + filled, ty + th,
                        withAlpha(!en ? 0xFF444854 : BRASS, baseA));                     // fill
                // The 3-pixel knob is kept on the track. At 0 it sits at tx, and at 1 it sits at
                // tx + 113.
                int kx = Math.max(tx, Math.min(tx + tw - 3, tx + filled - 1));
                g.fill(kx, ty - 1, kx + 3, ty + th + 1, withAlpha(!en ? 0xFF565A68 : hovRow ? WHITE : BRASS, baseA));
            }
            case ACTION -> {
                String a = row.value.get();
                // The button starts 22 pixels into the value block and is 6 pixels shorter than
                // the row.
                int abx = ctrlX + 22, abw = CTRL_W - 22, aby = ry + 3, abh = ROW_H - 6;
                drawBox(g, abx, aby, abw, abh,
                        !en ? dBg : (hovRow ? 0x35C8A45C : 0x35222734),
                        !en ? dBd : (hovRow ? BRASS : 0x60383E50));
                g.drawCenteredString(font, a, abx + abw / 2, aby + 3,
                        withAlpha(!en ? dCol : hovRow ? WHITE : GRAY, baseA));
            }
        }
    }

    // ─── Клики ──────────────────────────────────────────────────────────────
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here. Other buttons go straight to the parent.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        int sx = sidebarX(), sy = topY(), mx = mainX(), mw = mainW();

        // поле поиска (справа — кнопка очистки)
        if (mouseX >= mx && mouseX <= mx + mw && mouseY >= sy && mouseY <= sy + SEARCH_H) {
            // A click on the clear zone empties the query and rebuilds the tab view. Either way
            // the field takes focus.
            if (!searchQuery.isEmpty() && mouseX >= mx + mw - 18) {
                searchQuery = ""; rebuildSections(); clickSound();
            }
            searchFocused = true;
            return true;
        }
        // Any left click outside the search box drops focus, so typing stops going into the query.
        searchFocused = false;

        int bx = sx + 6, bw = SIDEBAR_W - 12, bh = 16;
        int bby = closeBtnY();
        // The close button is checked before tabs and rows, and its hit box matches the one in
        // render.
        if (mouseX >= bx && mouseX <= bx + bw && mouseY >= bby && mouseY <= bby + bh) {
            clickSound();
            onClose();
            return true;
        }

        // Кнопка ReplayMod — наведение вычислено в render().
        if (ReplayModCompat.isInstalled() && hoverReplay) {
            // Relies on hoverReplay from the last frame instead of a fresh rectangle test.
            clickSound();
            ReplayModCompat.openSettings(this);
            return true;
        }

        // Tab hit boxes use tabY, so op-only tabs are hit at their shifted position.
        for (int i = 0; i < visibleTabs.size(); i++) {
            int ty = tabY(i);
            if (mouseX >= sx + 6 && mouseX <= sx + SIDEBAR_W - 6
                    && mouseY >= ty && mouseY <= ty + TAB_H) {
                // A click on the current tab still clears an active search and rebuilds. A plain
                // repeat click only consumes the event.
                if (tab != i || !searchQuery.isEmpty()) {
                    tab = i; searchQuery = "";
                    rebuildSections(); UiSound.tab();
                }
                return true;
            }
        }

        // The row comes from the last render. The isEnabled check is repeated because the
        // condition may have changed since that frame.
        if (hoverRowObj != null && hoverRowObj.isEnabled()) {
            Row row = hoverRowObj;
            // Same formula as render, so the slider math here matches the drawn track.
            int ctrlX = mx + mw - CTRL_W - 8;
            // клик по блоку ползунка начинает перетаскивание
            if (row.kind == RowKind.SLIDER && row.sliderSet != null
                    && mouseX >= ctrlX && mouseX <= ctrlX + CTRL_W) {
                // Records the row for mouseDragged and sets the value straight away, so a click
                // without a drag still jumps the knob.
                draggingSliderRow = row;
                applySliderFromMouse(row, ctrlX, mouseX);
                clickSound();
                return true;
            }
            // левее середины блока значения — шаг назад, правее — вперёд
            int dir = mouseX < ctrlX + CTRL_W / 2 ? -1 : 1;
            // The split is the middle of the value block. A click on the label is left of it, so
            // it steps backward.
            row.cycle.accept(dir);
            clickSound();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        // Drags keep updating the recorded row wherever the cursor goes. The fraction clamps at
        // the track ends.
        if (button == 0 && draggingSliderRow != null && draggingSliderRow.sliderSet != null) {
            int ctrlX = mainX() + mainW() - CTRL_W - 8;
            applySliderFromMouse(draggingSliderRow, ctrlX, mouseX);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing ends any drag and consumes the event. A release with no drag goes to the
        // parent.
        if (button == 0 && draggingSliderRow != null) { draggingSliderRow = null; return true; }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Maps the cursor onto the same 116-pixel track renderRowControl draws. Example: mouseX =
     * ctrlX + 64 gives (64 - 6) / 116 = 0.5.
     */
    private static void applySliderFromMouse(Row row, int ctrlX, double mouseX) {
        int tx = ctrlX + 6, tw = CTRL_W - 12;
        double frac = Math.max(0.0, Math.min(1.0, (mouseX - tx) / tw));
        row.sliderSet.accept(frac);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amountX, double amountY) {
        // Each wheel notch moves 18 pixels, and scrolling up is negative. Only the zero floor is
        // kept here, and render clamps the top.
        scroll = Math.max(0, scroll - (int) (amountY * 18));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the field is focused, every key is consumed so game key binds and Escape-to-close
        // do not fire.
        if (searchFocused) {
            // Escape: with the field focused it clears the query and drops focus
            // instead of closing the screen.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) { // ESC сбрасывает запрос, а не всю настройку
                if (!searchQuery.isEmpty()) { searchQuery = ""; rebuildSections(); }
                searchFocused = false; return true;
            }
            // Backspace removes one char at a time and does nothing on an empty
            // query.
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !searchQuery.isEmpty()) {
                // Drops the last char and rebuilds right away, so results follow each keystroke.
                searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                rebuildSections(); return true;
            }
            return true; // остальные клавиши проглатываем, игровые хоткеи не всплывают
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        // Chars below 32 are control codes and are ignored. Each printable char is appended and
        // the results rebuilt.
        if (searchFocused && chr >= 32) {
            searchQuery += chr;
            rebuildSections();
            return true;
        }
        return super.charTyped(chr, modifiers);
    }

    // ─── Хелперы ────────────────────────────────────────────────────────────
    private void clickSound() { UiSound.click(); }

    @Override
    public void onClose() {
        // Game options are saved before leaving, so changes made through OptionInstance.set here
        // are written to disk.
        UiSound.close();
        if (minecraft != null) minecraft.options.save();
        minecraft.setScreen(lastScreen);
    }

    /**
     * The game pauses while this screen is open.
     */
    @Override public boolean isPauseScreen() { return true; }
    // Фон рисуется в render().
    @Override public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    /**
     * Fills the rectangle, then draws a 1-pixel border over each edge inside the same bounds.
     */
    private static void drawBox(GuiGraphics g, int x, int y, int w, int h, int fill, int border) {
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
    }

    /** Обрезаем текст до maxW, добавляя «..», если не вмещается. */
    private static String trimToWidth(Font font, String text, int maxW) {
        // Text that fits is returned as is. Otherwise chars are dropped from the end until text
        // plus ".." fits. If nothing fits, only ".." is returned.
        if (font.width(text) <= maxW) return text;
        String ell = "..";
        while (!text.isEmpty() && font.width(text + ell) > maxW)
            text = text.substring(0, text.length() - 1);
        return text + ell;
    }

    /**
     * Scales the colour's own alpha by alpha / 255. At 255 or more the colour is unchanged, and at
     * 0 or less it becomes fully transparent.
     */
    private static int withAlpha(int argb, int alpha) {
        if (alpha >= 255) return argb;
        if (alpha <= 0)   return 0;
        // Example: a colour with alpha byte 200 at alpha 128 gets 200 × 128 / 255 = 100 as its new
        // alpha. The RGB bits are kept.
        return (((argb >>> 24) & 0xFF) * alpha / 255) << 24 | (argb & 0x00FFFFFF);
    }
}
