/*
 * Shows one server-side toggle for viewing all advancements in creative mode, and the status text
 * for it. On init the screen clears the cached state and asks the server for the current value
 * with Request(-1). It then shows a loading label until a State payload fills
 * HelperClient.displaySettings and refresh() is called again. Clicking the toggle sends the
 * opposite value and disables the button until a new state arrives. Any error code in that state
 * is drawn as a red message below the description.
 */
package mireza.advancements;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class AdvancementSettingsScreen extends Screen {
    private final Screen parent;
    private Button toggle;

    public AdvancementSettingsScreen(Screen parent) {
        super(Component.literal("月月进度辅助设置"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Clearing the cache means a state left over from an earlier visit or another world is not
        // shown as current.
        HelperClient.displaySettings = null;
        toggle = addRenderableWidget(Button.builder(Component.literal("正在读取进度显示设置…"), button -> {
            DisplaySettingsPackets.State state = HelperClient.displaySettings;
            // Request 0 turns the setting off and 1 turns it on, so the value sent is the opposite
            // of the current state.
            if (state != null && state.editable() && ClientPlayNetworking.canSend(DisplaySettingsPackets.Request.ID)) {
                // Disabled while the request is pending; refresh() turns it back on once a new
                // editable state arrives.
                toggle.active = false;
                ClientPlayNetworking.send(new DisplaySettingsPackets.Request(state.enabled() ? 0 : 1));
            }
        }).bounds(width / 2 - 130, height / 2 - 40, 260, 20).build());
        addRenderableWidget(Button.builder(Component.literal("返回进度界面"), button -> onClose())
                .bounds(width / 2 - 90, height - 32, 180, 20).build());
        if (ClientPlayNetworking.canSend(DisplaySettingsPackets.Request.ID)) {
            // -1 is a query only: DisplaySettings.apply returns 0 for it without saving, and the
            // server replies with its state.
            ClientPlayNetworking.send(new DisplaySettingsPackets.Request(-1));
        }
        refresh();
    }

    public void refresh() {
        // refresh() can be called before init() has created the button.
        if (toggle == null) {
            return;
        }
        DisplaySettingsPackets.State state = HelperClient.displaySettings;
        boolean supported = ClientPlayNetworking.canSend(DisplaySettingsPackets.Request.ID);
        toggle.active = state != null && state.editable();
        // With no state, the label tells "still loading" (the server accepts the request channel)
        // apart from "server lacks the mod" (it does not).
        toggle.setMessage(Component.literal(state == null
                ? supported ? "正在读取进度显示设置…" : "服务端未安装月月进度辅助mod"
                : "创造模式查看全部进度：" + (state.enabled() ? "开启" : "关闭")));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, 24, -1);
        graphics.centeredText(this.font, Component.literal("只扩展创造模式的可见范围，不授予任何进度。"), this.width / 2, this.height / 2 - 8, -1);
        graphics.centeredText(this.font, Component.literal("切回生存后立即恢复原版可见范围。设置作用于当前存档。"),
                this.width / 2, this.height / 2 + 10, -1);
        DisplaySettingsPackets.State state = HelperClient.displaySettings;
        if (state != null && state.error() != 0) {
            // Codes come from DisplaySettings.apply: 1 means no permission, 2 means a value other
            // than -1, 0 or 1, and any other non-zero code (3) means the save failed.
            String message = switch (state.error()) {
                case 1 -> "没有修改权限，请联系服务器管理员。";
                case 2 -> "无效设置请求，开关未改变。";
                default -> "保存失败，开关未改变，请检查存档文件权限。";
            };
            graphics.centeredText(this.font, Component.literal(message), this.width / 2, this.height / 2 + 30, 0xFFFF7777);
        } else if (state != null && !state.editable()) {
            graphics.centeredText(this.font, Component.literal("当前为只读：修改需要存档所有者或管理员权限。"), this.width / 2, this.height / 2 + 30, -1);
        }
    }

    @Override
    public void onClose() {
        HelperClient.open(parent);
    }
}
