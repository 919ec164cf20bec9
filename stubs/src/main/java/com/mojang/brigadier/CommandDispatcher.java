// Stand-in for Brigadier's CommandDispatcher: runs and completes space-separated commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Comparator;
import java.util.List;

public final class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.split(" ", -1)) {
            node = child(node, word, context);
        }
        if (node == null || node.command == null) {
            // One message covers every failure here; Brigadier throws distinct errors, such as
            // unknown command or incorrect argument, with the cursor position.
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(context);
    }

    /**
     * Brigadier has no complete method; its getCompletionSuggestions returns a future.
     */
    public List<String> complete(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = input.split(" ", -1);
        ArgumentBuilder<S, ?> node = root;
        for (int i = 0; i < words.length - 1; i++) {
            node = child(node, words[i], context);
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
        for (ArgumentBuilder<S, ?> child : node == null ? List.<ArgumentBuilder<S, ?>>of() : node.children) {
            if (child.requirement.test(source)) {
                child.suggest(context, builder);
            }
        }
        return builder.build().list();
    }

    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, CommandContext<S> context) {
        return node == null ? null : node.children.stream()
                .sorted(Comparator.comparing(child -> !(child instanceof LiteralArgumentBuilder)))
                .filter(child -> child.requirement.test(context.getSource()) && child.accepts(word, context))
                .findFirst().orElse(null);
    }
}
