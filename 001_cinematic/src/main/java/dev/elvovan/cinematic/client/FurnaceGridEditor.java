/*
 * A developer-mode panel that slides in from the right edge of the screen to edit one furnace
 * kind's appearance profiles. Opening copies the kind's three profiles from FurnaceLayouts into
 * drafts. Each edit (slider, scroll wheel, reset, or dragging a zone in the world) replaces the
 * active draft and pushes it to FurnaceLayouts.preview so the furnace shows the change at once.
 * Save hands all drafts back to FurnaceLayouts.save, and cancel drops the preview. frame() must
 * run every frame: it closes the panel when developer mode or the active scene ends, animates the
 * slide, and tracks which field is hovered for tooltips.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.furnace.FurnaceLayout;
import dev.elvovan.cinematic.furnace.FurnaceZones;
import dev.elvovan.cinematic.station.StationKind;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** In-world furnace editor that edits one appearance region of the selected profile at a time. */
final class FurnaceGridEditor implements LayoutEditor {
    /**
     * Panel size and row grid in unscaled panel units. A row index is (localY - ROW_Y) / ROW_H, so
     * the first field row spans 112 to 135.
     */
    private static final int W = 180, H = 342, ROW_Y = 112, ROW_H = 24;
    /**
     * The position of each name is the field number passed to region value/with, and it also
     * selects the label and tooltip keys.
     */
    private static final String[] FIELDS = {"offset_u", "offset_v", "width", "height", "out",
            "item_size", "click_width", "click_height", "item_u", "item_v"};
    private static final String[] REGIONS = {"input", "fuel", "result", "cooking", "burning"};
    /**
     * Field subsets by region: BASIC and ADVANCED apply to the first three REGIONS, and GAUGE to
     * the last two.
     */
    private static final int[] BASIC = {0, 1, 2, 3, 4, 5}, ADVANCED = {6, 7, 8, 9}, GAUGE = {0, 1, 2, 3, 4};

    private final FurnaceStation station;
    /**
     * Null until the first open(). render() draws nothing while it is null.
     */
    private FurnaceAppearance[] drafts;
    /**
     * slider is the field whose slider is being dragged, or -1 when none is.
     */
    private int profile, region, slider = -1;
    private boolean open, advanced, saveError;
    /**
     * shown runs from 0 (hidden) to 1 (fully in). tooltipAt is the clock value when the hovered
     * field last changed.
     */
    private double shown, x, y, toggleX, toggleY, tooltipAt;
    private float scale;
    private int tooltipField = -1;
    /**
     * dragFrom is the world point where a zone drag started. dragLayout is the draft at that
     * moment, so drag offsets are measured from the start instead of piling up.
     */
    private Vec3 dragFrom;
    private FurnaceAppearance dragLayout;

    FurnaceGridEditor(FurnaceStation station) { this.station = station; layout(); }
    static Component text(String key, Object... args) { return Component.m_237110_("cinematic.furnace_editor." + key, args); }
    @Override public boolean editing() { return open; }
    @Override public boolean visible() { return open || shown > 0.01; }
    double amount() { return shown; }

    /**
     * The cooking and burning regions (index 3 and up) always use GAUGE, whatever the advanced
     * flag says.
     */
    private int[] fields() { return region >= 3 ? GAUGE : advanced ? ADVANCED : BASIC; }
    /**
     * Fields 2, 3, 5, 6 and 7 (width, height, item_size, click_width, click_height) are
     * percentages. All others are pixel offsets.
     */
    private static boolean percent(int field) { return field == 2 || field == 3 || (field >= 5 && field <= 7); }
    /**
     * Ranges: percentages run from 50 to 150, field 4 from -2 to 2, fields 8 and 9 from -3 to 3,
     * and the rest from -6 to 6 px. For pixel fields max() mirrors min().
     */
    private static double min(int field) { return percent(field) ? 50 : field == 4 ? -2.0 : field >= 8 ? -3.0 : -6.0; }
    private static double max(int field) { return percent(field) ? 150 : -min(field); }
    /**
     * Pixel fields move in eighths of a pixel and percentages in whole percent.
     */
    private static double step(int field) { return percent(field) ? 1.0 : 0.125; }

