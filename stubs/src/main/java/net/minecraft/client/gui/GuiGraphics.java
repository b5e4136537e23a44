// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.GuiGraphics: draws nothing, records the strings (at screen position) and textures.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Either;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector3f;

public class GuiGraphics {
    public record Text(String text, float x, float y) { }

    public final List<Text> strings = new ArrayList<>();
    public final List<ResourceLocation> textures = new ArrayList<>();
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }

    public PoseStack pose() { return pose; }

    /** Where entities drawn into the GUI put their vertices. */
    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    public void fill(int x1, int y1, int x2, int y2, int color) { }

    public void fill(RenderType type, int x1, int y1, int x2, int y2, int z, int color) { }

    public void hLine(int x1, int x2, int y, int color) { }

    public void enableScissor(int x1, int y1, int x2, int y2) { }

    public void disableScissor() { }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        textures.add(texture);
    }

    public void renderItem(ItemStack stack, int x, int y) { }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) { }

    /**
     * Colour and shadow are ignored and nothing is drawn; only the text is recorded, at its
     * pose-transformed position.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f at = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        strings.add(new Text(text, at.x, at.y));
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text.text(), x, y, color, true);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** An item's tooltip: its name, then what RenderTooltipEvent.GatherComponents makes of the lines; Color is fired too. */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        List<Either<FormattedText, TooltipComponent>> lines = new ArrayList<>();
        lines.add(Either.left(stack.getHoverName()));
        NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, lines));
        // The list starts with only the item's name, and the Color event's result is discarded,
        // whereas the game starts from the full tooltip lines and draws with the event's colours.
        NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Color(stack, 0xF0100010, 0x505000FF, 0x5028007F));
        for (int i = 0; i < lines.size(); i++) {
            int lineY = y + i * (font.lineHeight + 1);
            // Entries on the component side are skipped.
            lines.get(i).left().ifPresent(text -> drawString(font, text.getString(), x, lineY, -1));
        }
    }
}
