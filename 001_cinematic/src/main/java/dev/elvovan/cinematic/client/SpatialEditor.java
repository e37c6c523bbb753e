/*
 * Runs a developer-only side panel that edits the spatial layout of one station's item regions,
 * with a live preview while the panel is open. The toggle button or the G key calls open(), which
 * copies the station's profiles into drafts. Each slider, scroll or in-world drag then replaces
 * drafts[profile] with a new immutable value and pushes it to SpatialLayouts.preview. Save writes
 * every draft and closes the panel, while Cancel, Escape or leaving developer mode drops the
 * preview. frame() must run each frame before render(), because it eases the panel in or out and
 * tracks tooltip timing.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.elvovan.cinematic.station.StationKind;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * The developer-mode fixture editor. Open mode outlines every derived region,
 * drags patches on their own target plane, and exposes measured sliders in a
 * foreground panel. Values constitute one live-preview profile and save the
 * complete profile set.
 */
final class SpatialEditor implements LayoutEditor {
    /**
     * Panel size in unscaled GUI units; every hit test and draw call inside the panel uses these
     * local coordinates.
     */
    private static final int W = 180;
    private static final int H = 362;
    /**
     * Slider rows start at local y 108 and are 22 units apart, so row r spans 108 + 22r up to 130
     * + 22r.
     */
    private static final int ROW_Y = 108;
    private static final int ROW_H = 22;
    /**
     * Field order matters: index 0 to 6 is the field id passed to region value and with, and
     * percent, min, max and step all test these ids.
     */
    private static final String[] FIELDS = {
            "offset_x", "offset_z", "rotation", "width", "depth", "height", "item_size"};
    /**
     * Maps each row to its field id; the mapping is the identity here, so row r edits field r.
     */
    private static final int[] FIELDS_INDEX = {0, 1, 2, 3, 4, 5, 6};

    private final SpatialTarget target;
    private final ClientStation station;
    /**
     * Working copies of all profiles for this station kind; this is null until the first open(),
     * and render skips the panel while it is null.
     */
    private SpatialAppearance[] drafts;
    private int profile;
    /**
     * Region -1 means all regions at once, and 0 or more selects a single patch.
     */
    private int region = -1;
    /**
     * Field id of the slider being dragged, or -1; while it is 0 or more, drag calls go to slide
     * instead of moving a patch.
     */
    private int slider = -1;
    private boolean open;
    private boolean saveError;
    private double shown;
    /**
     * Panel origin and toggle origin in screen space, recomputed by layout(); tooltipAt is the
     * clock time when the hovered field last changed.
     */
    private double x, y, toggleX, toggleY, tooltipAt;
    private float scale;
    private int tooltipField = -1;
    /**
     * Set on a press over a patch: the plane the drag moves on and the point where it started.
     */
    private Vec3 dragFrom, dragNormal;
    /**
     * Snapshot of the draft at press time, so each drag offset is measured from the press and does
     * not accumulate frame by frame.
     */
    private SpatialAppearance dragLayout;

    SpatialEditor(SpatialTarget target) {
        this.target = target;
        this.station = target.layoutStation();
        layout();
    }

    static Component text(String key, Object... args) {
        return Component.m_237110_("cinematic.spatial_editor." + key, args);
    }

    @Override public boolean editing() { return open; }

    /**
     * Still counts as visible while it fades out after closing, until shown drops to 0.01 or
     * below.
     */
    @Override public boolean visible() { return open || shown > .01; }

    float presence() { return (float) shown; }

    private int[] fields() { return SpatialEditor.FIELDS_INDEX; }

    /**
     * Width, depth and item size are percentages.
     */
    private static boolean percent(int field) {
        return field == 3 || field == 4 || field == 6;
    }

    /**
     * Ranges: percent fields 50 to 150, rotation -180 to 180, height -2 to 2, and the two offsets
     * -6 to 6; max mirrors the negated min.
     */
    private static double min(int field) {
        return percent(field) ? 50 : field == 2 ? -180 : field == 5 ? -2 : -6;
    }

    private static double max(int field) { return percent(field) ? 150 : -min(field); }

    /**
     * Percent and rotation move in whole units, and offsets and height in eighths (0.125).
     */
    private static double step(int field) { return percent(field) || field == 2 ? 1 : .125; }

