// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestions: only what the mod calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) {
        this.suggestions = List.copyOf(suggestions);
    }

    public List<Suggestion> getList() {
        return suggestions;
    }
}
