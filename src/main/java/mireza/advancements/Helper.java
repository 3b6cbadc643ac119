/*
 * Initialization for the server side: it registers the Snapshot and Recording payload types and
 * wires EffectHistory to server events. A Recording packet updates the sender's history on the
 * server thread and then sends that player fresh data, as joining does. Disconnecting ends a
 * player's recording. Data is loaded once the server has started, requirements are recomputed
 * after a successful data-pack reload, and history is ticked every server tick and saved when the
 * server stops.
 */
package mireza.advancements;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

/** Server-side bootstrap. */
public final class Helper implements ModInitializer {
    @Override
    public void onInitialize() {
        DisplaySettings.initialize();
        // Both payload types are registered before the Recording receiver that uses the same id.
        PayloadTypeRegistry.clientboundPlay().register(Snapshot.ID, Snapshot.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Recording.ID, Recording.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(Recording.ID, (packet, context) ->
                context.server().execute(() -> {
                    EffectHistory.record(context.player(), packet.start());
                    EffectHistory.send(context.player());
                }));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                EffectHistory.record(handler.player, false));
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            CreativeAdvancements.load(server);
            EffectHistory.load(server);
        });
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, manager, success) -> {
            // A failed reload leaves the requirements as they were.
            if (success) EffectHistory.requirements(server);
        });
        ServerTickEvents.END_SERVER_TICK.register(EffectHistory::tick);
        ServerLifecycleEvents.SERVER_STOPPING.register(EffectHistory::save);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                EffectHistory.send(handler.player));
    }
}