    /** Position names describe the dominant front-face axis, not one model. */
    private String fieldKey(int field) {
        // The lectern always names field 1 along_book; otherwise, when one component of the frame
        // normal exceeds 0.5 in magnitude, a second naming set applies.
        if (station.kind() == StationKind.LECTERN && field == 1) return "along_book";
        if (Math.abs(target.layoutFrame().normal().f_82480_) > .5 && station.kind() != StationKind.BREWING)
            return new String[]{"offset_x", "towards", "rotation", "width", "depth", "height", "item_size"}[field];
        if (station.kind() == StationKind.BREWING) return FIELDS[field];
        return new String[]{"offset_x", "offset_y", "rotation", "width", "area_height", "outward", "item_size"}[field];
    }

    /**
     * Region labels are numbered from 1 for display; beacon region 0 is the payment and regions 1
     * and up are powers numbered as they are.
     */
    private Component regionName() {
        if (region < 0) return text("all");
        return switch (station.kind()) {
            case CHISELED_BOOKSHELF -> text("book", region + 1);
            case LOOM -> text(region == 0 ? "cloth" : region == 1 ? "dye" : "pattern");
            case ENCHANTING -> region < 2 ? text(region == 0 ? "enchant_item" : "lapis")
                    : text("offer", region - 1);
            case ANVIL -> text(region == 0 ? "workpiece" : region == 1 ? "addition" : "nameplate");
            case GRINDSTONE -> region < 2 ? text("input", region + 1) : text("grinding", region + 1);
            case STONECUTTER -> text(region == 0 ? "stone" : region == 1 ? "cutting" : "shapes");
            case CAMPFIRE -> text("food", region + 1);
            case LECTERN -> text("reading_book");
            case BEACON -> region == 0 ? text("payment") : text("power", region);
            case JUKEBOX -> text("record_slot");
            default -> region < 3 ? text("bottle", region + 1)
                    : text(region == 3 ? "ingredient" : "fuel");
        };
    }

    private void layout() {
        Window window = Minecraft.m_91087_().m_91268_();
        int width = window.m_85445_();
        int height = window.m_85446_();
        // Shrinks the panel below a 700x470 screen and never scales it above 1; for example, a
        // 1050x352 window gives min(1, 0.749, 1.5) = 0.749.
        scale = Math.min(1f, Math.min(height / 470f, width / 700f));
        // Slides the panel right by 192 scaled units as shown falls to 0; at scale 1 and width
        // 1400, x runs from 1212 when open to 1404, past the right edge.
        x = width - 8 - W * scale + (1 - shown) * 192 * scale;
        y = height * .14;
        toggleX = width - 8 - 30 * scale;
        toggleY = height * .45;
    }

    /**
     * Converts screen coordinates into the panel's unscaled local coordinates, the inverse of
     * controlPoint.
     */
    private double lx(double mx) { return (mx - x) / scale; }

    private double ly(double my) { return (my - y) / scale; }

    private boolean inPanel(double mx, double my) {
        return visible() && lx(mx) >= 0 && lx(mx) < W && ly(my) >= 0 && ly(my) < H;
    }

    /**
     * The toggle only reacts in developer mode while the panel is fully hidden.
     */
    private boolean toggle(double mx, double my) {
        return Settings.developerMode() && !visible() && mx >= toggleX && mx < toggleX + 30 * scale
                && my >= toggleY && my < toggleY + 28 * scale;
    }

    @Override public boolean over(double mx, double my) {
        return open || inPanel(mx, my) || toggle(mx, my);
    }

    void frame() {
        // Closes the editor automatically if developer mode turns off or the scene leaves the
        // active phase.
        if (open && (!Settings.developerMode() || Scene.phase != Scene.Phase.ACTIVE)) cancel();
        shown = Anim.approach(shown, open ? 1 : 0, 16, Scene.frameDt);
        layout();
        double[] mouse = Picking.mouseGui();
        // The ly check below is needed because integer division truncates toward zero, so points
        // just above ROW_Y would also give row 0.
        int row = (int) ((ly(mouse[1]) - ROW_Y) / ROW_H);
        // Only the top 11 units of a row, the label part, arm a tooltip, and none is armed while a
        // slider is held.
        int field = open && inPanel(mouse[0], mouse[1]) && ly(mouse[1]) >= ROW_Y && row < fields().length
                && (ly(mouse[1]) - ROW_Y) % ROW_H < ROW_H - 11 && slider < 0 ? fields()[row] : -1;
        if (field != tooltipField) {
            tooltipField = field;
            tooltipAt = Scene.clock();
        }
    }

