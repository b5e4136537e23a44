// Stand-in for Brigadier's com.mojang.brigadier.builder.ArgumentBuilder: only what the mod calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    Command<S> command;
    Predicate<S> requirement = s -> true;
    CommandNode<S> target;

    /**
     * Brigadier throws on adding a child to a node that redirects; this stub accepts it.
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T redirect(CommandNode<S> target) {
        this.target = target;
        return getThis();
    }

    protected abstract T getThis();

    public abstract CommandNode<S> build();
}
