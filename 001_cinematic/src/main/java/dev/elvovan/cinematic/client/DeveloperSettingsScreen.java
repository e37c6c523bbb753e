/*
 * Shows a developer mode toggle, one page of layout profile buttons for the station kinds, and
 * previous, done and next controls. The arrows change page and re-run init, so only that page's
 * kinds get buttons. The toggle flips and saves Settings at once, and each profile button cycles
 * its kind through three choices via LayoutProfiles. Closing returns to the parent screen.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/** Developer mode toggle and a paged list of per-station layout profile choices. */
final class DeveloperSettingsScreen extends class_437 {
    private static final int PER_PAGE = 6;

    private final class_437 parent;
    /**
     * Zero-based page index; being a field, it survives the re-init the arrow buttons trigger.
     */
    private int page;

    DeveloperSettingsScreen(class_437 parent) {
        super(class_2561.method_43471("cinematic.configuration.developer"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(modeLabel(), button -> {
            // The label is rebuilt after the flip so it shows the new value.
            Settings.DEVELOPER_MODE.set(!Settings.DEVELOPER_MODE.get());
            Settings.SPEC.save();
            button.method_25355(modeLabel());
        }).method_46434(field_22789 / 2 - 155, 38, 310, 20)
            .method_46436(class_7919.method_47407(class_2561.method_43471("cinematic.configuration.developerMode.tooltip")))
            .method_46431());

        StationKind[] kinds = StationKind.values();
        // Rows stop at PER_PAGE or at the last kind, so the last page may be short. Rows sit at y
        // 70, 92, … 180.
        for (int row = 0; row < PER_PAGE && page * PER_PAGE + row < kinds.length; row++) {
            StationKind kind = kinds[page * PER_PAGE + row];
            method_37063(class_4185.method_46430(profileLabel(kind), button -> {
                // Cycles the choice 0→1→2→0.
                LayoutProfiles.select(kind, (LayoutProfiles.selected(kind) + 1) % 3);
                button.method_25355(profileLabel(kind));
            }).method_46434(field_22789 / 2 - 155, 70 + row * 22, 310, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("cinematic.settings.profiles.tooltip")))
                .method_46431());
        }

        // Ceiling division: with 13 kinds, (13+5)/6 = 3 pages.
        int pages = (kinds.length + PER_PAGE - 1) / PER_PAGE;
        method_37063(class_4185.method_46430(class_2561.method_43470("←"), b -> {
            // floorMod wraps page 0 back to the last page instead of going negative.
            page = Math.floorMod(page - 1, pages);
            method_41843();
        }).method_46434(field_22789 / 2 - 155, field_22790 - 28, 45, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
            .method_46434(field_22789 / 2 - 60, field_22790 - 28, 120, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("→"), b -> {
            page = (page + 1) % pages;
            method_41843();
        }).method_46434(field_22789 / 2 + 110, field_22790 - 28, 45, 20).method_46431());
    }

    private class_2561 modeLabel() {
        return class_2561.method_43471("cinematic.configuration.developerMode").method_27693(": ")
            .method_10852(class_2561.method_43471(Settings.DEVELOPER_MODE.get() ? "options.on" : "options.off"));
    }

    private class_2561 profileLabel(StationKind kind) {
        return LayoutProfiles.name(kind).method_27661().method_27693(": ")
            .method_10852(LayoutProfiles.value(LayoutProfiles.selected(kind)));
    }

    @Override
    public void method_25394(class_332 graphics, int x, int y, float tick) {
        super.method_25394(graphics, x, y, tick);
        // Title centred at y 16, drawn after the widgets from super.
        graphics.method_27534(field_22793, field_22785, field_22789 / 2, 16, -1);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

}
