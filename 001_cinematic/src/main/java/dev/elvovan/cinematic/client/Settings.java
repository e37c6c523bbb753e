/*
 * Builds one Forge config spec in a static block, in scenes (with a nested blocks section),
 * interface, camera, multiplayer and developer sections, with one on/off value per station kind.
 * The public accessors read these values and fall back to each value's declared default while the
 * spec is not loaded; percentages come back as fractions. set writes a value and remembers it for
 * three seconds. onReloading marks a reload of this spec, and the next tick puts back any
 * remembered value the reload changed, or forgets them all once the three seconds have passed.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.station.StationKind;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * What the player may decide for themselves: which stations get their
 * scene, the camera's pace and how much the field of view narrows, and
 * which of the scene's small touches they want.
 *
 * <p>Values are read through accessors that fall back to the defaults
 * before the config is loaded.
 */
public final class Settings {

    private Settings() {
    }

    // === the definitions

    public static final ForgeConfigSpec SPEC;
    static final ForgeConfigSpec.BooleanValue HEIGHT_LOGIC;
    /**
     * Filled by the static block with an entry for every StationKind constant, so scene(kind)
     * always finds a value for any kind.
     */
    static final Map<StationKind, ForgeConfigSpec.BooleanValue> SCENES =
            new EnumMap<>(StationKind.class);
    static final ForgeConfigSpec.BooleanValue CONTROL_HINTS;
    static final ForgeConfigSpec.BooleanValue CAMPFIRE_INVITE;

    static final ForgeConfigSpec.IntValue APPROACH_SPEED;
    static final ForgeConfigSpec.IntValue LEAVE_SPEED;
    static final ForgeConfigSpec.IntValue LEAN_STRENGTH;
    static final ForgeConfigSpec.IntValue SCENE_ZOOM;
    static final ForgeConfigSpec.BooleanValue QUICK_RETURN;
    static final ForgeConfigSpec.IntValue QUICK_WINDOW;
    static final ForgeConfigSpec.BooleanValue LOOK_TOGGLES;

    static final ForgeConfigSpec.BooleanValue LETTERBOX;
    static final ForgeConfigSpec.BooleanValue LIVING_CAMERA;
    static final ForgeConfigSpec.BooleanValue CAMERA_SHAKE;
    static final ForgeConfigSpec.BooleanValue SCREEN_FLASH;
    static final ForgeConfigSpec.BooleanValue CLIENT_ONLY_MODE;
    static final ForgeConfigSpec.BooleanValue DEVELOPER_MODE;

