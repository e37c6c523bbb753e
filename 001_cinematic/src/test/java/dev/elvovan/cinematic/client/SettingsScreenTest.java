/*
 * Drives the mod's settings screen, reached through the ConfigScreenFactory registered on
 * Host.container. It checks that toggling the letterbox option is written to the client config
 * file and survives a reload. Helpers walk the screen's widget tree, find a widget or Cloth Config
 * entry by a case-insensitive part of its label, and click it. The same save is checked on the
 * ClothConfigScreen shown when cloth_config is in the mod list. A reload that brings back the old
 * file must be undone on the next client tick, and the client-only option must be locked while a
 * world is loaded.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import dev.elvovan.cinematic.Game;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

import standin.Host;

class SettingsScreenTest {
    /** The screen the Mods list's config button opens. */
    static Screen configScreen() {
        // A TitleScreen is passed in as the parent screen, and the returned screen is made current
        // so it is laid out as the Mods list would show it.
        Screen screen = Host.container.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow()
                .screenFunction().apply(Game.mc(), new TitleScreen());
        Game.mc().m_91152_(screen);
        return screen;
    }

    /**
     * Depth-first, each parent before its children. A listener that is not a container adds
     * nothing, so a leaf gives an empty list.
     */
    static List<GuiEventListener> all(GuiEventListener parent) {
        List<GuiEventListener> found = new ArrayList<>();
        if (parent instanceof ContainerEventHandler container) {
            for (GuiEventListener child : container.m_6702_()) {
                found.add(child);
                found.addAll(all(child));
            }
        }
        return found;
    }

    /**
     * Widgets are matched by their message text; anything else is cast to a Cloth config entry and
     * matched by field name. The first match in tree order wins, and a miss fails the test with
     * the name.
     */
    static <T> T named(Screen screen, Class<T> type, String name) {
        return all(screen).stream().filter(type::isInstance)
                .filter(w -> (w instanceof AbstractWidget a ? a.m_6035_() : ((AbstractConfigEntry<?>) w).getFieldName())
                        .getString().toLowerCase().contains(name.toLowerCase()))
                .map(type::cast).findFirst().orElseThrow(() -> new AssertionError("no " + name));
    }

    static void press(Screen screen, AbstractWidget widget) {
        // Presses at the middle of the widget's box: its position plus half its size on each axis.
        screen.m_6375_(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0, 0);
    }

    /** The letterbox setting as the file on disk holds it. */
    static boolean letterboxOnDisk() {
        // Opens the file by the CLIENT config's path and loads it anew, so the value reflects what
        // was written to disk rather than the in-memory spec.
        try (CommentedFileConfig file = CommentedFileConfig.of(Host.container.configs.get(ModConfig.Type.CLIENT).getFullPath())) {
            file.load();
            return file.<Boolean>get("camera.letterbox");
        }
    }

    @Test
    void theSettingsScreenSavesAChangeToTheConfigFile() throws Exception {
        // setting returns a closer that puts the earlier value back, so the test starts with
        // letterbox on and leaves the setting as it found it.
        try (AutoCloseable restore = SceneToolsSteps.setting(Settings.LETTERBOX, true)) {
            Screen screen = configScreen();
            assertInstanceOf(SettingsScreen.class, screen);
            // The camera button shows the page holding the letterbox toggle, and the frame in
            // between lets that page's widgets appear before they are searched.
            press(screen, named(screen, Button.class, "camera"));
            Game.mc().frame(0);
            press(screen, named(screen, AbstractWidget.class, "letterbox"));

            assertFalse(Settings.letterbox());
            assertFalse(letterboxOnDisk(), "saved to cinematic-client.toml");
            // Reloading the config from disk and reading the setting again shows that the saved
            // value round-trips.
            Host.container.configs.get(ModConfig.Type.CLIENT).reload();
            assertFalse(Settings.letterbox(), "read back from the file");
        }
    }

    @Test
    void withClothConfigTheClothScreenSavesTheChange() throws Exception {
        try (AutoCloseable restore = SceneToolsSteps.setting(Settings.LETTERBOX, true);
             AutoCloseable cloth = SceneToolsSteps.mod("cloth_config", "11.1.0")) {
            ClothConfigScreen screen = assertInstanceOf(ClothConfigScreen.class, configScreen());
            press(screen, named(screen, Button.class, "camera"));
            // On the Cloth screen the entry's value is set directly and save() writes it, with no
            // click on the toggle.
            named(screen, BooleanListEntry.class, "letterbox").setValue(false);
            screen.save();

            assertFalse(letterboxOnDisk(), "saved to cinematic-client.toml");
            Host.container.configs.get(ModConfig.Type.CLIENT).reload();
            assertFalse(Settings.letterbox(), "read back from the file");
        }
    }

    @Test
    void aReloadEchoingTheOldFileDoesNotUndoAChange() throws Exception {
        try (AutoCloseable restore = SceneToolsSteps.setting(Settings.LETTERBOX, true)) {
            // Letterbox is changed to false, then the file is overwritten with true and reloaded,
            // imitating a reload that echoes a stale file. The reload does bring true back, but
            // the next client tick restores false, and the file on disk ends with false as well.
            Settings.set(Settings.LETTERBOX, false);
            try (CommentedFileConfig file = CommentedFileConfig.of(Host.container.configs.get(ModConfig.Type.CLIENT).getFullPath())) {
                file.load();
                file.set("camera.letterbox", true);
                file.save();
            }
            Host.container.configs.get(ModConfig.Type.CLIENT).reload();
            assertTrue(Settings.letterbox(), "the reload brought the old value");
            Game.mc().tick();
            assertFalse(Settings.letterbox(), "the client tick puts the change back");
            assertFalse(letterboxOnDisk());
        }
    }

    @Test
    void clientOnlyModeIsLockedInsideAWorld() throws Exception {
        // A loaded world is what locks client-only mode. The settings widget's flag and the Cloth
        // entry's isEditable must both read false.
        Game.world();
        Screen screen = configScreen();
        press(screen, named(screen, Button.class, "multiplayer"));
        assertFalse(named(screen, AbstractWidget.class, "client").f_93623_, "settings screen: locked");
        try (AutoCloseable cloth = SceneToolsSteps.mod("cloth_config", "11.1.0")) {
            ClothConfigScreen clothScreen = (ClothConfigScreen) configScreen();
            press(clothScreen, named(clothScreen, Button.class, "multiplayer"));
            assertFalse(named(clothScreen, BooleanListEntry.class, "client").isEditable(), "cloth screen: locked");
        }
    }
}
