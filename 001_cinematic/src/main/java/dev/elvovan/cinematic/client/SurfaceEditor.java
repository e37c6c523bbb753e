/*
 * Drives a slide-in developer panel that edits where items sit on a station's tabletop, and draws
 * each slot's outline in the world. On open it copies the stored profiles for the station kind
 * from SurfaceLayouts into drafts. Every edit replaces a draft and hands it to
 * SurfaceLayouts.preview, so the table shows it live; save writes the drafts back and cancel drops
 * the preview. Input arrives through click, drag, scroll and keyPressed, which hit-test in
 * panel-local units after layout has placed the panel for the current window size and slide
 * amount. frame must run once per frame to close the panel when it may not be used, advance the
 * slide animation and track hovered rows for tooltips.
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/** Live editor for tabletop item footprints and placement. */
final class SurfaceEditor implements LayoutEditor {
    /**
     * Builds a translatable component under this editor's key prefix; the remaining key parts come
     * from FIELDS and fixed suffixes below.
     */
    static Component text(String key, Object... values) {
        return Component.m_237110_("cinematic.surface_editor." + key, values);
    }
    /**
     * Panel size and row grid in unscaled panel units; field row n starts at ROW_Y + n * ROW_H, so
     * the seven rows cover local y 108 to 262.
     */
    private static final int W = 180, H = 362, ROW_Y = 108, ROW_H = 22;
    /**
     * A field's position here is the id passed to Region.value and with, and also the translation
     * key suffix, so the order must match the ranges in min, max and step.
     */
    private static final String[] FIELDS = {
            "offset_x", "offset_z", "rotation", "width", "depth", "height", "item_size"
    };

    private final SurfaceStation<?> station;
    /**
     * Working copies of the three profiles; this stays null until the first open, and render draws
     * no panel while it is null.
     */
    private SurfaceAppearance[] drafts;
    /**
     * profile is 0 to 2, region indexes a slot of the station, and slider holds the field being
     * dragged, or -1 when none is.
     */
    private int profile, region, slider = -1;
    private boolean open, saveError;
    /**
     * Slide-in progress from 0 (hidden) to 1 (fully shown), eased toward the open state in frame.
     */
    private double shown;
    private double x, y, toggleX, toggleY;
    /**
     * Clock time when the hovered field last changed; the field tooltip waits 0.55 seconds from
     * it.
     */
    private double tooltipAt;
    private float scale;
    private int tooltipField = -1;
    /**
     * World drag state: dragFrom is where the cursor first met the slot's plane and dragLayout is
     * the draft at that moment, so each drag event recomputes the offset from the start instead of
     * adding to the previous result.
     */
    private Vec3 dragFrom;
    private SurfaceAppearance dragLayout;
    /**
     * Maps a panel row to its field id; here the mapping is the identity over all seven fields.
     */
    private int[] fields() { return FIELDS_INDEX; }
    private static final int[] FIELDS_INDEX = {0,1,2,3,4,5,6};

    SurfaceEditor(SurfaceStation<?> station) {
        this.station = station;
        layout();
    }

    @Override public boolean editing() { return open; }
    @Override public boolean visible() { return open || shown > 0.01; }

    private static boolean percent(int field) { return field == 3 || field == 4 || field == 6; }
    /**
     * Ranges: percent fields 50 to 150, rotation -180 to 180, height -2 to 2, and both offsets -6
     * to 6; max mirrors min for every non-percent field.
     */
    private static double min(int field) { return percent(field) ? 50.0 : field == 2 ? -180.0 : field == 5 ? -2.0 : -6.0; }
    private static double max(int field) { return percent(field) ? 150.0 : -min(field); }
    /**
     * Percent and rotation fields move in whole units, the others in eighths, so a slider or
     * scroll on an offset yields values such as 0.125 or -1.25.
     */
    private static double step(int field) { return percent(field) || field == 2 ? 1.0 : 0.125; }
    /**
     * Smithing has three named slots indexed by region; any other kind has two, with region 0
     * being the map slot.
     */
    private Component regionName() { return text("slot_" + (station.kind() == StationKind.SMITHING
            ? new String[]{"template", "gear", "material"}[region]
            : region == 0 ? "map" : "addition")); }

