/*
 * Turns a key mapping into a short label: a bound keyboard letter becomes that capital letter, and
 * any other key falls back to the mapping's translated key name.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;

final class KeyLabels {
	private KeyLabels() {}

	static Component of(KeyMapping mapping) {
		InputConstants.Key key = KeyMappingHelper.getBoundKeyOf(mapping);
		int code = key.getValue();
		// keyboard codes 4..29 are the letters A..Z
		if (key.getType() == InputConstants.Type.KEYBOARD && code >= 4 && code <= 29) {
			// For example, code 7 gives 'A' + 3, the label "D".
			return Component.literal(String.valueOf((char)('A' + code - 4)));
		}
		return mapping.getTranslatedKeyMessage();
	}
}
