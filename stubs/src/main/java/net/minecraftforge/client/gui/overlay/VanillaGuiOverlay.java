// Stand-in for Forge's VanillaGuiOverlay: only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

/** Vanilla's HUD layers, each with the id minecraft:<name in lower case>. */
public enum VanillaGuiOverlay {
    HOTBAR, CROSSHAIR, EXPERIENCE_BAR, PLAYER_HEALTH, FOOD_LEVEL, ITEM_NAME, POTION_ICONS,
    CHAT_PANEL, SUBTITLES, DEBUG_TEXT, FPS_GRAPH, PLAYER_LIST;

    private final NamedGuiOverlay type = new NamedGuiOverlay(new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT)));

    public ResourceLocation id() { return type.id(); }

    public NamedGuiOverlay type() { return type; }
}