    /**
     * Recomputes panel and toggle placement from the window size and shown each time it is needed,
     * so a resize or the slide animation takes effect at once. The scale never exceeds 1 and
     * shrinks for windows under 700 by 470; for example, a width of 350 with enough height gives
     * 0.5. At shown 0 the panel sits 192 scaled units further right, past its own width and
     * margin, so it ends up fully off-screen.
     */
    private void layout() {
        Window w = Minecraft.m_91087_().m_91268_();
        int sw = w.m_85445_(), sh = w.m_85446_();
        scale = Math.min(1f, Math.min(sh / 470f, sw / 700f));
        x = sw - 8 - W * scale + (1 - shown) * 192 * scale;
        y = sh * 0.14;
        toggleX = sw - 8 - 30 * scale;
        toggleY = sh * 0.45;
    }
    /**
     * Converts GUI coordinates into unscaled panel units, the space that all hit tests and drawing
     * offsets below use.
     */
    private double lx(double mx) { return (mx - x) / scale; }
    private double ly(double my) { return (my - y) / scale; }
    private boolean inPanel(double mx, double my) {
        return visible() && lx(mx) >= 0 && lx(mx) < W && ly(my) >= 0 && ly(my) < H;
    }
    /**
     * The collapsed toggle only reacts in developer mode and while the panel is fully hidden.
     */
    private boolean toggle(double mx, double my) {
        return Settings.developerMode() && !visible()
                && mx >= toggleX && mx < toggleX + 30 * scale && my >= toggleY && my < toggleY + 28 * scale;
    }
    /**
     * While open, every point counts as over the editor, so every pointer position is claimed
     * while editing.
     */
    @Override public boolean over(double mx, double my) { return open || inPanel(mx, my) || toggle(mx, my); }

    /**
     * Closes the editor as soon as developer mode is off or the scene leaves its active phase,
     * then advances the slide and refreshes hover. A field counts as hovered only over the upper
     * half of its row, where the label sits, and not while a slider is held. A change of hovered
     * field restarts the tooltip delay.
     */
    void frame() {
        if (open && (!Settings.developerMode() || Scene.phase != Scene.Phase.ACTIVE)) cancel();
        shown = Anim.approach(shown, open ? 1 : 0, 16, Scene.frameDt);
        layout();
        double[] mouse = Picking.mouseGui();
        // The cast truncates toward zero, so a pointer just above the first row also yields row 0;
        // the ly >= ROW_Y test below rules that case out.
        int row = (int) ((ly(mouse[1]) - ROW_Y) / ROW_H);
        int field = open && inPanel(mouse[0], mouse[1]) && ly(mouse[1]) >= ROW_Y && row < fields().length
                && (ly(mouse[1]) - ROW_Y) % ROW_H < ROW_H / 2f && slider < 0 ? fields()[row] : -1;
        if (field != tooltipField) {
            tooltipField = field;
            tooltipAt = Scene.clock();
        }
    }

    /**
     * Refused outside developer mode, while the station is busy, or outside the active phase. The
     * selected draft is previewed at once so the table matches the panel from the start.
     */
    void open() {
        if (!Settings.developerMode() || station.busy() || Scene.phase != Scene.Phase.ACTIVE) return;
        drafts = SurfaceLayouts.profiles(station.kind());
        profile = SurfaceLayouts.selected(station.kind());
        open = true;
        saveError = false;
        SurfaceLayouts.preview(station.kind(), drafts[profile]);
        station.clearCursor();
    }
    /**
     * Ends any slider or world drag and drops the preview, which lets SurfaceLayouts ease back to
     * the saved profile.
     */
    void cancel() { open = false; release(); SurfaceLayouts.cancelPreview(station.kind()); }
    /**
     * Closes only when the write succeeds; otherwise the panel stays open with the drafts intact
     * and shows the save error.
     */
    private void save() { if (SurfaceLayouts.save(station.kind(), drafts, profile)) cancel(); else saveError = true; }

