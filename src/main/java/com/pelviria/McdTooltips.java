/*
 * Restyles item tooltips once the hello flag is set. A colored rarity line goes above the item
 * name, a short flavor line may follow the name, and the background and border colors are
 * replaced. rarityLabel and loreOf expose the same rarity and lore lookups to other code.
 */
package com.pelviria;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

/**
 * Подсказки предметов: редкость и краткое описание.
 */
public final class McdTooltips {

    private McdTooltips() {}

    public enum Rarity {
        COMMON(0xFFC8C8C8, "Обычный"),
        SPECIAL(0xFF6EE66E, "Особый"),
        RARE(0xFF6EA8E6, "Редкий"),
        EPIC(0xFFC86EE6, "Эпический");

        final int color;
        final String label;

        Rarity(int color, String label) {
            this.color = color;
            this.label = label;
        }
    }

    /**
     * Vanilla UNCOMMON maps to SPECIAL; COMMON and any other value fall to the default.
     */
    private static Rarity rarityOf(ItemStack stack) {
        return switch (stack.getRarity()) {
            case UNCOMMON -> Rarity.SPECIAL;
            case RARE -> Rarity.RARE;
            case EPIC -> Rarity.EPIC;
            default -> Rarity.COMMON;
        };
    }

    public static String rarityLabel(ItemStack stack) {
        return rarityOf(stack).label;
    }

    public static String loreOf(ItemStack stack) {
        return loreFor(stack);
    }

    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        if (!BadgeState.helloReceived()) return;
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty()) return;

        Rarity rarity = rarityOf(stack);
        List<Either<FormattedText, TooltipComponent>> elements = event.getTooltipElements();

        // Редкость первой строкой, lore — сразу после имени предмета
        List<Either<FormattedText, TooltipComponent>> merged = new ArrayList<>();
        // Elements [name, lineA] become [rarity, name, lore, lineA]. Lore is inserted only after
        // index 0, so an empty list gets the rarity line alone.
        merged.add(textLine(Component.literal(rarity.label).withStyle(s -> s.withColor(rarity.color))));
        for (int i = 0; i < elements.size(); i++) {
            merged.add(elements.get(i));
            if (i == 0) {
                String lore = loreFor(stack);
                if (lore != null) {
                    merged.add(textLine(Component.literal(lore).withStyle(ChatFormatting.DARK_GRAY)));
                }
            }
        }
        // The event's own list is rewritten in place, so this new order is the one rendered.
        elements.clear();
        elements.addAll(merged);
    }

    private static Either<FormattedText, TooltipComponent> textLine(Component c) {
        return Either.left(c);
    }

    /**
     * Only the path of the registry id is checked, so items from any namespace can match. The
     * first matching substring wins: large_cogwheel gets the first line, copper_valve is caught
     * before the plain copper check, and brass_casing gets the brass line. Anything else returns
     * null, and no lore line is added.
     */
    private static String loreFor(ItemStack stack) {
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        if (id.contains("cogwheel") || id.contains("gear")) {
            return "Сердце любого механизма";
        }
        if (id.contains("shaft") || id.contains("copper_valve")) {
            return "Вращение — жизнь";
        }
        if (id.contains("brass")) {
            return "Точность инженеров";
        }
        if (id.contains("copper")) {
            return "Скромное начало великого";
        }
        if (id.contains("andesite")) {
            return "Просто и надёжно";
        }
        if (id.contains("train") || id.contains("railway")) {
            return "Путь ведёт вдаль";
        }
        if (id.contains("steam") || id.contains("engine")) {
            return "Пар решает всё";
        }
        if (id.contains("blueprint") || id.contains("schedule")) {
            return "План — половина дела";
        }
        return null;
    }

    @SubscribeEvent
    public static void onTooltipColor(RenderTooltipEvent.Color event) {
        if (!BadgeState.helloReceived()) return;
        // Тёмный фон и золотисто-бронзовая рамка подсказки
        event.setBackground(0xF0101014);
        event.setBorderStart(0xFFC8A45C);
        event.setBorderEnd(0xFF8A6A38);
    }
}
