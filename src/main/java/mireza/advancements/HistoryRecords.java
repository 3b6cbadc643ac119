/*
 * Loads the per-player effect history as one JSON object and saves it through
 * CreativeAdvancements.write; Loaded.writable tells the caller whether saving is allowed.
 */
package mireza.advancements;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.LoggerFactory;

/**
 * Reads and writes the effect history file. A file that cannot be read as a JSON object is never
 * overwritten.
 */
final class HistoryRecords {
    private HistoryRecords() {
    }

    record Loaded(JsonObject players, boolean writable) {}

    static Loaded load(Path path) {
        if (!Files.exists(path)) return new Loaded(new JsonObject(), true);
        try {
            return new Loaded(JsonParser.parseString(Files.readString(path)).getAsJsonObject(), true);
        } catch (Exception exception) {
            // Bad JSON and a top level that is not an object both land here; writable false keeps
            // the unreadable file from being replaced by a later save.
            LoggerFactory.getLogger("mireza_advancements").error("Could not load effect history; it will not be saved", exception);
            return new Loaded(new JsonObject(), false);
        }
    }

    static void save(Path path, JsonObject players) throws IOException {
        // Creates the folder first so a first save into a new world works.
        Files.createDirectories(path.getParent());
        CreativeAdvancements.write(path, players.toString());
    }
}
