// Stand-in for Minecraft 1.21.1's net.minecraft.commands.SharedSuggestionProvider: only what the mod calls.
package net.minecraft.commands;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> values, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String v : values) {
            // Prefix only here; Minecraft also matches after each underscore.
            if (v.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(v);
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(String[] values, SuggestionsBuilder builder) {
        return suggest(Arrays.asList(values), builder);
    }
}
