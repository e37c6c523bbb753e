package dev.elvovan.cinematic.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * The workspace screen shown while working at a station.
 */
public final class SceneScreen extends Screen {

    /**
     * All panel geometry is in unscaled units of one slot, 18 pixels, and is multiplied by scale
     * only when placed on screen.
     */
    private static final int SLOT = 18;
    private static final int PAD = 5;
    private static final int ROW_GAP = 4;
    /**
     * The inner width is exactly nine slots, so column = lx / SLOT always falls in 0..8 once lx is
     * inside [0, INNER).
     */
    private static final int INNER = 9 * SLOT;          // 162
    /**
     * Must match the width the EditBox is built with in openField, or the backdrop drawn in
     * drawField and the box itself drift apart.
     */
    private static final int FIELD_W = 170;             // a short inline-edit field — chars only

    /** Glide between the hotbar strip and the full 9×3 panel; opens while the mouse is over it. */
    private double expand;
    private float scale = 1f;
    private int panelX, panelY, panelW, panelH;

    /** Feedback effects on the panel slots you operate. */
    private final InventoryEffects inventoryEffects = new InventoryEffects();

    /** Inline text edit field; non-null while a value is being typed. Screen-space draw,
     *  fixed size, so it reads the same at any world scale. */
    private @Nullable EditBox field;
    private @Nullable Consumer<String> commit;

    final FieldGuide guide = new FieldGuide();

    public SceneScreen() {
        super(Component.m_237115_("cinematic.scene"));
    }

