/*
 * Shows the table's recipes as a panel that slides in from the left edge of the window, with a
 * small tab in its place while it is closed. Each frame, render computes the scale and position
 * that click, scroll, tooltip and the anchor methods then use to hit-test, so input and anchors
 * reflect the latest rendered frame. tick refreshes the guide and rebuilds the list shown, which
 * is filtered by the search text and the craftable checkbox and paged sixteen entries at a time.
 * Selecting an entry passes it to the guide; the Lay Out button then hands the guide's moves to
 * the station. renderWorld draws coloured rims and faint ghost items on the table cells for that
 * selection.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.elvovan.cinematic.table.TableGrid;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * The table recipe guide drawn as an overlay panel at the left edge of the
 * window, not a modal screen, so the table stays visible while it is open.
 *
 * All mouse input arrives in GUI-pixel coordinates and is converted to logical
 * panel space here. Only the search box takes free text; it is never focused
 * otherwise so other keys keep working.
 */
final class TableRecipeBook {
    /**
     * Sizes are logical panel pixels before scaling: a 128 by 226 panel and a 4 by 4 grid of
     * 27-pixel cells, each drawn 25 wide so that a 2-pixel gap remains.
     */
    private static final int WIDTH = 128, HEIGHT = 226, CELL = 27, COLS = 4, ROWS = 4;
    /**
     * The Lay Out button occupies logical rows 205 to 219, just inside the bottom of the 226-pixel
     * panel.
     */
    private static final int LAY_Y = 205, LAY_H = 15;
    private static final int GRID_X = 10, GRID_Y = 61;
    private static final int PAGE_SIZE = COLS * ROWS;
    private static final ItemStack BOOK = new ItemStack(Items.f_42517_);

    /**
     * Every key sits under the cinematic.recipes. prefix, and args fill the translation's
     * placeholders.
     */
    private static Component text(String key, Object... args) {
        return Component.m_237110_("cinematic.recipes." + key, args);
    }

    private final TableStation station;
    final TableRecipeGuide guide;
    private final EditBox search;
    /**
     * Indices from entryAt and recipePoint refer to this list, not to guide.entries; it stays
     * empty until the first filter().
     */
    private List<TableRecipeGuide.Entry> filtered = List.of();
    private boolean open, craftableOnly;
    /**
     * Openness from 0 (hidden) to 1 (fully open), eased toward the open flag each render; below
     * 0.02 only the tab is drawn and hit-tested.
     */
    private double shown;
    private double selectedAt;   // clock of last selection — drives the fade-in
    /**
     * revision starts at -1, so any guide revision of 0 or more triggers a filter on the first
     * tick.
     */
    private int revision = -1, page;
    // panel placement cached each frame for input hit-testing
    private float scale = 1f;
    /**
     * x and y are the panel's top-left in GUI pixels; toggleY is the tab's top, since the tab's x
     * is fixed at 8.
     */
    private int x, y, toggleY;

    TableRecipeBook(TableStation station) {
        this.station = station;
        this.guide = new TableRecipeGuide(station);
        // The box's position is in panel-local coordinates, because it is drawn under the panel's
        // translate and scale and receives mouse positions converted by localX and localY.
        search = new EditBox(Minecraft.m_91087_().f_91062_, 9, 29, 110, 12, text("search"));
        search.m_94199_(96);
        search.m_94182_(false);
        search.m_94202_(0xFFF2EAD8);
        search.m_257771_(text("search"));
        // Each text change returns to the first page before refiltering, so a narrowed result is
        // never hidden behind a stale page number.
        search.m_94151_(s -> {
            page = 0;
            filter();
        });
    }

    // ---- state ------------------------------------------------------------------

    void tick() {
        guide.tick();
        // Refiltering happens only when the guide reports a new revision, not on every tick.
        if (revision != guide.revision) {
            revision = guide.revision;
            filter();
        }
    }

    private void filter() {
        // An empty query matches every entry, because contains("") is true.
        String query = search.m_94155_().strip().toLowerCase(Locale.ROOT);
        filtered = guide.entries.stream()
                .filter(e -> (!craftableOnly || e.craftable) && e.search.contains(query))
                .toList();
        // Keeps page within range when the list shrinks; for example, page 3 with only 20 matches
        // becomes page 1.
        page = Mth.m_14045_(page, 0, pages() - 1);
    }

