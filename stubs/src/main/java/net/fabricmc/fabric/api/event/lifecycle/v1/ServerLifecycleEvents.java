// Stand-in for Fabric API's ServerLifecycleEvents, fired by the stand-in server.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>();
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>();
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>();

    public interface ServerStarted { void onServerStarted(MinecraftServer server); }

    public interface ServerStopping { void onServerStopping(MinecraftServer server); }

    /**
     * Takes the resource manager as Object, where Fabric API passes a CloseableResourceManager.
     */
    public interface EndDataPackReload { void endDataPackReload(MinecraftServer server, Object resourceManager, boolean success); }
}