    static {
        // Every push below is closed by a pop before build; a missing pop would nest the following
        // sections inside the previous one.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.translation("cinematic.configuration.scenes").push("scenes");
        HEIGHT_LOGIC = b
                .comment("When a block's work cannot be reached from where the player stands (too high, too far, covered),",
                        "true opens the block's own window instead of the scene; false only says why, over the crosshair.")
                .translation("cinematic.configuration.heightLogic")
                .define("heightLogic", true);

        b.translation("cinematic.configuration.blocks").push("blocks");
        for (StationKind kind : StationKind.values()) {
            // The same lowercase name serves as the config key and the translation suffix, so the
            // constant TABLE gives the key "table" and "cinematic.configuration.table".
            String name = key(kind);
            SCENES.put(kind, b
                    .comment("Whether " + name + " plays its scene (false: the block keeps its usual window).")
                    .translation("cinematic.configuration." + name)
                    .define(name, true));
        }
        // The first pop closes "blocks", the second closes "scenes", so "interface" starts at the
        // top level again.
        b.pop();
        b.pop();

        b.translation("cinematic.configuration.interface").push("interface");
        CONTROL_HINTS = b
                .comment("The line of controls at the bottom of the screen during a scene.")
                .translation("cinematic.configuration.controlHints")
                .define("controlHints", true);
        CAMPFIRE_INVITE = b
                .comment("The \"[H] Sit by the fire\" invitation under the crosshair when"
                        + " looking at a campfire (the key works either way).")
                .translation("cinematic.configuration.campfireInvite")
                .define("campfireInvite", true);
        b.pop();

        b.translation("cinematic.configuration.camera").push("camera");
        // The stored value is a percentage from 50 to 200, which approachSpeed returns as 0.5 to
        // 2.0.
        APPROACH_SPEED = b
                .comment("How fast the camera leans in to the block once the player has stepped up to it, in percent (100: 1.2 s).")
                .translation("cinematic.configuration.approachSpeed")
                .defineInRange("approachSpeed", 100, 50, 200);
        LEAVE_SPEED = b
                .comment("How fast the player steps away and the camera comes back to the eyes, in percent (100: about a second).")
                .translation("cinematic.configuration.leaveSpeed")
                .defineInRange("leaveSpeed", 100, 50, 200);
        // Here 0 to 100, which comes back as 0.0 to 1.0; at 0 the camera stays at the eyes.
        LEAN_STRENGTH = b
                .comment("How far the camera leans in from the eyes towards the block, in percent (0: it stays at the eyes, looking at the work).")
                .translation("cinematic.configuration.leanStrength")
                .defineInRange("leanStrength", 100, 0, 100);
        SCENE_ZOOM = b
                .comment("How much the view narrows on the work in a scene, in percent (0: the field of view stays your own).")
                .translation("cinematic.configuration.sceneZoom")
                .defineInRange("sceneZoom", 100, 0, 100);
        QUICK_RETURN = b
                .comment("Coming back to the same station soon after stepping away, the way in is short: a quick lean, no bars.")
                .translation("cinematic.configuration.quickReturn")
                .define("quickReturn", true);
        // Whole seconds, not a percentage: quickWindow returns it unscaled.
        QUICK_WINDOW = b
                .comment("For how many seconds after stepping away coming back to the same station is quick.")
                .translation("cinematic.configuration.quickWindow")
                .defineInRange("quickWindow", 12, 5, 30);
        LOOK_TOGGLES = b
                .comment("Looking round from behind while at work (Left Alt, rebindable): false while the key is held, true pressed on and off.")
                .translation("cinematic.configuration.lookToggles")
                .define("lookToggles", false);
        LETTERBOX = b
                .comment("Black bars at the top and bottom while the camera moves in and out.")
                .translation("cinematic.configuration.letterbox")
                .define("letterbox", true);
        LIVING_CAMERA = b
                .comment("The camera breathes slightly and drifts a little towards the cursor while working.")
                .translation("cinematic.configuration.livingCamera")
                .define("livingCamera", true);
        CAMERA_SHAKE = b
                .comment("The camera trembles at big moments (a hammer blow, a spell, the beacon lighting up).")
                .translation("cinematic.configuration.cameraShake")
                .define("cameraShake", true);
        SCREEN_FLASH = b
                .comment("The screen flashes at big moments (the light of a spell, white-hot metal).")
                .translation("cinematic.configuration.screenFlash")
                .define("screenFlash", true);
        b.pop();

        b.translation("cinematic.configuration.multiplayer").push("multiplayer");
        CLIENT_ONLY_MODE = b
                .comment("On a server without Cinematic Interactions, show local scenes over supported vanilla menus. Set this from the main menu; it takes effect on the next connection. Other stations keep their vanilla behavior.")
                .translation("cinematic.configuration.clientOnlyMode")
                .define("clientOnlyMode", false);
        b.pop();

        b.translation("cinematic.configuration.developer").push("developer");
        DEVELOPER_MODE = b
                .comment("Show the local station layout editors and enable their G shortcut. Saved layouts apply even when this is false.")
                .translation("cinematic.configuration.developerMode")
                .define("developerMode", false);
        b.pop();

        // Built only after every section is popped; SPEC is then the object that onReloading
        // compares reloaded configs against.
        SPEC = b.build();
    }

    /**
     * Locale.ROOT keeps the lowercase name the same whatever the system's language, so config keys
     * do not change between machines.
     */
    static String key(StationKind kind) {
        return kind.name().toLowerCase(Locale.ROOT);
    }

    // === the reading

    private static boolean get(ForgeConfigSpec.BooleanValue v) {
        // Before the config file is loaded, callers get the declared default, so these accessors
        // can be used at any time.
        return SPEC.isLoaded() ? v.get() : v.getDefault();
    }

