package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.Cinematic;

import net.minecraft.class_304;

/**
 * The key category this mod's bindings are listed under in the settings.
 */
final class CinematicKeys {
	private CinematicKeys() {}

	/**
	 * Built once at class load; every binding of this mod should use this same category.
	 */
	static final class_304.class_11900 CATEGORY =
			class_304.class_11900.method_74698(Cinematic.id("interactions"));
}
