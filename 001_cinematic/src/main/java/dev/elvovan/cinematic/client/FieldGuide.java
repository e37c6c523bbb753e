package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.client.guide.RecipeViewer;
import dev.elvovan.cinematic.client.guide.RecipeViewers;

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
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

/**
 * The Field Guide: a book-style recipe browser shown beside a station during a scene.
 * Folded, it is a small tab at the right edge of the screen; open, the left page lists the
 * items made at the station (or the search results) and the right page shows the selected
 * item's recipes, its sources or the station's villager profession.
 */
final class FieldGuide {

    private static final int W = 260, H = 168;   // open folio, in gui pixels
    private static final int COVER = 7;          // cover margin on each edge
    private static final int SPINE = 6;
    private static final int PAGE_W = 120;       // each page
    private static final int COLS = 6, ROWS = 4, CELL = 18;
    private static final int PAGE_SIZE = COLS * ROWS;
    private static final int GRID_Y = 42;
    private static final int TOGGLE_W = 30, TOGGLE_H = 28;
    private static final int CLOSE_W = 14;

    /** The three sections the cover tabs into. */
    private enum Tab {
        /** Every item the station can produce + the inline card + the station links. */
        RECIPES,
        /** Where the selected item can be obtained. */
        SOURCES,
        /** The station's villager profession and its page in the recipe viewer. */
        PROFESSION;

        /** Tab-button geometry, recomputed while drawing and read for clicks. */
        int x, w;
    }

    private Tab tab = Tab.RECIPES;

    private final EditBox search;

    // ----- state ----------------------------------------------------------
    private boolean open;          // sticky once clicked; reset on folding
    private double shown;          // 0 folded … 1 open — eased every frame
    private List<ItemStack> items = List.of();
    private String query = "";
    private int page;

    private @Nullable ItemStack selected;
    private List<RecipeViewer.StationRecipe> recipes = List.of();
    private int recipeIndex;
    private List<RecipeViewer.SourcePage> sources = List.of();

    // the station the lists were built for, and its block item
    private @Nullable ClientStation station;
    private ItemStack stationItem = ItemStack.f_41583_;

    /** The station's villager profession and the viewer page for it; the profession tab shows
     *  only when both are known. */
    private @Nullable Component profession;
    private @Nullable Runnable professionPage;

    // ----- layout (recomputed each frame) ----------------------------------
    private float scale = 1f;
    private int x, y;            // screen position of the folio's top-left
    private int toggleY;         // top of the folded toggle

    FieldGuide() {
        this.search = new EditBox(Minecraft.m_91087_().f_91062_, 0, 0, PAGE_W - 12, 11, text("search"));
        this.search.m_94199_(64);
        this.search.m_94182_(false);
        this.search.m_94202_(0xFFF6EFDB);
        this.search.m_257771_(text("search").m_6881_().m_130938_(s -> s.m_178520_(0xADC8B4)));
        this.search.m_94151_(value -> {
            this.page = 0;
            this.query = value;
            this.refresh();
        });
    }

    private static Component text(String key, Object... args) {
        return Component.m_237110_("cinematic.guide." + key, args);
    }

    /** The active viewer provider, or {@code null} when none is installed. Fetched live on
     *  each use. */
    private static @Nullable RecipeViewer viewer() {
        return RecipeViewers.get();
    }

    // ====================================================================== lifecycle

    /** The guide is available with a recipe viewer installed, during an active station scene,
     *  outside free look. */
    boolean present() {
        return viewer() != null && Scene.phase == Scene.Phase.ACTIVE && Scene.station != null && !FreeLook.looking();
    }

    /** Frame tick — on a station change, recomputes the station item and profession, drops
     *  the selection and rebuilds the item list. */
    void tick() {
        // Identity check, so the lists are rebuilt only when the scene switches to another station
        // object. Running it every frame would discard the selection each time.
        if (Scene.station == station) return;
        station = Scene.station;
        stationItem = station != null && Minecraft.m_91087_().f_91073_ != null
            ? new ItemStack(Minecraft.m_91087_().f_91073_.m_8055_(station.pos).m_60734_().m_5456_())
            : ItemStack.f_41583_;
        profession = professionOf(station);
        // Cleared before select() and refresh() so refresh() looks the page up again for the new
        // station instead of keeping the previous station's page.
        professionPage = null;
        select(null);
        refresh();
    }

    private void refresh() {
        RecipeViewer viewer = viewer();
        if (viewer == null || stationItem.m_41619_()) {
            items = List.of();
            return;
        }
        items = query.isBlank()
            ? viewer.stationOutputs(stationItem)
            : viewer.search(query, 240);
        // Clamp after every rebuild, because a shorter search result can leave the old page past
        // the end. pages() is at least 1, so the upper bound never drops below 0.
        page = Mth.m_14045_(page, 0, pages() - 1);
        // The profession page is fetched once per station, lazily here rather than in tick().
        // tick() resets it to null on a station change so the next refresh fetches it again.
        if (professionPage == null && profession != null) professionPage = viewer.professionPage(stationItem);
    }

