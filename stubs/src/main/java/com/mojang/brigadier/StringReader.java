// Stand-in for Brigadier's com.mojang.brigadier.StringReader: only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    // Unlike real Brigadier, reads any characters up to the next space.
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            skip();
        }
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        // Reads up to the next space, so "12abc" fails here as an invalid integer; Brigadier stops
        // at the first character that cannot be part of a number.
        String text = readUnquotedString();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException(text.isEmpty() ? "Expected integer" : "Invalid integer '" + text + "'");
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String text = readUnquotedString();
        if (text.equals("true")) return true;
        if (text.equals("false")) return false;
        cursor = start;
        throw new CommandSyntaxException(text.isEmpty() ? "Expected bool" : "Invalid bool, expected true or false but found '" + text + "'");
    }
}
