package mireza.advancements;

import com.google.gson.JsonObject;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Client-side bootstrap and the state the screens read. */
public final class HelperClient implements ClientModInitializer {
    /** The last State from the server; null until one arrives. */
    public static DisplaySettingsPackets.State displaySettings;

    /** The last valid effect snapshot; never null. */
    public static JsonObject effects = new JsonObject();

    public static void open(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

    @Override
    public void onInitializeClient() {
        AdvancementScreenControls.initialize();
        // An invalid snapshot is ignored, so the screen keeps the last valid one.
        ClientPlayNetworking.registerGlobalReceiver(Snapshot.ID, (payload, context) ->
                EffectSnapshots.parse(payload.json()).ifPresent(json -> effects = json));
        ClientPlayNetworking.registerGlobalReceiver(DisplaySettingsPackets.State.ID, (payload, context) -> {
            displaySettings = payload;
            if (Minecraft.getInstance().screen instanceof AdvancementSettingsScreen screen) screen.refresh();
        });
    }
}