    /**
     * open() does nothing while the station is busy, outside developer mode, or outside the active
     * phase.
     */
    void open() {
        if (!Settings.developerMode() || station.busy() || Scene.phase != Scene.Phase.ACTIVE) return;
        // Drafts start from the stored profiles and the profile currently selected.
        drafts = SpatialLayouts.profiles(station.kind());
        profile = SpatialLayouts.selected(station.kind());
        open = true;
        saveError = false;
        SpatialLayouts.preview(station.kind(), drafts[profile]);
        // Clears the station's cursor so the editor's picking takes over.
        station.clearCursor();
    }

    void cancel() {
        open = false;
        release();
        SpatialLayouts.cancelPreview(station.kind());
    }

    /**
     * If the save fails the panel stays open and shows the save_error line until the next edit.
     */
    private void save() {
        if (SpatialLayouts.save(station.kind(), drafts, profile)) cancel();
        else saveError = true;
    }

    private void change(int field, double value) {
        // Rebuilds the draft from the inner region value outward; with region -1 the edit applies
        // to the all-regions entry.
        drafts[profile] = drafts[profile].with(region, drafts[profile].region(region).with(field, value));
        SpatialLayouts.preview(station.kind(), drafts[profile]);
        saveError = false;
    }

    /**
     * Maps the pointer to a fraction of the 158-unit track that starts at local x 11, spreads it
     * over min to max, and snaps to a multiple of step; for example, width at the track midpoint
     * gives 100 percent.
     */
    private void slide(double mx) {
        double t = Mth.m_14008_((lx(mx) - 11) / 158, 0, 1);
        change(slider, Math.round(Mth.m_14139_(t, min(slider), max(slider)) / step(slider)) * step(slider));
    }

    @Override public boolean click(double mx, double my, int button) {
        // Recomputes the layout first so the hit tests use the current window size.
        layout();
        if (toggle(mx, my)) {
            if (button == 0) open();
            return true;
        }
        // While closed, clicks on the fading panel are still consumed but do nothing.
        if (!open) return inPanel(mx, my);
        // Non-left buttons are swallowed while the editor is open.
        if (button != 0) return true;
        if (inPanel(mx, my)) {
            double px = lx(mx);
            double py = ly(my);
            if (py >= 29 && py <= 48) {
                // Profile selector: the left half steps back and the right half steps forward,
                // wrapping among 3 profiles.
                profile = Math.floorMod(profile + (px < 90 ? -1 : 1), 3);
                SpatialLayouts.preview(station.kind(), drafts[profile]);
            } else if (py >= 55 && py <= 75) {
                // Cycles through -1 up to count-1 by shifting to 0-based first; with 3 regions,
                // going left from -1 gives floorMod(-1, 4) - 1 = 2, and going right from 2 gives
                // floorMod(4, 4) - 1 = -1.
                region = Math.floorMod(region + 1 + (px < 90 ? -1 : 1),
                        SpatialAppearance.count(station.kind()) + 1) - 1;
                release();
            } else if (py >= ROW_Y && py < ROW_Y + fields().length * ROW_H) {
                // Starting a slider also applies the value under the pointer at once.
                slider = fields()[(int) ((py - ROW_Y) / ROW_H)];
                slide(mx);
            } else if (py >= 306 && py <= 322) {
                // Reset replaces every region of the current profile with the vanilla layout.
                drafts[profile] = SpatialAppearance.VANILLA;
                SpatialLayouts.preview(station.kind(), drafts[profile]);
                saveError = false;
            } else if (py >= 334 && py <= 352) {
                if (px < 90) save();
                else cancel();
            }
        } else {
            // Outside the panel a left press picks a patch in the world and begins a drag.
            int hit = target.layoutPick();
            if (hit >= 0) {
                // In all-regions mode the selection stays -1, so the drag moves the shared offset
                // instead of one patch.
                if (region >= 0) region = hit;
                Vec3 at = target.layoutPoint(hit);
                // Brewing, enchanting and beacon patches drag on a plane facing the camera; other
                // kinds drag on the patch's own surface plane.
                dragNormal = station.kind() == StationKind.BREWING
                        || station.kind() == StationKind.ENCHANTING
                        || station.kind() == StationKind.BEACON
                        ? Picking.camera().m_82546_(at).m_82541_() : target.layoutNormal(hit);
                dragFrom = Picking.cursorOnPlane(at, dragNormal);
                dragLayout = drafts[profile];
            }
        }
        return true;
    }