    private void select(@Nullable ItemStack stack) {
        this.selected = stack;
        this.recipeIndex = 0;
        RecipeViewer viewer = viewer();
        // The station item is read here, so tick() must set stationItem before calling select().
        this.recipes = stack == null || viewer == null ? List.of() : viewer.stationRecipes(stationItem, stack);
        this.sources = stack == null || viewer == null ? List.of() : viewer.sources(stack);
        // The sources tab has nothing to show without a selection, so fall back to recipes. A
        // selection with no sources is hidden by showsSources() while drawing tabs.
        if (tab == Tab.SOURCES && stack == null) tab = Tab.RECIPES;
    }

    /** The villager profession a station belongs to — read from the block's POI. Null for
     *  non-villager stations. */
    private static @Nullable Component professionOf(@Nullable ClientStation station) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (station == null || level == null) return null;
        var poi = PoiTypes.m_218075_(level.m_8055_(station.pos));
        if (poi.isEmpty()) return null;
        for (var profession : BuiltInRegistries.f_256735_) {
            // The unemployed profession is skipped; its POI predicate is excluded here so it never
            // names a station.
            if (profession == VillagerProfession.f_35585_) continue;
            if (profession.f_219628_().test(poi.get())) {
                ResourceLocation id = BuiltInRegistries.f_256735_.m_7981_(profession);
                // Vanilla professions use the bare path in the translation key. Modded ones are
                // prefixed with their namespace, so "mod:smith" becomes
                // "entity.minecraft.villager.mod.smith".
                String name = id.m_135827_().equals("minecraft") ? id.m_135815_() : id.m_135827_() + "." + id.m_135815_();
                return Component.m_237115_("entity.minecraft.villager." + name);
            }
        }
        return null;
    }

    /** The sources tab — a selected item with at least one known source. */
    private boolean showsSources() {
        return selected != null && !sources.isEmpty();
    }

    /** The villager-profession tab — a station whose profession and viewer page both
     *  resolved. */
    private boolean showsProfession() {
        return profession != null && professionPage != null;
    }

    private int pages() {
        // Ceiling division with a floor of one page: 0 items gives 1 page, 24 gives 1, 25 gives 2.
        // An empty list still shows "1 / 1" and keeps the page clamp in refresh() valid.
        return Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    // ====================================================================== layout

    /** Per-frame geometry: the folio is scaled to the screen, shrunk (down to a floor) so it
     *  stays right of the station's work area, anchored 8 px inside the right edge and slid
     *  out past it while folding. */
    private void place() {
        Minecraft mc = Minecraft.m_91087_();
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        // Full size needs a screen of at least 560 x 300 gui pixels. On a 420 x 240 screen, for
        // example, the scale is min(240/300, 420/560) = 0.75, and it is never enlarged above 1.
        scale = Math.min(1f, Math.min(sh / 300f, sw / 560f));
        int right = sw - 8;

        // Rightmost projected work sample of the station, in gui space.
        double stationRight = 0;
        if (station != null) {
            for (Vec3 pos : station.workSamples()) {
                double[] g = Picking.toGui(pos);
                if (g != null) stationRight = Math.max(stationRight, g[0]);
            }
        }
        // Shrink to the room right of the station (10 px clear), never below the floor.
        float room = (float) ((right - stationRight - 10) / W);
        // This applies only when some sample projected on screen (stationRight > 0), and the scale
        // never goes below 0.62 even if the folio then overlaps the station.
        if (stationRight > 0 && room < scale) scale = Math.max(0.62f, room);
        // At shown 0 the slide is the full (W + 16) * scale, which pushes the folio wholly past
        // the right edge. At shown 1 the slide is 0.
        double slide = (1 - Anim.outCubic(shown)) * (W + 16) * scale;
        x = (int) Math.round(right - W * scale + slide);
        int visibleH = (int) (H * scale);
        // The top sits near 16% of the screen height but is clamped so the scaled folio plus 30 px
        // stays on screen. The Math.max keeps the range valid on very short screens.
        y = Mth.m_14045_(Math.round(sh * 0.16f), 8, Math.max(8, sh - visibleH - 30));
        toggleY = Math.round(sh * 0.45f);
        // Move the toggle up while the developer editor is open.
        if (Settings.developerMode() && SceneScreen.editor() != null)
            toggleY -= Math.round(TOGGLE_H * scale) + 6;
    }

    /**
     * These map screen coordinates into the folio's unscaled local space, the inverse of the
     * translate and scale applied in render().
     */
    private double lx(double mx) { return (mx - x) / scale; }
    private double ly(double my) { return (my - y) / scale; }

    /** Left/right page x in local space. */
    private int leftPage() { return COVER; }
    private int rightPage() { return COVER + PAGE_W + SPINE; }

    private boolean inBook(double mx, double my) {
        // The -14 allowance takes in the tab strip and close button drawn above the cover. Below
        // 5% shown, the book is treated as absent so clicks fall through to the toggle.
        return shown > 0.05 && lx(mx) >= 0 && lx(mx) < W && ly(my) >= -14 && ly(my) < H;
    }

    private boolean inToggle(double mx, double my) {
        int sw = Minecraft.m_91087_().m_91268_().m_85445_();
        // The toggle is live only while folded and almost fully slid out, so the toggle and the
        // book never both accept a click.
        return !open && shown < 0.05 && mx >= sw - 8 - TOGGLE_W * scale && mx < sw - 8
            && my >= toggleY && my < toggleY + TOGGLE_H * scale;
    }

    /** Whether the point lies over the open folio or the folded toggle. */
    boolean over(double mx, double my) {
        return present() && (inBook(mx, my) || inToggle(mx, my));
    }

    // ====================================================================== render

    void render(GuiGraphics g, Font font, float alpha) {
        if (!present()) {
            // Resetting to 0 means that when the guide becomes present again it starts from the
            // folded state instead of mid-slide.
            shown = 0;
            return;
        }
        // The eased value runs at rate 9 on the frame delta. place() depends on it, so this must
        // run before place().
        shown = Anim.approach(shown, open ? 1 : 0, 9, Scene.frameDt);
        place();
        double[] mouse = Picking.mouseGui();

        if (shown < 0.05) {
            drawToggle(g, alpha, inToggle(mouse[0], mouse[1]));
            return;
        }

        // Multiplying by 1.4 makes the alpha reach full at about 71% shown, so the cover is opaque
        // before it finishes sliding in.
        float a = alpha * (float) Anim.smoother(shown * 1.4);   // fade settles before the slide does
        int mx = (int) lx(mouse[0]), my = (int) ly(mouse[1]);

        g.m_280168_().m_85836_();
        // Z 120 lifts the folio above other gui layers drawn at lower depth. Every local
        // coordinate below is pre-scale.
        g.m_280168_().m_252880_(x, y, 120);
        g.m_280168_().m_85841_(scale, scale, 1);

        drawTabs(g, font, a, mx, my);
        drawCover(g, a);

        // Pages fade in a hair behind the unfolding leaves.
        float pageA = (float) Anim.smoother((shown - 0.25) / 0.75);
        if (pageA > 0.02f) {
            // The two leaves grow outward from the spine.
            int spine = COVER + PAGE_W;
            int reach = Math.round(PAGE_W * pageA);
            g.m_280509_(spine - reach, 5, spine, H - 5, c(a, 0xEDE3C8));
            g.m_280509_(spine + SPINE, 5, spine + SPINE + reach, H - 5, c(a, 0xF2EAD2));
            if (pageA > 0.6f) {
                // Page content fades in over the last 40% of the leaf growth, so text never draws
                // on half-grown paper.
                float pa = a * (pageA - 0.6f) / 0.4f;
                drawLeftPage(g, font, pa, mx, my);
                switch (tab) {
                    case RECIPES -> drawRecipePage(g, font, pa, mx, my, mouse);
                    case SOURCES -> drawSourcesPage(g, font, pa, mx, my);
                    case PROFESSION -> drawProfessionPage(g, font, pa, mx, my);
                }
            }
        }
        g.m_280168_().m_85849_();
    }

    /** The folded cover-tab: a small closed book. */
    private void drawToggle(GuiGraphics g, float a, boolean hover) {
        int sw = Minecraft.m_91087_().m_91268_().m_85445_();
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(sw - 8 - TOGGLE_W * scale, toggleY, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        g.m_280509_(0, 0, TOGGLE_W, TOGGLE_H, c(a * 0.62f, 0x0C0C10));
        g.m_280509_(5, 4, TOGGLE_W - 4, 24, c(a, 0x1F3B2C));                     // leather face
        g.m_280509_(5, 4, 8, 24, c(a, 0x142519));                                // spine shadow
        g.m_280509_(10, 7, TOGGLE_W - 7, 28 - 7, c(a, hover ? 0xF6EFDB : 0xEDE3C8));   // page edges
        g.m_280509_(10, 11, TOGGLE_W - 7, 12, c(a * 0.5f, 0xB9A47C));           // page lines
        g.m_280509_(10, 15, TOGGLE_W - 9, 16, c(a * 0.5f, 0xB9A47C));
        g.m_280509_(19, 4, TOGGLE_W - 8, 12, c(a, 0xB5402E));                    // red ribbon bookmark
        g.m_280168_().m_85849_();
    }

    /** The cover: leather board, a light rule at the top edge, the spine with a stitch line. */
    private void drawCover(GuiGraphics g, float a) {
        // Soft shadow around the board.
        g.m_280509_(-2, -2, W + 2, H + 2, c(a * 0.35f, 0x05080A));
        g.m_280509_(0, 0, W, H, c(a, 0x1F3B2C));
        g.m_280509_(0, 0, W, 1, c(a, 0x2E5240));                                // gilt top rule
        g.m_280509_(0, H - 1, W, H, c(a, 0x15291F));
        int spine = COVER + PAGE_W;
        g.m_280509_(spine, 0, spine + SPINE, H, c(a, 0x142519));
        g.m_280509_(spine + 3, 2, spine + 3 + 1, H - 2, c(a * 0.6f, 0x2E5240)); // gilt stitch
    }

    /**
     * Tab strip above the cover: one tab per section on offer (recipes always, sources and
     * profession only when available). The active tab rises a notch; active and hovered tabs
     * are drawn lighter.
     */
    private void drawTabs(GuiGraphics g, Font font, float a, int mx, int my) {
        int tx = leftPage() + 6;
        for (Tab candidate : Tab.values()) {
            if (candidate == Tab.SOURCES && !showsSources()) continue;
            if (candidate == Tab.PROFESSION && !showsProfession()) continue;
            Component name = text("tab." + candidate.name().toLowerCase(Locale.ROOT));
            int w = font.m_92852_(name) + 10;
            boolean active = candidate == tab;
            // The hover band (-12..2) differs slightly from the click band in click() (-13..2).
            boolean hover = mx >= tx && mx < tx + w && my >= -12 && my < 2;
            int base = candidate == Tab.RECIPES ? 0x2E6B47
                : candidate == Tab.SOURCES ? 0x8A5A2B
                : 0x5B3F7A;
            g.m_280509_(tx, active ? -13 : -10, tx + w, 2,
                c(a, active || hover ? lighter(base) : base));
            g.m_280614_(font, name, tx + 5, active ? -10 : -8, c(a, 0xF6EFDB), false);
            // The geometry is stored for click() and tabPoint(). Hidden tabs keep the values from
            // the last frame they were drawn.
            candidate.x = tx;
            candidate.w = w;
            tx += w + 3;
        }
        // The close button: a square × at the far right, above the cover.
        boolean hover = overClose(mx, my);
        g.m_280509_(W - CLOSE_W - 2, hover ? -11 : -9,
            W - 2, 2, c(a, hover ? lighter(0x1F3B2C) : 0x1F3B2C));
        g.m_280056_(font, "\u00d7", W - 2
            - (CLOSE_W + font.m_92895_("\u00d7")) / 2, hover ? -8 : -7, c(a, 0xF6EFDB), false);
    }

    private static boolean overClose(int mx, int my) {
        int left = W - CLOSE_W - 2;
        return mx >= left && mx < W - 2 && my >= -12 && my < 2;
    }

    /** Left page: search box over the craftable-here item grid. */
    private void drawLeftPage(GuiGraphics g, Font font, float a, int mx, int my) {
        int px = leftPage();
        // Search field inset.
        g.m_280509_(px + 4, 5, px + PAGE_W - 4, 21, c(a, search.m_93696_() ? 0x72B58B : 0xB9A47C));
        g.m_280509_(px + 5, 6, px + PAGE_W - 5, 20, c(a, 0x1F3B2C));
        search.m_252865_(px + 8);
        search.m_253211_(9);
        search.m_93674_(PAGE_W - 16);
        search.m_93650_(a);
        search.m_88315_(g, mx, my, 0);

        // Header: the item count, made here or found by the search.
        Component head = query.isBlank()
            ? text("made_here", items.size())
            : text("found", items.size());
        g.m_280614_(font, head, px + 6, 27, c(a, 0x7A6A55), false);

        int hover = entryAt(mx, my);
        for (int slot = 0; slot < PAGE_SIZE; slot++) {
            int index = page * PAGE_SIZE + slot;
            if (index >= items.size()) break;
            ItemStack stack = items.get(index);
            int sx = gridX() + (slot % COLS) * CELL, sy = GRID_Y + (slot / COLS) * CELL;
            g.m_280509_(sx, sy, sx + CELL - 1, sy + CELL - 1, c(a * (index == hover ? 0.28f : 0.1f), 0x8C7B62));
            if (selected != null && ItemStack.m_150942_(selected, stack)) {
                rim(g, sx, sy, CELL - 1, c(a, 0x2E6B47));
            }
            g.m_280480_(stack, sx + 1, sy + 1);
        }
        if (items.isEmpty()) {
            g.m_280554_(font, text(query.isBlank() ? "nothing_here" : "nothing_found"),
                px + 8, GRID_Y + 22, PAGE_W - 16, c(a, 0x7A6A55));
        }

        // Pager.
        int py = GRID_Y + ROWS * CELL + 6;
        g.m_280056_(font, "\u2039", px + 8, py, c(a * (page > 0 ? 1f : 0.3f), 0x3A2E22), false);
        String counter = (page + 1) + " / " + pages();
        g.m_280056_(font, counter, px + (PAGE_W - font.m_92895_(counter)) / 2, py, c(a, 0x7A6A55), false);
        g.m_280056_(font, "\u203a", px + PAGE_W - 12, py,
            c(a * (page < pages() - 1 ? 1f : 0.3f), 0x3A2E22), false);

        // Foot note: keys hint, at most two lines.
        RecipeViewer viewer = viewer();
        if (viewer != null) {
            List<FormattedCharSequence> lines = font.m_92923_(
                text("keys_hint", viewer.keyNames()), PAGE_W - 12);
            int ly = H - 9 - Math.min(2, lines.size()) * 9;
            for (int i = 0; i < Math.min(2, lines.size()); i++) {
                g.m_280649_(font, lines.get(i), px + 6, ly + i * 9, c(a * 0.8f, 0x8C7B62), false);
            }
        }
    }

    private int gridX() {
        return leftPage() + (PAGE_W - COLS * CELL) / 2;
    }

    /** Absolute index into {@link #items} at a local point, or -1. */
    private int entryAt(int mx, int my) {
        int gx = mx - gridX(), gy = my - GRID_Y;
        if (gx < 0 || gx >= COLS * CELL || gy < 0 || gy >= ROWS * CELL) return -1;
        int index = page * PAGE_SIZE + (gy / CELL) * COLS + gx / CELL;
        return index < items.size() ? index : -1;
    }

    /** Action buttons for the selected item, stacked above the foot of the right page. */
    private List<Button> recipeButtons() {
        List<Button> buttons = new ArrayList<>();
        if (selected == null) return buttons;
        // recipeIndex is reset in select() and only ever moved modulo size, so it is always in
        // range while recipes is non-empty.
        RecipeViewer.StationRecipe recipe = recipes.isEmpty() ? null : recipes.get(recipeIndex);
        if (recipe != null && canHint(recipe)) {
            String key = station instanceof TableStation ? "show_table" : "show_furnace";
            buttons.add(new Button(key, () -> hint(recipe)));
        }
        if (recipe != null) buttons.add(new Button("open_recipe",
            () -> Scene.consult(recipe::open)));
        buttons.add(new Button("how_to_get", () -> Scene.consult(() -> viewer().showHowToGet(selected))));
        buttons.add(new Button("uses", () -> Scene.consult(() -> viewer().showUses(selected))));
        // Lay out from above the foot of the page.
        int bx = rightPage() + 6, bw = PAGE_W - 12, by = H - 11 - buttons.size() * 14;
        for (Button b : buttons) {
            b.x = bx;
            b.y = by;
            b.w = bw;
            by += 14;
        }
        return buttons;
    }

    /** Right page: the selected item's recipes on the station, with action buttons. */
    private void drawRecipePage(GuiGraphics g, Font font, float a, int mx, int my, double[] mouse) {
        int px = rightPage();
        if (selected == null) {
            g.m_280554_(font, text("choose"), px + 10, GRID_Y - 2, PAGE_W - 20,
                c(a, 0x7A6A55));
            return;
        }
        // Title block: sprite + name.
        g.m_280480_(selected, px + 6, 7);
        g.m_280056_(font, fit(font, selected.m_41786_().getString(), PAGE_W - 34), px + 26, 11,
            c(a, 0x3A2E22), false);
        g.m_280509_(px + 5, 26, px + PAGE_W - 5, 27, c(a * 0.5f, 0xB9A47C));

        List<Button> buttons = recipeButtons();
        // The recipe card area ends 3 px above the first button.
        int top = 31, bottom = buttons.isEmpty() ? H - 11 : buttons.get(0).y - 3;
        if (recipes.isEmpty()) {
            g.m_280554_(font, text("not_here"), px + 8, top + 4, PAGE_W - 16, c(a, 0x7A6A55));
        } else {
            RecipeViewer.StationRecipe recipe = recipes.get(recipeIndex);
            // Variant strip: count + category + paging arrows.
            String count = recipes.size() > 1 ? (recipeIndex + 1) + "/" + recipes.size() + " \u00b7 " : "";
            g.m_280056_(font, fit(font, count + recipe.category().getString(), PAGE_W - 30), px + 8, top,
                c(a, 0x5A4A37), false);
            if (recipes.size() > 1) {
                g.m_280056_(font, "\u2039", px + PAGE_W - 22, top, c(a, 0x3A2E22), false);
                g.m_280056_(font, "\u203a", px + PAGE_W - 12, top, c(a, 0x3A2E22), false);
            }
            // The recipe card, scaled to fit the free area, centred.
            int areaTop = top + 11, areaH = bottom - areaTop, areaW = PAGE_W - 10;
            // Max(1, …) guards against a zero-sized card. The fit is capped at 1 so a card is
            // never enlarged, and below 0.3 the card is omitted instead of shrunk unreadably.
            float fit = Math.min(1f, Math.min(areaW / (float) Math.max(1, recipe.width()),
                areaH / (float) Math.max(1, recipe.height())));
            if (fit > 0.3f) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(px + 5 + (areaW - recipe.width() * fit) / 2f,
                    areaTop + (areaH - recipe.height() * fit) / 2f, 0);
                g.m_280168_().m_85841_(fit, fit, 1);
                // The shader colour is reset right after drawing so the alpha does not carry into
                // later draws.
                g.m_280246_(1f, 1f, 1f, a);
                recipe.draw(g, 0, 0, -1, -1);
                g.m_280246_(1f, 1f, 1f, 1f);
                g.m_280168_().m_85849_();
            }
        }
        for (Button b : buttons) drawButton(g, font, b, a, mx, my);
    }

    /** Sources page: the viewer pages that show where the selected item comes from. */
    private void drawSourcesPage(GuiGraphics g, Font font, float a, int mx, int my) {
        int px = rightPage();
        g.m_280614_(font, text("sources_title"), px + 8, 9, c(a, 0x3A2E22), false);
        g.m_280509_(px + 5, 20, px + PAGE_W - 5, 21, c(a * 0.5f, 0xB9A47C));
        int ly = 26;
        for (RecipeViewer.SourcePage source : sources) {
            boolean hover = mx >= px + 5 && mx < px + PAGE_W - 5 && my >= ly && my < ly + 19;
            g.m_280509_(px + 5, ly, px + PAGE_W - 5, ly + 18, c(a * (hover ? 0.3f : 0.1f), 0x8C7B62));
            source.icon().draw(g, px + 7, ly + 1);
            // The title, broken onto two lines when it is wider than the column.
            String title = source.title().getString();
            int wrapW = PAGE_W - 50;
            if (font.m_92895_(title) <= wrapW) {
                g.m_280056_(font, title, px + 26, ly + 5, c(a, 0x3A2E22), false);
            } else {
                String first = font.m_92834_(title, wrapW);
                int cut = first.lastIndexOf(' ');
                // The split is moved back to the last space so the first line ends on a whole
                // word. The remainder goes on line two and is clipped with an ellipsis.
                if (cut > 0) first = first.substring(0, cut);
                g.m_280056_(font, first, px + 26, ly + 1, c(a, 0x3A2E22), false);
                g.m_280056_(font, fit(font, title.substring(first.length()).strip(), wrapW),
                    px + 26, ly + 10, c(a, 0x3A2E22), false);
            }
            String n = String.valueOf(source.entries());
            g.m_280056_(font, n, px + PAGE_W - 9 - font.m_92895_(n), ly + 5,
                c(a, 0x8A5A2B), false);
            ly += 20;
            // Rows stop once they would run into the hint text drawn near the page foot; the click
            // loop in click() does not apply this limit.
            if (ly > GRID_Y + ROWS * CELL + 24) break;   // the foot note needs the room
        }
        g.m_280554_(font, text("sources_hint"), px + 8, H - 27, PAGE_W - 16,
            c(a * 0.9f, 0x8C7B62));
    }

    /** The station's villager profession: a short text and a button into its viewer page. */
    private void drawProfessionPage(GuiGraphics g, Font font, float a, int mx, int my) {
        int px = rightPage();
        g.m_280614_(font, text("profession_title"), px + 8, 9, c(a, 0x7A6A55), false);
        g.m_280614_(font, profession, px + 8, 24, c(a, 0x3A2E22), false);
        g.m_280509_(px + 5, 36, px + PAGE_W - 5, 37, c(a * 0.5f, 0xB9A47C));
        g.m_280554_(font, text("profession_text"), px + 8, 44, PAGE_W - 16,
            c(a, 0x5A4A37));
        drawButton(g, font, professionButton(), a, mx, my);
    }

    private Button professionButton() {
        Button b = new Button("open_jep", () -> Scene.consult(professionPage));
        b.x = rightPage() + 6;
        b.y = H - 25;
        b.w = PAGE_W - 12;
        return b;
    }

    private void drawButton(GuiGraphics g, Font font, Button b, float a, int mx, int my) {
        boolean hover = b.over(mx, my);
        g.m_280509_(b.x, b.y, b.x + b.w, b.y + 12, c(a * (hover ? 0.95f : 0.8f), hover ? 0x3B8A5C : 0x2E6B47));
        g.m_280509_(b.x, b.y + 11, b.x + b.w, b.y + 12, c(a, 0x1F4A31));   // ink underline
        Component label = text(b.key);
        g.m_280614_(font, label, b.x + (b.w - font.m_92852_(label)) / 2, b.y + 2,
            c(a, 0xF6EFDB), false);
    }

    /** Detect-or-omit: an action that does nothing shows no button. */
    private boolean canHint(RecipeViewer.StationRecipe recipe) {
        ResourceLocation id = recipe.recipeId();
        if (id == null) return false;
        if (station instanceof TableStation table) return table.recipeBook.guide.entry(id) != null;
        if (station instanceof FurnaceStation furnace) return furnace.cookingInput(id) != null;
        return false;
    }

    /** Shows the recipe on the station itself: the table's recipe guide entry, or the
     *  furnace's input hint. */
    private void hint(RecipeViewer.StationRecipe recipe) {
        ResourceLocation id = recipe.recipeId();
        if (id == null) return;
        if (station instanceof TableStation table) {
            TableRecipeGuide.Entry entry = table.recipeBook.guide.entry(id);
            if (entry != null) table.recipeBook.show(entry);
        } else if (station instanceof FurnaceStation furnace) {
            furnace.showHint(furnace.cookingInput(id));
        }
    }

    // ====================================================================== input

    boolean click(double mouseX, double mouseY, int button) {
        if (!present()) return false;
        if (inToggle(mouseX, mouseY)) {
            open = true;
            refresh();
            return true;
        }
        if (!inBook(mouseX, mouseY)) {
            search.m_93692_(false);
            return false;
        }
        // Non-left clicks and clicks during the slide are consumed without acting, so the world
        // underneath never sees a click on the book.
        if (button != 0 || shown < 0.9) return true;   // swallowed either way — it's the guide's card

        int mx = (int) lx(mouseX), my = (int) ly(mouseY);

        // Tabs above the cover — only the ones this station actually offers.
        for (Tab candidate : Tab.values()) {
            // A width of 0 means the tab has never been drawn. The visibility checks are repeated
            // because a hidden tab may still hold stale geometry from an earlier station.
            if (candidate.w <= 0 || mx < candidate.x || mx >= candidate.x + candidate.w
                    || my < -13 || my >= 2
                    || candidate == Tab.SOURCES && !showsSources()
                    || candidate == Tab.PROFESSION && !showsProfession()) continue;
            tab = candidate;
            return true;
        }
        if (overClose(mx, my)) {
            fold();
            return true;
        }

        // Search field: focus it on a click inside, release it otherwise.
        boolean inSearch = mx >= leftPage() + 4 && mx < leftPage() + PAGE_W - 4 && my >= 6 && my < 21;
        search.m_93692_(inSearch);
        if (inSearch) return true;

        // Item grid → select.
        int entry = entryAt(mx, my);
        if (entry >= 0) {
            // The stack is copied so the selection does not share the grid's list entry.
            select(items.get(entry).m_41777_());
            tab = Tab.RECIPES;
            return true;
        }
        // Pager.
        int py = GRID_Y + ROWS * CELL + 6;
        if (my >= py - 3 && my < py + 10 && mx < leftPage() + PAGE_W) {
            // The outer 24 px on each side are the arrows; a click between them lands on the
            // counter and does nothing except consume the click.
            if (mx < leftPage() + 24) page = Math.max(0, page - 1);
            else if (mx > leftPage() + PAGE_W - 24) page = Math.min(pages() - 1, page + 1);
            return true;
        }
        if (tab == Tab.RECIPES) {
            // Variant arrows.
            if (recipes.size() > 1 && my >= 29 && my < 41) {
                if (mx >= rightPage() + PAGE_W - 24 && mx < rightPage() + PAGE_W - 14) {
                    // Adding size before the modulo keeps the index non-negative when stepping
                    // back from 0 (index 0 of 3 goes to 2).
                    recipeIndex = (recipeIndex + recipes.size() - 1) % recipes.size();
                } else if (mx >= rightPage() + PAGE_W - 14) {
                    recipeIndex = (recipeIndex + 1) % recipes.size();
                }
                return true;
            }
            // Buttons.
            for (Button b : recipeButtons()) {
                if (b.over(mx, my)) {
                    b.action.run();
                    return true;
                }
            }
        } else if (tab == Tab.SOURCES) {
            int ly = 26;
            for (RecipeViewer.SourcePage source : sources) {
                if (mx >= rightPage() + 5 && mx < rightPage() + PAGE_W - 5
                        && my >= ly && my < ly + 19) {
                    Scene.consult(source.open());
                    return true;
                }
                ly += 20;
            }
        } else if (tab == Tab.PROFESSION && professionButton().over(mx, my)) {
            professionButton().action.run();
        }
        return true;   // the folio is a window: clicks on its paper never reach the world
    }

    boolean scroll(double mouseX, double mouseY, double amount) {
        if (!over(mouseX, mouseY)) return false;
        // One wheel notch turns one page. Scrolling over the folded toggle is consumed without
        // paging.
        if (open) page = Mth.m_14045_(page - (int) Math.signum(amount), 0, pages() - 1);
        return true;
    }

    /** Types into the search field while it holds focus. */
    boolean charTyped(char c, int modifiers) {
        return present() && search.m_93696_() && search.m_5534_(c, modifiers);
    }

    boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!present() || !search.m_93696_()) return false;
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            search.m_93692_(false);
        } else {
            search.m_7933_(key, scanCode, modifiers);
        }
        // Keys are consumed only while the field has focus. Escape and Enter just release focus.
        return true;   // typing never leaks to game keys while the search field is focused
    }

    /** A viewer key over the folio reads the hovered grid entry; anywhere else it reads the
     *  given hovered stack. */
    boolean viewerKey(int key, int scanCode, @Nullable ItemStack hovered) {
        RecipeViewer viewer = viewer();
        if (viewer == null || Scene.phase != Scene.Phase.ACTIVE) return false;
        double[] mouse = Picking.mouseGui();
        // Over the book, only a grid entry counts; paper with no item under it gives null, and the
        // key is not consumed.
        ItemStack stack = inBook(mouse[0], mouse[1]) ? hoveredEntry(mouse) : hovered;
        if (stack == null || stack.m_41619_()) return false;
        if (viewer.isShowRecipeKey(key, scanCode)) {
            Scene.consult(() -> viewer.showHowToGet(stack));
        } else if (viewer.isShowUsesKey(key, scanCode)) {
            Scene.consult(() -> viewer.showUses(stack));
        } else {
            return false;
        }
        return true;
    }

    /** The grid entry under a raw mouse point, or null. */
    private @Nullable ItemStack hoveredEntry(double[] mouse) {
        int entry = entryAt((int) lx(mouse[0]), (int) ly(mouse[1]));
        return entry < 0 ? null : items.get(entry);
    }

    /** Tooltip when the mouse rests on the folio or the toggle. */
    @Nullable
    List<Component> tooltip(double mouseX, double mouseY) {
        if (!present()) return null;
        if (inToggle(mouseX, mouseY)) {
            return List.of(text("title"),
                text("toggle_tip").m_6881_().m_130940_(ChatFormatting.GRAY));
        }
        if (!inBook(mouseX, mouseY) || shown < 0.9) return null;
        int mx = (int) lx(mouseX), my = (int) ly(mouseY);
        if (overClose(mx, my)) return List.of(text("close"));
        int entry = entryAt(mx, my);
        if (entry >= 0) {
            List<Component> lines = new ArrayList<>(
                Screen.m_280152_(
                    Minecraft.m_91087_(), items.get(entry)));
            lines.add(text("entry_tip").m_6881_().m_130940_(ChatFormatting.GRAY));
            return lines;
        }
        if (tab == Tab.RECIPES) {
            for (Button b : recipeButtons()) if (b.over(mx, my)) return List.of(text(b.key + "_tip"));
        }
        if (tab == Tab.PROFESSION && professionButton().over(mx, my)) {
            return List.of(text("open_jep_tip"));
        }
        // Rows are 20 px apart starting at y 26. The check only compares counts, so it does not
        // confirm the point is inside the row's own x range.
        if (tab == Tab.SOURCES && my >= 26 && mx >= rightPage()
                && (my - 26) / 20 < sources.size()) {
            return List.of(sources.get((my - 26) / 20).title(),
                text("open_jer_tip").m_6881_().m_130940_(ChatFormatting.GRAY));
        }
        return null;
    }

    void fold() {
        open = false;
        search.m_93692_(false);
    }

    // ====================================================================== helpers

    private static final class Button {
        final String key;
        final Runnable action;
        int x, y, w;

        Button(String key, Runnable action) {
            this.key = key;
            this.action = action;
        }

        boolean over(int mx, int my) {
            return mx >= x && mx < x + w && my >= y && my < y + 12;
        }
    }

    private static void rim(GuiGraphics g, int x, int y, int size, int color) {
        g.m_280509_(x, y, x + size, y + 1, color);
        g.m_280509_(x, y + size - 1, x + size, y + size, color);
        g.m_280509_(x, y, x + 1, y + size, color);
        g.m_280509_(x + size - 1, y, x + size, y + size, color);
    }

    private static String fit(Font font, String line, int width) {
        if (font.m_92895_(line) <= width) return line;
        // The text is cut to leave room for the ellipsis, so the result stays within the given
        // width.
        return font.m_92834_(line, width - font.m_92895_("\u2026")).stripTrailing() + "\u2026";
    }

    /** Lift a colour toward white — tab hover has to read against the tab's own hue. */
    private static int lighter(int rgb) {
        // Each channel is raised by 28 and capped at 255, so 0x2E6B47 becomes 0x4A8763.
        int r = Math.min(255, ((rgb >> 16) & 0xFF) + 28);
        int gr = Math.min(255, ((rgb >> 8) & 0xFF) + 28);
        int b = Math.min(255, (rgb & 0xFF) + 28);
        return r << 16 | gr << 8 | b;
    }

    private static int c(float alpha, int rgb) {
        // Alpha is rounded and clamped to 0..255 and put in the top byte, with any alpha bits in
        // the rgb dropped. For example, 0.5 with 0x1F3B2C gives 0x801F3B2C.
        return Mth.m_14045_(Math.round(alpha * 255), 0, 255) << 24 | (rgb & 0xFFFFFF);
    }

    // ====================================================================== on-screen points of the guide's parts

    double[] togglePoint() {
        int sw = Minecraft.m_91087_().m_91268_().m_85445_();
        return new double[] { sw - 8 - TOGGLE_W * scale / 2, toggleY + TOGGLE_H * scale / 2 };
    }

    double[] point(int px, int py) {
        return new double[] { x + px * scale, y + py * scale };
    }

    double[] searchPoint() {
        return point(leftPage() + PAGE_W / 2, 13);
    }

    double[] entryPoint(int slot) {
        return point(gridX() + (slot % COLS) * CELL + CELL / 2, GRID_Y + (slot / COLS) * CELL + CELL / 2);
    }

    double[] tabPoint(String name) {
        for (Tab candidate : Tab.values()) {
            if (candidate.name().equalsIgnoreCase(name)) {
                return point(candidate.x + candidate.w / 2, -5);
            }
        }
        // For a name that matches no tab, this falls back to the folio's top-left corner.
        return point(0, 0);
    }

    /** @return the named button's centre, or null if it isn't offered for the current selection. */
    @Nullable
    double[] buttonPoint(String key) {
        for (Button b : tab == Tab.PROFESSION ? List.of(professionButton()) : recipeButtons()) {
            if (b.key.equals(key)) return point(b.x + b.w / 2, b.y + 6);
        }
        return null;
    }

    double[] closePoint() {
        // This equals W - CLOSE_W/2 - 2, the centre of the close box drawn in drawTabs().
        return point(2 * COVER + 2 * PAGE_W + SPINE - CLOSE_W / 2 - 2, -5);
    }

    double[] sourcePoint(int index) {
        return point(rightPage() + PAGE_W / 2, 26 + index * 20 + 9);
    }

    boolean opened() { return open && shown > 0.95; }

    @Nullable ItemStack selected() { return selected; }

    int recipeCount() { return recipes.size(); }

    int sourceCount() { return sources.size(); }

    @Nullable Component profession() { return profession; }

    boolean professionPageReady() { return professionPage != null; }

    String tabName() { return tab.name(); }

    int itemCount() { return items.size(); }

    /** Slot relative to the current page of the first listed stack of the item, or -1. */
    int indexOf(Item item) {
        for (int i = 0; i < items.size(); i++) {
            // The result is relative to the current page, so it is negative or at least PAGE_SIZE
            // when the item is on another page.
            if (items.get(i).m_150930_(item)) return i - page * PAGE_SIZE;
        }
        return -1;
    }
}
