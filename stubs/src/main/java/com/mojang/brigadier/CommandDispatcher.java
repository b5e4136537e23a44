// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    // Walks the tree token by token: literals first, then arguments; no backtracking.
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        int pos = 0;
        do {
            // A redirect's modifier is not applied, so the source never changes, unlike Brigadier,
            // where a redirect can change or fork it.
            CommandNode<S> parent = node.getRedirect() != null ? node.getRedirect() : node;
            String rest = input.substring(pos);
            int space = rest.indexOf(' ');
            String word = space < 0 ? rest : rest.substring(0, space);
            CommandNode<S> next = null;
            int length = 0;
            for (CommandNode<S> child : parent.getChildren()) {
                if (child instanceof LiteralCommandNode<S> && child.canUse(source) && child.getName().equals(word)) {
                    next = child;
                    length = word.length();
                    break;
                }
            }
            CommandSyntaxException failure = null;
            if (next == null) {
                for (CommandNode<S> child : parent.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
                    StringReader reader = new StringReader(rest);
                    try {
                        Object value = arg.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                        }
                        args.put(arg.getName(), value);
                        next = child;
                        length = reader.getCursor();
                        break;
                    } catch (CommandSyntaxException e) {
                        failure = e;
                    }
                }
            }
            if (next == null) {
                // When no argument failed, this message replaces Brigadier's "Unknown command" or
                // "Incorrect argument for command".
                throw failure != null ? failure : new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
            pos += length;
        } while (pos++ < input.length());
        Command<S> command = node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, input, args));
    }
}