    private static double percent(ForgeConfigSpec.IntValue v) {
        // Divides by 100.0 so the result stays fractional: a stored 150 gives 1.5, the default 100
        // gives 1.0.
        return (SPEC.isLoaded() ? v.get() : v.getDefault()) / 100.0;
    }

    public static double approachSpeed() {
        return percent(APPROACH_SPEED);
    }

    public static double leaveSpeed() {
        return percent(LEAVE_SPEED);
    }

    public static double leanStrength() {
        return percent(LEAN_STRENGTH);
    }

    public static double sceneZoom() {
        return percent(SCENE_ZOOM);
    }

    public static boolean heightLogic() {
        return get(HEIGHT_LOGIC);
    }

    public static boolean scene(StationKind kind) {
        return get(SCENES.get(kind));
    }

    public static boolean controlHints() {
        return get(CONTROL_HINTS);
    }

    public static boolean clientOnlyMode() {
        return get(CLIENT_ONLY_MODE);
    }

    public static boolean developerMode() {
        return get(DEVELOPER_MODE);
    }

    public static boolean campfireInvite() {
        return get(CAMPFIRE_INVITE);
    }

    public static boolean quickReturn() {
        return get(QUICK_RETURN);
    }

    public static int quickWindow() {
        // Reads the raw int in seconds, with the same default fallback as the other accessors.
        return SPEC.isLoaded() ? QUICK_WINDOW.get() : QUICK_WINDOW.getDefault();
    }

    public static boolean lookToggles() {
        return get(LOOK_TOGGLES);
    }

    public static boolean letterbox() {
        return get(LETTERBOX);
    }

    public static boolean livingCamera() {
        return get(LIVING_CAMERA);
    }

    public static boolean cameraShake() {
        return get(CAMERA_SHAKE);
    }

    public static boolean screenFlash() {
        return get(SCREEN_FLASH);
    }

    // === the writing: values set here are re-applied for a short time
    // after each reload, so that rereading the file does not undo them

    private static final Map<ForgeConfigSpec.ConfigValue<?>, Object> RECENT =
            new LinkedHashMap<>();
    /**
     * Wall-clock deadline in milliseconds after which remembered values are forgotten; read and
     * written only under the RECENT lock.
     */
    private static long recentUntil;
    /**
     * Set by the reload event and cleared by tick, which can run on different threads; volatile
     * lets tick see the flag.
     */
    private static volatile boolean reloaded;

    /** Writes a value and remembers it against the echoes of the reload. */
    public static <T> void set(ForgeConfigSpec.ConfigValue<T> option, T value) {
        // The value is remembered before the write, so a reload caused by this write already finds
        // it. Each call pushes the deadline out for all remembered values: writes at 0 ms and 2000
        // ms keep both until 5000 ms.
        synchronized (RECENT) {
            // Writing the same option again replaces its value and keeps its place in the order of
            // re-applying.
            RECENT.put(option, value);
            recentUntil = System.currentTimeMillis() + 3000;
        }
        option.set(value);
    }

    static void onReloading(ModConfigEvent.Reloading event) {
        // Reloads of other configs are ignored; only this spec's reload can undo values written
        // here.
        if (event.getConfig().getSpec() == SPEC) {
            reloaded = true;
        }
    }

    /**
     * Does nothing until a reload has been flagged, so calling it every tick costs only a flag
     * check.
     */
    static void tick() {
        if (!reloaded) {
            return;
        }
        // The flag is cleared before the work, so a reload that arrives while this runs is handled
        // on a later tick.
        reloaded = false;
        synchronized (RECENT) {
            // Once the window has passed, the record is dropped and the reloaded values stand as
            // they are.
            if (System.currentTimeMillis() > recentUntil) {
                RECENT.clear();
                return;
            }
            // Only a value the reload changed is written back; each option is stored with a value
            // of its own type, so the cast to Object matches what set received.
            RECENT.forEach((option, value) -> {
                if (!value.equals(option.get())) {
                    ((ForgeConfigSpec.ConfigValue<Object>) option).set(value);
                }
            });
        }
    }
}
