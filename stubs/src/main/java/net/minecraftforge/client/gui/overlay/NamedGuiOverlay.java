// Stand-in for Forge's NamedGuiOverlay: only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** A HUD layer, known by its id. */
public record NamedGuiOverlay(ResourceLocation id) {
}
