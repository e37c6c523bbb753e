/*
 * Turns a loom's menu into a scene at the block: the banner is drawn as cloth on the top face, the
 * dye and third slot lie beside it, and the patterns the menu offers appear on a board drawn on
 * screen next to the block. Each frame updateCursor decides what the mouse is over and stores it
 * in target, hoverSlot, hoverPattern and placeSlot, and act turns that into a slot click or a
 * weave. A weave first captures the banner's layers, the chosen pattern and the predicted result.
 * It then selects the pattern on the menu and the server and runs a timed move. The move's clock
 * drives the hands, the pass sounds and motes, and the cloth drawing, and when the move ends the
 * result slot is clicked. renderBoard also sets boardShown and the board rectangle that the next
 * updateCursor and boardCell read.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.datafixers.util.Pair;

import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BannerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatterns;
import net.minecraft.world.phys.Vec3;

/**
 * The loom as a station: the banner lies as cloth on the top face, a board of the
 * available patterns is shown beside it, and choosing one plays a weave over the
 * cloth before the result is taken, to the hand or to the inventory.
 */
public final class LoomStation extends MenuStation<LoomMenu> implements SpatialTarget {
    /**
     * Layout editor for this station; while it is visible, act and updateCursor do nothing, the
     * inventory is hidden, and its presence lowers the resting hands and fades the board out.
     */
    final SpatialEditor gridEditor = new SpatialEditor(this);

    /**
     * What the cursor is over: PLACE is a spot for the carried stack (its slot in placeSlot), ITEM
     * is a filled slot (hoverSlot), PATTERN is a board cell (hoverPattern); clearCursor resets all
     * of them before each update.
     */
    public enum Target { NONE, PLACE, ITEM, PATTERN }
    public Target target = Target.NONE;
    /** Hovered slot index, or -1. */
    public int hoverSlot = -1;
    /** Hovered pattern entry index for the board, or -1. */
    public int hoverPattern = -1;
    /** Slot a carried stack would go to, or -1 when it is refused. */
    private int placeSlot = -1;

    /** Hand height above the top face. */
    static final double HAND_Y = 0.062;
    /**
     * Horizontal distance handTarget pulls the hand back from the aim point and heldItemPoint
     * pushes the item forward again, so a carried item ends up over the aim; it is also the extra
     * hover height while carrying.
     */
    static final double ITEM_REACH = 0.075;
    /**
     * How far the resting hands drop when the editor is fully present; rest scales it by
     * gridEditor.presence().
     */
    private static final double EDIT_HAND_DROP = 0.24;
    private static final double EDIT_HAND_OUT = 0.12;

    // --- the cloth on the top face ----
    /** Cloth size at layout scale 1. */
    static final double CLOTH_WIDTH = 0.42, CLOTH_LENGTH = 0.84;
    static final double[][] CORNERS = { {0, 0}, {0.37, 0.34}, {-0.37, 0.34} };

    /** The weave, seconds: hands come in, the passes run from WEAVE_FROM to WEAVE_TO, then the cloth is lifted and taken. */
    public static final double WEAVE_LENGTH = 2.4;
    /**
     * woven(t) maps this time window to weave progress 0..1, which drives the cloth reveal, the
     * weave line, the shuttle and the pass count.
     */
    static final double WEAVE_FROM = 0.2, WEAVE_TO = 1.85;
    /**
     * Number of shuttle crossings; shuttleAcross reverses direction on each one, and frame plays
     * one sound and one burst of motes per pass.
     */
    static final int PASSES = 6;
    static final double BEAT = 2.0;

    // --- the pattern board (a GUI anchored to the world) -----------------------
    private static final int COLS = 5, ROWS = 4, CELL_W = 22, CELL_H = 38, PAD = 6, HEADER = 13;
    /**
     * Centre of the block's top face (x+0.5, y+1, z+0.5); anchor for the stand point, camera,
     * resting hands, board anchor and cursor plane.
     */
    public final Vec3 top;
    /**
     * Board rectangle in GUI pixels, written by renderBoard and read by updateCursor and
     * boardCell, so hit tests use the placement from the last drawn frame.
     */
    private int boardX, boardY, boardW, boardH;
    /**
     * Set in renderBoard: true only when the editor is hidden, there are patterns to show, no move
     * is running and the scene phase is ACTIVE.
     */
    private boolean boardShown;
    /** Board visibility, 0 hidden to 1 shown. */
    private double board;
    /** Smoothed scroll position, in rows. */
    private double scroll;
    /**
     * scrollRow is the first visible board row, clamped to 0..rows-ROWS; lastHover is hoverPattern
     * from the previous tick, used to sound only a change of hover.
     */
    private int scrollRow, lastHover = -1;

    /**
     * Fetched on the first drawFlag call and reused for every later board cell.
     */
    @Nullable private ModelPart flag;

    /** Weave state, captured when it starts. */
    private DyeColor weaveBase = DyeColor.WHITE;
    /**
     * Captured in weave before the selection is sent, because the menu's slots change once it is
     * applied: the banner's layers before the weave, the layer being added, the predicted result,
     * and one dye item to show as the shuttle.
     */
    private List<Layer> weaveLayers = List.of();
    @Nullable private Layer weaveNew;
    private ItemStack woven = ItemStack.f_41583_, shuttle = ItemStack.f_41583_;
    /**
     * toInventory is the shift state at weave time and picks QUICK_MOVE over PICKUP for the final
     * click; passesDone counts passes already sounded, reset to 0 by weave.
     */
    private boolean toInventory;
    private int passesDone;

    /** One banner pattern layer. */
    record Layer(Holder<BannerPattern> pattern, DyeColor color) {
        /**
         * Builds the key "block.<namespace>.banner.<path>.<colour name>" from the pattern's
         * registry key; a holder with no key uses "base" as its id. Example: key "ns:path" with a
         * colour named "c" gives "block.ns.banner.path.c".
         */
        MutableComponent description() {
            String key = pattern.m_203543_().map(k -> k.m_135782_().m_214299_()).orElse("base");
            ResourceLocation id = new ResourceLocation(key);
            return Component.m_237115_("block." + id.m_135827_() + ".banner."
                    + id.m_135815_() + "." + color.m_41065_());
        }
    }