    @Override public boolean drag(double mx, double my, int button) {
        if (!open) return false;
        if (button != 0) return true;
        if (slider >= 0) slide(mx);
        else if (dragFrom != null) {
            Vec3 hit = Picking.cursorOnPlane(dragFrom, dragNormal);
            if (hit != null) {
                // Projects the world offset onto the patch axes and scales by 16 into the px units
                // the sliders show; half a block across adds 8 to offset_x.
                Vec3 delta = hit.m_82546_(dragFrom);
                SurfaceAppearance.Region base = dragLayout.region(region);
                // A single region uses the layout's own axes, and all-regions mode uses the frame
                // axes.
                Vec3 across = region < 0 ? target.layoutFrame().across()
                        : dragLayout.axis(target.layoutFrame(), -1, true);
                Vec3 up = region < 0 ? target.layoutFrame().up()
                        : dragLayout.axis(target.layoutFrame(), -1, false);
                double u = base.x() + delta.m_82526_(across) * 16;
                double v = base.z() + delta.m_82526_(up) * 16;
                SurfaceAppearance.Region moved = base.with(0, u).with(1, v);
                // For camera-facing drag planes, movement along the frame normal also changes
                // field 5, the height.
                if (station.kind() == StationKind.BREWING
                        || station.kind() == StationKind.ENCHANTING
                        || station.kind() == StationKind.BEACON)
                    moved = moved.with(5, base.height() + delta.m_82526_(target.layoutFrame().normal()) * 16);
                drafts[profile] = dragLayout.with(region, moved);
                SpatialLayouts.preview(station.kind(), drafts[profile]);
                saveError = false;
            }
        }
        return true;
    }

    @Override public void release() {
        slider = -1;
        dragFrom = null;
        dragNormal = null;
    }

    /**
     * Each wheel notch moves the hovered field by exactly one step in the wheel's direction,
     * whatever the scroll amount.
     */
    @Override public boolean scroll(double mx, double my, double amount) {
        if (!open) return false;
        int row = (int) ((ly(my) - ROW_Y) / ROW_H);
        if (inPanel(mx, my) && ly(my) >= ROW_Y && row < fields().length) {
            int field = fields()[row];
            change(field, drafts[profile].region(region).value(field) + Math.signum(amount) * step(field));
        }
        return true;
    }

    /**
     * Key codes follow GLFW: 256 is Escape, 257 and 335 are Enter and keypad Enter, and 71 is G.
     */
    @Override public boolean keyPressed(int key) {
        if (open) {
            if (key == 256) cancel();
            else if (key == 257 || key == 335) save();
            return true;
        }
        if (Settings.developerMode() && key == 71) {
            open();
            return true;
        }
        return false;
    }

    /**
     * The field tooltip appears only after the pointer rests on the same label for more than 0.55
     * seconds.
     */
    List<Component> tooltip(double mx, double my) {
        if (toggle(mx, my)) return List.of(text("open"), TableGridEditor.text("shortcut"));
        if (open && tooltipField >= 0 && Scene.clock() - tooltipAt > .55)
            return List.of(text(fieldKey(tooltipField) + ".tooltip"));
        return null;
    }

