/*
 * Runs a queued script of delayed actions once the first class_442 screen appears. onScreen builds
 * the list through script, and tick runs one step at a time once that step's delay has passed with
 * no overlay up, so each action sees the screen the previous action left. All state is static and
 * shared: the step list, the cursor, the tick counters and the pass and fail totals. A running
 * step may append steps, as awaitJoin does, or rerun itself by moving the cursor back. finish logs
 * the totals and calls method_1592, which ends the run.
 */
package dev.elvovan.cinematic.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.elvovan.cinematic.Cinematic;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_412;
import net.minecraft.class_4264;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_7077;

/** A scripted check of the server list hint, switched on with the system property cinematic.serverHintSmoke: it opens the server list under different settings, presses the note's buttons and the state line, checks the results and takes screenshots, optionally joins a server, then logs a summary and quits the game. */
public final class ServerHintSmoke {
    private ServerHintSmoke() {}

    /**
     * Boolean.getBoolean reads a system property and is true only when its value equals "true",
     * ignoring case; any other value or no property leaves onScreen and tick doing nothing.
     */
    private static final boolean ENABLED = Boolean.getBoolean("cinematic.serverHintSmoke");
    /** A server to join at the end, "host:port". Empty skips the join. */
    private static final String SERVER = System.getProperty("cinematic.serverHintSmoke.server", "");
    /**
     * Each value adds one pair of steps, one that applies the scale and one that checks it; after
     * the loop the scale is set back to 0.
     */
    private static final int[] SCALES = {2, 4};

    /**
     * delay counts eligible tick calls since the previous step ran; a delay of 1 runs on the very
     * next eligible tick.
     */
    private record Step(int delay, Runnable action) {}

    /**
     * Filled once by script, but it can grow while it runs, because awaitJoin appends its leave
     * steps.
     */
    private static final List<Step> STEPS = new ArrayList<>();
    /**
     * Never reset, so only the first class_442 screen of the session starts a run, and the later
     * return to class_442 does not start another.
     */
    private static boolean started;
    /**
     * The index of the next step to run; awaitJoin decrements it to repeat itself.
     */
    private static int index;
    private static int wait;
    private static int passed;
    private static int failed;
    /**
     * Counts failed polls in awaitJoin and is never reset.
     */
    private static int joinWait;

    public static void onScreen(class_437 screen) {
        if (!ENABLED || started || !(screen instanceof class_442)) {
            return;
        }
        started = true;
        script();
    }

    public static void tick() {
        if (!ENABLED || !started || index >= STEPS.size()) {
            return;
        }
        // Wait while an overlay is showing.
        if (class_310.method_1551().method_18506() != null) {
            return;
        }
        // With a delay of 10, wait goes from 1 to 9 and returns each time; on the tenth call 10 is
        // not below 10, so the step runs.
        if (++wait < STEPS.get(index).delay()) {
            return;
        }
        wait = 0;
        // index moves on before the action runs. A step that throws is therefore skipped rather
        // than retried, and its reported number is one-based, so the first step is "step 1".
        Step step = STEPS.get(index++);
        try {
            step.action().run();
        } catch (RuntimeException e) {
            // A thrown step counts as one failure and the script goes on with the next step.
            fail("step " + index + " threw " + e);
        }
    }

    private static void step(int delay, Runnable action) {
        STEPS.add(new Step(delay, action));
    }

