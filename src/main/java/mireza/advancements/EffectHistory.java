/*
 * Keeps, per player, the best set of active effects seen toward each effect-collecting advancement
 * in TARGETS, stores it as JSON in the world's data folder, and pushes a per-goal snapshot to
 * clients. load resets all state, reads the stored history and calls requirements. requirements
 * pulls each advancement's EffectsChangedTrigger predicates and fingerprints them, so records made
 * under other rules are ignored. snapshot both builds the client payload and updates the stored
 * best and any live recording session. tick stops sessions past five minutes, sends changed
 * snapshots and saves dirty history every 100th tick.
 */
package mireza.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.advancements.predicates.MobEffectsPredicate;
import net.minecraft.advancements.triggers.Criterion;
import net.minecraft.advancements.triggers.EffectsChangedTrigger;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.LoggerFactory;

public final class EffectHistory {

	/**
	 * Advancement ids whose effect criteria are tracked; an id the server does not know is skipped
	 * in requirements, so that goal never appears in snapshots.
	 */
	public static final List<String> TARGETS = List.of("minecraft:nether/all_effects", "minecraft:nether/all_potions");

	/**
	 * Stays null until load runs, and save does nothing while it is null.
	 */
	private static Path path;

	/**
	 * Whole persisted history: player UUID string to an object holding one best record per goal
	 * id, plus the last finished session under "__recording".
	 */
	private static JsonObject players = new JsonObject();

	/**
	 * Cleared only by a successful save, so a failed write is retried on a later tick.
	 */
	private static boolean dirty;

	/**
	 * Taken from the load result; when false the history still changes in memory but is never
	 * written.
	 */
	private static boolean writable = true;

	/**
	 * Goal id to each required effect and the predicate its active instance must match, kept in
	 * TARGETS order.
	 */
	private static Map<String, Map<Holder<MobEffect>, MobEffectsPredicate.MobEffectInstancePredicate>> required = new LinkedHashMap<>();

	private static final Map<String, List<String>> requiredNames = new HashMap<>();

	private static final Map<String, Set<String>> requiredNameSets = new HashMap<>();
	
	/**
	 * Hex SHA-256 of each goal's sorted effect:predicate pairs; a stored best or session whose
	 * "rules" differs is treated as absent.
	 */
	private static final Map<String, String> ruleSignatures = new HashMap<>();

	/**
	 * Last JSON sent to each player; send skips identical payloads and record removes the entry to
	 * force a resend.
	 */
	private static final Map<UUID, String> sent = new HashMap<>();

	/**
	 * Five minutes: 5 × 60 × 10^9 = 300,000,000,000 ns.
	 */
	public static final long RECORD_LIMIT_NANOS = 5L * 60L * 1_000_000_000L;
	
	private static final Map<UUID, Long> sessionStarts = new HashMap<>();
	
	private static final Map<UUID, JsonObject> sessions = new HashMap<>();

	/**
	 * A player with no live start time is never expired.
	 */
	private static boolean expired(UUID id) {
		return sessionStarts.containsKey(id) && System.nanoTime() - sessionStarts.get(id) >= RECORD_LIMIT_NANOS;
	}
	
	/**
	 * Whole seconds since the session started, clamped to 0–300; with no start entry the
	 * difference is zero. A session started 312 s ago reports 300.
	 */
	private static long elapsed(UUID id) {
		return Math.min(300, Math.max(0,
			(System.nanoTime() - sessionStarts.getOrDefault(id, System.nanoTime())) / 1_000_000_000L));
	}
	
	/**
	 * With start true, begins a session unless one is live and records the opening state; with
	 * start false, ends a live session, stamps it and saves at once.
	 */
	public static void record(ServerPlayer player, boolean start) {
		UUID id = player.getUUID();
		if (start) {
			if (sessions.containsKey(id)) return;
			JsonObject session = new JsonObject();
			session.addProperty("startedAt", Instant.now().toString());
			session.addProperty("startTick", player.level().getServer().getTickCount());
			sessions.put(id, session);
			sessionStarts.put(id, System.nanoTime());
			snapshot(player); // record the state at the moment recording starts
		} else if (sessions.containsKey(id)) {
			boolean automatic = expired(id);
			if (!automatic) snapshot(player); // a timed-out session takes no final snapshot
			JsonObject session = sessions.remove(id);
			session.addProperty("automaticStop", automatic);
			session.addProperty("stoppedAt", Instant.now().toString());
			session.addProperty("elapsedSeconds", elapsed(id));
			String uuid = id.toString();
			JsonObject history = players.has(uuid) ? players.getAsJsonObject(uuid) : new JsonObject();
			// Removed only after elapsed has been read above; removing it earlier would make
			// elapsed report 0.
			sessionStarts.remove(id);
			// Only the latest finished session is kept, replacing any earlier one.
			history.add("__recording", session);
			players.add(uuid, history);
			dirty = true;
			save(player.level().getServer());
		}
		sent.remove(id); // force the next snapshot to be sent in full
	}