    void render(GuiGraphics g, Font font, float alpha) {
        layout();
        // Outside developer mode only a panel that is still fading out is drawn.
        if (!Settings.developerMode() && !visible()) return;
        double[] mouse = Picking.mouseGui();
        // The fully hidden state draws just the 30x28 toggle button at its own scaled origin.
        if (!visible()) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_85837_(toggleX, toggleY, 0);
            g.m_280168_().m_85841_(scale, scale, 1);
            glass(g, 30, 28, alpha);
            if (toggle(mouse[0], mouse[1]))
                g.m_280509_(1, 1, 29, 27, color(alpha * .12, 255, 255, 255));
            EditorIcon.draw(g, alpha);
            g.m_280168_().m_85849_();
            return;
        }
        float a = alpha * (float) shown;
        // Skips nearly invisible frames, with alpha under 8 of 255.
        if (a * 255 < 8 || drafts == null) return;
        g.m_280168_().m_85836_();
        // The panel is drawn at z 20 so it sits in front of other GUI drawn at lower depth.
        g.m_280168_().m_85837_(x, y, 20);
        g.m_280168_().m_85841_(scale, scale, 1);
        glass(g, W, H, a);
        g.m_280614_(font, text("title." + station.kind().name().toLowerCase(java.util.Locale.ROOT)),
                10, 10, color(a, 242, 234, 216), false);
        selector(g, font, 29, TableGridEditor.text("profile", profile + 1), a);
        selector(g, font, 55, regionName(), a);
        g.m_280614_(font, text("placement"), 10, 87, color(a * .65, 181, 195, 199), false);
        int[] fields = fields();
        for (int row = 0; row < fields.length; row++) {
            int field = fields[row];
            int yy = ROW_Y + row * ROW_H;
            double value = drafts[profile].region(region).value(field);
            // Rotation shows as signed degrees, percent fields as whole percents, and offsets and
            // height as signed px with two decimals.
            String number = field == 2 ? String.format(java.util.Locale.ROOT, "%+.0f°", value)
                    : percent(field) ? String.format(java.util.Locale.ROOT, "%.0f%%", value)
                    : String.format(java.util.Locale.ROOT, "%+.2f px", value);
            g.m_280614_(font, text(fieldKey(field)), 10, yy, color(a * .9, 224, 227, 226), false);
            g.m_280056_(font, number, 170 - font.m_92895_(number), yy, color(a, 103, 211, 231), false);
            // Thumb position on the 158-unit track; for example, width 100 gives 11 + 158 * 50 /
            // 100 = 90.
            int end = 11 + (int) Math.round(158 * (value - min(field))
                    / (max(field) - min(field)));
            g.m_280509_(11, yy + 15, 169, yy + 17, color(a * .14, 255, 255, 255));
            g.m_280509_(11, yy + 15, end, yy + 17, color(a * .75, 103, 211, 231));
            g.m_280509_(end - 2, yy + 12, end + 2, yy + 20, color(a, 196, 240, 245));
        }
        g.m_280614_(font, text(saveError ? "save_error" : "drag_hint"), 10, 286,
                color(a * .75, saveError ? 255 : 181, saveError ? 122 : 195, saveError ? 112 : 199), false);
        button(g, font, 9, 306, 162, 16, text("reset"), a, false);
        button(g, font, 9, 334, 78, 18, TableGridEditor.text("save"), a, true);
        button(g, font, 93, 334, 78, 18, TableGridEditor.text("cancel"), a, false);
        g.m_280168_().m_85849_();
        // Numbered markers are drawn only while the editor is open, not during the fade-out.
        if (!open) return;
        for (int i = 0; i < SpatialAppearance.count(station.kind()); i++) {
            double[] at = Picking.toGui(target.layoutPoint(i));
            // Markers that cannot be projected, or that would sit under the panel, are skipped.
            if (at == null || inPanel(at[0], at[1])) continue;
            int px = (int) at[0];
            int py = (int) at[1];
            g.m_280509_(px - 4, py - 4, px + 4, py + 5, color(a * .6, 12, 16, 19));
            // When one region is selected, the other markers are dimmed to 45 percent alpha.
            g.m_280137_(font, Integer.toString(i + 1), px, py - 3,
                    color(a * (region >= 0 && i != region ? .45 : 1), 196, 240, 245));
        }
    }

    /**
     * The arrows are only drawn; click handling decides direction by which half of the row was
     * hit.
     */
    private void selector(GuiGraphics g, Font font, int yy, Component label, float a) {
        button(g, font, 9, yy, 162, 19, label, a, false);
        g.m_280056_(font, "‹", 15, yy + 6, color(a, 103, 211, 231), false);
        g.m_280056_(font, "›", 160, yy + 6, color(a, 103, 211, 231), false);
    }

    private void button(GuiGraphics g, Font font, int bx, int by, int w, int h, Component label,
                        float a, boolean accent) {
        double[] mouse = Picking.mouseGui();
        // Hover is tested in panel-local coordinates, matching the bounds passed in.
        boolean hover = lx(mouse[0]) >= bx && lx(mouse[0]) < bx + w && ly(mouse[1]) >= by && ly(mouse[1]) < by + h;
        g.m_280509_(bx, by, bx + w, by + h, color(a * (accent ? hover ? .3 : .2 : hover ? .14 : .07),
                103, 211, 231));
        g.m_280614_(font, label, bx + (w - font.m_92852_(label)) / 2,
                by + (h - 8) / 2, color(a, 224, 238, 238), false);
    }

    /**
     * Draws a dark backing with a bright top edge, a fainter bottom edge and faint sides.
     */
    private static void glass(GuiGraphics g, int w, int h, float a) {
        g.m_280509_(0, 0, w, h, color(a * .85, 12, 16, 19));
        g.m_280509_(0, 0, w, 1, color(a * .55, 103, 211, 231));
        g.m_280509_(0, h - 1, w, h, color(a * .25, 103, 211, 231));
        g.m_280509_(0, 1, 1, h - 1, color(a * .18, 103, 211, 231));
        g.m_280509_(w - 1, 1, w, h - 1, color(a * .18, 103, 211, 231));
    }

    /**
     * Packs the colour as ARGB with alpha in the top byte; a = 0.5 gives round(127.5) = 128.
     */
    private static int color(double a, int r, int g, int b) {
        return Mth.m_14045_((int) Math.round(a * 255), 0, 255) << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Outlines each region's patch in the world with four thin strips, and shows a translucent
     * ghost item where a slot is empty.
     */
    void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        if (!visible()) return;
        SpatialAppearance.Frame frame = target.layoutFrame();
        for (int i = 0; i < SpatialAppearance.count(station.kind()); i++) {
            double[] half = target.geometry().half(frame, i);
            // Lifts the outline 0.006 along the patch normal so it sits just off the surface.
            Vec3 at = target.layoutPoint(i).m_82549_(target.layoutNormal(i).m_82490_(.006));
            Vec3 across = target.layoutAxis(i, true);
            Vec3 up = target.layoutAxis(i, false);
            double edge = .003;
            // Selected or all-regions outlines use alpha 190 and the others 65, both scaled by the
            // fade.
            int alpha = (int) (shown * (region >= 0 && i != region ? 65 : 190));
            patch(pose, buffers, camera, at, across, up, -half[0], half[0], -half[1], -half[1] + edge, alpha);
            patch(pose, buffers, camera, at, across, up, -half[0], half[0], half[1] - edge, half[1], alpha);
            patch(pose, buffers, camera, at, across, up, -half[0], -half[0] + edge, -half[1], half[1], alpha);
            patch(pose, buffers, camera, at, across, up, half[0] - edge, half[0], -half[1], half[1], alpha);
            if (target.layoutItem(i).m_41619_()) {
                // Enchanting regions 2 and up draw their ghost with unfaded buffers; all others
                // fade to 40 percent of shown.
                MultiBufferSource ghost = station.kind() == StationKind.ENCHANTING && i >= 2 ? buffers
                        : ItemPlacer.opacity(buffers, (float) shown * .4f);
                target.layoutGhost(pose, ghost, camera, i, light);
            }
        }
    }

    /**
     * Emits one quad from the corners (x0, z0) to (x1, z1) in the across and out basis, made
     * relative to the camera.
     */
    private static void patch(PoseStack pose, MultiBufferSource buffers, Vec3 camera, Vec3 at,
                              Vec3 across, Vec3 out, double x0, double x1, double z0, double z1, int alpha) {
        com.mojang.blaze3d.vertex.VertexConsumer vertex = buffers.m_6299_(Fx.HIGHLIGHT);
        org.joml.Matrix4f matrix = pose.m_85850_().m_252922_();
        for (double[] p : new double[][]{{x0, z0}, {x1, z0}, {x1, z1}, {x0, z1}}) {
            Vec3 v = at.m_82549_(across.m_82490_(p[0])).m_82549_(out.m_82490_(p[1])).m_82546_(camera);
            vertex.m_252986_(matrix, (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_)
                    .m_6122_(103, 211, 231, alpha).m_5752_();
        }
    }

    // Screen-space points of the editor's controls.
    double[] togglePoint() {
        layout();
        return new double[]{toggleX + 15 * scale, toggleY + 14 * scale};
    }

    /**
     * Converts panel-local coordinates back to screen space, the inverse of lx and ly.
     */
    double[] controlPoint(double px, double py) {
        layout();
        return new double[]{x + px * scale, y + py * scale};
    }

    /**
     * Returns the screen point of a row's thumb for a given value, at the vertical middle of the
     * track drawn 15 to 17 units below the row top.
     */
    double[] sliderPoint(int row, double value) {
        int field = fields()[row];
        return controlPoint(11 + 158 * (value - min(field)) / (max(field) - min(field)),
                ROW_Y + row * ROW_H + 16);
    }
}