    private static void script() {
        class_310 mc = class_310.method_1551();

        step(10, () -> {
            set(false, false);
            openList();
        });
        step(15, () -> {
            // Expects the class_500 screen that openList just opened to have been replaced by a
            // ClientOnlyHintScreen.
            check("1 first open with the mode off shows the note", mc.field_1755 instanceof ClientOnlyHintScreen, screenName());
            shot("1_note");
        });
        // Check the note's layout at each GUI scale.
        for (int scale : SCALES) {
            step(2, () -> {
                mc.field_1690.method_42474().method_41748(scale);
                mc.method_15993();
            });
            step(10, () -> {
                check("1 note at GUI scale " + scale + " keeps its buttons on screen", buttonsInside(mc.field_1755), screenName());
                shot("1_note_scale" + scale);
            });
        }
        step(2, () -> {
            mc.field_1690.method_42474().method_41748(0);
            mc.method_15993();
        });

        // Turn it on with the note's button.
        step(10, () -> press(mc.field_1755, "cinematic.serverHint.enable"));
        step(10, () -> {
            check("2 the button turns the client-only mode on", Settings.clientOnlyMode(), "mode=" + Settings.clientOnlyMode());
            // savedMode reads the file again from disk, so this checks that the value was written
            // and not only held in memory; an unreadable file or a missing key gives null and
            // fails.
            check("2 the setting is saved in the settings file", Boolean.TRUE.equals(savedMode()), "file mode=" + savedMode());
            check("2 back at the server list", mc.field_1755 instanceof class_500, screenName());
            check("2 the state line says on", stateLine(mc.field_1755).contains(on()), stateLine(mc.field_1755));
            shot("2_list_enabled");
        });
        // With the mode on, reopening the list shows no note.
        step(4, ServerHintSmoke::openList);
        step(15, () -> {
            check("3 reopened list shows no note", mc.field_1755 instanceof class_500, screenName());
            shot("3_reopened");
        });

        // With the mode already on, no note is shown.
        step(4, () -> {
            set(true, false);
            openList();
        });
        step(15, () -> {
            check("4 with the mode already on there is no note", mc.field_1755 instanceof class_500, screenName());
            check("4 the state line says on", stateLine(mc.field_1755).contains(on()), stateLine(mc.field_1755));
            shot("4_mode_on");
        });

        // Continue leaves the mode off, and the note does not come back.
        step(4, () -> {
            set(false, false);
            openList();
        });
        step(15, () -> press(mc.field_1755, "cinematic.serverHint.continue"));
        step(10, () -> {
            // The setting must be off both in memory and on disk; a null from savedMode fails this
            // check.
            check("5 continue leaves the mode off", !Settings.clientOnlyMode() && Boolean.FALSE.equals(savedMode()), "mode=" + Settings.clientOnlyMode());
            check("5 continue returns to the list", mc.field_1755 instanceof class_500, screenName());
            check("5 the state line says off", stateLine(mc.field_1755).contains(off()), stateLine(mc.field_1755));
            shot("5_after_continue");
        });
        step(4, ServerHintSmoke::openList);
        step(15, () -> {
            check("5 answered once: no note on the next visit", mc.field_1755 instanceof class_500, screenName());
        });

        // The state line takes you to the setting, and the setting writes back to the list.
        step(4, () -> pressLine(mc.field_1755));
        step(10, () -> {
            check("6 the state line opens the multiplayer setting", mc.field_1755 instanceof MultiplayerSettingsScreen, screenName());
            shot("6_setting");
            // A missing button is recorded through fail rather than thrown, so the later checks
            // still run and report.
            press(mc.field_1755, "cinematic.configuration.clientOnlyMode");
        });
        step(6, () -> {
            check("6 the setting turns the mode on", Settings.clientOnlyMode(), "mode=" + Settings.clientOnlyMode());
            press(mc.field_1755, "gui.done");
        });
        step(10, () -> {
            check("6 back at the list, the line follows the setting", mc.field_1755 instanceof class_500 && stateLine(mc.field_1755).contains(on()), screenName() + " " + stateLine(mc.field_1755));
            shot("6_line_updated");
        });

        // The mod's own settings screen.
        step(4, () -> mc.method_1507(CinematicClient.settingsScreen(new class_442())));
        step(10, () -> {
            // Passes for any open screen other than class_442, so it does not pin down which
            // screen CinematicClient returned.
            check("7 the settings screen opens", mc.field_1755 != null && !(mc.field_1755 instanceof class_442), screenName());
            shot("7_settings");
            mc.method_1507(new class_442());
        });

        // With no server set, the run ends here and the join steps are never queued.
        if (SERVER.isEmpty()) {
            step(4, ServerHintSmoke::finish);
            return;
        }
        step(10, ServerHintSmoke::openList);
        step(10, () -> class_412.method_36877(mc.field_1755, mc, class_639.method_2950(SERVER),
                new class_642("Server hint smoke", SERVER, class_642.class_8678.field_45611), false, null));
        // awaitJoin is the last queued step, so anything it appends runs directly after it.
        step(1, ServerHintSmoke::awaitJoin);
    }

