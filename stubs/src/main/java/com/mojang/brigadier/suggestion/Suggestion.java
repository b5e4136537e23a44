// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestion: only what the mod calls.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