    /**
     * Recomputes scale and positions from the window size. Hit tests and drawing call it first so
     * they never use stale geometry.
     */
    private void layout() {
        Window win = Minecraft.m_91087_().m_91268_();
        int sw = win.m_85445_(), sh = win.m_85446_();
        // The scale shrinks below 1 only when the window is under 700×450. For example, 1400×360
        // gives min(1, 0.8, 2) = 0.8.
        scale = Math.min(1.0F, Math.min(sh / 450.0F, sw / 700.0F));
        // When shown is 0, x = sw - 8 + 12*scale, which is past the right edge, so the panel
        // slides fully off-screen.
        x = sw - 8 - W * scale + (1.0 - shown) * 192.0 * scale;
        y = sh * 0.14;
        toggleX = sw - 8 - 30.0F * scale;
        toggleY = sh * 0.45;
    }

    /**
     * lx and ly turn GUI coordinates into unscaled panel-local units, the space in which every hit
     * band and draw call below is written.
     */
    private double lx(double mx) { return (mx - x) / scale; }
    private double ly(double my) { return (my - y) / scale; }
    private boolean inPanel(double mx, double my) {
        return visible() && lx(mx) >= 0 && lx(mx) < W && ly(my) >= 0 && ly(my) < H;
    }
    /**
     * The toggle button responds only in developer mode while the panel is hidden. Its box is
     * 30×28 scaled units.
     */
    private boolean toggle(double mx, double my) {
        return Settings.developerMode() && !visible() && mx >= toggleX && mx < toggleX + 30.0F * scale
                && my >= toggleY && my < toggleY + 28.0F * scale;
    }

    /**
     * While the panel is open it claims the pointer everywhere, so world clicks reach click() for
     * zone dragging.
     */
    @Override public boolean over(double mx, double my) { return open || inPanel(mx, my) || toggle(mx, my); }

    void frame() {
        // Closes the panel if developer mode is switched off or the scene leaves the active phase
        // mid-edit.
        if (open && (!Settings.developerMode() || Scene.phase != Scene.Phase.ACTIVE)) cancel();
        shown = Anim.approach(shown, open ? 1.0 : 0.0, 16.0, Scene.frameDt);
        layout();
        double[] m = Picking.mouseGui();
        int row = (int) ((ly(m[1]) - ROW_Y) / ROW_H);
        // A tooltip field is chosen only when the pointer is on the label line (the top 11 units
        // of a row), not on the slider bar, and no slider is being dragged.
        int field = open && inPanel(m[0], m[1]) && ly(m[1]) >= ROW_Y && row < fields().length
                && (ly(m[1]) - ROW_Y) % ROW_H < 11 && slider < 0 ? fields()[row] : -1;
        // Restarting tooltipAt on each change makes the tooltip delay count from when the pointer
        // reached this field.
        if (field != tooltipField) { tooltipField = field; tooltipAt = Scene.clock(); }
    }

    void open() {
        // Refuses while the station is busy, so drafts are never loaded mid-action.
        if (!Settings.developerMode() || station.busy() || Scene.phase != Scene.Phase.ACTIVE) return;
        drafts = FurnaceLayouts.profiles(station.kind());
        profile = FurnaceLayouts.selected(station.kind());
        open = true; advanced = false; saveError = false;
        // Previews the selected profile right away, so the furnace shows the draft being edited
        // from the start.
        FurnaceLayouts.preview(station.kind(), drafts[profile]);
        station.clearCursor();
    }
    /**
     * Dropping the preview lets FurnaceLayouts.frame ease the furnace back to its saved, selected
     * profile.
     */
    void cancel() { open = false; release(); FurnaceLayouts.cancelPreview(station.kind()); }
    /**
     * On failure the panel stays open with the drafts intact and shows the save_error line. On
     * success cancel() closes it.
     */
    private void save() { if (FurnaceLayouts.save(station.kind(), drafts, profile)) cancel(); else saveError = true; }
    private void change(int field, double value) {
        // Replaces the draft with one whose current region has this field set, then previews it.
        // Any error message is cleared because the drafts changed.
        drafts[profile] = drafts[profile].with(region, drafts[profile].region(region).with(field, value));
        FurnaceLayouts.preview(station.kind(), drafts[profile]);
        saveError = false;
    }
    private void slide(double mx) {
        // The slider track spans local x 11 to 169, which is 158 units.
        double t = Mth.m_14008_((lx(mx) - 11.0) / 158.0, 0.0, 1.0);
        // Maps t into the field's range and snaps it to the step. For example, for a pixel field
        // at lx = 50: t = 39/158 ≈ 0.247, giving -6 + 12·0.247 ≈ -3.04, then round(-24.3) = -24
        // steps, so -3.0 px.
        change(slider, Math.round(Mth.m_14139_(t, min(slider), max(slider)) / step(slider)) * step(slider));
    }

