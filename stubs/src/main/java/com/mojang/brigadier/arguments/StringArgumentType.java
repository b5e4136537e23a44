// Stand-in for Brigadier's com.mojang.brigadier.arguments.StringArgumentType: only what the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    /** Takes the rest of the input, spaces and all. */
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        StringBuilder rest = new StringBuilder();
        for (; greedy && reader.canRead(); reader.skip()) rest.append(reader.peek());
        String word = greedy ? rest.toString() : reader.readUnquotedString();
        // Brigadier returns an empty word or an empty rest as it is; this stub throws instead.
        if (word.isEmpty()) throw new CommandSyntaxException("Expected a word");
        return word;
    }
}
