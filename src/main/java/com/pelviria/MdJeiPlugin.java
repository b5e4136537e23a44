/*
 * Registers JEI screen handlers that report rectangles where JEI's overlay must not draw. The
 * mod's inventory screen reserves its right 38% plus a 22-pixel top strip and a 20-pixel bottom
 * strip. Any container screen whose class name looks card-related is covered whole. A global
 * handler also covers whichever screen is currently open if its name matches, which catches card
 * screens that are not container screens. The name test in isCardScreen is shared by the last two
 * handlers.
 */
package com.pelviria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;

/**
 * The JeiPlugin annotation lets JEI find and instantiate this class.
 */
@JeiPlugin
public class MdJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        // The unique id JEI uses for this plugin is pelviria:jei.
        return ResourceLocation.fromNamespaceAndPath("pelviria", "jei");
    }

    /**
     * Returns false for null. Matching is by substring of the lowercased fully qualified class
     * name, so a package segment also counts: a class in a package named casino matches.
     */
    public static boolean isCardScreen(Screen screen) {
        if (screen == null) return false;
        String name = screen.getClass().getName().toLowerCase();
        // Карточные и казино-экраны узнаём по имени класса.
        return name.contains("charta")
                || name.contains("casino")
                || name.contains("cardscreen")
                || name.contains("tablescreen")
                || name.contains("gamescreen")
                || name.contains("durak")
                || name.contains("blackjack")
                || name.contains("texasholdem")
                || name.contains("solitaire");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Registered for MdInventoryScreen but typed on AbstractContainerScreen, so the instanceof
        // check below narrows the type before the areas are built.
        registration.addGuiContainerHandler(MdInventoryScreen.class, new IGuiContainerHandler<AbstractContainerScreen<?>>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(AbstractContainerScreen<?> containerScreen) {
                if (!(containerScreen instanceof MdInventoryScreen)) return List.of();
                List<Rect2i> areas = new ArrayList<>();
                int sw = containerScreen.width;
                int sh = containerScreen.height;

                // 1. Правая часть экрана, начиная с 62% ширины
                int cardX = (int) (sw * 0.62f);
                // The start is truncated toward zero. For a 1000-wide screen, cardX is 620 and the
                // area is 380 wide, running to the right edge at full height.
                areas.add(new Rect2i(cardX, 0, sw - cardX, sh));

                // 2. Верхняя полоса (22px) и нижняя полоса (20px)
                areas.add(new Rect2i(0, 0, sw, 22));
                // This strip starts 20 pixels above the bottom edge; for a 500-high screen it
                // covers y 480 to 500.
                areas.add(new Rect2i(0, sh - 20, sw, 20));

                return areas;
            }
        });
        // Карточные экраны-контейнеры закрываем целиком.
        registration.addGenericGuiContainerHandler(AbstractContainerScreen.class, new IGuiContainerHandler<AbstractContainerScreen<?>>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(AbstractContainerScreen<?> containerScreen) {
                // JEI calls this generic handler for every container screen subclass, so the name
                // test decides which ones are covered.
                if (isCardScreen(containerScreen)) {
                    return List.of(new Rect2i(0, 0, containerScreen.width, containerScreen.height));
                }
                return List.of();
            }
        });
        // Любой открытый карточный экран, в том числе не AbstractContainerScreen.
        registration.addGlobalGuiHandler(new IGlobalGuiHandler() {
            @Override
            public Collection<Rect2i> getGuiExtraAreas() {
                Minecraft mc = Minecraft.getInstance();
                // mc.screen is read on each call, so the blocked area follows the screen that is
                // open at that moment and its current size.
                if (mc.screen != null && isCardScreen(mc.screen)) {
                    return List.of(new Rect2i(0, 0, mc.screen.width, mc.screen.height));
                }
                return List.of();
            }
        });
    }
}