    private int pages() {
        // Ceiling division with a minimum of one page: 17 entries give (17 + 15) / 16 = 2, and 0
        // entries still give 1, so the counter reads 1 / 1.
        return Math.max(1, (filtered.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    // ---- hit testing (GUI pixels -> logical panel space) ----------------------------

    private double localX(double mx) { return (mx - x) / scale; }

    private double localY(double my) { return (my - y) / scale; }

    private boolean inPanel(double mx, double my) {
        // Uses the current x, so during the slide the hit area moves together with the drawn
        // panel.
        return shown > 0.02
                && localX(mx) >= 0 && localX(mx) < WIDTH
                && localY(my) >= 0 && localY(my) < HEIGHT;
    }

    private boolean inToggle(double mx, double my) {
        // The tab only accepts input while the panel is closed and fully retracted; its 32 by 28
        // logical box is scaled but pinned at GUI x 8.
        return !open && shown < 0.02
                && mx >= 8 && mx < 8 + 32 * scale && my >= toggleY && my < toggleY + 28 * scale;
    }

    /** True if (mx,my) is claimed by the book. */
    boolean over(double mx, double my) {
        return inPanel(mx, my) || inToggle(mx, my);
    }

    void fold() {
        // Dropping focus lets keyPressed and charTyped return false, so keys reach other handlers
        // again.
        open = false;
        search.m_93692_(false);
    }

    void show(TableRecipeGuide.Entry entry) {
        guide.select(entry);
        // The timestamp restarts the fade-in used by renderWorld.
        selectedAt = Scene.clock();
    }

    private int entryAt(double mx, double my) {
        double lx = localX(mx) - GRID_X, ly = localY(my) - GRID_Y;
        // Gap pixels belong to the cell on their left or above; for example lx 40 and ly 30 give
        // column 1 and row 1, which is slot 5, and on page 1 that is index 21.
        if (lx < 0 || lx >= COLS * CELL || ly < 0 || ly >= ROWS * CELL) return -1;
        int index = page * PAGE_SIZE + ((int) (ly / CELL)) * COLS + (int) (lx / CELL);
        return index < filtered.size() ? index : -1;
    }

    // ---- rendering ---------------------------------------------------------------------

    void render(GuiGraphics g, Font font, float alpha) {
        // Size-capped scale so the panel always fits the window:
        // content is authored for 300 tall and 530 wide (panel + toggle reach).
        Window win = Minecraft.m_91087_().m_91268_();
        int sw = win.m_85445_(), sh = win.m_85446_();
        // Takes the smaller of the two fits and never scales above 1; a 424 by 240 window gives
        // min(0.8, 0.8) = 0.8.
        scale = Math.min(1f, Math.min(sh / 300f, sw / 530f));
        // Eases shown toward its target at rate 15, scaled by the frame time.
        shown = Anim.approach(shown, open ? 1 : 0, 15, Scene.frameDt);
        // When shown is 0 the panel sits 140 * scale to the left, and since it is only 128 * scale
        // wide its right edge ends at 8 - 12 * scale, off screen.
        x = (int) Math.round(8 - (1 - shown) * 140 * scale);
        // The panel top sits at 15% of the window height and the tab at 45%.
        y = Math.round(sh * 0.15f);
        toggleY = Math.round(sh * 0.45f);
        double[] mouse = Picking.mouseGui();
        // Once retracted, only the tab is drawn, and the method returns before any panel state is
        // used.
        if (shown < 0.02) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(8f, toggleY, 0f);
            g.m_280168_().m_85841_(scale, scale, 1f);
            glass(g, 32, 28, alpha);
            if (inToggle(mouse[0], mouse[1])) {
                g.m_280509_(1, 1, 31, 27, color(alpha * 0.12f, 255, 226, 150));
            }
            g.m_280480_(BOOK, 8, 6);
            g.m_280168_().m_85849_();
            return;
        }
        // Multiplying by shown fades the whole panel in step with its slide.
        float a = alpha * (float) shown;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        glass(g, WIDTH, HEIGHT, a);
        g.m_280614_(font, text("title"), 9, 9, color(a, 242, 234, 216), false);
        // The fold glyph lies inside the click and tooltip region ly < 23, lx >= 103.
        g.m_280056_(font, "\u2212", 111, 8, color(a * 0.8f, 242, 234, 216), false);
        // The search backdrop covers the same rectangle that click uses to decide search focus.
        g.m_280509_(8, 25, 120, 43, color(a * 0.08f, 255, 255, 255));
        search.m_93650_(a);
        search.m_88315_(g, (int) localX(mouse[0]), (int) localY(mouse[1]), 0f);
        // craftable toggle
        g.m_280509_(9, 48, 18, 57, color(a * 0.15f, 255, 255, 255));
        if (craftableOnly) g.m_280509_(11, 50, 16, 55, color(a * 0.9f, 255, 226, 150));
        g.m_280614_(font, text("craftable"), 23, 49, color(a * 0.8f, 242, 234, 216), false);
        // grid
        int hover = entryAt(mouse[0], mouse[1]);
        // Only the current page's slots are drawn, and the loop stops at the end of the list, so a
        // partial last page leaves its remaining cells empty.
        for (int slot = 0; slot < PAGE_SIZE; slot++) {
            int index = page * PAGE_SIZE + slot;
            if (index >= filtered.size()) break;
            TableRecipeGuide.Entry entry = filtered.get(index);
            int cx = GRID_X + (slot % COLS) * CELL, cy = GRID_Y + (slot / COLS) * CELL;
            g.m_280509_(cx, cy, cx + CELL - 2, cy + CELL - 2,
                    color(a * (index == hover ? 0.19f : 0.06f), 255, 255, 255));
            if (entry == guide.selected) rim(g, cx, cy, CELL - 2, color(a * 0.85f, 255, 226, 150));
            // Entries that cannot be crafted are drawn at 60% opacity; the tint is reset
            // afterwards so later draws are not dimmed.
            g.m_280246_(1, 1, 1, a * (entry.craftable ? 1f : 0.6f));
            g.m_280480_(entry.result, cx + 4, cy + 3);
            g.m_280370_(font, entry.result, cx + 4, cy + 3);
            g.m_280246_(1, 1, 1, 1);
            if (entry.craftable) {
                // A short bar along the bottom of a cell marks a craftable entry.
                g.m_280509_(cx + 9, cy + CELL - 2 - 3, cx + 15, cy + CELL - 2 - 2,
                        color(a * 0.8f, 143, 211, 176));
            }
        }
        if (filtered.isEmpty()) {
            g.m_280554_(font, text("empty"), 15, 96, 98, color(a * 0.7f, 210, 206, 198));
        }
        // pager
        g.m_280056_(font, "\u2039", 12, 171, color(a * (page > 0 ? 0.85f : 0.25f), 242, 234, 216), false);
        String counter = (page + 1) + " / " + pages();
        g.m_280056_(font, counter, (WIDTH - font.m_92895_(counter)) / 2, 171,
                color(a * 0.65f, 242, 234, 216), false);
        g.m_280056_(font, "\u203a", 110, 171, color(a * (page < pages() - 1 ? 0.85f : 0.25f), 242, 234, 216), false);
        // selected / status line
        g.m_280509_(8, 185, 120, 186, color(a * 0.12f, 255, 255, 255));
        if (guide.selected != null) {
            // The selected name is cut to 94 pixels so it does not run into the clear glyph at x
            // 111.
            g.m_280056_(font, font.m_92834_(guide.selected.result.m_41786_().getString(), 94),
                    9, 190, color(a * 0.85f, 242, 234, 216), false);
            g.m_280056_(font, "\u00d7", 111, 190, color(a * 0.85f, 242, 234, 216), false);
        } else {
            g.m_280614_(font, text("choose"), 9, 190, color(a * 0.55f, 242, 234, 216), false);
        }
        drawLayButton(g, font, a, mouse);
        g.m_280168_().m_85849_();
    }

    /** Moves the Lay Out button would make right now (0 = nothing to do). */
    private int layable() {
        // Returns 0 when nothing is selected or the station is busy; otherwise it returns the
        // number of moves the guide would make.
        if (guide.selected == null || station.busy()) return 0;
        return guide.layoutMoves().size();
    }

    private boolean inLayButton(double mx, double my) {
        double lx = localX(mx), ly = localY(my);
        // Requires shown above 0.9, so a panel that is still sliding does not accept Lay Out
        // presses.
        return open && shown > 0.9 && guide.selected != null
                && lx >= 8 && lx < 8 + (WIDTH - 16) && ly >= LAY_Y && ly < LAY_Y + LAY_H;
    }

    private TableRecipeGuide.MaxLayout maxLayout() {
        // When nothing is selected or the station is busy, returns a layout with zero counts and
        // no moves.
        return guide.selected != null && !station.busy()
                ? guide.maxLayout()
                : new TableRecipeGuide.MaxLayout(0, 0, List.of());
    }

    /** With shift, lays out the maximum number of sets. */
    void layOut(boolean shift) {
        // With shift, the moves come from the max layout; without it, from the guide only when
        // layable finds work; an empty list never reaches station.layOut.
        List<int[]> moves = shift
                ? maxLayout().moves()
                : layable() > 0 ? guide.layoutMoves() : List.of();
        if (!moves.isEmpty()) station.layOut(moves);
    }

    private void drawLayButton(GuiGraphics g, Font font, float a, double[] mouse) {
        if (guide.selected == null) return;
        // Holding shift switches the button to the all-sets label, unless the station is busy, in
        // which case the single-set label (laying) is shown.
        boolean all = Screen.m_96638_() && !station.busy();
        TableRecipeGuide.MaxLayout max = all ? maxLayout() : null;
        int count = all ? max.moves().size() : layable();
        boolean live = count > 0;
        boolean hover = live && inLayButton(mouse[0], mouse[1]);
        g.m_280509_(8, LAY_Y, 8 + (WIDTH - 16), LAY_Y + LAY_H,
                color(a * (hover ? 0.30f : live ? 0.16f : 0.06f), 255, 226, 150));
        g.m_280509_(8, LAY_Y + LAY_H - 1, 8 + (WIDTH - 16), LAY_Y + LAY_H,
                color(a * (live ? 0.6f : 0.15f), 255, 226, 150));
        // For example, shift held with moves available shows lay_out_all with the set count; no
        // shift, no moves and a busy station shows laying.
        Component label = all
                ? (live ? text("lay_out_all", max.sets()) : text("no_more_sets"))
                : (live ? text("lay_out", count) : text(station.busy() ? "laying" : "nothing_to_lay"));
        int tw = font.m_92852_(label);
        g.m_280614_(font, label, (WIDTH - tw) / 2, LAY_Y + 4,
                color(a * (live ? 0.95f : 0.45f), 242, 234, 216), false);
    }

    private static void glass(GuiGraphics g, int w, int h, float alpha) {
        // The dark fill is at 62% alpha, with a brighter bottom edge and faint one-pixel side
        // lines; the height minus one keeps the sides off the bottom line.
        g.m_280509_(0, 0, w, h, color(alpha * 0.62f, 12, 12, 16));
        g.m_280509_(0, h - 1, w, h, color(alpha * 0.22f, 255, 255, 255));
        g.m_280509_(0, 0, 1, h - 1, color(alpha * 0.08f, 255, 255, 255));
        g.m_280509_(w - 1, 0, w, h - 1, color(alpha * 0.08f, 255, 255, 255));
    }

    private static void rim(GuiGraphics g, int x, int y, int size, int color) {
        // The four one-pixel bars (top, bottom, left, right) overlap at the corners.
        g.m_280509_(x, y, x + size, y + 1, color);
        g.m_280509_(x, y + size - 1, x + size, y + size, color);
        g.m_280509_(x, y, x + 1, y + size, color);
        g.m_280509_(x + size - 1, y, x + size, y + size, color);
    }

    private static int color(float alpha, int r, int g, int b) {
        int a = Math.round(alpha * 255);
        // The alpha is clamped to 0 to 255 and placed in the top byte: 0.5 gives 128, which is
        // 0x80. The r, g and b values are not masked, so they must already lie in 0 to 255.
        return Mth.m_14045_(a, 0, 255) << 24 | r << 16 | g << 8 | b;
    }

    // ---- input ---------------------------------------------------------------------------

    boolean click(double mx, double my, int button) {
        // A click on the tab opens the panel whatever the button.
        if (inToggle(mx, my)) {
            open = true;
            return true;
        }
        // A click outside the panel drops search focus and returns false so that others can handle
        // it.
        if (!inPanel(mx, my)) {
            search.m_93692_(false);
            return false;
        }
        // Non-left clicks, and clicks while the panel is closing, are consumed but do nothing.
        if (button != 0 || !open) return true;
        double lx = localX(mx), ly = localY(my);
        // Focus follows whether the click fell in the search backdrop, so any other click in the
        // panel unfocuses it.
        search.m_93692_(ly >= 25 && ly < 43 && lx >= 8 && lx < 120);
        if (search.m_93696_()) {
            search.m_6375_(lx, ly, button);
            return true;
        }
        // The checks run in order: Lay Out, fold (top-right), checkbox, pager, clear, then the
        // grid, which handles whatever is left.
        if (inLayButton(mx, my)) layOut(Screen.m_96638_());
        else if (ly < 23 && lx >= 103) open = false;                          // fold
        else if (ly >= 46 && ly < 59) {                                       // craftable toggle
            craftableOnly = !craftableOnly;
            page = 0;
            filter();
        } else if (ly >= 169 && ly < 184) {                                   // pager
            // Clicks on the pager row between lx 32 and 96 (the counter) do nothing.
            if (lx < 32) page = Math.max(0, page - 1);
            else if (lx > 96) page = Math.min(pages() - 1, page + 1);
        } else if (ly >= 186 && ly < 205 && lx >= 103) guide.select(null);   // clear
        else {
            int index = entryAt(mx, my);
            if (index >= 0) {
                guide.select(filtered.get(index));
                selectedAt = Scene.clock();
            }
        }
        return true;
    }

    boolean scroll(double mx, double my, double amount) {
        if (!over(mx, my)) return false;
        // Only the sign of amount counts: each scroll event moves one page, and a positive amount
        // goes back a page.
        if (open) page = Mth.m_14045_(page - (int) Math.signum(amount), 0, pages() - 1);
        return true;   // swallow scrolls over the book
    }

    boolean charTyped(char c, int mods) {
        // Characters are consumed only while the search box is focused.
        return search.m_93696_() && search.m_5534_(c, mods);
    }

    boolean keyPressed(int key, int scan, int mods) {
        if (!search.m_93696_()) return false;
        // Escape and Enter only unfocus the box, but still return true so the key goes no further.
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            search.m_93692_(false);
        } else {
            search.m_7933_(key, scan, mods);
        }
        return true;
    }

    /** Tooltip lines for the hovered panel element, or null. Reuses vanilla's item tooltip lines. */
    @Nullable
    List<Component> tooltip(double mx, double my) {
        if (inToggle(mx, my)) return List.of(text("title"));
        if (inPanel(mx, my)) {
            double lx = localX(mx), ly = localY(my);
            if (ly < 23 && lx >= 103) return List.of(text("hide"));
            if (inLayButton(mx, my)) {
                List<Component> lines = new ArrayList<>();
                lines.add(text(station.busy() ? "laying" : layable() > 0 ? "lay_out_tip" : "nothing_to_lay_tip"));
                // The missing count is added in red whenever the guide reports one.
                if (guide.missingCount > 0) {
                    lines.add(text("lay_missing", guide.missingCount).m_6881_()
                            .m_130940_(ChatFormatting.RED));
                }
                if (!station.busy()) {
                    TableRecipeGuide.MaxLayout max = maxLayout();
                    // When there are no max-layout moves, current > 0 selects the lay_all_full
                    // text instead of lay_all_none.
                    lines.add((max.moves().isEmpty()
                            ? text(max.current() > 0 ? "lay_all_full" : "lay_all_none")
                            : text("lay_all_tip", max.sets()))
                            .m_6881_().m_130940_(ChatFormatting.GRAY));
                }
                return lines;
            }
            if (ly >= 186 && ly < 205 && guide.selected != null) {
                return List.of(guide.selected.result.m_41786_(), text("clear"));
            }
            int index = entryAt(mx, my);
            if (index < 0) return null;
            TableRecipeGuide.Entry entry = filtered.get(index);
            List<Component> lines = new ArrayList<>(Screen.m_280152_(Minecraft.m_91087_(), entry.result));
            lines.add(text(entry.craftable ? "available" : "unavailable").m_6881_()
                    .m_130940_(entry.craftable ? ChatFormatting.GREEN : ChatFormatting.RED));
            lines.add(text("preview").m_6881_().m_130940_(ChatFormatting.GRAY));
            // Holding shift adds the recipe id in dark gray.
            if (Screen.m_96638_()) lines.add(
                    Component.m_237113_(entry.holder.id().toString())
                            .m_130940_(ChatFormatting.DARK_GRAY));
            return lines;
        }
        // station.hoverCell is a world-cell index, which is turned into the guide's logical index
        // before the guide arrays are read.
        if (guide.selected != null && station.hoverCell >= 0) {
            int i = logicalCell(station.hoverCell);
            // For cells that pass this grid check, only the red extra warning is shown, and only
            // when wrong(i) holds.
            if (guide.grid[i].m_43947_()) {
                return guide.wrong(i)
                        ? List.of(text("extra").m_6881_().m_130940_(ChatFormatting.RED))
                        : null;
            }
            ItemStack expected = guide.placed[i] ? ItemStack.f_41583_ : guide.ghost(i);
            if (expected.m_41619_()) return null;
            // Label priority is wrong, then missing, then place; the first two are red and place
            // is gray.
            return List.of(expected.m_41786_(), text(
                            guide.wrong(i) ? "wrong" : guide.missing[i] ? "missing" : "place")
                            .m_6881_().m_130940_(guide.wrong(i) || guide.missing[i]
                                    ? ChatFormatting.RED : ChatFormatting.GRAY));
        }
        return null;
    }

    private int logicalCell(int world) {
        // Searches the nine logical cells (row i / 3, column i % 3) for the one that maps to this
        // world index under station.side, and falls back to cell 0 when none match.
        for (int i = 0; i < 9; i++) {
            if (TableGrid.worldIndex(station.side, i / 3, i % 3) == world) return i;
        }
        return 0;
    }

    // ---- world guide: ghost mini-items + outlined cells -------------------------------------

    void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 cam, int light) {
        // Nothing is drawn without a selection or while craftProgress() is 0 or more.
        if (guide.selected == null || station.craftProgress() >= 0) return;
        if (buffers instanceof MultiBufferSource.BufferSource bs) bs.m_109911_();
        // Guide rim + ghost: fade in over the first 0.28s so selection never
        // flashes a full grid (see Anim.smoother).
        float appear = (float) Anim.smoother((Scene.clock() - selectedAt) / 0.28);
        for (int i = 0; i < 9; i++) {
            boolean wrong = guide.wrong(i);
            // Cells that pass the grid check are skipped unless something wrong sits on them.
            if (guide.grid[i].m_43947_() && !wrong) continue;
            int wc = TableGrid.worldIndex(station.side, i / 3, i % 3);
            TableLayout layout = TableLayouts.current();
            Vec3 cell = layout.cell(station.pos, wc).m_82520_(0, 0.002, 0);
            // Missing or wrong cells share one tint; the other two cases differ in red and blue
            // but share 0xD3 for green.
            boolean bad = guide.missing[i] || wrong;
            int r = bad ? 0xFF : guide.placed[i] ? 0x8F : 0xA6,
                    gg = bad ? 0x6A : guide.placed[i] ? 0xD3 : 0xD3,
                    b = bad ? 0x62 : guide.placed[i] ? 0xB0 : 0xEB;
            pose.m_85836_();
            layout.cellPose(pose, station.pos, wc, cam);
            drawRim(pose, buffers, Vec3.f_82478_, r, gg, b,
                    appear * (guide.placed[i] ? 0.3f : 0.7f));
            pose.m_85849_();
            // Ghost items appear only on cells that are not yet placed and not wrong, at 28% of
            // the fade.
            if (!guide.placed[i] && !wrong) {
                layout.renderItem(pose, buffers, cam, guide.ghost(i), cell, station.side, wc,
                        1f, 0, light, appear * 0.28f, false);
            }
        }
        if (buffers instanceof MultiBufferSource.BufferSource bs) bs.m_109911_();
    }

