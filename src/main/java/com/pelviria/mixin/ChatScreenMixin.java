/*
 * Installs a display formatter on the chat input each time the chat screen initialises. The
 * formatter is called per visible slice and masks only the rendered characters, so the stored
 * value and the command that is sent stay unchanged.
 */
package com.pelviria.mixin;

import java.util.Locale;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Masks alogin passwords in the chat input field, leaving only the
 * command part (/alogin ) visible.
 */
@Mixin(ChatScreen.class)
public abstract class ChatScreenMixin {
    @Shadow protected EditBox input;

    @Inject(method = "init", at = @At("TAIL"))
    private void pelviria$maskAloginInput(CallbackInfo ci) {
        if (input == null) {
            return;
        }

        // Masking is done purely visually — no text modification ever
        input.setFormatter((displayedSlice, offset) -> {
            // The formatter receives only the visible slice and its offset into the full text, so
            // the prefix check needs the whole value.
            String full = input.getValue();
            String lower = full.toLowerCase(Locale.ROOT);

            // Determine mask start index
            int maskStart = -1;
            if (lower.startsWith("/alogin ")) {
                // 8 is the length of "/alogin ", so masking starts at the first character after
                // the space. The lower-cased check also matches forms such as "/ALOGIN ".
                maskStart = 8;
            }

            // Slices that end before index 8 are passed through unmasked.
            if (maskStart >= 0 && offset + displayedSlice.length() > maskStart) {
                StringBuilder sb = new StringBuilder(displayedSlice.length());
                for (int i = 0; i < displayedSlice.length(); i++) {
                    int globalIdx = offset + i;
                    char c = displayedSlice.charAt(i);
                    // Spaces stay visible. Example: value "/alogin ab cd" with a slice "gin ab c"
                    // at offset 5 renders as "gin ** *".
                    sb.append(globalIdx >= maskStart && c != ' ' ? '*' : c);
                }
                return FormattedCharSequence.forward(sb.toString(), Style.EMPTY);
            }

            return FormattedCharSequence.forward(displayedSlice, Style.EMPTY);
        });
    }
}