    /**
     * Rebuilds the active draft with one field of the current region replaced and previews it; any
     * edit clears an earlier save error.
     */
    private void change(int field, double value) {
        drafts[profile] = drafts[profile].with(region,
                drafts[profile].region(region).with(field, value));
        SurfaceLayouts.preview(station.kind(), drafts[profile]);
        saveError = false;
    }
    /**
     * The track starts at local x 11 and runs 158 units; the pointer's fraction along it, limited
     * to 0 to 1, is mapped into the field's range and rounded to its step. For height, a pointer
     * at local x 50 gives 39/158 ≈ 0.247, so -2 + 4 × 0.247 ≈ -1.01, which is -8.1 steps; that
     * rounds to -8, giving -1.0.
     */
    private void slide(double mx) {
        double u = Mth.m_14008_((lx(mx) - 11) / 158, 0, 1);
        change(slider, Math.round(Mth.m_14139_(u, min(slider), max(slider)) / step(slider)) * step(slider));
    }

    /**
     * layout runs first so hit tests use the current window size. The toggle swallows any button,
     * but only the left one opens the panel; while closed, clicks inside a still-fading panel are
     * claimed. While open every click is claimed, and inside the panel the local y bands select,
     * top to bottom, the profile selector, the region selector, a field row, reset, and save or
     * cancel; left of local x 90 means previous, or save.
     */
    @Override public boolean click(double mx, double my, int button) {
        layout();
        if (toggle(mx, my)) {
            if (button == 0) open();
            return true;
        }
        if (!open) return inPanel(mx, my);
        if (button != 0) return true;
        if (inPanel(mx, my)) {
            double px = lx(mx), py = ly(my);
            if (py >= 29 && py <= 48) {
                // Wraps over the three profiles: stepping back from profile 0 gives floorMod(-1,
                // 3) = 2.
                profile = Math.floorMod(profile + (px < 90 ? -1 : 1), 3);
                SurfaceLayouts.preview(station.kind(), drafts[profile]);
            } else if (py >= 55 && py <= 75) {
                // Wraps over the station's slot count; release ends any drag tied to the old
                // region.
                region = Math.floorMod(region + (px < 90 ? -1 : 1), SurfaceAppearance.count(station.kind()));
                release();
            } else if (py >= ROW_Y && py < ROW_Y + fields().length * ROW_H) {
                // Pressing a row grabs that field's slider and jumps it to the pointer at once.
                int field = fields()[(int) ((py - ROW_Y) / ROW_H)];
                slider = field;
                slide(mx);
            } else if (py >= 306 && py <= 322) {
                // Reset replaces the whole active profile, every region at once, not just the
                // selected region.
                drafts[profile] = SurfaceAppearance.VANILLA;
                SurfaceLayouts.preview(station.kind(), drafts[profile]);
                saveError = false;
            } else if (py >= 334 && py <= 352) {
                if (px < 90) save(); else cancel();
            }
        } else {
            // Outside the panel, a click on a tabletop slot selects that region and starts a world
            // drag on the plane through its rest point.
            int hit = station.surfaceSlot(false);
            if (hit >= 0) {
                region = hit;
                dragFrom = Picking.cursorOnPlane(station.restPoint(hit).f_82480_);
                dragLayout = drafts[profile];
            }
        }
        return true;
    }