    /**
     * Reads the banner item's pattern list tag in order, bottom layer first, which is the order
     * drawCloth stacks them; a missing or empty tag gives an empty immutable list. Entries whose
     * "Pattern" string does not resolve are skipped, so the result can be shorter than the tag.
     */
    static List<Layer> layersOf(ItemStack banner) {
        ListTag list = BannerBlockEntity.m_58487_(banner);
        if (list == null || list.isEmpty()) return List.of();
        List<Layer> out = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Holder<BannerPattern> pattern = BannerPattern.m_222700_(entry.m_128461_("Pattern"));
            if (pattern != null) out.add(new Layer(pattern, DyeColor.m_41053_(entry.m_128451_("Color"))));
        }
        return out;
    }

    /** Dye texture colour as packed RGB. */
    static int diffuse(DyeColor color) {
        // Each 0..1 component is scaled to 0..255, rounded and packed with no alpha byte; e.g. {1,
        // 0.5, 0} gives 255<<16 | 128<<8 | 0 = 0xFF8000, since 127.5 rounds to 128.
        float[] c = color.m_41068_();
        return (Math.round(c[0] * 255) << 16) | (Math.round(c[1] * 255) << 8) | Math.round(c[2] * 255);
    }

    private static Material material(Holder<BannerPattern> pattern) {
        // A holder without a key falls back to the same base pattern key drawCloth and drawFlag
        // use for the base layer.
        return Sheets.m_234347_(pattern.m_203543_().orElse(BannerPatterns.f_222726_));
    }

    public LoomStation(BlockPos pos, Direction side) {
        super(pos, side, LoomMenu.class, 3);
        // top is fixed here from the block position and never changes, so everything anchored to
        // it stays with this block.
        this.top = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
    }

    @Override public StationKind kind() { return StationKind.LOOM; }
    @Override public Vec3 center() { return top; }
    @Override public SoundEvent touchSound() { return SoundEvents.f_12591_; }
    /**
     * Static so drawing code that has only the top point and side can use it: the block position
     * is recovered one block below top, and the current LOOM layout gives the slot's point in the
     * upward-facing frame.
     */
    static Vec3 slotPoint(Vec3 top, Direction side, int slot) {
        BlockPos pos = BlockPos.m_274561_(top.f_82479_, top.f_82480_ - 1, top.f_82481_);
        return SpatialLayouts.current(StationKind.LOOM)
                .point(SpatialAppearance.Frame.of(StationKind.LOOM, pos, side, Direction.UP), slot);
    }

    @Override protected Vec3 restPoint(int slot) {
        // Shifting sideways by denyShake makes whatever is drawn at a rest point, and the aim set
        // from it, shake when an action is refused.
        return slotPoint(top, side, slot).m_82549_(right().m_82490_(denyShake()));
    }

    @Override public SpatialEditor layoutEditor() { return gridEditor; }
    @Override public SpatialAppearance.Frame layoutFrame() {
        return SpatialAppearance.Frame.of(kind(), pos, side, Direction.UP);
    }
    @Override public ItemStack layoutItem(int slot) { return slot(slot); }
    /**
     * Counting an open edit as busy keeps the station occupied while the layout is being changed.
     */
    @Override public boolean busy() { return super.busy() || gridEditor.editing(); }
    @Override public boolean showsInventory() { return !gridEditor.visible(); }
    @Override public void beforeFrame() { gridEditor.frame(); }

    /**
     * The editor is cancelled before the base class ends the station, so no edit stays open after
     * it.
     */
    @Override public void onEnd() { gridEditor.cancel(); super.onEnd(); }

    @Override public List<Vec3> workSamples() { return layoutSamples(super.workSamples()); }
    /**
     * Uses the hovered slot, else the slot a carried stack would go to; with neither, or when
     * placement is refused (placeSlot -1), the scale is 1.
     */
    @Override public float layoutHeldScale() {
        int s = hoverSlot >= 0 ? hoverSlot : placeSlot;
        return s < 0 ? 1 : geometry().scale(s);
    }
    /**
     * The cloth's axes and size follow slot 0 of the layout: axis(..., true) runs across the
     * cloth, axis(..., false) toward its near edge, and both dimensions scale by slot 0's scale.
     */
    private Vec3 clothAcross() { return geometry().axis(layoutFrame(), 0, true); }
    private Vec3 clothNear() { return geometry().axis(layoutFrame(), 0, false); }
    private double clothWidth() { return CLOTH_WIDTH * geometry().scale(0); }
    private double clothLength() { return CLOTH_LENGTH * geometry().scale(0); }
    /**
     * The layout rotation is negated before it is handed to the item drawing calls.
     */
    private float itemRotation(int slot) { return (float) -geometry().rotation(slot); }

    @Override public void layoutGhost(PoseStack pose, MultiBufferSource buffers, Vec3 cam,
                                      int slot, int light) {
        // In the editor slot 0 shows a blank white cloth lifted 0.003 off the top face, and slots
        // 1 and 2 each show a fixed sample item, so empty slots can still be placed.
        if (slot == 0) {
            drawCloth(pose, buffers, cam, layoutPoint(0).m_82520_(0, 0.003, 0),
                    clothNear().m_82490_(-1), clothAcross(), new Vec3(0, 1, 0), clothWidth(), clothLength(),
                    DyeColor.WHITE, List.of(), null, 1, light);
            return;
        }
        SmithingStation.drawLaid(pose, buffers, cam, new ItemStack(slot == 1
                ? Items.f_42497_ : Items.f_42720_),
                layoutPoint(slot), side, 2, 0.95f * geometry().scale(slot), light, itemRotation(slot));
    }

    // =====================================================================
    //  Hands and camera
    // =====================================================================

    /** Stand in front of the loom; no walk when already there. */
    @Override public List<Vec3> approach(LocalPlayer player) {
        // Stand point 0.86 out from the top centre along side, kept at the player's own height;
        // the walk is skipped when the player is already within 0.06 horizontally.
        Vec3 stand = new Vec3(top.f_82479_ + side.m_122429_() * 0.86, player.m_20186_(),
                top.f_82481_ + side.m_122431_() * 0.86);
        boolean walk = Math.hypot(stand.f_82479_ - player.m_20185_(), stand.f_82481_ - player.m_20189_()) > 0.06;
        return walk ? List.of(stand) : List.of();
    }
    @Override public CameraRig.Pose lean() {
        // Eye 0.80 out, 0.08 to the right and 0.72 above the top; it looks at a point just past
        // the top centre and 0.12 to the right, so the cloth and the board side are both in view.
        Vec3 eye = top.m_82549_(side().m_82490_(0.80)).m_82549_(right().m_82490_(0.08)).m_82520_(0, 0.72, 0);
        Vec3 look = top.m_82549_(side().m_82490_(-0.02)).m_82549_(right().m_82490_(0.12))
                .m_82520_(0, 0.05, 0).m_82546_(eye);
        // Yaw comes from atan2(-dx, dz) and pitch from the negated elevation angle, so a target
        // below the eye, as here, gives a positive pitch.
        float yaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_)));
        return new CameraRig.Pose(eye, yaw, pitch, 0);
    }

    /** Resting hands beside the cloth; lower and nearer the player while the editor shows. */
    @Override public Vec3 rest(boolean right) {
        // Editor presence 0..1 blends the hands from 0.40 to 0.52 out and lowers them by up to
        // EDIT_HAND_DROP; at presence 0.5 they sit 0.46 out and 0.12 below HAND_Y.
        double editing = gridEditor.presence();
        return top.m_82549_(side().m_82490_(0.40 + 0.12 * editing)).m_82549_(right().m_82490_(right ? 0.25 : -0.25))
                .m_82520_(0, HAND_Y - EDIT_HAND_DROP * editing, 0);
    }

    // =====================================================================
    //  The board: the patterns that can be woven now
    // =====================================================================

    private List<Holder<BannerPattern>> patterns() {
        // Empty when there is no menu, either the banner or the dye slot is empty, or the banner
        // is full; otherwise the menu's own pattern list, whose indices are the board indices that
        // weave sends back to the menu.
        LoomMenu m = menu();
        return m == null || slot(0).m_41619_() || slot(1).m_41619_() || full() ? List.of() : m.m_219995_();
    }
    /** Six layers and the game will hold no more. */
    private boolean full() { return BannerBlockEntity.m_58504_(slot(0)) >= 6; }

    /**
     * Non-banner items count as WHITE.
     */
    private static DyeColor baseOf(ItemStack banner) {
        return banner.m_41720_() instanceof BannerItem b ? b.m_40545_() : DyeColor.WHITE;
    }
    /**
     * WHITE when slot 1 does not hold a dye item.
     */
    private DyeColor dye() {
        return slot(1).m_41720_() instanceof DyeItem dye ? dye.m_41089_() : DyeColor.WHITE;
    }

    @Override public void scroll(double delta) {
        // rows is the ceiling of patterns/COLS, and each event moves one row against the sign of
        // delta, clamped to 0..rows-ROWS; e.g. 23 patterns give 5 rows, so scrollRow stays in
        // 0..1. The sound plays only on an actual change.
        int rows = (patterns().size() + COLS - 1) / COLS;
        int next = Mth.m_14045_(scrollRow - (int) Math.signum(delta), 0, Math.max(0, rows - ROWS));
        if (next != scrollRow) {
            scrollRow = next;
            Scene.sound(SoundEvents.f_12491_, 0.25f, 1.5f);
        }
    }

    /** Board cells first, then slots: by layout pick, by the slot under the mouse, or the nearest slot for a carried stack. */
    @Override public void updateCursor(boolean overPanel) {
        // Clearing first means every early return below leaves no stale target from the previous
        // frame.
        clearCursor();
        if (overPanel || gridEditor.visible() || menu() == null || moving()) return;
        double[] mouse = Picking.mouseGui();
        // The hit test uses the board rectangle from the last renderBoard, and only while
        // boardShown.
        if (boardShown && mouse[0] >= boardX && mouse[0] < boardX + boardW
                && mouse[1] >= boardY && mouse[1] < boardY + boardH) {
            // Cells are found from the offset past the pad and header, ignoring the smooth scroll;
            // e.g. 56 px right and 59 px down from the board corner gives col 2, row 1, k =
            // (1+scrollRow)*5+2.
            int col = (int) ((mouse[0] - boardX - PAD) / CELL_W);
            int row = (int) ((mouse[1] - boardY - PAD - HEADER) / CELL_H);
            int k = (row + scrollRow) * COLS + col;
            // The explicit header check is needed because the int cast truncates toward zero, so a
            // point just inside the header would otherwise yield row 0.
            if (col >= 0 && col < COLS && row >= 0 && row < ROWS
                    && mouse[1] >= boardY + PAD + HEADER && k < patterns().size()) {
                target = Target.PATTERN;
                hoverPattern = k;
            }
            // The aim points the hand at the board whenever the mouse is over its rectangle, even
            // between cells, and returning here keeps slots under the board from being picked.
            aim = top.m_82549_(right().m_82490_(0.42)).m_82549_(side().m_82490_(0.05)).m_82520_(0, 0.12, 0);
            return;
        }

        ItemStack carried = Hands.carried();
        // With a custom layout, the layout pick decides: an empty hand over a filled slot hovers
        // that item, a carried stack targets the picked slot through slotFor, and an empty hand
        // over an empty slot targets nothing.
        if (!geometry().equals(SpatialAppearance.VANILLA)) {
            int picked = layoutPick();
            if (picked >= 0) {
                if (carried.m_41619_() && !slot(picked).m_41619_()) {
                    target = Target.ITEM;
                    hoverSlot = picked;
                    aim = restPoint(picked);
                } else if (!carried.m_41619_()) {
                    target = Target.PLACE;
                    placeSlot = slotFor(carried, picked);
                    // When slotFor refuses (-1), the aim stays on the picked spot so the dim
                    // refusal disc and tooltip still show there.
                    aim = restPoint(placeSlot < 0 ? picked : placeSlot);
                }
            }
            return;
        }

        if (carried.m_41619_()) {
            // Default layout, empty hand: slots are tried 0, 1, 2 and the first under the mouse
            // wins, with a 0.24 radius for the cloth and 0.09 for the small slots.
            for (int i = 0; i < 3; i++) {
                if (!slot(i).m_41619_() && GrindstoneStation.under(mouse,
                        restPoint(i), i == 0 ? 0.24 : 0.09)) {
                    target = Target.ITEM;
                    hoverSlot = i;
                    aim = restPoint(i);
                    return;
                }
            }
            return;
        }
        // A carried stack is matched through the cursor's hit on the top plane, ignored beyond
        // 0.52 from the centre on x or z, and goes to the nearest rest point by squared distance;
        // the strict comparison sends ties to the lower slot.
        Vec3 hit = Picking.cursorOnPlane(top.f_82480_);
        if (hit == null || Math.abs(hit.f_82479_ - top.f_82479_) > 0.52 || Math.abs(hit.f_82481_ - top.f_82481_) > 0.52) return;
        int nearest = 0;
        for (int i = 1; i < 3; i++) {
            if (hit.m_82557_(restPoint(i)) < hit.m_82557_(restPoint(nearest))) nearest = i;
        }
        target = Target.PLACE;
        placeSlot = slotFor(carried, nearest);
        aim = restPoint(placeSlot < 0 ? nearest : placeSlot);
    }
    @Override public void clearCursor() {
        super.clearCursor();
        target = Target.NONE;
        hoverSlot = -1;
        hoverPattern = -1;
        placeSlot = -1;
    }

    @Override public Vec3 handTarget(Vec3 aim, Vec3 shoulder, boolean carrying, double tap) {
        // The hand stands ITEM_REACH back from the aim along the horizontal shoulder-to-aim
        // direction, raised by HAND_Y plus 0.075 when carrying or 0.045 when not; a full tap
        // lowers it by 0.060, e.g. empty-handed gives 0.062+0.045-0.060 = 0.047 above the aim.
        Vec3 reach = new Vec3(aim.f_82479_ - shoulder.f_82479_, 0, aim.f_82481_ - shoulder.f_82481_).m_82541_();
        double hover = carrying ? ITEM_REACH : 0.045;
        return aim.m_82520_(0, HAND_Y + hover - 0.060 * tap, 0).m_82546_(reach.m_82490_(ITEM_REACH));
    }

    @Override public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
        // Undoes handTarget's pull-back along the same horizontal direction and drops 0.050, so
        // the held item lands over the aim point.
        Vec3 reach = new Vec3(hand.f_82479_ - shoulder.f_82479_, 0, hand.f_82481_ - shoulder.f_82481_).m_82541_();
        return hand.m_82549_(reach.m_82490_(ITEM_REACH)).m_82520_(0, -0.050, 0);
    }

    // =====================================================================
    //  Acting
    // =====================================================================

    @Override protected void act(int button, boolean shift) {
        // Clicks are ignored while the editor shows, as updateCursor leaves the target at NONE
        // then.
        if (gridEditor.visible()) return;
        switch (target) {
            case PLACE -> {
                // A refused place shakes the slot through deny instead of clicking; an accepted
                // one passes the mouse button through to the slot click.
                if (placeSlot < 0) { deny(); return; }
                slotClick(placeSlot, button, false);
                Scene.sound(SoundEvents.f_12642_, 0.5f, 1.1f);
            }
            case ITEM -> slotClick(hoverSlot, 0, shift);
            case PATTERN -> {
                // Only the primary button weaves; shift chooses whether the result goes to the
                // inventory.
                if (button == 0) weave(hoverPattern, shift);
            }
            default -> { }
        }
    }

    /**
     * Selects the pattern on the menu and the server, then plays the weave and
     * takes the result when it ends, to the inventory when {@code shift} is held.
     */
    private void weave(int k, boolean shift) {
        LoomMenu m = menu();
        Minecraft mc = Minecraft.m_91087_();
        List<Holder<BannerPattern>> patterns = patterns();
        // An index outside the current pattern list is ignored, so a stale hoverPattern cannot
        // select a pattern that is no longer offered.
        if (m == null || mc.f_91072_ == null || mc.f_91074_ == null || k < 0 || k >= patterns.size()) return;

        // The banner, its layers, the new layer and the shuttle are captured before the selection,
        // because applying it changes the menu's slots.
        ItemStack banner = slot(0);
        weaveBase = baseOf(banner);
        weaveLayers = layersOf(banner);
        weaveNew = new Layer(patterns.get(k), dye());
        shuttle = slot(1).m_255036_(1); // one of the dye, shown as the shuttle
        // The same index k goes to the local menu and to the server, so it must index the list the
        // menu itself holds, which patterns() returns unchanged.
        m.m_6366_(mc.f_91074_, k);
        mc.f_91072_.m_105208_(m.f_38840_, k);
        // Copied right after the local selection, so it holds the predicted result that
        // drawWeaving lifts off the table after the passes.
        woven = slot(3).m_41777_();
        toInventory = shift;
        passesDone = 0;
        Scene.sound(SoundEvents.f_12491_, 0.7f, 1);
        startMove(WEAVE_LENGTH, BEAT, () -> {
            // Runs when the move ends: the menu is read again, an empty result slot cancels the
            // move, and otherwise slot 3 is clicked with QUICK_MOVE when shift was held or PICKUP
            // to put it in hand.
            LoomMenu open = menu();
            // No result to take.
            if (slot(3).m_41619_()) { cancelMove(); return; }
            mc.f_91072_.m_171799_(open.f_38840_, 3, 0,
                    toInventory ? ClickType.QUICK_MOVE : ClickType.PICKUP, mc.f_91074_);
        });
    }

    /** Weave progress along the cloth, 0..1. */
    private double woven(double t) { return Anim.window(t, WEAVE_FROM, WEAVE_TO); }
    private double shuttleAcross(double t) {
        // Progress times PASSES splits into a pass index and an eased fraction; even passes run
        // from -1 to +1 across the cloth and odd ones back. The index is capped at PASSES-1, so at
        // progress 1 the fifth pass ends at -1. At progress 0.25 the index is 1 and the shuttle is
        // heading from +1 toward -1.
        double passes = woven(t) * PASSES;
        int pass = Math.min(PASSES - 1, (int) passes);
        double f = Anim.inOutSine(passes - pass);
        return pass % 2 == 0 ? -1 + 2 * f : 1 - 2 * f;
    }
    private Vec3 weaveLine(double t) {
        // At progress 0 the line sits at the far edge (half a length against clothNear) and at 1
        // at the near edge, 0.010 above the cloth; drawCloth reveals the new layer from the far
        // edge to match.
        return layoutPoint(0).m_82549_(clothNear().m_82490_(-clothLength() / 2
                        + clothLength() * woven(t)))
                .m_82520_(0, 0.010, 0);
    }

    @Override @Nullable public Vec3[] handsOverride() {
        double t = moveTime();
        // Null hands the control back to the normal hand logic when no move is running.
        if (t < 0) return null;
        double in = Anim.inOutCubic(Anim.window(t, 0, WEAVE_FROM));
        double out = 1 - Anim.inOutCubic(Anim.window(t, 1.8, 2.0));
        // Hands come in over 0..WEAVE_FROM and leave over 1.8..2.0, so enter falls back to 0 and
        // both hands return to rest before the cloth is lifted.
        double enter = in * out;

        // The time is capped at WEAVE_TO so the hands hold at the near edge after the last pass.
        Vec3 line = weaveLine(Math.min(t, WEAVE_TO)).m_82549_(clothNear().m_82490_(0.060)).m_82520_(0, 0.092, 0);
        double across = shuttleAcross(t);
        // In the last fifth of each pass both hands pull back by up to 0.02 toward the far edge;
        // each hand also moves 0.05 inward while the shuttle is on its side.
        double beat = Anim.hump(Anim.window(woven(t) * PASSES % 1, 0.8, 1)) * 0.02;
        Vec3 r = line.m_82549_(clothAcross().m_82490_(clothWidth() / 2 + 0.060
                        - 0.05 * Math.max(0, across)))
                .m_82549_(clothNear().m_82490_(-beat));
        Vec3 l = line.m_82549_(clothAcross().m_82490_(-clothWidth() / 2 - 0.060
                        + 0.05 * Math.max(0, -across)))
                .m_82549_(clothNear().m_82490_(-beat));
        Vec3 right = Anim.lerp(rest(true), r, enter);
        Vec3 left = Anim.lerp(rest(false), l, enter);
        if (t > 1.9) {
            // After the passes the right hand takes the cloth and brings it back to rest.
            Vec3 grab = layoutPoint(0).m_82549_(clothNear().m_82490_(0.200)).m_82520_(0, 0.102, 0);
            // From 1.9 the right hand moves to a grab point 0.2 toward the near edge by 2.05, then
            // carries the cloth back to rest by 2.4, 0.05 higher when the result goes to the hand.
            right = Anim.lerp(Anim.lerp(right, grab, Anim.inOutCubic(Anim.window(t, 1.9, 2.05))),
                    rest(true).m_82520_(0, toInventory ? 0 : 0.05, 0),
                    Anim.inOutCubic(Anim.window(t, 2.05, 2.4)));
        }
        return new Vec3[]{right, left};
    }

    @Override void frame() {
        super.frame();
        double t = moveTime();
        double target = boardShown ? 1 : 0;
        // The board fades in at rate 9 and out faster at 14; scroll eases toward scrollRow, and
        // renderBoard draws the gap between them as a row slide.
        board = Anim.approach(board, target, target > board ? 9 : 14, Scene.frameDt);
        scroll = Anim.approach(scroll, scrollRow, 14, Scene.frameDt);
        if (t < 0) return;
        // Rounding counts a pass from its midpoint, capped at PASSES; e.g. progress 0.1 gives
        // int(0.6+0.5) = 1, so the first sound plays halfway through the first pass. Pitch
        // alternates between 1.3 and 1.45, and the motes use the new layer's colour at the
        // shuttle.
        int passes = (int) Math.min(PASSES, woven(t) * PASSES + 0.5);
        if (passes > passesDone) {
            passesDone = passes;
            Scene.sound(SoundEvents.f_12491_, 0.35f, 1.3f + (passes % 2) * 0.15f);
            float[] c = rgb(weaveNew == null ? DyeColor.WHITE : weaveNew.color());
            Fx.motes(weaveLine(t).m_82549_(clothAcross().m_82490_(shuttleAcross(t) * clothWidth() / 2)),
                    0.05, 4, c[0], c[1], c[2], 0.12);
        }
    }

    @Override public void tick() {
        // Sounds only when the hover moves onto a pattern, not when it leaves the board; lastHover
        // is updated on every tick either way.
        if (hoverPattern != lastHover && hoverPattern >= 0) {
            Scene.sound(SoundEvents.f_12641_, 0.35f, 1.4f);
        }
        lastHover = hoverPattern;
    }

    static float[] rgb(DyeColor color) {
        // A clone, so callers can change the result without touching the colour's own array.
        return color.m_41068_().clone();
    }

    // =====================================================================
    //  Drawing
    // =====================================================================

    @Override public void renderScene(PoseStack pose, MultiBufferSource buffers, Camera camera, int light) {
        Vec3 cam = camera.m_90583_();
        // While the station is leaving, only the leaving drawing runs.
        if (outro()) { drawLeaving(pose, buffers, camera, light); return; }
        double t = moveTime();
        Vec3 far = clothNear().m_82490_(-1);
        Vec3 up = new Vec3(0, 1, 0);

        // During a move the captured weave state is drawn; otherwise a banner in slot 0 is drawn
        // with its layers and, when a board cell is hovered, that pattern in the current dye shown
        // in full as a preview.
        if (t >= 0) {
            drawWeaving(pose, buffers, camera, t, light);
        } else if (!slot(0).m_41619_()) {
            ItemStack banner = slot(0);
            List<Layer> layers = layersOf(banner);
            Layer preview = null;
            if (hoverPattern >= 0 && hoverPattern < patterns().size()) {
                preview = new Layer(patterns().get(hoverPattern), dye());
            }
            drawCloth(pose, buffers, cam, layoutPoint(0).m_82520_(0, 0.003, 0).m_82549_(right().m_82490_(denyShake())), far,
                    clothAcross(), up, clothWidth(), clothLength(),
                    baseOf(banner), layers, preview, 1, light);
        }
        // slots 1 and 2; while weaving one dye is held back as the shuttle
        for (int i = 1; i < 3; i++) {
            ItemStack stack = slot(i);
            // Until the passes end, slot 1 is drawn one item short, never below 0, because that
            // item is shown as the shuttle.
            if (i == 1 && t >= 0 && t < WEAVE_TO) stack = stack.m_255036_(Math.max(0, stack.m_41613_() - 1));
            SmithingStation.drawLaid(pose, buffers, cam, stack, restPoint(i), side, 2,
                    (i == hoverSlot ? 1.08f : 0.95f) * geometry().scale(i),
                    light, itemRotation(i));
        }
    }

    private void drawWeaving(PoseStack pose, MultiBufferSource buffers, Camera camera, double t, int light) {
        Vec3 cam = camera.m_90583_();
        Vec3 far = clothNear().m_82490_(-1);
        Vec3 up = new Vec3(0, 1, 0);
        // Before 2.0 the cloth shows the old layers with the new one revealed by weave progress;
        // the shuttle rides 0.04 past the cloth edge on the weave line, with a glow in the new
        // colour at 35% plus 0.10.
        if (t < 2.0) {
            drawCloth(pose, buffers, cam, layoutPoint(0).m_82520_(0, 0.003, 0), far, clothAcross(), up,
                    clothWidth(), clothLength(), weaveBase, weaveLayers, weaveNew, woven(t), light);
            if (t >= WEAVE_FROM && t < WEAVE_TO) {
                Vec3 line = weaveLine(t);
                Vec3 at = line.m_82549_(clothAcross().m_82490_(shuttleAcross(t) * (clothWidth() / 2 + 0.04)))
                        .m_82520_(0, 0.030, 0);
                ItemPlacer.drawOriented(pose, buffers, cam, shuttle, at,
                        ItemPlacer.lying(ItemPlacer.awayYaw(side) + itemRotation(0) + 90, 15),
                        0.130f * geometry().scale(1), light);
                float[] c = rgb(weaveNew.color());
                float g = 0.35f;
                EnchantFx.billboard(pose, buffers, camera,
                        line.m_82549_(clothAcross().m_82490_(shuttleAcross(t) * clothWidth() / 2)),
                        0.05, 0, EnchantFx.GLOW, c[0] * g + 0.10f, c[1] * g + 0.10f, c[2] * g + 0.10f);
            }
            return;
        }
        // Lifting: the cloth rises off the table, stands up, shrinks and flies to
        // the hand or, when taken to the inventory, past the camera.
        double k = Anim.inOutCubic(Anim.window(t, 2.0, 2.4));
        Vec3 lift = layoutPoint(0).m_82520_(0, 0.003 + 0.25 * k, 0).m_82549_(clothNear().m_82490_(0.15 * k));
        Vec3 destination = toInventory
                ? cam.m_82520_(0, 0.5, 0).m_82549_(Scene.yawForward(camera.m_90590_()).m_82490_(0.6))
                : heldItemPoint(Hands.position(true), Hands.shoulder(true, cam, camera.m_90590_()));
        Vec3 center = Anim.lerp(lift, destination, Anim.inCubic(Anim.window(t, 2.15, 2.4)));
        double stand = Anim.smoother(k * 1.4);
        // As stand grows, the cloth's long axis turns from the far direction to up and its face
        // from up to the near direction, so it stands facing the player while it shrinks to a
        // quarter by 2.4.
        Vec3 vAxis = Anim.lerp(far, up, stand).m_82541_();
        Vec3 normal = Anim.lerp(up, clothNear(), stand).m_82541_();
        double size = 1 - 0.75 * Anim.inCubic(Anim.window(t, 2.1, 2.4));
        // The lifted cloth is drawn from the result copy taken at weave start, with no extra
        // layer.
        List<Layer> after = layersOf(woven);
        drawCloth(pose, buffers, cam, center, vAxis, clothAcross(), normal, clothWidth() * size,
                clothLength() * size, baseOf(woven), after, null, 1, light);
    }

    /** A banner drawn as flat cloth: base, then each layer bottom up, then {@code extra} revealed up to {@code reveal}. */
    static void drawCloth(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 center,
                          Vec3 up, Vec3 right, Vec3 normal, double width, double length,
                          DyeColor base, List<Layer> layers, @Nullable Layer extra, double reveal, int light) {
        // Layers are laid from topLeft downward along -up, so piece fractions count from the top
        // (far) edge.
        Vec3 topLeft = center.m_82549_(up.m_82490_(length / 2)).m_82546_(right.m_82490_(width / 2));
        // While the extra layer is only partly revealed, every lower layer is drawn as two pieces,
        // [0, reveal] and [reveal, 1], meeting at the reveal line.
        boolean partly = extra != null && reveal > 0.001 && reveal < 0.999;
        double[][] pieces = partly ? new double[][]{{0, reveal}, {reveal, 1}} : new double[][]{{0, 1}};

        for (double[] piece : pieces) {
            // Index sets each quad's lift above the top face: 0 for the first pass, 1 for the base
            // colour, 2 onward for the stored layers in order.
            layer(pose, buffers.m_6299_(RenderType.m_110446_(Sheets.f_110737_)),
                    cam, topLeft, up, right, normal, width, length, ModelBakery.f_119224_, -1, piece, 0, light);
            layer(pose, buffers.m_6299_(RenderType.m_110482_(Sheets.f_110737_)),
                    cam, topLeft, up, right, normal, width, length,
                    Sheets.m_234347_(BannerPatterns.f_222726_), diffuse(base), piece, 1, light);
            int i = 2;
            for (Layer l : layers) {
                layer(pose, buffers.m_6299_(RenderType.m_110482_(Sheets.f_110737_)),
                        cam, topLeft, up, right, normal, width, length, material(l.pattern()), diffuse(l.color()), piece, i++, light);
            }
        }
        // The extra layer goes above every stored layer at index 2+layers.size(), e.g. 4 with two
        // layers (lift 0.0028), and only over [0, reveal]; a reveal of 0.001 or less draws none of
        // it.
        if (extra != null && reveal > 0.001) {
            layer(pose, buffers.m_6299_(RenderType.m_110482_(Sheets.f_110737_)),
                    cam, topLeft, up, right, normal, width, length, material(extra.pattern()), diffuse(extra.color()),
                    new double[]{0, Math.min(1, reveal)}, 2 + layers.size(), light);
        }
    }

    /**
     * Builds one camera-relative quad for rows v[0]..v[1] of the cloth; only the low 24 bits of
     * argb are read, so -1 gives white and alpha is always 0xFF.
     */
    private static void layer(PoseStack pose, VertexConsumer vc, Vec3 cam, Vec3 topLeft, Vec3 up, Vec3 right,
                              Vec3 normal, double width, double length, Material material, int argb,
                              double[] v, int index, int light) {
        TextureAtlasSprite sprite = material.m_119204_();
        // A small lift per layer so coplanar quads don't z-fight.
        Vec3 lift = normal.m_82490_(0.0007 * index);
        Vec3 a = topLeft.m_82549_(lift).m_82546_(cam).m_82546_(up.m_82490_(length * v[0]));
        Vec3 b = a.m_82549_(right.m_82490_(width));
        Vec3 c = b.m_82546_(up.m_82490_(length * (v[1] - v[0])));
        Vec3 d = a.m_82546_(up.m_82490_(length * (v[1] - v[0])));
        // u spans 1/64..21/64 of the sprite and v spans 1/64..41/64 scaled by the piece fraction;
        // e.g. a piece ending at 0.5 samples down to v = 21/64.
        float u0 = Fx.u(sprite, 1 / 64f), u1 = Fx.u(sprite, 21 / 64f);
        float v0 = Fx.v(sprite, (float) ((1 + 40 * v[0]) / 64.0)), v1 = Fx.v(sprite, (float) ((1 + 40 * v[1]) / 64.0));
        // Corners go top-left, bottom-left, bottom-right, top-right with matching UVs, one vertex
        // each, all sharing the same normal.
        Vec3[] p = { a, d, c, b };
        float[][] uv = { {u0, v0}, {u0, v1}, {u1, v1}, {u1, v0} };
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, blue = argb & 0xFF;
        for (int k = 0; k < 4; k++) {
            vc.m_252986_(pose.m_85850_().m_252922_(), (float) p[k].f_82479_, (float) p[k].f_82480_, (float) p[k].f_82481_)
                    .m_6122_(r, g, blue, 0xFF).m_7421_(uv[k][0], uv[k][1])
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                    .m_252939_(pose.m_85850_().m_252943_(), (float) normal.f_82479_, (float) normal.f_82480_,
                            (float) normal.f_82481_)
                    .m_5752_();
        }
    }

    @Override public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        // The editor is drawn on every call; the placement disc only when a place is targeted.
        gridEditor.renderWorld(pose, buffers, camera, light);
        if (target != Target.PLACE || aim == null) return;
        // The disc pulses 0.18±0.06 at 5 radians per clock unit, warm when accepted and dim grey
        // when refused, 0.24 wide over the cloth slot and 0.10 over the others.
        float p = (float) (0.18 + 0.06 * Math.sin(Scene.clock() * 5));
        boolean ok = placeSlot >= 0;
        EnchantFx.disc(pose, buffers, camera, aim.m_82520_(0, 0.004, 0), placeSlot == 0 ? 0.24 : 0.10, 0,
                EnchantFx.GLOW, p, ok ? p * 0.8f : p * 0.2f, ok ? p * 0.6f : p * 0.2f);
    }

    // =====================================================================
    //  The board, drawn on screen beside the loom
    // =====================================================================

    @Override public void renderScreen(GuiGraphics g, Font font, float alpha) {
        renderBoard(g, font, alpha);
        gridEditor.render(g, font, alpha);
    }

    private void renderBoard(GuiGraphics g, Font font, float alpha) {
        List<Holder<BannerPattern>> patterns = patterns();
        // boardShown is set and scrollRow clamped before any early return, so a changed pattern
        // count (e.g. the dye taken out) takes effect even while the board is hidden.
        boardShown = !gridEditor.visible() && !patterns.isEmpty() && !moving() && Scene.phase == Scene.Phase.ACTIVE;
        scrollRow = Mth.m_14045_(scrollRow, 0, Math.max(0, (patterns.size() + COLS - 1) / COLS - ROWS));
        if (board < 0.02 || patterns.isEmpty()) return;
        // The height fits the rows in use, up to ROWS: width is 12 + 5*22 = 122, and four rows
        // give 12 + 13 + 152 = 177.
        int rows = Math.min(ROWS, (patterns.size() + COLS - 1) / COLS);
        boardW = PAD * 2 + COLS * CELL_W;
        boardH = PAD * 2 + HEADER + rows * CELL_H;

        // The board is anchored to a world point 0.58 right of and 0.28 above the top; when that
        // point cannot be placed on screen, it falls back to 70% across and 45% down.
        double[] anchor = Picking.toGui(top.m_82549_(right().m_82490_(0.58)).m_82520_(0, 0.28, 0));
        int width = g.m_280182_(), height = g.m_280206_();
        double ax = anchor == null ? width * 0.70 : anchor[0];
        double ay = anchor == null ? height * 0.45 : anchor[1];
        // Editor presence fades the board out, and nothing is drawn once the background alpha
        // (0.75 of appear) rounds below 8 of 255.
        float appear = (float) Anim.smoother(board) * alpha * (1f - gridEditor.presence());
        if (Math.round(0.75f * appear * 255) < 8) return;

        // The board slides in from 18 px to the right as it appears and is kept on screen, with a
        // wider right margin in developer mode; vertically it is centred on the anchor within
        // 14%..86% of the height.
        boardX = (int) Mth.m_14008_(ax + PAD + (1 - board) * 18, 8, width - boardW - (Settings.developerMode() ? 48 : 8));
        boardY = (int) Mth.m_14008_(ay - boardH / 2.0, height * 0.14, height * 0.86 - boardH);
        g.m_280509_(boardX, boardY, boardX + boardW, boardY + boardH, argb(appear * 0.5f, 12, 12, 16));
        g.m_280509_(boardX, boardY + boardH - 1, boardX + boardW, boardY + boardH, argb(appear * 0.22f, 255, 255, 255));
        g.m_280509_(boardX, boardY, boardX + 1, boardY + boardH - 1, argb(appear * 0.08f, 255, 255, 255));
        g.m_280509_(boardX + boardW - 1, boardY, boardX + boardW, boardY + boardH - 1, argb(appear * 0.08f, 255, 255, 255));
        Component title = Component.m_237115_("cinematic.loom.board");
        g.m_280614_(font, title, boardX + PAD, boardY + PAD - 1,
                argb(appear * 0.75f, 242, 234, 216), false);
        // A page label shows only when rows overflow; e.g. 6 rows with scrollRow 1 shows "2–5 /
        // 6".
        int total = (patterns.size() + COLS - 1) / COLS;
        if (total > ROWS) {
            String page = (scrollRow + 1) + "–" + Math.min(total, scrollRow + ROWS) + " / " + total;
            g.m_280056_(font, page, boardX + boardW - PAD - font.m_92895_(page),
                    boardY + PAD - 1, argb(appear * 0.45f, 242, 234, 216), false);
        }
        // Cells are drawn only once the board is at least 30% visible.
        if (appear < 0.3f) return;

        ItemStack banner = slot(0);
        DyeColor base = baseOf(banner);
        List<Layer> layers = layersOf(banner);
        DyeColor dye = dye();
        LoomMenu m = menu();
        // The menu's current selection gets a top and bottom rule; -1 without a menu matches no
        // cell.
        int selected = m == null ? -1 : m.m_39891_();

        g.m_280588_(boardX, boardY + PAD + HEADER - 1, boardX + boardW, boardY + boardH - PAD + 1);
        // Rows -1..rows are drawn, shifted by the scroll lag, so rows slide in while scroll eases;
        // just after scrolling down from 0 to 1, offset is -38 and the old first row sits above
        // the header, moving up.
        double offset = (scroll - scrollRow) * CELL_H;
        for (int row = -1; row <= rows; row++) for (int col = 0; col < COLS; col++) {
            int k = (row + scrollRow) * COLS + col;
            if (k < 0 || k >= patterns.size()) continue;
            int x = boardX + PAD + col * CELL_W, y = (int) (boardY + PAD + HEADER + row * CELL_H - offset);
            boolean hovered = k == hoverPattern;
            g.m_280509_(x + 1, y + 1, x + CELL_W - 1, y + CELL_H - 1, argb(appear * (hovered ? 0.30f : 0.10f), 255, 255, 255));
            if (k == selected) {
                int c = argb(appear * 0.80f, 255, 226, 150);
                g.m_280509_(x, y, x + CELL_W, y + 1, c);
                g.m_280509_(x, y + CELL_H - 1, x + CELL_W, y + CELL_H, c);
            }
            // Each cell previews the banner as it would be after weaving that pattern in the
            // current dye.
            List<Layer> with = new ArrayList<>(layers);
            with.add(new Layer(patterns.get(k), dye));
            drawFlag(g, x + CELL_W / 2f, y + 3 - (hovered ? 1 : 0), hovered ? 15 : 14, base, with);
        }
        g.m_280618_();
    }

    /** Screen centre of a pattern cell, or null when it isn't shown. */
    @Nullable public double[] boardCell(int k) {
        // Uses the target scrollRow, not the smoothed scroll; e.g. k = 7 with scrollRow 0 is row
        // 1, column 2, centred at (boardX + 61, boardY + 76).
        int row = k / COLS - scrollRow;
        if (!boardShown || row < 0 || row >= ROWS) return null;
        return new double[]{boardX + PAD + (k % COLS + 0.5) * CELL_W,
                boardY + PAD + HEADER + (row + 0.5) * CELL_H};
    }

    /** Where {@code asset} stands on the board, or -1. */
    public int patternIndex(String asset) {
        // The first pattern whose full registry key string equals asset; no match, or no patterns
        // offered, gives -1.
        List<Holder<BannerPattern>> patterns = patterns();
        for (int k = 0; k < patterns.size(); k++) {
            if (patterns.get(k).m_203543_().map(key -> key.m_135782_().toString()).orElse("").equals(asset)) return k;
        }
        return -1;
    }

    private void drawFlag(GuiGraphics g, float x, float y, float width, DyeColor base, List<Layer> layers) {
        if (flag == null) {
            flag = Minecraft.m_91087_().m_167973_().m_171103_(ModelLayers.f_171264_).m_171324_("flag");
        }
        // The shared part is reset on every call, so each cell draws from the same pose.
        flag.f_104203_ = 0;
        flag.f_104201_ = 0;
        // The model is scaled to the requested width with z flipped, and drawn at depth 120 in
        // front of the board background.
        float k = width / 1.25f; // fit the flag model to the requested width
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(x, y, 120);
        ps.m_85841_(k, k, -k);
        List<Pair<Holder<BannerPattern>, DyeColor>> patterns = new ArrayList<>(layers.size() + 1);
        // The base pattern in the base colour goes first, then the given layers bottom up, the
        // same stacking drawCloth uses.
        patterns.add(Pair.of(BuiltInRegistries.f_256878_.m_246971_(BannerPatterns.f_222726_), base));
        for (Layer layer : layers) patterns.add(Pair.of(layer.pattern(), layer.color()));
        BannerRenderer.m_112065_(ps, g.m_280091_(), 15728880, OverlayTexture.f_118083_,
                flag, ModelBakery.f_119224_, true, patterns);
        ps.m_85849_();
        g.m_280262_();
    }

    private static int argb(float a, int r, int g, int b) {
        // Alpha is clamped to 0..255 but r, g and b are not masked, so callers must pass them in
        // 0..255.
        return (Mth.m_14045_(Math.round(a * 255), 0, 255) << 24) | (r << 16) | (g << 8) | b;
    }

    // =====================================================================
    //  Contents without a station
    // =====================================================================

    /**
     * Draws a loom's items at the current layout for the block at {@code pos}
     * facing {@code side}: the banner as cloth on the top face, the other slots laid beside it.
     */
    static void drawContents(PoseStack pose, MultiBufferSource buffers, Vec3 cam, BlockPos pos, Direction side,
                             List<ItemStack> items, int light) {
        // Uses the current layout for the block directly, with no deny shake, hover scale or
        // preview; a missing or empty first item draws no cloth, and only slots 1 and 2 that the
        // list holds are laid.
        SpatialAppearance.Frame frame = SpatialAppearance.Frame.of(StationKind.LOOM, pos, side, Direction.UP);
        SpatialAppearance layout = SpatialLayouts.current(StationKind.LOOM);
        Vec3 far = layout.axis(frame, 0, false).m_82490_(-1);
        Vec3 right = layout.axis(frame, 0, true);
        float size = layout.scale(0);
        if (!items.isEmpty() && !items.get(0).m_41619_()) {
            ItemStack banner = items.get(0);
            drawCloth(pose, buffers, cam, layout.point(frame, 0).m_82520_(0, 0.003, 0), far,
                    right, new Vec3(0, 1, 0),
                    CLOTH_WIDTH * size, CLOTH_LENGTH * size, baseOf(banner), layersOf(banner), null, 1, light);
        }
        for (int i = 1; i < Math.min(3, items.size()); i++) {
            SmithingStation.drawLaid(pose, buffers, cam, items.get(i),
                    layout.point(frame, i), side, 2, 0.95f * layout.scale(i), light, (float) -layout.rotation(i));
        }
    }

    @Override @Nullable public List<Component> tooltip(ItemStack carried) {
        double[] mouse = Picking.mouseGui();
        // The editor's tooltip wins; while editing, the editor's result is returned even when it
        // is null.
        List<Component> editorTip = gridEditor.tooltip(mouse[0], mouse[1]);
        if (editorTip != null || gridEditor.editing()) return editorTip;
        Minecraft mc = Minecraft.m_91087_();
        return switch (target) {
            case ITEM -> {
                // For the banner slot, a full banner or a missing dye adds a note before the take
                // hint, the full note taking priority.
                List<Component> lines = new ArrayList<>(Screen.m_280152_(mc, slot(hoverSlot)));
                if (hoverSlot == 0 && full()) {
                    lines.add(Component.m_237115_("cinematic.loom.full").m_130940_(ChatFormatting.RED));
                } else if (hoverSlot == 0 && slot(1).m_41619_()) {
                    lines.add(Component.m_237115_("cinematic.loom.need_dye").m_130940_(ChatFormatting.GRAY));
                }
                lines.add(Component.m_237115_("cinematic.loom.take").m_130940_(ChatFormatting.GRAY));
                yield lines;
            }
            case PATTERN -> {
                List<Component> lines = new ArrayList<>();
                // Names the hovered pattern in the current dye.
                lines.add(new Layer(patterns().get(hoverPattern), dye()).description().m_130940_(ChatFormatting.WHITE));
                lines.add(Component.m_237115_("cinematic.loom.weave").m_130940_(ChatFormatting.GOLD));
                yield lines;
            }
            // Only a refused place has a tooltip; an accepted one shows none.
            case PLACE -> placeSlot < 0
                    ? List.of(Component.m_237115_("cinematic.loom.refuse").m_130940_(ChatFormatting.RED)) : null;
            default -> null;
        };
    }
    @Override public Component hint() { return Component.m_237115_("cinematic.hint.loom"); }
}
