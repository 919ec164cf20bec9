// Stand-in for Brigadier's SuggestionsBuilder: collects the completions of the typed text.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.TreeSet;

public final class SuggestionsBuilder {
    private final String remaining;
    private final TreeSet<String> suggestions = new TreeSet<>();

    /**
     * Brigadier's builder takes the whole input plus a start offset.
     */
    public SuggestionsBuilder(String remaining) {
        this.remaining = remaining;
    }

    public String getRemaining() {
        return remaining;
    }

    public void suggest(String text) {
        suggestions.add(text);
    }

    public Suggestions build() {
        return new Suggestions(List.copyOf(suggestions));
    }
}