    /** A four-bar square outline around a grid cell. */
    private static void drawRim(PoseStack pose, MultiBufferSource buffers, Vec3 at,
                                int r, int g, int b, float alpha) {
        // The square spans 2h = 0.1695 units across, with bars 0.004 units thick.
        double h = 0.08475, t = 0.004;
        VertexConsumer out = buffers.m_6299_(RenderType.m_110502_());
        Matrix4f m = pose.m_85850_().m_252922_();
        // The first two bars run along x at the low and high z edges, and the last two run along z
        // at the low and high x edges.
        strip(out, m, at, -h, -h, h, -h + t, r, g, b, alpha);
        strip(out, m, at, -h, h - t, h, h, r, g, b, alpha);
        strip(out, m, at, -h, -h, -h + t, h, r, g, b, alpha);
        strip(out, m, at, h - t, -h, h, h, r, g, b, alpha);
    }

    private static void strip(VertexConsumer out, Matrix4f m, Vec3 at,
                              double x0, double z0, double x1, double z1,
                              int r, int g, int b, float alpha) {
        int a = Math.round(alpha * 255);
        // Each strip is a flat quad at the anchor's y, with its corners listed in order around the
        // rectangle.
        out.m_252986_(m, (float) (at.f_82479_ + x0), (float) at.f_82480_, (float) (at.f_82481_ + z0)).m_6122_(r, g, b, a).m_5752_();
        out.m_252986_(m, (float) (at.f_82479_ + x0), (float) at.f_82480_, (float) (at.f_82481_ + z1)).m_6122_(r, g, b, a).m_5752_();
        out.m_252986_(m, (float) (at.f_82479_ + x1), (float) at.f_82480_, (float) (at.f_82481_ + z1)).m_6122_(r, g, b, a).m_5752_();
        out.m_252986_(m, (float) (at.f_82479_ + x1), (float) at.f_82480_, (float) (at.f_82481_ + z0)).m_6122_(r, g, b, a).m_5752_();
    }