    @Override public boolean click(double mx, double my, int button) {
        layout();
        // A toggle click is consumed for any button, but only the left button opens the panel.
        if (toggle(mx, my)) { if (button == 0) open(); return true; }
        // A click on the still-visible but closing panel is swallowed, not passed to the world.
        if (!open) return inPanel(mx, my);
        // While open, other buttons are consumed and ignored.
        if (button != 0) return true;
        if (inPanel(mx, my)) {
            double px = lx(mx), py = ly(my);
            // Each band below is a vertical strip of the panel. In the selector bands, the left
            // half (px < 90 of the 180 width) steps back and the right half steps forward.
            if (py >= 29 && py <= 48) {
                // floorMod wraps around, so stepping back from profile 0 gives 2.
                profile = Math.floorMod(profile + (px < 90 ? -1 : 1), 3);
                FurnaceLayouts.preview(station.kind(), drafts[profile]);
            }
            else if (py >= 55 && py <= 75) { region = Math.floorMod(region + (px < 90 ? -1 : 1), 5); release(); }
            else if (py >= 81 && py <= 99 && region < 3) advanced = !advanced;
            else if (py >= ROW_Y && py < ROW_Y + fields().length * ROW_H) {
                // Picks the row's field and sets its value at once, so a plain click jumps to that
                // value without dragging.
                slider = fields()[(int) ((py - ROW_Y) / ROW_H)];
                slide(mx);
            }
            else if (py >= 290 && py <= 306) {
                // Reset replaces the whole profile with FurnaceAppearance.VANILLA, across all five
                // regions.
                drafts[profile] = FurnaceAppearance.VANILLA;
                FurnaceLayouts.preview(station.kind(), drafts[profile]);
                saveError = false;
            }
            else if (py >= 314 && py <= 332) { if (px < 90) save(); else cancel(); }
        } else if ((Object) station.zoneHit(true) instanceof FurnaceStation.ZoneHit hit) {
            region = hit.index();
            dragFrom = hit.world();
            dragLayout = drafts[profile];
        }
        return true;
    }

    @Override public boolean drag(double mx, double my, int button) {
        if (!open) return false;
        if (button != 0) return true;
        // A slider drag takes priority over a zone drag.
        if (slider >= 0) slide(mx);
        else if (dragFrom != null) {
            FurnaceZones.Face face = dragLayout.face(station.layout, region);
            // Front-face zones are dragged on a plane facing the station's side. All other faces
            // use a horizontal plane.
            Vec3 normal = face == FurnaceZones.Face.FRONT ? station.side() : new Vec3(0, 1, 0);
            Vec3 hit = Picking.cursorOnPlane(dragFrom, normal);
            if (hit != null) {
                Vec3 delta = hit.m_82546_(dragFrom);
                FurnaceAppearance.Region base = dragLayout.region(region);
                // The world displacement along station.right() becomes u, and times 16 turns
                // blocks into pixels. For example, dragging 0.25 blocks to the right adds 4 px.
                double du = base.u() + delta.m_82526_(station.right()) * 16.0;
                // On the front face, v follows world height. On the other faces it follows
                // movement against the side direction.
                double dv = base.v() + (face == FurnaceZones.Face.FRONT ? delta.f_82480_ : -delta.m_82526_(station.side())) * 16.0;
                // The offsets are applied to the region as it was at drag start, so the draft
                // stays tied to the cursor instead of drifting.
                drafts[profile] = dragLayout.with(region, base.with(0, du).with(1, dv));
                FurnaceLayouts.preview(station.kind(), drafts[profile]);
                saveError = false;
            }
        }
        return true;
    }