    // The workspace doesn't pause the game.
    @Override
    public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        Scene.consulted();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // When the scene is no longer active, the screen closes itself. Returning skips ticking
        // the effects and guide on a screen that is going away.
        if (!Scene.active()) {
            Minecraft.m_91087_().m_91152_(null);
            return;
        }
        inventoryEffects.tick();
        guide.tick();
    }

    // No background; the overlay draws its own translucency.
    @Override
    public void m_280273_(GuiGraphics graphics) { }

    private static float presence() {
        // Fully present during the intro transition; fades out in the outro, fades in otherwise.
        if (Scene.transition && Scene.phase == Scene.Phase.INTRO) return 1f;
        // The outro fades out over 0.22 s, e.g. time 0.11 gives about 0.5. Past 0.22 the value is
        // left to Anim.inOutSine to bound.
        if (Scene.phase == Scene.Phase.OUTRO) return (float) (1 - Anim.inOutSine(Scene.time / 0.22));
        // Otherwise it fades in over 0.45 s on an out-cubic curve.
        return (float) Anim.outCubic(Scene.time / 0.45);
    }

    /** Transition into the station has finished and the table UI should interact. */
    private static boolean working() {
        return Scene.phase == Scene.Phase.ACTIVE && Scene.station != null;
    }

    /** The grid-layout editor for the open station, when it has one. */
    static LayoutEditor editor() {
        // Known station kinds expose their editor directly. Any other kind falls through to the
        // SpatialTarget hook, and null means the station has no grid editor.
        if (Scene.station instanceof TableStation t) return t.gridEditor;
        if (Scene.station instanceof FurnaceStation f) return f.gridEditor;
        if (Scene.station instanceof SurfaceStation<?> s) return s.gridEditor;
        // generic: the station itself can name its grid
        if (Scene.station instanceof SpatialTarget sp) return sp.layoutEditor();
        return null;
    }

    // ---- inline edit field --------------------------------------------------------------
    // Opened for a single small string. Screen-space and fixed-size so it reads the same at
    // any world scale; commits on Enter or on clicking outside, cancels on Escape. The value
    // lives only in the field until commit, so Escape genuinely cancels.

    /** Open the inline edit field pre-filled with {@code initial}, capped at
     *  {@code maxLength} chars, calling {@code onCommit} with the typed text on accept. */
    public static void edit(String initial, int maxLength, Consumer<String> onCommit) {
        // Does nothing unless this screen is the one currently shown, so callers from elsewhere
        // can never open a field on a closed workspace.
        if (Minecraft.m_91087_().f_91080_ instanceof SceneScreen s) {
            s.openField(initial, maxLength, onCommit);
        }
    }

    /** The text currently typed in the open inline-edit field, or {@code null} when none is open. */
    public static @Nullable String editing() {
        // Returns null both when another screen is shown and when no field is open.
        return Minecraft.m_91087_().f_91080_ instanceof SceneScreen s && s.field != null
                ? s.field.m_94155_() : null;
    }

    /** Replace the open inline-edit field's text and commit it. */
    public static void commitEdit(String value) {
        if (Minecraft.m_91087_().f_91080_ instanceof SceneScreen s && s.field != null) {
            // Sets the text first and then commits, so onCommit receives exactly value and not
            // what was typed.
            s.field.m_94144_(value);
            s.closeField(true);
        }
    }

    private void openField(String initial, int maxLength, Consumer<String> onCommit) {
        EditBox box = new EditBox(
                f_96547_, 0, 0, 170, 12, Component.m_237115_("cinematic.scene.text"));
        // The length cap is applied before the initial text is set. An initial string longer than
        // maxLength is therefore subject to the cap.
        box.m_94199_(maxLength);
        box.m_94182_(false);
        box.m_94202_(0xFFF2EAD8);
        box.m_94144_(initial);
        box.m_93692_(true);
        // Focus is set and the whole text is pre-selected, so the first keystroke replaces the
        // initial value.
        box.m_94201_();
        // Scrolls the view back to the start so a long value shows its beginning.
        box.m_94208_(0);
        field = box;
        commit = onCommit;
    }

    private void closeField(boolean keep) {
        // The field and callback are cleared before the callback runs. If onCommit opens another
        // field through edit, the new field survives instead of being wiped by this close.
        EditBox box = field;
        Consumer<String> then = commit;
        field = null;
        commit = null;
        // Escape, or losing the working state, passes keep=false, so the typed text is discarded
        // and the callback never fires.
        if (keep && box != null && then != null) then.accept(box.m_94155_());
    }

    /** Draw the open field, if any, centered near the bottom of the screen. */
    private void drawField(GuiGraphics g, float alpha) {
        if (field == null) return;
        int x = (f_96543_ - FIELD_W) / 2;
        // Anchored 52 pixels above the bottom in unscaled screen space, independent of the panel
        // scale.
        int y = f_96544_ - 52;
        g.m_280509_(x - 8, y - 15, x + FIELD_W + 8, y + 14, argb(0.62f * alpha, 12, 12, 16));
        g.m_280509_(x - 8, y + 13, x + FIELD_W + 8, y + 14, argb(0.45f * alpha, 255, 224, 122));
        g.m_280614_(f_96547_, Component.m_237115_("cinematic.scene.text"), x, y - 11,
                argb(0.70f * alpha, 200, 192, 176), false);
        // Position is set each frame because the screen size can change while the field is open.
        field.m_252865_(x);
        field.m_253211_(y + 1);
        field.m_88315_(g, 0, 0, 0f);
    }

    // ---- panel geometry -----------------------------------------------------------------

    private void layout() {
        // Scale the panel with the game to stay a constant fraction of the view.
        scale = Mth.m_14036_((f_96544_ * 0.068f) / SLOT, 0.6f, 1.25f);
        float appear = presence();
        // 2*5 + 162 = 172 unscaled, so about 215 pixels at scale 1.25.
        panelW = Math.round((PAD * 2 + INNER) * scale);
        // Full height is 10 + 18 + 4 + 54 = 86. The collapsed strip is 28, and expand interpolates
        // between them.
        int full = PAD * 2 + SLOT + ROW_GAP + SLOT * 3;
        panelH = Math.round((28 + (int) Math.round(expand * (full - 28))) * scale);
        panelX = (f_96543_ - panelW) / 2;
        // At appear 1 the panel top sits 6 pixels from the screen top. At appear 0 it is pushed
        // fully above the screen, to -(panelH + 4).
        panelY = Math.round(6 - (1 - appear) * (panelH + 10));
    }

    private boolean overPanel(double mx, double my) {
        // A margin around the panel so slight movement toward it keeps it open.
        final int margin = 4;
        // Once more than half open, the hover reach uses the full height rather than the animating
        // panelH. A mouse resting on the lower rows then keeps the panel open while it is still
        // growing.
        int reach = Math.round((28 + (expand > 0.5 ? (PAD * 2 + SLOT + ROW_GAP + SLOT * 3 - 28) : 0)) * scale);
        // The hover area extends up to y = 0, so the strip between the screen top and a panel
        // sliding in still counts.
        return mx >= panelX - margin && mx <= panelX + panelW + margin
                && my >= 0 && my <= panelY + Math.max(panelH, reach) + margin;
    }

    /** Menu slot id for a panel hit, or -1. Hotbar is always a target; the lower
     *  band only while the panel is open enough to be clicked. */
    private int slotAt(double mx, double my) {
        // Converts the mouse into unscaled panel-local coordinates with the padding removed,
        // matching the translate and scale used in drawPanel.
        double lx = (mx - panelX) / scale - PAD;
        double ly = (my - panelY) / scale - PAD;
        if (lx < 0 || lx >= INNER) return -1;
        int col = (int) (lx / SLOT);
        // Hotbar columns map to menu slots 36..44. For example, lx = 40 gives col 2 and slot 38.
        if (ly >= 0 && ly < SLOT) return 36 + col;                    // hotbar
        double below = ly - SLOT - ROW_GAP;
        // The three lower rows map to menu slots 9..35, row-major, and only once expand exceeds
        // 0.9. A row still animating in therefore cannot be clicked by accident.
        if (expand > 0.9 && below >= 0 && below < SLOT * 3) return 9 + (int) (below / SLOT) * 9 + col;
        return -1;
    }

    /** Drawer inventory index for a player menu slot (what {@code slotAt} returns). */
    private static int inventoryIndex(int menuSlot) {
        // Menu slots 36..44 become inventory indices 0..8. Slots 9..35 keep their number because
        // they already equal the inventory index.
        return menuSlot >= 36 ? menuSlot - 36 : menuSlot;
    }

    /** Player menu slot for a drawer slot, or -1 when the open menu has no such slot. */
    private static int menuSlot(LocalPlayer player, int drawerSlot) {
        int index = inventoryIndex(drawerSlot);
        NonNullList<Slot> slots = player.f_36096_.f_38839_;
        for (int i = 0; i < slots.size(); i++) {
            // Finds the slot in the currently open container that is backed by the player's own
            // inventory at that index. A container numbered differently from the player menu still
            // resolves, or returns -1.
            if (slots.get(i).f_40218_ == player.m_150109_() && slots.get(i).m_150661_() == index) return i;
        }
        return -1;
    }

    // ---- rendering ----------------------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTicks) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientStation station = Scene.station;
        if (player == null || station == null) return;

        boolean drawer = station.showsInventory();
        float look = (float) FreeLook.amount();
        // The panel only counts as hovered while the station is working, shows the inventory, and
        // free look is off. Otherwise it neither expands nor takes clicks.
        boolean over = working() && drawer && !FreeLook.looking() && overPanel(mx, my);
        // Any UI element under the cursor counts as being over the panel.
        Scene.overPanel = over
                || (station instanceof TableStation t && t.recipeBook.over(mx, my))
                || (editor() != null && editor().over(mx, my))
                || (guideShown() && guide.over(mx, my));
        // Eased toward the target at rate 13 scaled by the frame time, so the glide speed does not
        // depend on frame rate.
        expand = Anim.approach(expand, over ? 1.0 : 0.0, 13.0, Scene.frameDt);
        layout();
        // Fade in once working, otherwise follow the scene's presence; free look hides it all.
        float life = working()
                ? (float) Anim.smoother(Scene.time / 0.40)
                : presence();
        // Free look fades the whole overlay out, and look = 1 hides it entirely.
        float alpha = life * (1f - look);

        int hovered = over ? slotAt(mx, my) : -1;

        // Effects are told whether they may react this frame. That happens only while working, not
        // free-looking, with no text field, and no visible editor.
        inventoryEffects.beginFrame(working() && !FreeLook.looking() && field == null
                && (editor() == null || !editor().visible()));
        // Skips every draw call once the overlay is effectively invisible.
        if (alpha > 0.01f) {
            station.renderScreen(g, f_96547_, alpha);
            if (guideShown()) guide.render(g, f_96547_, alpha);
            if (drawer) drawPanel(g, player, hovered, alpha);
            drawHints(g, station.hint(), alpha);
        }

        if (look > 0.01f) drawLookHint(g, look);
        // While free-looking nothing else is drawn.
        if (FreeLook.looking()) return;

        if (working() && Scene.neighbor != null) drawMoveOver(g, mx, my);
        // Losing content ends any text entry, so drop the field with it.
        if (!working()) closeField(false);
        // The inline edit field draws above the rest, so you can see what you type.
        drawField(g, alpha);
        if (working()) drawTooltip(g, player, station, hovered, mx, my);

        ItemStack carried = player.f_36096_.m_142621_();
        // endFrame runs even on frames where nothing was drawn, so the effects see every frame's
        // hover state.
        inventoryEffects.endFrame(Scene.overPanel);
        if (working() && !carried.m_41619_() && !Hands.itemInHand()
                && station.handsOverride() == null
                // The carried item follows the cursor unless the hands, an override or an editor own it.
                && (editor() == null || !editor().visible())) {
            g.m_280168_().m_85836_();
            // Lifted to z 300 so the carried item draws above the panel items.
            g.m_280168_().m_252880_(0, 0, 300);
            inventoryEffects.carried(g, carried, mx, my, (x, y) -> {
                g.m_280480_(carried, x, y);
                g.m_280370_(f_96547_, carried, x, y);
            });
            g.m_280168_().m_85849_();
        }
    }

    private void drawPanel(GuiGraphics g, LocalPlayer player, int hovered, float alpha) {
        int bg = argb(0.46f * alpha, 12, 12, 16);
        int edge = argb(0.20f * alpha, 255, 255, 255);
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, bg);
        g.m_280509_(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, edge);
        g.m_280509_(panelX, panelY, panelX + 1, panelY + panelH - 1, argb(0.08f * alpha, 255, 255, 255));
        g.m_280509_(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH - 1, argb(0.08f * alpha, 255, 255, 255));
        // Clip to the on-screen part of the panel while it slides in from above.
        g.m_280588_(panelX, Math.max(0, panelY), panelX + panelW, panelY + panelH);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(panelX, panelY, 0);
        // Everything inside is drawn in unscaled panel units, the same space slotAt inverts.
        g.m_280168_().m_85841_(scale, scale, 1);

        int selected = player.m_150109_().f_35977_;

        // Hotbar.
        for (int c = 0; c < 9; c++) {
            drawSlot(g, player, 36 + c, PAD + c * SLOT, PAD, hovered, c == selected, alpha);
        }

        // Lower band, only while open enough to read and use.
        if (expand > 0.02) {
            // Row alpha follows a smoothed expand, so the rows fade in rather than popping in.
            float rows = (float) Anim.smoother(expand);
            int sep = PAD + SLOT + ROW_GAP / 2;
            g.m_280509_(PAD + 2, sep, PAD + INNER - 2, sep + 1, argb(0.12f * alpha * rows, 255, 255, 255));
            for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) {
                drawSlot(g, player, 9 + r * 9 + c, PAD + c * SLOT,
                        PAD + SLOT + ROW_GAP + r * SLOT, hovered, false, alpha * rows);
            }
        } else {
            // A quiet affordance that there is more below.
            int gx = PAD + INNER / 2;
            g.m_280509_(gx - 9, PAD + SLOT + 2, gx + 9, PAD + SLOT + 3, argb(0.35f * alpha, 255, 255, 255));
        }

        g.m_280168_().m_85849_();
        g.m_280618_();
    }

    private void drawSlot(GuiGraphics g, LocalPlayer player, int menuSlot, int x, int y,
                          int hovered, boolean selected, float alpha) {
        g.m_280509_(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, argb(0.13f * alpha, 255, 255, 255));
        if (selected) {
            int c = argb(0.75f * alpha, 255, 226, 150);
            g.m_280509_(x, y, x + SLOT, y + 1, c);
            g.m_280509_(x, y + SLOT - 1, x + SLOT, y + SLOT, c);
            g.m_280509_(x, y, x + 1, y + SLOT, c);
            g.m_280509_(x + SLOT - 1, y, x + SLOT, y + SLOT, c);
        }
        if (menuSlot == hovered) {
            g.m_280509_(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, argb(0.35f * alpha, 255, 255, 255));
        }
        // Items are only drawn once reasonably opaque, because item rendering does not take the
        // alpha.
        if (alpha > 0.35f) {
            ItemStack stack = player.m_150109_().m_8020_(inventoryIndex(menuSlot));
            double cx = panelX + (x + 9) * scale;
            double cy = panelY + (y + 9) * scale;
            // The effects receive the slot centre in screen pixels, for example panelX + (x + 9) *
            // scale. They are skipped for slots still clipped above the screen or below the
            // panel's current height.
            if (cy >= Math.max(0, panelY) && cy < panelY + panelH) {
                inventoryEffects.drawer(inventoryIndex(menuSlot), stack, cx, cy, menuSlot == hovered);
            }
            g.m_280480_(stack, x + 1, y + 1);
            g.m_280370_(f_96547_, stack, x + 1, y + 1);
        }
    }

    private void drawHints(GuiGraphics g, Component hint, float alpha) {
        if (!Settings.controlHints()) return;
        // Quieter once the content has had a moment to be read, not gone.
        double fade = working() ? 1.0 - 0.55 * Anim.smoother((Scene.time - 7.0) / 2.0) : 0.45;
        int a = (int) (alpha * fade * 200);
        if (a < 8) return;
        int w = f_96547_.m_92852_(hint);
        // Shrink to fit the screen width.
        float s = Math.min(1f, (f_96543_ - 24f) / w);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_96543_ / 2f, f_96544_ - 6 - 11 * s, 0);
        g.m_280168_().m_85841_(s, s, 1);
        // The backdrop alpha is 45% of the text alpha, with RGB at 0, so it is black.
        g.m_280509_(-w / 2 - 6, -4, w / 2 + 6, 11, (int) (a * 0.45) << 24);
        g.m_280614_(f_96547_, hint, -w / 2, 0, (a << 24) | 0xF2EAD8, false);
        g.m_280168_().m_85849_();
    }

    // ---- free look ----

    private void drawLookHint(GuiGraphics g, float look) {
        Component hint = FreeLook.hint();
        int a = Math.round(look * 190);
        if (a < 8) return;
        int w = f_96547_.m_92852_(hint);
        // Placed a little above the bottom, at about 4.7% of the screen height plus 14 pixels.
        int y = f_96544_ - (int) Math.round(f_96544_ * 0.085 * 0.55) - 14;
        g.m_280509_(f_96543_ / 2 - w / 2 - 6, y - 3, f_96543_ / 2 + w / 2 + 6, y + 11, (int) (a * 0.45) << 24);
        g.m_280614_(f_96547_, hint, f_96543_ / 2 - w / 2, y, (a << 24) | 0xF2EAD8, false);
    }

    /** A follow-cursor cue for {@code Scene.neighbor}: where one more right-click carries you. */
    private void drawMoveOver(GuiGraphics g, int mx, int my) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || Scene.neighbor == null) return;
        Component name = mc.f_91073_.m_8055_(Scene.neighbor).m_60734_().m_49954_();
        Component how = Component.m_237115_("cinematic.move_over");
        int nameW = f_96547_.m_92852_(name), howW = f_96547_.m_92852_(how);
        int w = nameW + 9 + howW + 12, h = 13;
        // Offset 10 pixels from the cursor, but clamped so the cue stays 2 pixels inside the right
        // and bottom edges.
        int x = Math.min(mx + 10, f_96543_ - w - 2), y = Math.min(my + 10, f_96544_ - h - 2);
        g.m_280168_().m_85836_();
        // z 400 puts the cue above the carried item, which is drawn at z 300.
        g.m_280168_().m_252880_(0, 0, 400); // above the carried item
        g.m_280509_(x, y, x + w, y + h, argb(0.62f, 12, 12, 16));
        g.m_280509_(x, y + h - 1, x + w, y + h, argb(0.5f, 255, 226, 150));
        g.m_280614_(f_96547_, name, x + 6, y + 3, 0xFFFFE2A0, false);
        g.m_280056_(f_96547_, "·", x + 6 + nameW + 2, y + 3, 0xFF8A8478, false);
        g.m_280614_(f_96547_, how, x + 6 + nameW + 9, y + 3, 0xFFF2EAD8, false);
        g.m_280168_().m_85849_();
    }

    private void drawTooltip(GuiGraphics g, LocalPlayer player, ClientStation station,
                             int hovered, int mx, int my) {
        ItemStack carried = player.f_36096_.m_142621_();
        // The guide's tooltip wins while nothing is carried.
        List<Component> guideLines = guideShown() && carried.m_41619_() ? guide.tooltip(mx, my) : null;
        if (guideLines != null) {
            g.m_280666_(f_96547_, guideLines, mx, my);
            return;
        }

        if (hovered >= 0) {
            ItemStack stack = player.m_150109_().m_8020_(inventoryIndex(hovered));
            // Returns even when nothing is shown. A hovered panel slot never falls through to the
            // station tooltip.
            if (carried.m_41619_() && !stack.m_41619_()) g.m_280153_(f_96547_, stack, mx, my);
            return;
        }

        List<Component> lines = station.tooltip(carried);
        if (lines == null || lines.isEmpty()) return;
        List<FormattedCharSequence> seq = new ArrayList<>(lines.size());
        for (Component line : lines) {
            if (editor() != null && editor().editing()) {
                // While the editor is editing, lines wrap at 210 pixels or half the screen width,
                // whichever is smaller. Otherwise each line stays a single unwrapped row.
                seq.addAll(f_96547_.m_92923_(line, Math.min(210, f_96543_ / 2)));
            } else {
                seq.add(line.m_7532_());
            }
        }
        g.m_280245_(f_96547_, seq, mx, my);
    }

    /** The guide shows while working and no editor is visible. */
    private boolean guideShown() {
        return working() && (editor() == null || !editor().visible());
    }

    /** The item in the hovered panel slot, or {@code null}. */
    private @Nullable ItemStack hoveredPanelItem() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        double[] mouse = Picking.mouseGui();
        // Uses the current mouse position rather than an event position, because key presses carry
        // none.
        if (player == null || Scene.station == null || !Scene.station.showsInventory()
                || !overPanel(mouse[0], mouse[1])) return null;
        int hovered = slotAt(mouse[0], mouse[1]);
        return hovered < 0 ? null : player.m_150109_().m_8020_(inventoryIndex(hovered));
    }

    private static int argb(float a, int r, int g, int b) {
        // Only alpha is clamped. r, g and b are combined unmasked, so they must already be in
        // 0..255.
        int alpha = Mth.m_14045_(Math.round(a * 255), 0, 255);
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }

    // ---- input --------------------------------------------------------------------------

    /** Vanilla click on a drawer slot; shift-clicks are handed to the station's quick move. */
    void panelClick(int drawerSlot, int button, boolean shift) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // A miss from slotAt arrives as -1 and is ignored here.
        if (drawerSlot < 0 || player == null || mc.f_91072_ == null || Scene.station == null) return;

        int target = menuSlot(player, drawerSlot);
        // Shift always goes to the station's quick move, even when target is -1 because the open
        // menu has no such slot.
        if (shift) Scene.station.quickMove(inventoryIndex(drawerSlot), target);
        else if (target >= 0) {
            // A plain click is sent as a normal PICKUP against the open container, with the same
            // button.
            mc.f_91072_.m_171799_(player.f_36096_.f_38840_, target, button, ClickType.PICKUP, player);
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91072_ == null) return true;
        // Returns true on every path, so clicks never reach the world behind the overlay. Only the
        // left and right buttons do anything.
        if ((button != 0 && button != 1) || !working() || FreeLook.looking()) return true;

        // Grid-layout editing gets the click first.
        if (editor() != null && editor().click(mx, my, button)) return true;

        // An open inline edit field owns clicks: a click on it is handled by the field (caret,
        // selection); a click anywhere else commits the field.
        if (field != null) {
            // A click the field does not take commits it and is then consumed. It does not also
            // act on whatever lies under it.
            if (!field.m_6375_(mx, my, button)) closeField(true);
            return true;
        }

        // Every screen click is reported to the inventory effects.
        inventoryEffects.action(m_96638_()
                ? ClickType.QUICK_MOVE
                : ClickType.PICKUP);
        if (guideShown() && guide.click(mx, my, button)) return true;
        // A click taken by the recipe book is released right away so the board below never
        // sees half an interaction.
        if (Scene.station instanceof TableStation table && table.recipeBook.click(mx, my, button)) {
            // The table is released on the same button straight away.
            table.release(button);
            return true;
        }
        if (Scene.station.showsInventory() && overPanel(mx, my)) {
            panelClick(slotAt(mx, my), button, m_96638_());
            return true;
        }
        // A right click with a neighbor set moves to it, before the station can see the click.
        if (button == 1 && Scene.neighbor != null) { Scene.moveOver(); return true; }
        Scene.station.click(button, m_96638_());
        return true;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (FreeLook.looking()) {
            FreeLook.scroll(delta);
            return true;
        }
        // The grid-layout editor gets the wheel first.
        if (working() && editor() != null && editor().scroll(mx, my, delta)) return true;
        // The guide is its own shelf: over it, the wheel scrolls the guide, not the slots under it.
        if (working() && guideShown() && guide.scroll(mx, my, delta)) return true;
        // The recipe catalogue is its own shelf too.
        if (working() && Scene.station instanceof TableStation t && t.recipeBook.scroll(mx, my, delta)) return true;
        // Over the inventory panel the wheel does nothing; everywhere else the station gets it.
        if (working() && (!Scene.station.showsInventory() || !overPanel(mx, my))) {
            // The wheel reaches the station only when working and not over the panel.
            Scene.station.scroll(delta);
        }
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // While the editor is editing, typed characters are swallowed here, and its keys arrive
        // through keyPressed instead.
        if (working() && editor() != null && editor().editing()) return true;
        // The guide and the recipe book take typed characters first, then the inline edit field.
        if (working() && guideShown() && guide.charTyped(codePoint, modifiers)) return true;
        if (working() && Scene.station instanceof TableStation t && t.recipeBook.charTyped(codePoint, modifiers)) return true;
        if (field != null) return field.m_5534_(codePoint, modifiers);
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (FreeLook.looking()) return true;
        if (working() && editor() != null && editor().drag(mx, my, button)) return true;
        if (working() && guideShown() && guide.over(mx, my)) {
            // A right drag over the guide releases the table's button instead.
            if (button == 1 && Scene.station instanceof TableStation t) t.release(button);
            return true;
        }
        // Same for the recipe book.
        if (working() && Scene.station instanceof TableStation t && t.recipeBook.over(mx, my)) {
            if (button == 1) t.release(button);
            return true;
        }
        if (working()) {
            // Drags are reported to the inventory effects too.
            inventoryEffects.action(m_96638_()
                    ? ClickType.QUICK_MOVE
                    : ClickType.PICKUP);
            Scene.station.drag(button);
        }
        // Never let a stray drag reach the world from behind the overlay.
        return true;
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Releases go to both the editor and the station unconditionally. Neither is left holding
        // a button after focus moves to another element.
        if (editor() != null) editor().release();
        if (Scene.station != null) Scene.station.release(button);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        Options options = mc.f_91066_;
        // Outside the working phase every key is swallowed, including Escape.
        if (!working()) return true;

        // While the grid-layout editor is editing, it takes every key.
        if (editor() != null && editor().editing()) {
            editor().keyPressed(keyCode);
            return true;
        }

        // Free-look keys are skipped while a field is open, so typing cannot start free look.
        if (field == null && FreeLook.keyPressed(keyCode, scanCode)) return true;
        if (FreeLook.looking()) {
            // In free look, Escape, the inventory key and the movement keys end free look and are
            // consumed. They do not leave the scene.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE || options.f_92092_.m_90832_(keyCode, scanCode)
                    || options.f_92085_.m_90832_(keyCode, scanCode) || options.f_92087_.m_90832_(keyCode, scanCode)
                    || options.f_92086_.m_90832_(keyCode, scanCode) || options.f_92088_.m_90832_(keyCode, scanCode)
                    || options.f_92089_.m_90832_(keyCode, scanCode)) FreeLook.stop();
            return true;
        }

        // A focused inline edit field owns the keyboard: type, navigate, commit or cancel.
        if (field != null) {
            // Escape discards the text and Enter commits it. Every other key goes to the field and
            // is consumed.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) closeField(false);
            else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) closeField(true);
            else field.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }

        // Every key is reported to the inventory effects.
        inventoryEffects.action(m_96638_()
                ? ClickType.QUICK_MOVE
                : ClickType.PICKUP);

        // The guide gets keys first.
        if (guideShown() && guide.keyPressed(keyCode, scanCode, modifiers)) return true;
        // Then the recipe catalogue.
        if (Scene.station instanceof TableStation t && t.recipeBook.keyPressed(keyCode, scanCode, modifiers)) return true;
        // The guide's item viewer acts on the hovered panel item.
        if (guideShown() && guide.viewerKey(keyCode, scanCode, hoveredPanelItem())) return true;
        // The grid-layout editor's own keys.
        if (editor() != null && editor().keyPressed(keyCode)) return true;
        if (Scene.station.keyPressed(keyCode)) return true;

        // Escape, the inventory key and movement keys leave the scene.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || options.f_92092_.m_90832_(keyCode, scanCode)
                || options.f_92085_.m_90832_(keyCode, scanCode) || options.f_92087_.m_90832_(keyCode, scanCode)
                || options.f_92086_.m_90832_(keyCode, scanCode) || options.f_92088_.m_90832_(keyCode, scanCode)
                || options.f_92089_.m_90832_(keyCode, scanCode)) {
            // Reached only after the guide, recipe book, editor and station have all declined the
            // key.
            Scene.leave();
            return true;
        }

        // Hotbar swap and drop on the hovered panel slot.
        if (player != null && mc.f_91072_ != null) {
            double[] m = Picking.mouseGui();
            int slot = Scene.station.showsInventory() && overPanel(m[0], m[1])
                    ? menuSlot(player, slotAt(m[0], m[1])) : -1;
            if (slot >= 0) {
                for (int h = 0; h < 9; h++) {
                    // A hotbar number key swaps the hovered slot with hotbar slot h.
                    if (options.f_92056_[h].m_90832_(keyCode, scanCode)) {
                        inventoryEffects.action(ClickType.SWAP);
                        mc.f_91072_.m_171799_(player.f_36096_.f_38840_, slot, h, ClickType.SWAP, player);
                        return true;
                    }
                }
                if (options.f_92094_.m_90832_(keyCode, scanCode)) {
                    inventoryEffects.action(ClickType.THROW);
                    // With control held, the throw sends button 1, which throws the whole stack.
                    // Otherwise it sends 0, which throws one item.
                    mc.f_91072_.m_171799_(player.f_36096_.f_38840_, slot, m_96637_() ? 1 : 0,
                            ClickType.THROW, player);
                    return true;
                }
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // FreeLook gets key releases first.
        if (FreeLook.keyReleased(keyCode, scanCode)) return true;
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        // Closing the screen leaves the scene.
        Scene.leave();
    }
}