    /**
     * A held slider takes priority over a world drag. For a world drag, the cursor's displacement
     * since the press is measured along the station's right and side axes and added to the
     * starting offsets; moving 0.25 blocks along right adds 4 to offset_x. If the cursor misses
     * the plane, the draft is left unchanged.
     */
    @Override public boolean drag(double mx, double my, int button) {
        if (!open) return false;
        if (button != 0) return true;
        if (slider >= 0) slide(mx);
        else if (dragFrom != null) {
            Vec3 hit = Picking.cursorOnPlane(dragFrom.f_82480_);
            if (hit != null) {
                Vec3 d = hit.m_82546_(dragFrom);
                SurfaceAppearance.Region base = dragLayout.region(region);
                // world blocks to model pixels
                double center = base.x() + d.m_82526_(station.right())
                        * 16.0;
                double depth = base.z() + d.m_82526_(station.side())
                        * 16.0;
                drafts[profile] = dragLayout.with(region, base
                        .with(0, center)
                        .with(1, depth));
                SurfaceLayouts.preview(station.kind(), drafts[profile]);
                saveError = false;
            }
        }
        return true;
    }
    /**
     * Ends both a slider drag and a world drag; cancel and region changes rely on this too.
     */
    @Override public void release() { slider = -1; dragFrom = null; }
    /**
     * Scrolling over any part of a field row moves that field by exactly one step in the wheel's
     * direction, whatever the amount. While the editor is open the event is consumed, even off the
     * panel.
     */
    @Override public boolean scroll(double mx, double my, double amount) {
        if (!open) return false;
        int row = (int) ((ly(my) - ROW_Y) / ROW_H);
        if (inPanel(mx, my) && ly(my) >= ROW_Y && row < fields().length) {
            int field = fields()[row];
            change(field, drafts[profile].region(region).value(field)
                    + Math.signum(amount) * step(field));
        }
        return true;
    }
    /**
     * When closed, only G in developer mode is handled, and it is still subject to open's checks.
     * When open, every key is consumed: Escape cancels and either Enter key saves.
     */
    @Override public boolean keyPressed(int key) {
        if (!open) {
            if (Settings.developerMode() && key == GLFW.GLFW_KEY_G) {
                open();
                return true;
            }
            return false;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) cancel();
        else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) save();
        return true;
    }
    /**
     * The toggle's tooltip shows without delay; a field tooltip appears once the same field has
     * been hovered for over 0.55 seconds. Returns null when no tooltip applies.
     */
    List<Component> tooltip(double mx, double my) {
        if (toggle(mx, my)) return List.of(text("open"), TableGridEditor.text("shortcut"));
        if (!open || tooltipField < 0 || Scene.clock() - tooltipAt <= 0.55) return null;
        return List.of(text(FIELDS[tooltipField] + ".tooltip"));
    }

    /**
     * Draws the collapsed toggle when the panel is hidden, otherwise the panel itself, translated
     * to its position and scaled; the toggle is only drawn in developer mode. While the editor is
     * open it also labels each slot's rest point on screen.
     */
    void render(GuiGraphics g, Font font, float alpha) {
        layout();
        if (!Settings.developerMode() && !visible()) return;
        double[] mouse = Picking.mouseGui();
        if (!visible()) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_85837_(toggleX, toggleY, 0);
            g.m_280168_().m_85841_(scale, scale, 1f);
            glass(g, 30, 28, alpha);
            if (toggle(mouse[0], mouse[1])) g.m_280509_(1, 1, 29, 27, color(alpha * 0.12, 255, 255, 255));
            EditorIcon.draw(g, alpha);
            g.m_280168_().m_85849_();
            return;
        }
        // The panel fades with the slide; below 8 of 255 alpha nothing is drawn.
        float a = alpha * (float) shown;
        if (a * 255 < 8 || drafts == null) return;

        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(x, y, 20);
        g.m_280168_().m_85841_(scale, scale, 1f);
        glass(g, W, H, a);

        g.m_280614_(font, text("title"), 10, 10, color(a, 242, 234, 216), false);
        selector(g, font, 29, TableGridEditor.text("profile", profile + 1), a);
        selector(g, font, 55, regionName(), a);
        g.m_280614_(font, text("placement"), 10, 87, color(a * 0.65, 181, 195, 199), false);
        int[] fields = fields();
        for (int row = 0; row < fields.length; row++) {
            int field = fields[row], yy = ROW_Y + row * ROW_H;
            double value = drafts[profile].region(region).value(field);
            // Rotation shows a signed whole degree such as +45°, percentages a whole percent such
            // as 100%, and offsets and height two signed decimals such as +0.50 px.
            String number = field == 2 ? String.format(Locale.ROOT, "%+.0f°", value) :
                    percent(field) ? String.format(Locale.ROOT, "%.0f%%", value)
                            : String.format(Locale.ROOT, "%+.2f px", value);
            g.m_280614_(font, text(FIELDS[field]), 10, yy, color(a * 0.9, 224, 227, 226), false);
            g.m_280056_(font, number, W - 10 - font.m_92895_(number), yy, color(a, 103, 211, 231), false);
            // Knob position is the inverse of slide: width 100 within 50..150 gives 11 + 158 ×
            // 50/100 = 90.
            int end = 11 + (int) Math.round(158 * (value - min(field)) / (max(field) - min(field)));
            g.m_280509_(11, yy + 15, 169, yy + 17, color(a * 0.14, 255, 255, 255));
            g.m_280509_(11, yy + 15, end, yy + 17, color(a * 0.75, 103, 211, 231));
            g.m_280509_(end - 2, yy + 12, end + 2, yy + 20, color(a, 196, 240, 245));
        }

        // After a failed save, the hint line turns reddish and shows the save error until the next
        // edit.
        g.m_280614_(font, text(saveError ? "save_error" : "drag_hint"), 10, 286,
                color(a * 0.75, saveError ? 255 : 181, saveError ? 122 : 195, saveError ? 112 : 199), false);
        button(g, font, 9, 306, W - 18, 16, text("reset"), a, false);
        button(g, font, 9, 334, 78, 18, TableGridEditor.text("save"), a, true);
        button(g, font, 93, 334, 78, 18, TableGridEditor.text("cancel"), a, false);
        g.m_280168_().m_85849_();

        // Slot markers use 1-based numbers, brightest for the selected region. A marker is skipped
        // when toGui gives null or when its point lies behind the panel.
        if (open) {
            for (int i = 0; i < SurfaceAppearance.count(station.kind()); i++) {
                double[] at = Picking.toGui(station.restPoint(i));
                if (at == null || inPanel(at[0], at[1])) continue;
                int px = (int) at[0], py = (int) at[1];
                g.m_280509_(px - 4, py - 4, px + 4, py + 5, color(a * 0.6, 12, 16, 19));
                g.m_280137_(font, Integer.toString(i + 1), px, py - 3,
                        color(a * (i == region ? 1 : 0.45), 196, 240, 245));
            }
        }
    }
    /**
     * A full-width button with arrow glyphs at both ends; click splits it at local x 90 into
     * previous and next.
     */
    private void selector(GuiGraphics g, Font font, int yy, Component label, float a) {
        button(g, font, 9, yy, W - 18, 19, label, a, false);
        g.m_280056_(font, "‹", 15, yy + 6, color(a, 103, 211, 231), false);
        g.m_280056_(font, "›", W - 20, yy + 6, color(a, 103, 211, 231), false);
    }
    /**
     * Hover is tested in panel-local units, so this only fits buttons drawn inside the panel's
     * translated and scaled pose. The accent style, used for save, is brighter both at rest and on
     * hover.
     */
    private void button(GuiGraphics g, Font font, int bx, int by, int w, int h,
                        Component label, float a, boolean accent) {
        double[] mouse = Picking.mouseGui();
        boolean hover = lx(mouse[0]) >= bx && lx(mouse[0]) < bx + w && ly(mouse[1]) >= by && ly(mouse[1]) < by + h;
        g.m_280509_(bx, by, bx + w, by + h, color(a * (accent ? (hover ? 0.30 : 0.20) : (hover ? 0.14 : 0.07)), 103, 211, 231));
        g.m_280614_(font, label, bx + (w - font.m_92852_(label)) / 2, by + (h - 8) / 2,
                color(a, 224, 238, 238), false);
    }
    /**
     * Dark translucent fill with a brighter top edge and fainter bottom and side edges, drawn at
     * the current pose origin.
     */
    private static void glass(GuiGraphics g, int w, int h, float a) {
        g.m_280509_(0, 0, w, h, color(a * 0.85, 12, 16, 19));
        g.m_280509_(0, 0, w, 1, color(a * 0.55, 103, 211, 231));
        g.m_280509_(0, h - 1, w, h, color(a * 0.25, 103, 211, 231));
        g.m_280509_(0, 1, 1, h - 1, color(a * 0.18, 103, 211, 231));
        g.m_280509_(w - 1, 1, w, h - 1, color(a * 0.18, 103, 211, 231));
    }
    /**
     * Packs alpha and colour as 0xAARRGGBB, and only alpha is limited to 0..255; a = 0.5 gives
     * round(127.5) = 128 in the top byte.
     */
    private static int color(double a, int r, int gc, int b) {
        return Mth.m_14045_((int) Math.round(a * 255), 0, 255) << 24 | r << 16 | gc << 8 | b;
    }

    /**
     * For each slot, draws a rectangle outline as four strips 0.003 wide around the slot's half
     * extents, lifted 0.006 above the rest point; the selected region is drawn more opaque. An
     * empty slot also gets a ghost item at 40 % of the slide opacity, lying at the slot's
     * rotation, so its placement can be judged without a real item.
     */
    void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        if (!visible()) return;
        for (int i = 0; i < SurfaceAppearance.count(station.kind()); i++) {
            double[] half = station.geometry().halfExtents(station.kind(), i);
            Vec3 at = station.restPoint(i).m_82520_(0, 0.006, 0);
            Vec3 right = station.surfaceRight(i), out = station.surfaceOut(i);
            double t = 0.003;
            int alpha = (int) (shown * (i == region ? 190 : 65));
            patch(pose, buffers, camera, at, right, out, -half[0], half[0], -half[1], -half[1] + t, alpha);
            patch(pose, buffers, camera, at, right, out, -half[0], half[0], half[1] - t, half[1], alpha);
            patch(pose, buffers, camera, at, right, out, -half[0], -half[0] + t, -half[1], half[1], alpha);
            patch(pose, buffers, camera, at, right, out, half[0] - t, half[0], -half[1], half[1], alpha);
            if (station.slot(i).m_41619_()) {
                Item item = station.kind() == StationKind.SMITHING
                        ? (i == 0 ? Items.f_265918_
                        : i == 1 ? Items.f_42473_
                        : Items.f_42418_)
                        : (i == 0 ? Items.f_42676_ : Items.f_42516_);
                // Ghost size uses the smithing table's per-slot sizes, or 0.5 and 0.24 for the
                // other kind's two slots, scaled by the slot's surface scale.
                float size = (station.kind() == StationKind.SMITHING
                        ? SmithingStation.SIZES[i] : i == 0 ? 0.5f : 0.24f) * station.surfaceScale(i);
                ItemPlacer.drawOriented(pose, ItemPlacer.opacity(buffers, (float) shown * 0.4f), camera,
                        new ItemStack(item), at,
                        ItemPlacer.lying(ItemPlacer.awayYaw(station.sideDirection())
                                + station.surfaceRotation(i), 0), size, light);
            }
        }
    }
    /**
     * Emits one quad spanning x0..x1 along right and z0..z1 along out, with its corners in loop
     * order; positions are made camera-relative before the pose matrix applies.
     */
    private static void patch(PoseStack pose, MultiBufferSource buffers, Vec3 camera,
                              Vec3 at, Vec3 right, Vec3 out, double x0, double x1,
                              double z0, double z1, int alpha) {
        VertexConsumer buffer = buffers.m_6299_(Fx.HIGHLIGHT);
        Matrix4f matrix = pose.m_85850_().m_252922_();
        for (double[] c : new double[][]{{x0,z0},{x1,z0},{x1,z1},{x0,z1}}) {
            Vec3 v = at.m_82549_(right.m_82490_(c[0])).m_82549_(out.m_82490_(c[1])).m_82546_(camera);
            buffer.m_252986_(matrix, (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_)
                    .m_6122_(103, 211, 231, alpha).m_5752_();
        }
    }
    /**
     * GUI-space points of controls, the inverse of lx and ly; each calls layout first so the
     * result matches the current window.
     */
    double[] togglePoint() {
        layout();
        return new double[]{toggleX + 15 * scale, toggleY + 14 * scale};
    }
    double[] controlPoint(double px, double py) {
        layout();
        return new double[]{x + px * scale, y + py * scale};
    }
    /**
     * Point on a row's track for a given value, using the same mapping as the drawn knob, at the
     * track's middle 16 units below the row top.
     */
    double[] sliderPoint(int row, double value) {
        int field = fields()[row];
        return controlPoint(11 + 158 * (value - min(field)) / (max(field) - min(field)),
                ROW_Y + row * ROW_H + 16);
    }
}
