/*
 * Lets a developer edit the table's cell layout profiles through a glass side panel and by
 * dragging on the table itself. Each frame, frame() updates the slide-in amount `shown`,
 * recomputes the screen placement and tracks the hovered slider label. Edits go to `drafts`, one
 * layout per profile, and each edit is pushed to TableLayouts.preview so the world shows it at
 * once. Save writes all drafts back; cancel drops the preview. The panel and the 3D cell outlines
 * stay drawn while `shown` fades out after closing.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.elvovan.cinematic.table.TableGrid;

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
 * Developer-only table grid authoring: a compact editable glass module for the nine cell anchors.
 *
 * Dragging on the table moves the whole cell field; the sliders cover the offsets, rotation,
 * width, depth, height and item size of the selected profile.
 */
final class TableGridEditor implements LayoutEditor {
    /**
     * Panel size in unscaled GUI pixels; all hit tests convert the mouse into this space through
     * lx and ly.
     */
    private static final int W = 164;
    private static final int H = 290;
    /**
     * Slider rows start at this panel-local y, one every ROW_H pixels, so row i spans 64+25i to
     * 89+25i.
     */
    private static final int ROW_Y = 64;
    private static final int ROW_H = 25;
    /**
     * Index order is shared with MIN, MAX and the draft's value(i) and with(i), so field i always
     * means the same setting in every array.
     */
    private static final String[] FIELDS = {"offset_x", "offset_z", "rotation", "width", "depth", "height", "item_size"};
    private static final double[] MIN = {-6, -6, -180, 50, 50, -2, 50};
    private static final double[] MAX = { 6,  6,  180, 170, 170, 2, 150};

    private final TableStation station;
    /**
     * One working layout per profile, loaded on open. Profile cycling assumes there are three.
     */
    private TableLayout[] drafts;
    private int profile;
    private boolean open;
    private boolean saveError;
    /**
     * Slide-in amount from 0 to 1. It eases toward 1 while open and toward 0 after closing, and it
     * drives both placement and alpha.
     */
    private double shown;
    /**
     * Row currently being dragged, or -1. When set, the drag goes to the slider instead of the
     * table.
     */
    private int slider = -1;
    private Vec3 dragFrom;
    /**
     * Draft as it was when the table drag started. Deltas are measured from this snapshot, so they
     * don't pile up from frame to frame.
     */
    private TableLayout dragLayout;
    private int tooltipField = -1;
    private double tooltipAt;
    private float scale;
    private double x;
    private double y;
    private double toggleX;
    private double toggleY;

    TableGridEditor(TableStation station) { this.station = station; layout(); }

    static Component text(String key, Object ... args) {
        return Component.m_237110_("cinematic.grid_editor." + key, args);
    }
    @Override public boolean editing() { return open; }
    @Override public boolean visible() { return open || shown > 0.01; }
    private void layout() {
        Window window = Minecraft.m_91087_().m_91268_();
        int width = window.m_85445_(), height = window.m_85446_();
        // The panel shrinks only on small windows. For example, 1300x760 gives min(1, 2, 2) = 1,
        // and 975x570 gives 1.5, so the scale stays 1.
        scale = Math.min(1, Math.min(height / 380f, width / 650f));
        // At shown = 1 the panel ends 8 px from the right edge. At shown = 0 it is pushed 176
        // scaled px right (W + 12), past the edge.
        x = width - 8 - W * scale + (1 - shown) * 176 * scale;
        y = height * 0.14;
        toggleX = width - 8 - 30 * scale;
        toggleY = height * 0.45;
    }

