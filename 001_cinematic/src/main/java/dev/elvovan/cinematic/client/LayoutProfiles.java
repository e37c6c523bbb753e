/*
 * Routes each station kind to the layout store that owns it (table, furnace-like, surface, or
 * spatial by default), so the configuration UI can read and change which profile a kind uses.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.network.chat.Component;

/** Setting names and selected layout profiles per station kind, for the configuration UI. */
final class LayoutProfiles {
	private LayoutProfiles() {}

	static Component name(StationKind kind) {
		return Component.m_237115_("cinematic.configuration." + Settings.key(kind));
	}

	static Component value(int selected) {
		// Profiles are stored zero-based but shown one-based, so index 0 displays as profile 1.
		return TableGridEditor.text("profile", selected + 1);
	}

	static int selected(StationKind kind) {
		return switch (kind) {
			case TABLE -> TableLayouts.selected();
			case FURNACE, SMOKER, BLAST_FURNACE -> FurnaceLayouts.selected(kind);
			case SMITHING, CARTOGRAPHY -> SurfaceLayouts.selected(kind);
			default -> SpatialLayouts.selected(kind);
		};
	}

	static boolean select(StationKind kind, int selected) {
		// Only indices 0 to 2 are accepted and anything else returns false. Picking the profile
		// already selected returns true without saving.
		if (selected < 0 || selected >= 3) return false;
		if (selected == selected(kind)) return true;
		return switch (kind) {
			case TABLE -> TableLayouts.save(TableLayouts.profiles(), selected);
			case FURNACE, SMOKER, BLAST_FURNACE -> FurnaceLayouts.save(kind, FurnaceLayouts.profiles(kind), selected);
			case SMITHING, CARTOGRAPHY -> SurfaceLayouts.save(kind, SurfaceLayouts.profiles(kind), selected);
			default -> SpatialLayouts.save(kind, SpatialLayouts.profiles(kind), selected);
		};
	}
}