    @Override public void release() { slider = -1; dragFrom = null; }

    @Override public boolean scroll(double mx, double my, double amount) {
        if (!open) return false;
        // Scrolling over a field row nudges that field for the current region.
        int row = (int) ((ly(my) - ROW_Y) / ROW_H);
        if (inPanel(mx, my) && ly(my) >= ROW_Y && row < fields().length) {
            int field = fields()[row];
            // Exactly one step per scroll event, whatever the wheel amount: only its sign is used.
            change(field, drafts[profile].region(region).value(field) + Math.signum(amount) * step(field));
        }
        return true;
    }

    @Override public boolean keyPressed(int key) {
        // While the panel is open, every key is consumed. One key cancels and two others save.
        if (open) { if (key == 256) cancel(); else if (key == 257 || key == 335) save(); return true; }
        // When closed, a developer-mode shortcut key opens the panel. open() may still refuse.
        if (Settings.developerMode() && key == 71) { open(); return true; }
        return false;
    }

    /**
     * Returns null when there is nothing to show.
     */
    List<net.minecraft.network.chat.Component> tooltip(double mx, double my) {
        if (toggle(mx, my)) return List.of(text("open"), TableGridEditor.text("shortcut"));
        // A field's tooltip appears only after the pointer has rested on it for more than 0.55
        // clock units.
        if (open && tooltipField >= 0 && Scene.clock() - tooltipAt > 0.55)
            return List.of(text(FIELDS[tooltipField] + ".tooltip"));
        return null;
    }