    void frame() {
        // Closes the editor by itself if developer mode is turned off or the scene leaves ACTIVE,
        // which also drops the preview.
        if (open && (!Settings.developerMode() || Scene.phase != Scene.Phase.ACTIVE)) cancel();
        shown = Anim.approach(shown, open ? 1 : 0, 16, Scene.frameDt);
        layout();
        double[] mouse = Picking.mouseGui();
        // The slider row whose label is hovered; its tooltip shows once it stays hovered a moment.
        int hover = open && inPanel(mouse[0], mouse[1]) && ly(mouse[1]) >= ROW_Y
                && ly(mouse[1]) < ROW_Y + ROW_H * FIELDS.length
                && (ly(mouse[1]) - ROW_Y) % ROW_H < 11 && slider < 0
                ? (int) ((ly(mouse[1]) - ROW_Y) / ROW_H) : -1;
        // Restarts the hover timer whenever the hovered label changes, so tooltip() waits 0.55 s
        // on the same label. Only the first 11 px of a row count as the label: ly = 91 gives 27 %
        // 25 = 2, so row 1 is hovered; ly = 100 gives 11, so nothing is hovered.
        if (hover != tooltipField) { tooltipField = hover; tooltipAt = Scene.clock(); }
    }
    private double lx(double mx) { return (mx - x) / scale; }
    private double ly(double my) { return (my - y) / scale; }
    private boolean inPanel(double mx, double my) {
        return visible() && lx(mx) >= 0 && lx(mx) < W && ly(my) >= 0 && ly(my) < H;
    }
    private boolean toggle(double mx, double my) {
        // The toggle only takes clicks while the panel is fully hidden, so it can't overlap a
        // fading panel.
        return Settings.developerMode() && !visible() && mx >= toggleX && mx < toggleX + 30 * scale
                && my >= toggleY && my < toggleY + 28 * scale;
    }
    /**
     * While open, every mouse position counts as over the editor, so it takes all input.
     */
    @Override public boolean over(double mx, double my) { return open || inPanel(mx, my) || toggle(mx, my); }

    void open() {
        // Opening needs developer mode, an idle station and an active scene.
        if (!Settings.developerMode() || station.busy() || Scene.phase != Scene.Phase.ACTIVE) return;
        // Releases held state and folds the recipe book before editing starts. Then the selected
        // profile's draft is previewed.
        station.release(1);
        station.recipeBook.fold();
        drafts = TableLayouts.profiles();
        profile = TableLayouts.selected();
        open = true;
        saveError = false;
        TableLayouts.preview(drafts[profile]);
        station.clearCursor();
    }
    /**
     * Clears the drag and slider state along with the preview. The drafts stay in place until the
     * next open reloads them.
     */
    void cancel() { open = false; slider = -1; dragFrom = null; TableLayouts.cancelPreview(); }

    /** Saves all profiles with the selected one; closes on success, flags an error otherwise. */
    private void save() {
        if (TableLayouts.save(drafts, profile)) cancel(); else saveError = true;
    }

