/*
 * builds the Cloth Config settings screen with five categories: scenes, interface, camera,
 * multiplayer and developer. Boolean and percent settings go through toggle or slider, which build
 * the label and tooltip keys from one name and start from the setting's current value. They write
 * back through Settings.set when the player saves, and the builder's saving runnable then saves
 * the spec. Some entries are tied to others through Cloth requirements, so they are only usable
 * while the toggle they depend on is on.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.station.StationKind;

import java.util.function.Function;

import javax.annotation.Nullable;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.api.Requirement;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import me.shedaniel.clothconfig2.gui.entries.IntegerSliderEntry;
import me.shedaniel.clothconfig2.gui.entries.TextListEntry;
import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

//the settings screen, built with Cloth Config

final class ClothScreen {

    private ClothScreen() {
    }

    //the colour of the small text notes

    private static final int NOTE = 0xA8A296;

    //the background texture of the screen

    private static final ResourceLocation BACKGROUND = new ResourceLocation("textures/block/dark_oak_planks.png");

    static Screen create(Screen parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.m_237115_("cinematic.settings.title"))
                .setDefaultBackgroundTexture(BACKGROUND)
                .setSavingRunnable(Settings.SPEC::save);

        builder.setGlobalized(false);

        ConfigEntryBuilder entries = builder.entryBuilder();

        ConfigCategory scenes = builder.getOrCreateCategory(Component.m_237115_("cinematic.settings.scenes"));

        scenes.addEntry(note(entries, "cinematic.settings.scenes.note"));
        scenes.addEntry(toggle(entries, "heightLogic", Settings.HEIGHT_LOGIC,
                on -> value(on, "cinematic.settings.height.window", "cinematic.settings.height.notice")));

        // expanded by default so the per-block toggles are visible without a click.
        SubCategoryBuilder blocks = entries.startSubCategory(Component.m_237115_("cinematic.settings.blocks"))
                .setTooltip(Component.m_237115_("cinematic.settings.blocks.tooltip"))
                .setExpanded(true);

        // stays null until the loop reaches the campfire kind; the invitation toggle gets a
        // requirement only once it has been found.
        BooleanListEntry campfire = null;

        for (StationKind kind : StationKind.values()) {
            // one toggle per station kind, in enum order; the campfire's off label uses the plain
            // off key, while the other kinds use the scene off key.
            BooleanListEntry entry = toggle(entries, Settings.key(kind), Settings.SCENES.get(kind),
                    on -> value(on, "cinematic.settings.scene.on",
                            kind == StationKind.CAMPFIRE ? "cinematic.settings.off" : "cinematic.settings.scene.off"));

            blocks.add(entry);

            //the campfire invitation below depends on this toggle
            if (kind == StationKind.CAMPFIRE) {
                campfire = entry;
            }
        }

        scenes.addEntry(blocks.build());

        ConfigCategory ui = builder.getOrCreateCategory(Component.m_237115_("cinematic.settings.interface"));

        ui.addEntry(note(entries, "cinematic.settings.interface.note"));
        ui.addEntry(toggle(entries, "controlHints", Settings.CONTROL_HINTS,
                on -> value(on, "cinematic.settings.show", "cinematic.settings.hide")));
        // the invitation entry is enabled only while the campfire scene toggle currently reads on,
        // checked live on the screen before anything is saved.
        ui.addEntry(toggle(entries, "campfireInvite", Settings.CAMPFIRE_INVITE,
                on -> value(on, "cinematic.settings.show", "cinematic.settings.hide"),
                campfire == null ? null : Requirement.isTrue(campfire)));

        ConfigCategory camera = builder.getOrCreateCategory(Component.m_237115_("cinematic.settings.camera"));

        Function<Boolean, Component> onOffTop = on -> value(on, "cinematic.settings.on", "cinematic.settings.off");

        camera.addEntry(note(entries, "cinematic.settings.camera.note"));
        camera.addEntry(slider(entries, "approachSpeed", Settings.APPROACH_SPEED));

        BooleanListEntry quick = toggle(entries, "quickReturn", Settings.QUICK_RETURN, onOffTop);

        camera.addEntry(quick);
        // the quick-return window is a 5 to 30 slider shown in seconds, enabled only while the
        // quick-return toggle above is on; its keys are spelled out here instead of going through
        // slider.
        camera.addEntry(entries.startIntSlider(
                        Component.m_237115_("cinematic.configuration.quickWindow"),
                        Settings.QUICK_WINDOW.get(), 5, 30)
                .setDefaultValue(Settings.QUICK_WINDOW.getDefault())
                .setTooltip(Component.m_237115_("cinematic.configuration.quickWindow.tooltip"))
                .setTextGetter(v -> Component.m_237110_("cinematic.settings.seconds", v))
                .setSaveConsumer(v -> Settings.set(Settings.QUICK_WINDOW, v))
                .setRequirement(Requirement.isTrue(quick))
                .build());

        camera.addEntry(slider(entries, "leaveSpeed", Settings.LEAVE_SPEED));
        camera.addEntry(slider(entries, "leanStrength", Settings.LEAN_STRENGTH));
        camera.addEntry(slider(entries, "sceneZoom", Settings.SCENE_ZOOM));
        // the look setting labels its states as toggle versus hold, in white, instead of the green
        // and gray on/off text.
        camera.addEntry(toggle(entries, "lookToggles", Settings.LOOK_TOGGLES,
                on -> Component.m_237115_(on ? "cinematic.settings.look.toggle" : "cinematic.settings.look.hold")
                        .m_130940_(ChatFormatting.WHITE)));

        Function<Boolean, Component> onOff = on -> value(on, "cinematic.settings.on", "cinematic.settings.off");

        //sub-category, collapsible like the scene toggles

        SubCategoryBuilder effects = entries.startSubCategory(Component.m_237115_("cinematic.settings.effects"))
                .setTooltip(Component.m_237115_("cinematic.settings.effects.tooltip"))
                .setExpanded(true);

        effects.add(toggle(entries, "letterbox", Settings.LETTERBOX, onOff));
        effects.add(toggle(entries, "livingCamera", Settings.LIVING_CAMERA, onOff));
        effects.add(toggle(entries, "cameraShake", Settings.CAMERA_SHAKE, onOff));
        effects.add(toggle(entries, "screenFlash", Settings.SCREEN_FLASH, onOff));

        camera.addEntry(effects.build());

        ConfigCategory multiplayer = builder.getOrCreateCategory(Component.m_237115_("cinematic.configuration.multiplayer"));

        multiplayer.addEntry(note(entries, "cinematic.settings.multiplayer.note"));

        //read-only while in a world, with a note saying so

        boolean inWorld = Minecraft.m_91087_().f_91073_ != null;

        BooleanListEntry clientOnlySwitch = toggle(entries, "clientOnlyMode", Settings.CLIENT_ONLY_MODE, onOff);

        // the switch can be changed only while no level is loaded; with one loaded it is greyed
        // out and the locked note follows it.
        clientOnlySwitch.setEditable(!inWorld);
        multiplayer.addEntry(clientOnlySwitch);

        if (inWorld) {
            multiplayer.addEntry(note(entries, "cinematic.settings.clientOnlyMode.locked"));
        }

        ConfigCategory developer = builder.getOrCreateCategory(Component.m_237115_("cinematic.configuration.developer"));

        developer.addEntry(note(entries, "cinematic.settings.developer.note"));
        developer.addEntry(toggle(entries, "developerMode", Settings.DEVELOPER_MODE, onOff));

        developer.addEntry(note(entries, "cinematic.settings.profiles.note"));

        for (StationKind kind : StationKind.values()) {
            // profiles are stored as 0 to 2 but shown as 1 to 3, so the slider adds one on read
            // and subtracts one on save; choosing 3 selects index 2, and the default of 1 means
            // index 0.
            developer.addEntry(entries.startIntSlider(LayoutProfiles.name(kind), LayoutProfiles.selected(kind) + 1, 1, 3)
                    .setDefaultValue(1)
                    .setTextGetter(v -> LayoutProfiles.value(v - 1))
                    .setTooltip(Component.m_237115_("cinematic.settings.profiles.tooltip"))
                    .setSaveConsumer(v -> LayoutProfiles.select(kind, v - 1))
                    .build());
        }

        return builder.build();
    }

    /**
     * the common case, with no requirement.
     */
    private static BooleanListEntry toggle(ConfigEntryBuilder entries, String key, ForgeConfigSpec.BooleanValue setting,
                                           Function<Boolean, Component> value) {
        return toggle(entries, key, setting, value, null);
    }

    private static BooleanListEntry toggle(ConfigEntryBuilder entries, String key, ForgeConfigSpec.BooleanValue setting,
                                           Function<Boolean, Component> value, @Nullable Requirement requirement) {
        // one name gives both translation keys: heightLogic yields
        // cinematic.configuration.heightLogic for the label, and the same key with .tooltip
        // appended for its hover text.
        String base = "cinematic.configuration." + key;

        // the entry starts at the stored value and resets to the spec's default; the chosen value
        // is written back only when the screen is saved.
        BooleanToggleBuilder toggle = entries.startBooleanToggle(Component.m_237115_(base), setting.get())
                .setDefaultValue(setting.getDefault())
                .setTooltip(Component.m_237115_(base + ".tooltip"))
                .setYesNoTextSupplier(value)
                .setSaveConsumer(v -> Settings.set(setting, v));

        if (requirement != null) {
            toggle.setRequirement(requirement);
        }

        return toggle.build();
    }

    /**
     * percent sliders: the label shows the value with a percent sign, white at the default and
     * gold otherwise, so if the default were 100, a value of 120 would read 120% in gold.
     */
    private static IntegerSliderEntry slider(ConfigEntryBuilder entries, String key, ForgeConfigSpec.IntValue setting) {
        String base = "cinematic.configuration." + key;
        int def = setting.getDefault();

        return entries.startIntSlider(Component.m_237115_(base), setting.get(), min(setting), max(setting))
                .setDefaultValue(def)
                .setTooltip(Component.m_237115_(base + ".tooltip"))
                .setTextGetter(v -> Component.m_237113_(v + "%")
                        .m_130940_(v == def ? ChatFormatting.WHITE : ChatFormatting.GOLD))
                .setSaveConsumer(v -> Settings.set(setting, v))
                .build();
    }

    //slider bounds per setting

    private static int min(ForgeConfigSpec.IntValue setting) {
        // compared by identity against the Settings values: lean strength and scene zoom run 0 to
        // 100, while the approach and leave speed sliders run 50 to 200.
        return setting == Settings.LEAN_STRENGTH || setting == Settings.SCENE_ZOOM ? 0 : 50;
    }

    private static int max(ForgeConfigSpec.IntValue setting) {
        return setting == Settings.LEAN_STRENGTH || setting == Settings.SCENE_ZOOM ? 100 : 200;
    }

    /**
     * green for on and gray for off, whichever pair of keys the caller picked.
     */
    private static Component value(boolean on, String onKey, String offKey) {
        MutableComponent text = Component.m_237115_(on ? onKey : offKey);

        return text.m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.GRAY);
    }

    /**
     * a non-interactive line of text in the muted NOTE colour; every category starts with one.
     */
    private static TextListEntry note(ConfigEntryBuilder entries, String key) {
        return entries.startTextDescription(Component.m_237115_(key))
                .setColor(NOTE)
                .build();
    }
}