    /**
     * Each poll that finds field_1724 or field_1687 still null moves index back one, so the same
     * step runs again on the next eligible tick. On the 601st such poll joinWait passes 600, and
     * the run records a failure and finishes.
     */
    private static void awaitJoin() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) {
            if (++joinWait > 600) {
                fail("8 the join did not finish: " + screenName());
                finish();
                return;
            }
            index--;
            return;
        }
        // Reaching this line is the success condition, so the check is given true; the details log
        // the level's key.
        check("8 joined the server from the list", true, "level=" + mc.field_1687.method_27983().method_29177());
        check("8 the connection took the mode set before it", ClientOnly.modeForConnection(), "mode=" + ClientOnly.modeForConnection());
        // Leave the server and return to the list.
        step(40, () -> {
            shot("8_joined");
            mc.field_1687.method_8525();
            mc.method_56134(new class_500(new class_442()));
        });
        step(20, () -> {
            check("8 back at the list after leaving, no note", mc.field_1755 instanceof class_500, screenName());
            finish();
        });
    }

    /**
     * The verdict is FAIL if anything added to failed, which includes thrown steps and missing
     * buttons as well as failed checks.
     */
    private static void finish() {
        Cinematic.LOGGER.info("[ServerHintSmoke] {}: {} checks passed, {} failed", failed == 0 ? "PASS" : "FAIL", passed, failed);
        class_310.method_1551().method_1592();
    }

    // Sets both flags and saves them to disk.
    private static void set(boolean mode, boolean seen) {
        Settings.CLIENT_ONLY_MODE.set(mode);
        Settings.SERVER_HINT_SEEN.set(seen);
        Settings.SPEC.save();
    }

    private static void openList() {
        class_310 mc = class_310.method_1551();
        // Each call builds a new class_500 with a new class_442 as its parent and replaces
        // whatever screen is open.
        mc.method_1507(new class_500(new class_442()));
    }

    /** The mode as written in the settings file, or null if it cannot be read. */
    private static Boolean savedMode() {
        try {
            Path path = FabricLoader.getInstance().getConfigDir().resolve("cinematic-client.json");
            JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            // A missing key gives null just as a read or parse error does, and null matches
            // neither Boolean.TRUE nor Boolean.FALSE.
            return json.has("multiplayer.clientOnlyMode") ? json.get("multiplayer.clientOnlyMode").getAsBoolean() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps only children that are class_339 instances; a null screen gives an empty list, so
     * press and pressLine then record a failure.
     */
    private static List<class_339> widgets(class_437 screen) {
        List<class_339> result = new ArrayList<>();
        if (screen != null) {
            for (class_364 child : screen.method_25396()) {
                if (child instanceof class_339 widget) {
                    result.add(widget);
                }
            }
        }
        return result;
    }

    private static void press(class_437 screen, String key) {
        // The translated text is matched as a prefix, so a button whose text goes on past the
        // label still matches. Only class_4264 widgets are tried, and only the first match in
        // child order is pressed.
        String label = class_2561.method_43471(key).getString();
        for (class_339 widget : widgets(screen)) {
            if (widget instanceof class_4264 button && button.method_25369().getString().startsWith(label)) {
                button.method_25306();
                return;
            }
        }
        fail("no button \"" + label + "\" on " + screenName());
    }

    private static void pressLine(class_437 screen) {
        for (class_339 widget : widgets(screen)) {
            // Finds the state line by its literal "Cinematic" prefix rather than by a translation
            // key.
            if (widget instanceof class_7077 line && line.method_25369().getString().startsWith("Cinematic")) {
                line.method_25306();
                return;
            }
        }
        fail("no state line on " + screenName());
    }

    private static String stateLine(class_437 screen) {
        for (class_339 widget : widgets(screen)) {
            if (widget instanceof class_7077 line && line.method_25369().getString().startsWith("Cinematic")) {
                // Checks the left, right and top edges only, and not the bottom. The " (off
                // screen)" suffix does not stop a contains check from matching, but it shows in
                // the logged details.
                boolean inside = line.method_46426() >= 0 && line.method_55442() <= screen.field_22789
                                 && line.method_46427() >= 0;
                return line.method_25369().getString() + (inside ? "" : " (off screen)");
            }
        }
        // When no state line exists, this text goes into the details, so a failed check records
        // that the line was missing.
        return "(no line)";
    }

    /** True when the screen has at least two widgets and all of them lie within its bounds. */
    private static boolean buttonsInside(class_437 screen) {
        List<class_339> list = widgets(screen);
        // Fewer than two widgets counts as a failure, so an empty screen cannot pass just because
        // nothing is out of bounds.
        if (list.size() < 2) {
            return false;
        }
        for (class_339 widget : list) {
            if (widget.method_46426() < 0 || widget.method_55442() > screen.field_22789
                 || widget.method_46427() < 0 || widget.method_55443() > screen.field_22790) {
                return false;
            }
        }
        return true;
    }

    private static String on() {
        // Translated on each call, so the comparisons follow the active language, just as press
        // does.
        return class_2561.method_43471("cinematic.settings.on").getString();
    }

    private static String off() {
        return class_2561.method_43471("cinematic.settings.off").getString();
    }

    private static String screenName() {
        class_437 screen = class_310.method_1551().field_1755;
        return screen == null ? "none" : screen.getClass().getSimpleName();
    }

    private static void shot(String name) {
        class_310 mc = class_310.method_1551();
        // Every file name gets the serverhint_ prefix, and the callback's message is thrown away,
        // so a failed save adds no failure.
        class_318.method_22690(mc.field_1697, "serverhint_" + name + ".png", mc.method_1522(), message -> {});
    }

    private static void check(String name, boolean ok, String details) {
        // Each check adds to exactly one counter and is logged either way, and a failed check
        // never stops the script.
        if (ok) {
            passed++;
        } else {
            failed++;
        }
        Cinematic.LOGGER.info("[ServerHintSmoke] check {} {}: {}", ok ? "passed" : "FAILED", name, details);
    }

    private static void fail(String reason) {
        // Records failures that are not checks, such as thrown steps, missing widgets and a join
        // that never finished, and logs them at error level.
        failed++;
        Cinematic.LOGGER.error("[ServerHintSmoke] FAILED {}", reason);
    }
}