    private void change(int field, double value) {
        // Replaces the draft with the layout that with returns, then previews it. Any edit clears
        // a shown save error.
        drafts[profile] = drafts[profile].with(field, value);
        TableLayouts.preview(drafts[profile]);
        saveError = false;
    }
    private void slide(double mx) {
        // The track runs from x = 11 to x = 153. Lerping from MIN to MAX and rounding to the step:
        // for offset_x at lx = 117, t = 0.75 gives -6 + 9 = 3.0, a multiple of 0.125.
        double t = Mth.m_14008_((lx(mx) - 11) / 142, 0, 1);
        // Offsets and height move in eighths; rotation, width, depth and item size move in whole
        // units.
        double step = slider == 0 || slider == 1 || slider == 5 ? 0.125 : 1;
        change(slider, Math.round(Mth.m_14139_(t, MIN[slider], MAX[slider]) / step) * step);
    }
    @Override public boolean click(double mx, double my, int button) {
        // Layout is recomputed first so hit tests match the current window size and slide
        // position.
        layout();
        if (toggle(mx, my)) {
            if (button == 0) open();
            return true;
        }
        // When closed, a click counts as consumed only if it lands on the still-fading panel.
        if (!open) return inPanel(mx, my);
        if (button != 0) return true;
        if (inPanel(mx, my)) {
            double px = lx(mx), py = ly(my);
            if (py >= 29 && py <= 48) {
                // The left half steps back and the right half steps forward, wrapping: profile 0
                // going left becomes 2.
                profile = Math.floorMod(profile + (px < W / 2f ? -1 : 1), 3);
                TableLayouts.preview(drafts[profile]);
            } else if (py >= ROW_Y && py < ROW_Y + ROW_H * FIELDS.length) {
                slider = (int) ((py - ROW_Y) / ROW_H);
                slide(mx);
            } else if (py >= 241 && py <= 257) {
                // Reset sets only the selected profile's draft to the vanilla layout.
                drafts[profile] = TableLayout.VANILLA;
                TableLayouts.preview(drafts[profile]);
            } else if (py >= 264 && py <= 282) {
                // Same halves split the Save and Cancel buttons, which sit at y 264 to 282.
                if (px < W / 2f) save(); else cancel();
            }
        } else {
            // Clicks outside the panel start a table drag, but only when the cursor hits an
            // existing cell on the table surface plane.
            Vec3 hit = Picking.cursorOnPlane(TableLayouts.current().surfaceY(station.pos));
            if (hit != null && TableLayouts.current().cellAt(station.pos, hit) >= 0) {
                dragFrom = hit;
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
            Vec3 hit = Picking.cursorOnPlane(dragLayout.surfaceY(station.pos));
            if (hit != null) {
                // World-space movement in blocks times 16 gives offset pixels. Dragging 0.25 block
                // along x adds 4 to offset_x, and the other fields are kept.
                Vec3 delta = hit.m_82546_(dragFrom).m_82490_(16);
                drafts[profile] = new TableLayout(
                        dragLayout.x() + delta.f_82479_, dragLayout.z() + delta.f_82481_, dragLayout.rotation(),
                        dragLayout.width(), dragLayout.depth(), dragLayout.height(),
                        dragLayout.itemScale());
                TableLayouts.preview(drafts[profile]);
            }
        }
        return true;
    }
    @Override public void release() { slider = -1; dragFrom = null; }
    @Override public boolean scroll(double mx, double my, double amount) {
        if (!open) return false;
        if (inPanel(mx, my)) {
            // The row is taken from the cursor height. A scroll step is 1 for rotation, width,
            // depth and item size, and 0.125 for both offsets and height; only the sign of amount
            // matters.
            int field = (int) ((ly(my) - ROW_Y) / ROW_H);
            if (ly(my) >= ROW_Y && field >= 0 && field < FIELDS.length) {
                change(field, drafts[profile].value(field)
                        + Math.signum(amount) * (field >= 2 && field != 5 ? 1 : 0.125));
            }
        }
        return true;
    }
    @Override public boolean keyPressed(int key) {
        if (open) {
            // GLFW key codes: Escape cancels, and Enter or keypad Enter saves.
            if (key == 256) cancel();
            else if (key == 257 || key == 335) save();
            return true; // no key reaches the menu while editing
        }
        // G opens the editor in developer mode.
        if (Settings.developerMode() && key == 71) { open(); return true; }
        return false;
    }
    List<Component> tooltip(double mx, double my) {
        if (toggle(mx, my)) return List.of(text("open"), text("shortcut"));
        // Field tooltips appear only after the label has been hovered for more than 0.55 s.
        if (open && tooltipField >= 0 && Scene.clock() - tooltipAt > 0.55) {
            return List.of(text(FIELDS[tooltipField] + ".tooltip"));
        }
        return null;
    }
    void render(GuiGraphics g, Font font, float alpha) {
        layout();
        // Outside developer mode, nothing is drawn once the panel has fully faded.
        if (!Settings.developerMode() && !visible()) return;
        double[] mouse = Picking.mouseGui();
        // While hidden, only the 30x28 toggle is drawn, brightened on hover.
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
        // Skips drawing once alpha falls below 8 of 255, or before any drafts have been loaded.
        if (a * 255 < 8 || drafts == null) return;
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(x, y, 20);
        g.m_280168_().m_85841_(scale, scale, 1);
        glass(g, W, H, a);
        g.m_280614_(font, text("title"), 10, 10, color(a, 242, 234, 216), false);
        button(g, font, 9, 29, W - 18, 19, text("profile", profile + 1), a, false);
        g.m_280056_(font, "\u2039", 15, 35, color(a, 103, 211, 231), false);
        g.m_280056_(font, "\u203a", W - 20, 35, color(a, 103, 211, 231), false);
        g.m_280614_(font, text(saveError ? "save_error" : "drag_hint"), 10, 53,
                color(a * 0.75, saveError ? 255 : 181, saveError ? 122 : 195, saveError ? 112 : 199), false);
        for (int i = 0; i < FIELDS.length; i++) {
            int yy = ROW_Y + i * ROW_H;
            double value = drafts[profile].value(i);
            // Rotation shows degrees, the sizes show percent, and offsets and height show signed
            // pixels such as "+1.25 px".
            String number = i == 2 ? String.format(Locale.ROOT, "%.0f\u00b0", value)
                    : i == 3 || i == 4 || i == 6 ? String.format(Locale.ROOT, "%.0f%%", value)
                    : String.format(Locale.ROOT, "%+.2f px", value);
            g.m_280614_(font, text(FIELDS[i]), 10, yy, color(a * 0.9, 224, 227, 226), false);
            g.m_280056_(font, number, W - 10 - font.m_92895_(number), yy, color(a, 103, 211, 231), false);
            // Knob x mirrors the slide() mapping. Width 100 on 50..170 gives 11 + round(142 * 50 /
            // 120) = 70.
            int end = 11 + (int) Math.round(142 * (value - MIN[i]) / (MAX[i] - MIN[i]));
            g.m_280509_(11, yy + 15, 153, yy + 17, color(a * 0.14, 255, 255, 255));
            g.m_280509_(11, yy + 15, end, yy + 17, color(a * 0.75, 103, 211, 231));
            g.m_280509_(end - 2, yy + 12, end + 2, yy + 20, color(a, 196, 240, 245));
        }
        button(g, font, 9, 241, W - 18, 16, text("reset"), a, false);
        button(g, font, 9, H - 26, 70, 18, text("save"), a, true);
        button(g, font, W / 2 + 3, H - 26, 70, 18, text("cancel"), a, false);
        g.m_280168_().m_85849_();
        if (open) {
            for (int logical = 0; logical < 9; logical++) {
                // Logical cells go row-major (row = logical / 3, column = logical % 3) and are
                // mapped to the world index for the station's side, so labels 1 to 9 read the same
                // from any facing.
                int world = TableGrid.worldIndex(station.sideDirection(), logical / 3, logical % 3);
                double[] at = Picking.toGui(TableLayouts.current().cell(station.pos, world)
                        .m_82520_(0, 0.025, 0));
                // Labels are skipped when the cell is off-screen, where toGui gives null, or
                // hidden behind the panel.
                if (at == null || inPanel(at[0], at[1])) continue;
                int px = (int) at[0], py = (int) at[1];
                g.m_280509_(px - 4, py - 4, px + 4, py + 5, color(a * 0.6, 12, 16, 19));
                g.m_280137_(font, Integer.toString(logical + 1), px, py - 3, color(a, 196, 240, 245));
            }
        }
    }
    private void button(GuiGraphics g, Font font, int bx, int by, int w, int h, Component label, float a, boolean accent) {
        double[] mouse = Picking.mouseGui();
        // Hover is tested in panel-local space, so button coordinates are unscaled.
        boolean hover = lx(mouse[0]) >= bx && lx(mouse[0]) < bx + w
                && ly(mouse[1]) >= by && ly(mouse[1]) < by + h;
        g.m_280509_(bx, by, bx + w, by + h,
                color(a * (accent ? (hover ? 0.30 : 0.20) : (hover ? 0.14 : 0.07)), 103, 211, 231));
        g.m_280614_(font, label, bx + (w - font.m_92852_(label)) / 2, by + (h - 8) / 2,
                color(a, 224, 238, 238), false);
    }
    private static void glass(GuiGraphics g, int w, int h, float a) {
        g.m_280509_(0, 0, w, h, color(a * 0.85, 12, 16, 19));
        g.m_280509_(0, 0, w, 1, color(a * 0.55, 103, 211, 231));
        g.m_280509_(0, h - 1, w, h, color(a * 0.25, 103, 211, 231));
        g.m_280509_(0, 1, 1, h - 1, color(a * 0.18, 103, 211, 231));
        g.m_280509_(w - 1, 1, w, h - 1, color(a * 0.18, 103, 211, 231));
    }
    private static int color(double a, int r, int g, int b) {
        // Packs ARGB with alpha clamped to 0..255. For example, a = 0.85 gives 217 in the top
        // byte.
        return Mth.m_14045_((int) Math.round(a * 255), 0, 255) << 24 | r << 16 | g << 8 | b;
    }

    /** Outlines the own station's nine item anchors while positioning. */
    void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera) {
        // Outlines keep fading out with `shown` after the editor closes.
        if (!visible()) return;
        TableLayout layout = TableLayouts.current();
        for (int i = 0; i < 9; i++) {
            pose.m_85836_();
            layout.cellPose(pose, station.pos, i, camera);
            // Each anchor is a square 0.1755 blocks wide with a border 0.003 thick.
            double half = 0.08775, t = 0.003;
            VertexConsumer out = buffers.m_6299_(Fx.HIGHLIGHT);
            Matrix4f m = pose.m_85850_().m_252922_();
            // A faint fill (alpha up to 10) comes first, then four solid edge strips (alpha up to
            // 160).
            quad(out, m, -half, -half, half, half, (int) (shown * 10));
            quad(out, m, -half, -half, half, -half + t, (int) (shown * 160));
            quad(out, m, -half, half - t, half, half, (int) (shown * 160));
            quad(out, m, -half, -half, -half + t, half, (int) (shown * 160));
            quad(out, m, half - t, -half, half, half, (int) (shown * 160));
            pose.m_85849_();
        }
    }
    private static void quad(VertexConsumer out, Matrix4f m, double x0, double z0,
                             double x1, double z1, int a) {
        // Vertices go in the cell's local XZ plane at height 0, in the order the four corners are
        // walked.
        out.m_252986_(m, (float) x0, 0.0F, (float) z0).m_6122_(103, 211, 231, a).m_5752_();
        out.m_252986_(m, (float) x0, 0.0F, (float) z1).m_6122_(103, 211, 231, a).m_5752_();
        out.m_252986_(m, (float) x1, 0.0F, (float) z1).m_6122_(103, 211, 231, a).m_5752_();
        out.m_252986_(m, (float) x1, 0.0F, (float) z0).m_6122_(103, 211, 231, a).m_5752_();
    }
    /**
     * Screen centre of the toggle button.
     */
    double[] togglePoint() { layout(); return new double[] {toggleX + 15 * scale, toggleY + 14 * scale}; }
    double[] controlPoint(double px, double py) { layout(); return new double[] {x + px * scale, y + py * scale}; }
    double[] sliderPoint(int field, double value) {
        // Screen point on a slider's track for a given value, using the same mapping as the drawn
        // knob, 16 px below the row top.
        return controlPoint(11 + 142 * (value - MIN[field]) / (MAX[field] - MIN[field]), ROW_Y + field * ROW_H + 16);
    }
}