    void render(GuiGraphics g, Font font, float alpha) {
        layout();
        // Outside developer mode, nothing is drawn once the panel has fully slid away.
        if (!Settings.developerMode() && !visible()) return;
        double[] mouse = Picking.mouseGui();
        // When hidden, only the toggle button is drawn, with a faint highlight on hover.
        if (!visible()) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_85837_(toggleX, toggleY, 0);
            g.m_280168_().m_85841_(scale, scale, 1);
            glass(g, 30, 28, alpha);
            if (toggle(mouse[0], mouse[1])) g.m_280509_(1, 1, 29, 27, color(alpha * 0.12, 255, 255, 255));
            EditorIcon.draw(g, alpha);
            g.m_280168_().m_85849_();
            return;
        }
        float a = alpha * (float) shown;
        // Skips drawing when the faded alpha is below 8/255 or before the first open() has loaded
        // drafts.
        if (a * 255.0F < 8.0F || drafts == null) return;
        g.m_280168_().m_85836_();
        // Depth 20 keeps the panel drawn above other GUI content at the default depth.
        g.m_280168_().m_85837_(x, y, 20);
        g.m_280168_().m_85841_(scale, scale, 1);
        glass(g, W, H, a);
        g.m_280614_(font, text("title"), 10, 10, color(a, 242, 234, 216), false);
        selector(g, font, 29, TableGridEditor.text("profile", profile + 1), a);
        selector(g, font, 55, text(REGIONS[region]), a);
        button(g, font, 9, 81, 162, 18, text(region >= 3 ? "indicators" : advanced ? "basic" : "advanced"), a,
                advanced && region < 3);
        int[] fields = fields();
        for (int row = 0; row < fields.length; row++) {
            int field = fields[row], yy = ROW_Y + row * ROW_H;
            double value = drafts[profile].region(region).value(field);
            // For example, a percentage of 100 shows "100%" and a pixel value of -3 shows "-3.00
            // px". The number is right-aligned at x 170.
            String number = percent(field) ? String.format(Locale.ROOT, "%.0f%%", value)
                    : String.format(Locale.ROOT, "%+.2f px", value);
            g.m_280614_(font, text(FIELDS[field]), 10, yy, color(a * 0.9, 224, 227, 226), false);
            g.m_280056_(font, number, 170 - font.m_92895_(number), yy, color(a, 103, 211, 231), false);
            // The inverse of slide(): width 100% gives 11 + 158·0.5 = 90, the middle of the track.
            int end = 11 + (int) Math.round(158.0 * (value - min(field)) / (max(field) - min(field)));
            g.m_280509_(11, yy + 15, 169, yy + 17, color(a * 0.14, 255, 255, 255));
            g.m_280509_(11, yy + 15, end, yy + 17, color(a * 0.75, 103, 211, 231));
            g.m_280509_(end - 2, yy + 12, end + 2, yy + 20, color(a, 196, 240, 245));
        }
        g.m_280614_(font, text(saveError ? "save_error" : "drag_hint"), 10, 272,
                color(a * 0.75, saveError ? 255 : 181, saveError ? 122 : 195, saveError ? 112 : 199), false);
        button(g, font, 9, 290, 162, 16, text("reset"), a, false);
        button(g, font, 9, 314, 78, 18, TableGridEditor.text("save"), a, true);
        button(g, font, 93, 314, 78, 18, TableGridEditor.text("cancel"), a, false);
        g.m_280168_().m_85849_();
        // Projects each of the five zone centers to the screen and labels it 1 to 5, skipping
        // labels that fall under the panel. The current region is drawn brighter.
        if (open) for (int i = 0; i < 5; i++) {
            double[] at = Picking.toGui(station.geometry().center(station.layout, station.pos,
                    station.sideDirection(), i));
            if (at != null && !inPanel(at[0], at[1])) {
                int px = (int) at[0], py = (int) at[1];
                g.m_280509_(px - 4, py - 4, px + 4, py + 5, color(a * 0.6, 12, 16, 19));
                g.m_280137_(font, Integer.toString(i + 1), px, py - 3,
                        color(a * (i == region ? 1.0 : 0.45), 196, 240, 245));
            }
        }
    }

    private void selector(GuiGraphics g, Font font, int yy, Component label, float a) {
        button(g, font, 9, yy, 162, 19, label, a, false);
        // The arrows mark the two halves that click() treats as back and forward.
        g.m_280056_(font, "‹", 15, yy + 6, color(a, 103, 211, 231), false);
        g.m_280056_(font, "›", 160, yy + 6, color(a, 103, 211, 231), false);
    }
    private void button(GuiGraphics g, Font font, int bx, int by, int w, int h, Component label, float a,
            boolean accent) {
        double[] m = Picking.mouseGui();
        // Hover is tested in panel-local units, so this is only correct for buttons drawn inside
        // the panel's pose.
        boolean hover = lx(m[0]) >= bx && lx(m[0]) < bx + w && ly(m[1]) >= by && ly(m[1]) < by + h;
        g.m_280509_(bx, by, bx + w, by + h,
                color(a * (accent ? (hover ? 0.30 : 0.20) : (hover ? 0.14 : 0.07)), 103, 211, 231));
        g.m_280614_(font, label, bx + (w - font.m_92852_(label)) / 2, by + (h - 8) / 2,
                color(a, 224, 238, 238), false);
    }
    /**
     * Dark fill with a one-unit border. The top edge is brightest and the sides faintest.
     */
    private static void glass(GuiGraphics g, int w, int h, float a) {
        g.m_280509_(0, 0, w, h, color(a * 0.85, 12, 16, 19));
        g.m_280509_(0, 0, w, 1, color(a * 0.55, 103, 211, 231));
        g.m_280509_(0, h - 1, w, h, color(a * 0.25, 103, 211, 231));
        g.m_280509_(0, 1, 1, h - 1, color(a * 0.18, 103, 211, 231));
        g.m_280509_(w - 1, 1, w, h - 1, color(a * 0.18, 103, 211, 231));
    }
    /**
     * Packs ARGB with alpha clamped to 0–255. For example, a = 0.5 gives alpha 128. r, g and b are
     * expected to be 0–255 already.
     */
    private static int color(double a, int r, int g, int b) {
        return (Mth.m_14045_((int) Math.round(a * 255.0), 0, 255) << 24) | (r << 16) | (g << 8) | b;
    }

    void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        // Draws a world overlay only while the panel is at least partly visible.
        if (!visible()) return;
        FurnaceAppearance layout = station.geometry();
        int[] cyan = {103, 211, 231};
        for (int i = 0; i < 5; i++) {
            // r holds the zone's bounds: r[0] to r[1] on one axis and r[2] to r[3] on the other.
            double[] r = layout.rect(station.layout, i, false);
            FurnaceZones.Face face = layout.face(station.layout, i);
            // The outline sits 0.006 blocks beyond the zone's own outward offset, which is stored
            // in pixels, hence /16.
            double out = layout.region(i).out() / 16.0 + 0.006;
            // The line thickness is at most 0.003 blocks, and less for very short zones.
            double t = Math.min(0.003, (r[3] - r[2]) / 3.0);
            int a = (int) (shown * (i == region ? 190 : 65));
            // Four thin strips form the rectangle's outline.
            for (double[] e : new double[][]{{r[0], r[1], r[2], r[2] + t}, {r[0], r[1], r[3] - t, r[3]},
                    {r[0], r[0] + t, r[2], r[3]}, {r[1] - t, r[1], r[2], r[3]}})
                FurnaceStation.quad(pose, buffers.m_6299_(Fx.HIGHLIGHT), camera, station.pos, station.sideDirection(),
                        face, e, out, cyan, cyan, a, false);
            // In advanced mode, the selected item region also gets a faint gray fill of the
            // rectangle that rect returns with its flag set.
            if (i == region && advanced && i < 3) {
                int[] gray = {180, 195, 199};
                FurnaceStation.quad(pose, buffers.m_6299_(Fx.HIGHLIGHT), camera, station.pos, station.sideDirection(),
                        face, layout.rect(station.layout, i, true), out + 0.001, gray, gray, (int) (shown * 18), false);
            }
        }
        for (FurnaceLayout.Bed bed : station.layout.beds) {
            // Sample items are shown only in beds that are actually empty, so real items are never
            // covered.
            if (!ClientFurnaces.item(station.pos, bed.slot()).m_41619_()) continue;
            ItemStack demo = new ItemStack(bed.slot() == 1 ? Items.f_42413_
                    : station.kind() == StationKind.SMOKER ? bed.slot() == 0 ? Items.f_42579_ : Items.f_42580_
                    : bed.slot() == 0 ? Items.f_151050_ : Items.f_42416_);
            Vec3 base = layout.point(station.layout, station.pos, station.sideDirection(), bed.slot(),
                    (bed.u0() + bed.u1()) / 2.0, bed.floor(), -bed.depth(), true);
            // The sample item is drawn at 45% of the panel's fade, scaled by the region's item
            // size.
            ItemPlacer.render(pose, buffers, camera, demo, base, station.sideDirection(), 91 + bed.slot(),
                    0.95F * (float) layout.region(bed.slot()).itemScale(), bed.tilt(), light,
                    (float) shown * 0.45F);
        }
    }

    /**
     * The toggle button's center in GUI coordinates.
     */
    double[] togglePoint() { layout(); return new double[]{toggleX + 15.0F * scale, toggleY + 14.0F * scale}; }
    /**
     * Turns a panel-local point into GUI coordinates using the current layout.
     */
    double[] controlPoint(double px, double py) { layout(); return new double[]{x + px * scale, y + py * scale}; }
    double[] sliderPoint(int row, double value) {
        int field = fields()[row];
        // The same track mapping that render() uses, with y at the middle of the row's slider bar
        // (+16).
        return controlPoint(11 + 158.0 * (value - min(field)) / (max(field) - min(field)), ROW_Y + row * ROW_H + 16);
    }
}
