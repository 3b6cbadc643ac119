/*
 * Checks a snapshot JSON string against the shape EffectHistory.snapshot produces, returning the
 * parsed object only when it fits. parse walks the root entries and hands each tracked goal to
 * goal. goal relies on small checks for strings, identifier arrays, booleans and a bounded
 * duration.
 */
package mireza.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

final class EffectSnapshots {
	private static final Set<String> GOALS = Set.copyOf(EffectHistory.TARGETS);

	private EffectSnapshots() { }

	/**
	 * A parse error or other runtime exception, or a non-object root, yields empty instead of
	 * propagating.
	 */
	static Optional<JsonObject> parse(String json) {
		try {
			JsonElement parsed = JsonParser.parseString(json);
			if (!parsed.isJsonObject()) {
				return Optional.empty();
			}
			JsonObject root = parsed.getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
				JsonElement value = entry.getValue();
				// Any object-valued entry, tracked goal or not, may carry recording only as a
				// boolean.
				if (value.isJsonObject() && !optionalBoolean(value.getAsJsonObject(), "recording")) {
					return Optional.empty();
				}
				// A listed goal that is present must be a well-formed object; absent goals and
				// other keys with non-object values pass.
				if (GOALS.contains(entry.getKey())
					&& (!value.isJsonObject() || !goal(value.getAsJsonObject()))) {
					return Optional.empty();
				}
			}
			return Optional.of(root);
		} catch (RuntimeException invalid) {
			return Optional.empty();
		}
	}

	private static boolean goal(JsonObject data) {
		if (!strings(data, "required") || !strings(data, "current")
			|| !strings(data, "currentAll") || !bool(data.get("recording"))
			|| !optionalBoolean(data, "automaticStop")) {
			return false;
		}
		if (data.has("best") && !attempt(data.get("best"))) return false;
		if (data.has("seen") && !strings(data, "seen")) return false;
		if (data.has("qualifiedSeen") && !strings(data, "qualifiedSeen")) return false;
		// A session needs its start time and elapsed seconds, and once recording is false also its
		// stop time; recording is already known to be boolean here.
		if (data.has("session")) {
			if (!attempt(data.get("session")) || !string(data, "startedAt")
				|| !duration(data.get("elapsedSeconds"))) return false;
			if (!data.get("recording").getAsBoolean() && !string(data, "stoppedAt")) return false;
		}
		return true;
	}

	private static boolean attempt(JsonElement value) {
		if (!value.isJsonObject()) return false;
		JsonObject data = value.getAsJsonObject();
		return string(data, "rules") && string(data, "recordedAt")
			&& strings(data, "matched") && strings(data, "all");
	}

	/**
	 * Each element must be a string that parses as an identifier; an empty array passes.
	 */
	private static boolean strings(JsonObject data, String key) {
		JsonElement value = data.get(key);
		if (value == null || !value.isJsonArray()) return false;
		for (JsonElement element : value.getAsJsonArray()) {
			if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()
				|| Identifier.tryParse(element.getAsString()) == null) return false;
		}
		return true;
	}

	private static boolean string(JsonObject data, String key) {
		JsonElement value = data.get(key);
		return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
	}

	private static boolean bool(JsonElement value) {
		return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean();
	}

	private static boolean optionalBoolean(JsonObject data, String key) {
		return !data.has(key) || bool(data.get(key));
	}

	/**
	 * Accepts whole numbers from 0 to 300, matching the clamp in EffectHistory.elapsed. Example:
	 * 12.0 strips to scale 0 and passes, while 12.5 keeps scale 1 and fails.
	 */
	private static boolean duration(JsonElement value) {
		if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
			return false;
		}
		BigDecimal seconds = value.getAsBigDecimal();
		return seconds.signum() >= 0 && seconds.compareTo(BigDecimal.valueOf(300)) <= 0
			&& seconds.stripTrailingZeros().scale() <= 0;
	}
}