	/**
	 * Clears all in-memory state before reading, so nothing carries over from a previous world.
	 */
	public static void load(MinecraftServer server) {
		path = server.getWorldPath(LevelResource.ROOT).resolve("data/mireza_effect_history.json");
		players = new JsonObject();
		sent.clear();
		sessions.clear();
		sessionStarts.clear();
		dirty = false;
		var loaded = HistoryRecords.load(path);
		players = loaded.players();
		writable = loaded.writable();
		requirements(server);
	}

	/**
	 * Live sessions are stopped and persisted first, because the rebuild discards them and the
	 * signatures may change.
	 */
	public static void requirements(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers())
			if (sessions.containsKey(player.getUUID())) record(player, false);
		required = new LinkedHashMap<>();
		requiredNames.clear();
		requiredNameSets.clear();
		ruleSignatures.clear();
		sessions.clear();
		sessionStarts.clear();
		for (String id : TARGETS) {
			var holder = server.getAdvancements().get(Identifier.parse(id));
			if (holder == null) continue;
			Map<Holder<MobEffect>, MobEffectsPredicate.MobEffectInstancePredicate> effects = new LinkedHashMap<>();
			for (Criterion<?> criterion : holder.value().criteria().values()) {
				// If two criteria name the same effect, the later one's predicate wins.
				if (criterion.triggerInstance() instanceof EffectsChangedTrigger.TriggerInstance instance)
					instance.effects().ifPresent(predicate -> effects.putAll(predicate.effectMap()));
			}
			required.put(id, effects);
			List<String> names = effects.keySet().stream().map(EffectHistory::id).sorted().toList();
			requiredNames.put(id, names);
			requiredNameSets.put(id, Set.copyOf(names));
			// Pairs are sorted before hashing, so the signature does not depend on map order and
			// changes only when an effect or its predicate's string form changes.
			String rules = effects.entrySet().stream()
				.map(e -> id(e.getKey()) + ":" + e.getValue()).sorted().collect(Collectors.joining("|"));
			try {
				ruleSignatures.put(id, HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
					.digest(rules.getBytes(StandardCharsets.UTF_8))));
			} catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
		}
		sent.clear();
	}

	/**
	 * Throws if the holder carries no registry key.
	 */
	private static String id(Holder<MobEffect> effect) {
		return effect.unwrapKey().orElseThrow().identifier().toString();
	}

	private static JsonArray array(Collection<String> values) {
		JsonArray array = new JsonArray();
		values.forEach(array::add);
		return array;
	}

	/**
	 * Besides building the payload, stores a new best and updates any live session, marking the
	 * history dirty when the best improves.
	 */
	public static JsonObject snapshot(ServerPlayer player) {
		String uuid = player.getUUID().toString();
		JsonObject history = players.has(uuid) ? players.getAsJsonObject(uuid) : new JsonObject();
		Map<Holder<MobEffect>, MobEffectInstance> current = player.getActiveEffectsMap();
		List<String> all = current.keySet().stream().map(EffectHistory::id).sorted().toList();
		JsonObject result = new JsonObject();
		for (var goal : required.entrySet()) {
			List<String> matching = goal.getValue().entrySet().stream()
				.filter(e -> current.containsKey(e.getKey()) && e.getValue().matches(current.get(e.getKey())))
				.map(e -> id(e.getKey())).sorted().toList();
			List<String> requiredIds = requiredNames.get(goal.getKey());
			Set<String> requiredSet = requiredNameSets.get(goal.getKey());
			JsonObject best = history.has(goal.getKey()) ? history.getAsJsonObject(goal.getKey()) : null;
			String rules = ruleSignatures.get(goal.getKey());
			// A best recorded under different or no rules is dropped and progress restarts from
			// zero.
			if (best != null && (!best.has("rules") || !rules.equals(best.get("rules").getAsString()))) best = null;
			// Count progress only against effects required by the currently effective predicate.
			int bestCount = best == null ? 0 : (int) best.getAsJsonArray("matched").asList().stream()
				.map(JsonElement::getAsString).filter(requiredSet::contains).count();
			// Only a strictly larger count replaces the best, so an equal result keeps the earlier
			// timestamp. Example: stored best has 5 entries, 4 still required, and now 5 match, so
			// it is replaced.
			if (matching.size() > bestCount) {
				best = new JsonObject();
				best.addProperty("rules", rules);
				best.add("matched", array(matching));
				best.add("all", array(all));
				best.addProperty("recordedAt", Instant.now().toString());
				history.add(goal.getKey(), best);
				// Reattaches history in case it was created above and is not yet in players.
				players.add(uuid, history);
				dirty = true;
			}
			JsonObject data = new JsonObject();
			data.add("required", array(requiredIds));
			data.add("current", array(matching));
			data.add("currentAll", array(all));
			if (best != null) data.add("best", best.deepCopy());
			JsonObject session = sessions.get(player.getUUID());
			boolean recording = session != null;
			// Observations stop once the time limit passes, even before tick ends the session.
			if (recording && !expired(player.getUUID())) {
				String observationKey = "observations_" + goal.getKey();
				JsonObject observation = session.has(observationKey)
					? session.getAsJsonObject(observationKey) : new JsonObject();
				var seen = observation.has("seen")
					? new TreeSet<String>(observation.getAsJsonArray("seen").asList()
						.stream().map(JsonElement::getAsString).toList())
					: new TreeSet<String>();
				var qualified = observation.has("qualifiedSeen")
					? new TreeSet<String>(observation.getAsJsonArray("qualifiedSeen").asList()
						.stream().map(JsonElement::getAsString).toList())
					: new TreeSet<String>();
				// seen gathers required effects that were active at any point, whether or not they
				// met their predicate; qualifiedSeen only those that did.
				for (String effect : all)
					if (requiredSet.contains(effect))
						seen.add(effect);
				qualified.addAll(matching);
				observation.add("seen", array(seen));
				observation.add("qualifiedSeen", array(qualified));
				session.add(observationKey, observation);
				JsonObject attempt = session.has(goal.getKey()) ? session.getAsJsonObject(goal.getKey()) : null;
				// Raw sizes can be compared here because requirements clears every session
				// whenever the rules are rebuilt.
				if (attempt == null || matching.size() > attempt.getAsJsonArray("matched").size()) {
					attempt = new JsonObject();
					attempt.addProperty("rules", rules);
					attempt.add("matched", array(matching));
					attempt.add("all", array(all));
					attempt.addProperty("recordedAt", Instant.now().toString());
					session.add(goal.getKey(), attempt);
				}
			} else if (history.has("__recording")) session = history.getAsJsonObject("__recording");
			data.addProperty("recording", recording);
			if (session != null && session.has(goal.getKey())) {
				JsonObject attempt = session.getAsJsonObject(goal.getKey());
				// A session made under other rules is hidden.
				if (rules.equals(attempt.get("rules").getAsString())) {
					data.add("session", attempt.deepCopy());
					String observationKey = "observations_" + goal.getKey();
					if (session.has(observationKey)) {
						JsonObject observation = session.getAsJsonObject(observationKey);
						data.add("seen", observation.get("seen").deepCopy());
						data.add("qualifiedSeen", observation.get("qualifiedSeen").deepCopy());
					}
					if (session.has("automaticStop"))
						data.addProperty("automaticStop", session.get("automaticStop").getAsBoolean());
					data.addProperty("startedAt", session.get("startedAt").getAsString());
					if (session.has("stoppedAt")) data.addProperty("stoppedAt", session.get("stoppedAt").getAsString());
					data.addProperty("elapsedSeconds", recording ? elapsed(player.getUUID())
						: session.get("elapsedSeconds").getAsLong());
				}
			}
			result.add(goal.getKey(), data);
		}
		return result;
	}

	public static void send(ServerPlayer player) {
		if (!ServerPlayNetworking.canSend(player, Snapshot.ID)) return;
		String json = snapshot(player).toString();
		// Comparing serialized strings avoids resending unchanged data; snapshot still runs and
		// may update the best.
		if (!json.equals(sent.get(player.getUUID()))) {
			ServerPlayNetworking.send(player, new Snapshot(json));
			sent.put(player.getUUID(), json);
		}
	}

	public static void tick(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// Stopping before send makes the payload show the finished session.
			if (expired(player.getUUID())) record(player, false);
			send(player);
		}
		if (dirty && server.getTickCount() % 100 == 0) save(server);
	}

	public static void save(MinecraftServer server) {
		// Returns quietly when nothing changed, no path is loaded, or the loaded file was not
		// writable.
		if (!dirty || path == null || !writable) return;
		try {
			HistoryRecords.save(path, players);
			dirty = false;
		} catch (IOException e) {
			LoggerFactory.getLogger("mireza_advancements").error("Could not save effect history", e);
		}
	}
}