    // ---- screen anchors (GUI pixels) -----------------------------------------

    double[] togglePoint() { return new double[] {8 + 24 * scale, toggleY + 14 * scale}; }

    /**
     * The point (64, 212) is the horizontal centre of the 128-wide panel and the middle row of the
     * button, which covers rows 205 to 219.
     */
    double[] layPoint() { return controlPoint(64, 212); }

    /** Panel-local logical pixels to current Minecraft GUI pixels. */
    double[] controlPoint(int lx, int ly) {
        // This is the inverse of localX and localY: local (64, 212) at scale 0.5 and x 8 gives GUI
        // x 40.
        return new double[] {x + lx * scale, y + ly * scale};
    }

    /** Turns to the page holding the recipe and returns its slot centre, or null. */
    @Nullable
    double[] recipePoint(ResourceLocation id) {
        // A recipe hidden by the search or the craftable filter returns null; a match changes page
        // as a side effect and returns the cell centre, offset by (CELL - 2) / 2 = 12.
        for (int i = 0; i < filtered.size(); i++) {
            if (!filtered.get(i).holder.id().equals(id)) continue;
            page = i / PAGE_SIZE;
            int slot = i % PAGE_SIZE;
            int lx = GRID_X + (slot % COLS) * CELL + (CELL - 2) / 2;
            int ly = GRID_Y + (slot / COLS) * CELL + (CELL - 2) / 2;
            return controlPoint(lx, ly);
        }
        return null;
    }
}
