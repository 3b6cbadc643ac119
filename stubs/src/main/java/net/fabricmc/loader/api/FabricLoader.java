// Stand-in for Fabric Loader: reads fabric.mod.json from the class path and calls the entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Set<String> mods = new HashSet<>();

    public static FabricLoader getInstance() { return INSTANCE; }

    public boolean isModLoaded(String id) { return mods.contains(id); }

    /** Every fabric.mod.json on the class path. */
    public static List<JsonObject> modFiles() {
        List<JsonObject> files = new ArrayList<>();
        try {
            for (URL url : java.util.Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json")))
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    files.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return files;
    }

    /**
     * Loads the mods once: the other mods the start declares present, then each mod file's "main"
     * entrypoints, then its "client" ones.
     */
    public synchronized void load(Collection<String> otherMods) throws ReflectiveOperationException {
        if (!mods.isEmpty()) return;
        // Any id passed in counts as loaded even with no mod file, where Fabric Loader reports
        // only mods it found.
        mods.addAll(otherMods);
        List<JsonObject> files = modFiles();
        files.forEach(file -> mods.add(file.get("id").getAsString()));
        for (String side : new String[]{"main", "client"})
            for (JsonObject file : files)
                if (file.has("entrypoints") && file.getAsJsonObject("entrypoints").has(side))
                    for (JsonElement name : file.getAsJsonObject("entrypoints").getAsJsonArray(side)) {
                        // Only a class name with a public no-argument constructor works here;
                        // Fabric Loader also accepts Class::member references.
                        Object entrypoint = Class.forName(name.getAsString()).getConstructor().newInstance();
                        if (side.equals("main")) ((ModInitializer) entrypoint).onInitialize();
                        else ((ClientModInitializer) entrypoint).onInitializeClient();
                    }
    }
}
