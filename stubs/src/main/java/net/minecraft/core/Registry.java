// Stand-in for Minecraft's Registry: values by id; an id keeps its first entry, as built-in registries do.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final Map<Identifier, Holder<T>> entries = new LinkedHashMap<>();

    public Holder<T> register(Identifier id, T value) {
        return entries.computeIfAbsent(id, key -> new Holder<>(new ResourceKey<>(key), value));
    }

    public Holder<T> get(Identifier id) { return entries.get(id); }

    public boolean containsKey(Identifier id) { return entries.containsKey(id); }

    public T getValue(Identifier id) { return entries.containsKey(id) ? entries.get(id).value() : null; }
}
