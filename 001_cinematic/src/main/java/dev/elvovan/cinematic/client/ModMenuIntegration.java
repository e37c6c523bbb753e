package dev.elvovan.cinematic.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Mod Menu's config button: the Cloth Config screen when Cloth Config is installed,
 * the built-in settings screen otherwise.
 */
public final class ModMenuIntegration implements ModMenuApi {
  @Override
  public ConfigScreenFactory<?> getModConfigScreenFactory() {
    // The check runs each time the screen is opened, so Cloth Config only needs to be present at
    // that point.
    return parent ->
        FabricLoader.getInstance().isModLoaded("cloth-config")
            ? ClothScreen.create(parent)
            : new SettingsScreen(parent);
  }
}
