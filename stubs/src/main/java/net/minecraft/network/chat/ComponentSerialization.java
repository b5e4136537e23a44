// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.ComponentSerialization: a text component on the wire, with its style and siblings.
package net.minecraft.network.chat;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class ComponentSerialization {
    /** A translatable text's arguments travel as components; a bold or italic flag as 0 (unset), 1 (off) or 2 (on). */
    public static final StreamCodec<FriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private ComponentSerialization() {}

    private static void write(FriendlyByteBuf buf, Component c) {
        boolean translatable = c.getContents() instanceof TranslatableContents;
        buf.writeBoolean(translatable);
        if (translatable) {
            TranslatableContents t = (TranslatableContents) c.getContents();
            buf.writeUtf(t.getKey());
            buf.writeVarInt(t.getArgs().length);
            for (Object arg : t.getArgs()) write(buf, arg instanceof Component a ? a : Component.literal(String.valueOf(arg)));
        } else {
            buf.writeUtf(((PlainTextContents) c.getContents()).text());
        }
        Style s = c.getStyle();
        buf.writeInt(s.getColor() == null ? -1 : s.getColor().getValue());
        buf.writeByte(s.bold() == null ? 0 : s.bold() ? 2 : 1);
        buf.writeByte(s.italic() == null ? 0 : s.italic() ? 2 : 1);
        buf.writeUtf(s.font() == null ? "" : s.font().toString());
        buf.writeCollection(c.getSiblings(), ComponentSerialization::write);
    }

    private static Component read(FriendlyByteBuf buf) {
        MutableComponent c;
        if (buf.readBoolean()) {
            String key = buf.readUtf();
            Object[] args = new Object[buf.readVarInt()];
            for (int i = 0; i < args.length; i++) args[i] = read(buf);
            c = Component.translatable(key, args);
        } else {
            c = Component.literal(buf.readUtf());
        }
        int color = buf.readInt();
        byte bold = buf.readByte(), italic = buf.readByte();
        String font = buf.readUtf();
        c.withStyle(new Style(color == -1 ? null : new TextColor(color), bold == 0 ? null : bold == 2, italic == 0 ? null : italic == 2,
                font.isEmpty() ? null : ResourceLocation.parse(font)));
        for (Component sibling : buf.readList(ComponentSerialization::read)) c.append(sibling);
        return c;
    }
}
