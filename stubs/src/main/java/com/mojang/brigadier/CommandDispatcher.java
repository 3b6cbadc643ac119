// Stand-in for Brigadier's CommandDispatcher: walks the registered nodes word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public final class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

    public int execute(String line, S source) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        // Words are split on spaces and taken by the first child that parses them, without
        // Brigadier's StringReader parsing or its trying of other branches.
        for (String word : line.trim().split(" +")) {
            ArgumentBuilder<S> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S> child : node.children) {
                if (!child.requirement.test(source)) continue;
                try {
                    Object value = child.parse(word);
                    if (value == null) continue;
                    if (child.name() != null) arguments.put(child.name(), value);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
