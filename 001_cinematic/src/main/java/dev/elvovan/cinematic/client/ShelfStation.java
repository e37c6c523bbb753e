/*
 * Runs a chiseled bookshelf's front as a hands-on station: the cursor picks one of the six slots,
 * a click starts a timed move (take, put, open or close), and the book is animated by this class
 * until it is handed to a ShelfBooks flight or settles into reading. A move is started through
 * begin or close, which stamp moveAt from Scene.clock; beforeFrame then measures time since that
 * stamp each frame, sends one StationActionPayload at a fixed moment (guarded by sent) and ends
 * the move at another. pose, handsOverride and renderBooks all read the same move, moveSlot,
 * moveAt, toBag and reading fields, so they stay in step with that timeline. While a move or
 * reading is under way, ShelfBooks.keepEmpty reserves the slot so the block does not draw its own
 * copy, and onEnd sends any book still in motion to the shelf or the inventory, depending on
 * whether its action was sent.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.elvovan.cinematic.ClientBridge;
import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.WritableBookItem;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.level.block.ChiseledBookShelfBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

/**
 * The front of a vanilla chiseled bookshelf, worked directly.
 *
 * <p>A slot holds a book or nothing: <ul>
 * <li>Click a spine to take the book into the hand. Shift-click to put it in the inventory.</li>
 * <li>Left-click a writable or written book to read it.</li>
 * <li>Carry a shelf book and click an empty slot to put it there.</li>
 * <li>While reading, click a page or use the arrow and page keys to turn it. Right-click or
 *     Escape puts the book back in its slot, shift-click puts it in the inventory.</li>
 * </ul></p>
 */
public final class ShelfStation extends ClientStation implements SpatialTarget {

    // Move timings, in seconds since the move began.
    static final double GRIP = 0.24, OUT = 0.50, TAKEN = 0.95, BAGGED = 0.80;
    /**
     * Together with the first row: a take sends its click at GRIP (0.24 s), or at BAGGED (0.80 s)
     * when it goes to the bag, is clear of the slot at OUT (0.50 s) and becomes a flight at TAKEN
     * (0.95 s). A put sends at PUT_AT (0.34 s) when the book reaches the clear point, is fully in
     * at PUT_HOME (0.62 s) and hands off at PUT_END (0.82 s).
     */
    static final double PUT_AT = 0.34, PUT_HOME = 0.62, PUT_END = 0.82;
    /**
     * An open pulls the book clear by 0.52 s, carries it shut to the reading pose by 1.05 s, then
     * unfolds it until 1.45 s, when reading begins.
     */
    static final double OPEN_OUT = 0.52, OPEN_HELD = 1.05, OPEN_END = 1.45;
    /**
     * A close shuts the book by 0.45 s. Going to the bag, it sends then and becomes a flight at
     * 0.90 s. Going home, it reaches the clear point at 0.95 s, is slid in at 1.25 s, when it
     * sends, and hands off at 1.42 s.
     */
    static final double CLOSE_SHUT = 0.45, CLOSE_AT = 0.95, CLOSE_HOME = 1.25, CLOSE_END = 1.42, CLOSE_GONE = 0.90;

    /**
     * How far a hovered spine slides out of its slot, in blocks. beforeFrame eases toward it, and
     * a take or open starts from the current value through peekAt.
     */
    static final double PEEK = 0.05;
    /**
     * Passed to ShelfBooks.reading to place the open book relative to the camera when a book is
     * opened.
     */
    static final double READ_DISTANCE = 0.52, READ_DROP = 0.04, READ_SCALE = 0.86;

    /**
     * What the cursor is over: BOOK is an occupied slot, PLACE an empty one, PAGE a page of the
     * open book. click, tooltip and the highlight all branch on it.
     */
    public enum Target { NONE, BOOK, PLACE, PAGE }
    /**
     * The timed move in progress. Together with moveAt and moveSlot it decides pose, the hands and
     * when beforeFrame sends.
     */
    private enum Move { NONE, TAKE, PUT, OPEN, CLOSE }

    private final Direction facing;
    private final Vec3 front;
    /**
     * Slot under ClientBridge.useAt when the station was built, or -1. tick reads it once to put a
     * held book there.
     */
    private final int usedSlot;

    final SpatialEditor gridEditor;

    @Override
    public SpatialEditor layoutEditor() {
        return gridEditor;
    }

    /**
     * An empty slot gives an empty stack. An occupied slot whose menu entry has no stack yet still
     * shows as a book, through a fixed item stack.
     */
    @Override
    public ItemStack layoutItem(int slot) {
        if (!occupied(slot)) return ItemStack.f_41583_;
        return bookIn(slot).m_41619_() ? new ItemStack(Items.f_42517_) : bookIn(slot);
    }

    @Override
    public SpatialAppearance.Frame layoutFrame() {
        return SpatialAppearance.Frame.of(kind(), pos, side, side);
    }

    @Override
    public List<Vec3> workSamples() {
        return layoutSamples(super.workSamples());
    }

    @Override
    public void renderScreen(GuiGraphics g, Font font, float alpha) {
        gridEditor.render(g, font, alpha);
    }

    /**
     * Draws the slot's book at rest through its own OpenBook, so the editor preview never changes
     * the state of the reading book or the shut one.
     */
    @Override
    public void layoutGhost(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int slot, int light) {
        ShelfBooks.draw(pose, buffers, camera, slot, new ItemStack(Items.f_42517_),
                ShelfBooks.inSlot(pos, facing, slot, 0), layoutGhost, light);
    }
    private final OpenBook layoutGhost = new OpenBook();

    /**
     * Set by updateCursor and reset by clearCursor every frame. A hoverSlot of -1 means no slot.
     */
    public Target target = Target.NONE;
    public int hoverSlot = -1;
    private OpenBook.Side hoverPage = OpenBook.Side.NONE;

    /**
     * One offset per spine, in blocks out of the slot, drawn by renderBooks and used as the start
     * of a take or open.
     */
    private final double[] peek = new double[ShelfBooks.SPINES.length];
    /**
     * Time of the last refused click. It starts 10 s before zero, so the 0.3 s shake window in
     * renderBooks is closed at the start.
     */
    private double denyAt = -10;

    private Move move = Move.NONE;
    /**
     * Scene.clock value when the move began. Every timing constant is measured from it.
     */
    private double moveAt;
    private int moveSlot = -1;
    /**
     * sent ensures one server action per move; toBag sends a take or close to the inventory;
     * started makes the start-up put in tick run once.
     */
    private boolean sent, toBag, started;
    /**
     * Inventory index the put draws from, or -1 for the carried book. It is sent as the button of
     * the PLACE action.
     */
    private int from = -1;
    /**
     * Peek offset of the slot when the move began, so the pull-out continues from where the spine
     * already was.
     */
    private double peekAt;
    /**
     * One-item copy of the handled book, made in begin.
     */
    private ItemStack moving = ItemStack.f_41583_;
    /**
     * Pose a put starts from: the hand by the slot, or low in front of the camera.
     */
    private ShelfBooks.Pose fromHand;

    /**
     * book is the open book posed and rendered while opening, reading or closing. shut is passed
     * to ShelfBooks.draw for every closed book.
     */
    private final OpenBook book = new OpenBook();
    private final OpenBook shut = new OpenBook();
    private boolean reading;
    /**
     * Fixed when a book opens and reused by close, so the book shuts where it was read even if the
     * camera has moved.
     */
    private @Nullable ShelfBooks.Pose readPose;

    public ShelfStation(BlockPos pos, Direction side) {
        super(pos, side);
        this.gridEditor = new SpatialEditor(this);
        facing = side;
        // Centre of the front face, half a block out from the block centre along the side.
        front = Vec3.m_82512_(pos).m_82549_(side().m_82490_(0.5));
        usedSlot = slotAt(pos, side, ClientBridge.useAt);
    }

    @Override public StationKind    kind()        { return StationKind.CHISELED_BOOKSHELF; }
    @Override public Vec3           center()      { return front; }
    @Override public BlockPos       lightPos()    { return pos.m_121945_(facing); }
    @Override public SoundEvent     touchSound()  { return SoundEvents.f_256874_; }
    /** Off while the layout editor shows, while reading, and while opening or closing, because
     *  this screen paints the book then. */
    @Override public boolean        showsInventory() { return !gridEditor.visible() && !reading && move != Move.OPEN && move != Move.CLOSE; }

    /* ---- Layout ----------------------------------------------------------------------- */

    /** Which spine column and shelf contain this point on the front, or -1 for elsewhere. */
    static int slotAt(BlockPos pos, Direction facing, Vec3 point) {
        // A layout other than vanilla is picked by casting a ray from the eye through the point
        // onto each slot's plane. The vanilla face is measured directly.
        SpatialAppearance layout = SpatialLayouts.current(StationKind.CHISELED_BOOKSHELF);
        if (!layout.equals(SpatialAppearance.VANILLA)) {
            SpatialAppearance.Frame frame = SpatialAppearance.Frame.of(StationKind.CHISELED_BOOKSHELF, pos, facing, facing);
            // Without a player, the eye is taken one normal length in front of the point, so the
            // ray runs straight into the face.
            Vec3 eye = Minecraft.m_91087_().f_91074_ == null ? point.m_82549_(frame.normal())
                    : Minecraft.m_91087_().f_91074_.m_146892_();
            Vec3 ray = point.m_82546_(eye);
            double denominator = ray.m_82526_(frame.normal());
            // A ray almost parallel to the face's planes never meets them, so no slot is chosen.
            if (Math.abs(denominator) < 1.0e-9) return -1;
            int best = -1;
            double distance = Double.MAX_VALUE;
            for (int i = 0; i < 6; i++) {
                Vec3 at = layout.point(frame, i);
                // Parameter along the ray where it meets the plane through this slot's point. A
                // negative t lies behind the eye and is rejected.
                double t = at.m_82546_(eye).m_82526_(frame.normal()) / denominator;
                Vec3 hit = eye.m_82549_(ray.m_82490_(t));
                // Among the slots whose shape contains the hit, the one whose point is nearest
                // wins, measured by squared distance.
                if (t >= 0 && layout.contains(frame, i, hit) && hit.m_82557_(at) < distance) {
                    best = i;
                    distance = hit.m_82557_(at);
                }
            }
            return best;
        }
        Vec3 rel = point.m_82546_(Vec3.m_82512_(pos).m_82549_(ShelfBooks.out(facing).m_82490_(0.5)));
        // u runs 0 to 16 across the face from its left edge and v 0 to 16 from its top, both in
        // sixteenths of a block.
        double u = 8 + rel.m_82526_(ShelfBooks.right(facing)) * 16;
        double v = 8 - rel.f_82480_ * 16;
        // Points more than 0.05 in front of or behind the face, or off its 16 by 16 area, hit no
        // slot.
        if (Math.abs(rel.m_82526_(ShelfBooks.out(facing))) > 0.05 || u < 0 || u > 16 || v < 0 || v > 16) return -1;
        // Top row is 0 to 2, bottom row 3 to 5, with column breaks at u = 6 and u = 11. For
        // example, rel right 0.1 and up 0.2 give u = 9.6 and v = 4.8, which is the top row, column
        // 1, so slot 1.
        return (v < 8 ? 0 : 3) + (u < 6 ? 0 : u < 11 ? 1 : 2);
    }

    private ItemStack bookIn(int slot) {
        // Stacks come from the client menu entry for this block. With no entry or an index out of
        // range, the slot reads as empty.
        var entry = ClientMenus.BLOCKS.get(pos);
        return entry != null && slot >= 0 && slot < entry.items.size() ? entry.items.get(slot) : ItemStack.f_41583_;
    }

    /** Whether the block shows a book in the slot, leaving out the one this station is handling. */
    private boolean occupied(int slot) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || slot < 0) return false;
        // The slot being moved or read from is drawn by this station, not as a resting book.
        if (slot == moveSlot && (move != Move.NONE || reading)) return false;
        BlockState state = mc.f_91073_.m_8055_(pos);
        // Occupancy is read from the block state's per-slot property, not from the menu, so it
        // stays correct before the menu arrives.
        return state.m_60734_() instanceof ChiseledBookShelfBlock
                && state.m_61143_(ChiseledBookShelfBlock.f_260698_.get(slot));
    }

    static boolean readable(ItemStack stack) {
        return stack.m_41720_() instanceof WritableBookItem || stack.m_41720_() instanceof WrittenBookItem;
    }

    /** Whether the item may go on a chiseled bookshelf. */
    private static boolean shelfBook(ItemStack stack) {
        // Acceptance is decided by an item tag.
        return stack.m_204117_(ItemTags.f_244646_);
    }

    public Vec3 slotPoint(int slot) { return ShelfBooks.spine(pos, facing, slot); }

    @Override
    public List<Vec3> approach(LocalPlayer player) {
        // The stand point is 1.27 blocks straight out from the front at the player's own height.
        Vec3 stand = new Vec3(front.f_82479_ + side.m_122429_() * 1.27, player.m_20186_(), front.f_82481_ + side.m_122431_() * 1.27);
        // The player walks only when more than 0.06 blocks away horizontally. Otherwise no
        // approach points are returned.
        boolean walk = Math.hypot(stand.f_82479_ - player.m_20185_(), stand.f_82481_ - player.m_20189_()) > 0.06;
        return walk ? List.of(stand) : List.of();
    }

    @Override public boolean crouches()   { return true; }
    @Override public boolean workOnTop()  { return false; }

    /* ---- Aiming and hands ------------------------------------------------------------- */

    @Override public CameraRig.Pose lean() {
        // Backed off from the front and a little raised, looking at the middle of the shelf.
        Vec3 eye = front.m_82549_(side().m_82490_(1.22)).m_82520_(0, 0.35, 0);
        Vec3 look = front.m_82520_(0, -0.02, 0).m_82546_(eye);
        // Pitch is the negated angle of the look vector above the horizontal. The look drops 0.37
        // over 1.22, which tilts the view down by about 17 degrees.
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_)));
        return new CameraRig.Pose(eye, facing.m_122424_().m_122435_(), pitch, 0);
    }

    @Override public double leanFov() { return 64; }
    @Override public float bodyPitch() { return 28; }

    @Override public Vec3 rest(boolean right) {
        // Resting hands sit 0.30 out from the face, 0.6 to either side and 0.25 below its centre.
        return front.m_82549_(side().m_82490_(0.30)).m_82549_(right().m_82490_(right ? 0.6 : -0.6)).m_82520_(0, -0.25, 0);
    }

    @Override
    public void updateCursor(boolean overPanel) {
        // Cleared first so that a stale target from the last frame never survives a frame with
        // nothing under the cursor.
        clearCursor();
        // A moving book takes no new target, so click sees NONE until the move ends.
        if (overPanel || move != Move.NONE) return;
        if (reading) {
            // While reading, only a page can be targeted, and the aim goes to that page's corner.
            hoverPage = book.under();
            if (hoverPage != OpenBook.Side.NONE) {
                target = Target.PAGE;
                aim = book.corner(hoverPage == OpenBook.Side.LEFT);
            }
            return;
        }
        Vec3 hit = Picking.cursorOnPlane(front, side());
        // A vanilla shape is picked from the cursor's hit on the front plane. Other layouts use
        // layoutPick.
        int slot = geometry().equals(SpatialAppearance.VANILLA) ? hit == null ? -1 : slotAt(pos, facing, hit) : layoutPick();
        if (slot < 0) return;
        hoverSlot = slot;
        target = occupied(slot) ? Target.BOOK : Target.PLACE;
        aim = slotPoint(slot);
    }

    @Override
    public void clearCursor() {
        super.clearCursor();
        target = Target.NONE;
        hoverSlot = -1;
        hoverPage = OpenBook.Side.NONE;
    }

    @Override
    public Vec3 handTarget(Vec3 aim, Vec3 shoulder, boolean carrying, double tap) {
        // When tap is 1 the hand stops 0.01 off the page, otherwise 0.03.
        if (reading) {
            // Stop just off the page along its normal, closer while tapping.
            return aim.m_82549_(book.zAxis.m_82541_().m_82490_(0.03 - 0.02 * tap));
        }
        // Stop in front of the slot, a little short along the reach and slightly lower.
        Vec3 reach = aim.m_82546_(shoulder).m_82541_();
        // For example, carrying a book at full tap, the hand stops 0.05 out from the slot.
        // Empty-handed and without a tap, it stops 0.07 out.
        return aim.m_82549_(side().m_82490_((carrying ? 0.10 : 0.07) - 0.05 * tap))
                .m_82546_(reach.m_82490_(0.05))
                .m_82520_(0, -0.03, 0);
    }

    /** A held book sits a little further along the reach and slightly below the hand. */
    @Override
    public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
        // For example, the book is drawn 0.07 blocks past the hand along the shoulder-to-hand
        // direction and 0.04 blocks lower.
        Vec3 reach = hand.m_82546_(shoulder).m_82541_();
        return hand.m_82549_(reach.m_82490_(0.07)).m_82520_(0, -0.04, 0);
    }

    /* ---- Input ------------------------------------------------------------------------ */

    @Override
    public void click(int button, boolean shift) {
        // Clicks are ignored until the current move ends, so two moves never overlap.
        if (move != Move.NONE) return;
        if (reading) {
            // Right click or shift click closes; shift puts the book in the inventory.
            if (button == 1 || shift) close(shift);
            else if (target == Target.PAGE) turn(hoverPage == OpenBook.Side.LEFT ? -1 : 1);
            return;
        }

        if (target == Target.BOOK) {
            ItemStack there = bookIn(hoverSlot);
            ItemStack carried = Hands.carried();
            // The book can go to the hand if the hand is empty, or if it holds a matching stack
            // with room for one more.
            boolean fits = carried.m_41619_()
                    || (ItemStack.m_150942_(carried, there) && carried.m_41613_() < carried.m_41741_());
            // Shift is checked first, so shift-clicking even a readable book sends it to the bag.
            // A right-click on a readable book takes it if it fits.
            if (shift) take(hoverSlot, true);
            else if (button == 0 && readable(there)) open(hoverSlot);
            else if (fits) take(hoverSlot, false);
            else deny();
            return;
        }

        if (target == Target.PLACE) {
            // Only books the shelf accepts can be put in.
            if (shelfBook(Hands.carried())) put(hoverSlot, -1, Hands.carried());
            else deny();
        }
    }

    private void deny() {
        // The stamp starts the 0.3 s spine shake drawn by renderBooks.
        denyAt = Scene.clock();
        Scene.sound(SoundEvents.f_256874_, 0.6f, 0.6f);
    }

    /**
     * Stamps the move time, clears sent and records the slot's current peek. beforeFrame and pose
     * read all of these.
     */
    private void begin(Move next, int slot, ItemStack stack) {
        move = next;
        moveAt = Scene.clock();
        moveSlot = slot;
        // Copy the book, because the menu entry behind it changes once the server answers.
        moving = stack.m_255036_(1);
        sent = false;
        peekAt = peek[slot];
    }

    /** Lift it out to the hand, or into the inventory. */
    private void take(int slot, boolean bag) {
        toBag = bag;
        begin(Move.TAKE, slot, bookIn(slot));
    }

    @Override
    public void quickMove(int inventorySlot, int menuSlot) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (busy() || player == null) return;
        ItemStack stack = player.m_150109_().m_8020_(inventorySlot);
        if (!shelfBook(stack)) {
            deny();
            return;
        }
        for (int slot = 0; slot < 6; slot++) {
            if (bookIn(slot).m_41619_()) {
                put(slot, inventorySlot, stack);
                return;
            }
        }
        deny();
    }

    private void put(int slot, int source, ItemStack stack) {
        // Any source of 0 or above is later sent as the PLACE action's button, so the server knows
        // where the book came from.
        from = source;
        // A carried book starts in the hand by the slot; one from the inventory starts low in
        // front of the camera.
        fromHand = source < 0 ? handPose(slot, false) : lowPose(slot);
        begin(Move.PUT, slot, stack);
    }

    private void open(int slot) {
        begin(Move.OPEN, slot, bookIn(slot));
        // Spread and book id are reset before reading the copy, so the new book opens at its first
        // spread.
        book.spread = -1;
        book.bookId = 0;
        book.read(moving);
        book.openAt(0);
        // The reading pose is placed in front of the camera.
        CameraRig.Pose camera = CameraRig.last() != null ? CameraRig.last() : view();
        readPose = ShelfBooks.reading(camera, READ_DISTANCE, READ_DROP, READ_SCALE);
        Scene.sound(SoundEvents.f_11713_, 0.5f, 1.2f);
    }

    private void close(boolean bag) {
        toBag = bag;
        // reading is cleared at once so input stops. pose and the hands keep using readPose
        // through the CLOSE timeline.
        reading = false;
        move = Move.CLOSE;
        moveAt = Scene.clock();
        sent = false;
        Scene.sound(SoundEvents.f_11713_, 0.8f, 0.6f);
    }

    private void turn(int dir) {
        // NO_PAGE plays a soft, low sound. YES plays a louder one with a pitch picked between 0.9
        // and 1.15. Any other result is silent.
        switch (book.turn(dir)) {
            case NO_PAGE -> Scene.sound(SoundEvents.f_11713_, 0.35f, 0.55f);
            case YES -> Scene.sound(SoundEvents.f_11713_, 0.9f, 0.9f + Fx.RANDOM.m_188501_() * 0.25f);
            default -> {}
        }
    }

    @Override
    public void scroll(double delta) {
        // Scrolling down, which gives a negative delta, turns forward.
        if (reading && move == Move.NONE) turn(delta < 0 ? 1 : -1);
    }

    @Override
    public boolean keyPressed(int key) {
        // Keys pass through unless a book is open and still. A true return means the key was
        // consumed.
        if (!reading || move != Move.NONE) return false;
        switch (key) {
            case GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_PAGE_DOWN -> turn(1);
            case GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_PAGE_UP -> turn(-1);
            case GLFW.GLFW_KEY_ESCAPE -> close(false);
            default -> { return false; }
        }
        return true;
    }

    /** Busy while a book is moving or being read, or while the layout is being edited. */
    @Override
    public boolean busy() {
        return move != Move.NONE || reading || gridEditor.editing();
    }

    /* ---- The round trip --------------------------------------------------------------- */

    private void send(StationActionPayload.Action action, int index, int button, boolean shift) {
        // Every action carries this block, the station kind and a trailing 0.
        ClientNet.sendToServer(new StationActionPayload(pos, kind(), action, index, button, shift, 0));
    }

    @Override
    public void tick() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Runs once, after 0.1 s of scene time, so the player and the block state are available.
        if (!started && player != null && Scene.time > 0.1) {
            started = true;
            // A shelf book in the main hand goes into the slot the shelf was used at.
            ItemStack hand = player.m_21205_();
            // The put runs only when the slot the shelf was used at is still empty and nothing is
            // carried. It draws from the inventory index of the held book, so it starts low in
            // front of the camera.
            if (move == Move.NONE && usedSlot >= 0 && !occupied(usedSlot) && shelfBook(hand) && Hands.carried().m_41619_()) {
                put(usedSlot, player.m_150109_().f_35977_, hand);
            }
        }
    }

    @Override
    public void beforeFrame() {
        gridEditor.frame();
        // Before any move, moveAt keeps its last value, so t is large, but only an active move
        // reads it.
        double t = Scene.clock() - moveAt;
        switch (move) {
            case TAKE -> {
                // Each branch sends only once: sent is set before the send, and the time check
                // alone would fire on every later frame.
                if (!sent && t >= (toBag ? BAGGED : GRIP)) { sent = true; send(StationActionPayload.Action.CLICK, moveSlot, 0, toBag); }
                if (t >= TAKEN) gone();
            }
            case PUT -> {
                // The PLACE action carries the slot as index and the source index as button.
                if (!sent && t >= PUT_AT) { sent = true; send(StationActionPayload.Action.PLACE, moveSlot, from, false); }
                if (t >= PUT_END) home();
            }
            case OPEN -> {
                // Opening sends the CRAFT action with button 1 at the grip; closing home sends it
                // with button 0 once the book is back in.
                if (!sent && t >= GRIP) { sent = true; send(StationActionPayload.Action.CRAFT, moveSlot, 1, false); }
                // Reading starts only after the unfold, and input is ignored until then.
                if (t >= OPEN_END) { move = Move.NONE; reading = true; }
            }
            case CLOSE -> {
                if (toBag) {
                    if (!sent && t >= CLOSE_SHUT) { sent = true; send(StationActionPayload.Action.CLICK, moveSlot, 0, true); }
                    if (t >= CLOSE_GONE) gone();
                } else {
                    if (!sent && t >= CLOSE_HOME) { sent = true; send(StationActionPayload.Action.CRAFT, moveSlot, 0, false); }
                    if (t >= CLOSE_END) home();
                }
            }
            default -> {}
        }

        double dt = Scene.frameDt;
        for (int i = 0; i < peek.length; i++) {
            // Only the hovered book peeks, and only with no move and in the active phase. Every
            // other spine eases back to 0 at rate 14.
            boolean up = i == hoverSlot && target == Target.BOOK && move == Move.NONE && Scene.phase == Scene.Phase.ACTIVE;
            peek[i] = Anim.approach(peek[i], up ? PEEK : 0, 14, dt);
        }
        // The open book re-reads the copy and re-settles every frame it is shown, so page state
        // and pose follow the timeline.
        if (reading || move == Move.OPEN || move == Move.CLOSE) {
            book.read(moving);
            book.settle(hoverPage, reading && Scene.phase == Scene.Phase.ACTIVE, dt);
            pose().apply(book);
            book.preparePages();
        }
        int empty = 0;
        // The bit mask names the reserved slot. For example, slot 4 gives 1 << 4 = 16, and 0 frees
        // every slot. A put reserves the slot until PUT_HOME; a take reserves it from 0.192 s.
        if (moveSlot >= 0 && (reading || move == Move.OPEN || move == Move.CLOSE
                || (move == Move.PUT && t < PUT_HOME) || (move == Move.TAKE && t >= 0.192))) {
            empty = 1 << moveSlot;
        }
        ShelfBooks.keepEmpty(pos, empty);
    }

    /** Hands the book to a flight that ends at the hand or the bag. */
    private void gone() {
        // The target is fixed now and captured by the key, so the flight does not follow the
        // camera. The final false sends it away from the shelf.
        ShelfBooks.Pose there = handPose(moveSlot, toBag);
        ShelfBooks.fly(new ShelfBooks.Flight(pos, facing, moveSlot, moving, ownId(),
                List.of(new ShelfBooks.Key(0, () -> there)), false));
        // Clearing the move also stops this station drawing the book, leaving it to the flight.
        move = Move.NONE;
        moveSlot = -1;
    }

    /** Hands the book to a flight that settles it in its slot. */
    private void home() {
        // A single key straight at the resting pose. true marks a flight that lands in the slot.
        ShelfBooks.Pose there = ShelfBooks.inSlot(pos, facing, moveSlot, 0);
        ShelfBooks.fly(new ShelfBooks.Flight(pos, facing, moveSlot, moving, ownId(),
                List.of(new ShelfBooks.Key(0, () -> there)), true));
        move = Move.NONE;
        moveSlot = -1;
    }

    private static int ownId() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a player the flight is tagged -1.
        return player == null ? -1 : player.m_19879_();
    }

    /** Whatever ended the scene, send a book in motion to where it now belongs. */
    @Override
    public void onEnd() {
        gridEditor.cancel();
        // Stop reserving the slot.
        ShelfBooks.keepEmpty(pos, 0);
        // With nothing in hand or being read, only the reservation needed clearing.
        if (moveSlot < 0 || (move == Move.NONE && !reading)) return;

        ShelfBooks.Pose now = pose(), away, clear;
        int slot = moveSlot;
        // The book belongs to the inventory when a take or bag-close already sent its click, or
        // when a put ended before its PLACE was sent.
        boolean gone = (move == Move.TAKE && sent) || (move == Move.CLOSE && toBag && sent) || (move == Move.PUT && !sent);

        if (gone) {
            // It belongs to the inventory now, so it flies to the bag.
            away = handPose(slot, true);
            // The flight starts from where the book is now and reaches the bag over 0.35.
            ShelfBooks.fly(new ShelfBooks.Flight(pos, facing, slot, moving, ownId(),
                    List.of(new ShelfBooks.Key(0, () -> now), new ShelfBooks.Key(0.35, () -> away)), false));
        } else {
            // It still belongs to the shelf, so it shuts and slides back into its slot.
            clear = ShelfBooks.inSlot(pos, facing, slot, 0.37);
            ShelfBooks.Pose home = ShelfBooks.inSlot(pos, facing, slot, 0);
            // Keys in order: from the current pose, fully shut at 0.30, clear of the slot at 0.65,
            // and home at 0.90.
            ShelfBooks.fly(new ShelfBooks.Flight(pos, facing, slot, moving, ownId(),
                    List.of(new ShelfBooks.Key(0, () -> now), new ShelfBooks.Key(0.30, () -> now.shut(1)),
                            new ShelfBooks.Key(0.65, () -> clear), new ShelfBooks.Key(0.90, () -> home)), true));
        }
        move = Move.NONE;
        reading = false;
        moveSlot = -1;
    }

    /**
     * Into the bag, the book lies small, at 0.25 of slot size, 0.55 above the camera and 0.6
     * ahead. Into the hand, it lies at 0.55 size, 0.24 out from the spine and 0.06 lower.
     */
    private ShelfBooks.Pose handPose(int slot, boolean bag) {
        CameraRig.Pose camera = CameraRig.last() != null ? CameraRig.last() : view();
        Vec3 at = bag
                ? camera.pos().m_82520_(0, 0.55, 0).m_82549_(Scene.yawForward(camera.yaw()).m_82490_(0.6))
                : slotPoint(slot).m_82549_(side().m_82490_(0.24)).m_82520_(0, -0.06, 0);
        return lying(at, slot, bag ? 0.25 : 0.55);
    }

    private ShelfBooks.Pose lowPose(int slot) {
        CameraRig.Pose camera = CameraRig.last() != null ? CameraRig.last() : view();
        // An inventory book starts 0.45 ahead of the camera and 0.38 below it.
        return lying(camera.pos().m_82549_(Scene.yawForward(camera.yaw()).m_82490_(0.45)).m_82520_(0, -0.38, 0), slot, 0.55);
    }

    private ShelfBooks.Pose lying(Vec3 at, int slot, double size) {
        // The book lies flat with vertical up, its size scaled from the slot's resting size, and
        // the last argument set to 1.
        return new ShelfBooks.Pose(at,
                ShelfBooks.basis(right(), forward(), new Vec3(0, 1, 0)),
                ShelfBooks.inSlot(pos, facing, slot, 0).size().m_82490_(size), 1);
    }

    /** Where the handled book is at this moment of the move. */
    private ShelfBooks.Pose pose() {
        double t = Scene.clock() - moveAt;
        ShelfBooks.Pose home = ShelfBooks.inSlot(pos, facing, moveSlot, 0);
        ShelfBooks.Pose clear = ShelfBooks.inSlot(pos, facing, moveSlot, 0.37);
        // A still, open book is always at the fixed reading pose.
        if (reading && move == Move.NONE) return readPose;

        switch (move) {
            case TAKE -> {
                if (t < OUT) {
                    // Out runs from peekAt to the clear depth 0.37. For example, with peekAt 0.05
                    // and an eased fraction of 0.5, out = 0.05 + 0.32 × 0.5 = 0.21.
                    double out = peekAt + (0.37 - peekAt) * Anim.inOutCubic(Anim.window(t, GRIP, OUT));
                    return ShelfBooks.inSlot(pos, facing, moveSlot, out);
                }
                // Then it travels from clear of the slot to the hand or the bag, with a small lift.
                double k = Anim.inOutCubic(Anim.window(t, OUT, TAKEN));
                // The hump raises the path by up to 0.07 mid-flight. The target is recomputed each
                // frame, so it follows the camera.
                return clear.to(handPose(moveSlot, toBag), k).moved(new Vec3(0, 0.07 * Anim.hump(k), 0));
            }
            case PUT -> {
                if (t < PUT_AT) {
                    double k = Anim.inOutCubic(Anim.window(t, 0, PUT_AT));
                    return fromHand.to(clear, k).moved(new Vec3(0, 0.06 * Anim.hump(k), 0));
                }
                // Slides in from 0.37 to 0 between PUT_AT and PUT_HOME, when beforeFrame releases
                // the slot.
                double out = 0.37 * (1 - Anim.inOutCubic(Anim.window(t, PUT_AT, PUT_HOME)));
                return ShelfBooks.inSlot(pos, facing, moveSlot, out);
            }
            case OPEN -> {
                if (t < OPEN_OUT) {
                    double out = peekAt + (0.37 - peekAt) * Anim.inOutCubic(Anim.window(t, GRIP, OPEN_OUT));
                    return ShelfBooks.inSlot(pos, facing, moveSlot, out);
                }
                if (t < OPEN_HELD) {
                    double k = Anim.inOutCubic(Anim.window(t, OPEN_OUT, OPEN_HELD));
                    // Carried shut up to the reading pose, then opened there.
                    return clear.to(readPose.shut(1), k)
                            .moved(new Vec3(0, 0.05 * Anim.hump(k), 0));
                }
                // shut(1) is the closed book. The value falls to 0 over the last part of the open,
                // starting 0.02 s after OPEN_HELD.
                return readPose.shut(1 - Anim.smoother(Anim.window(t, OPEN_HELD + 0.02, OPEN_END)));
            }
            case CLOSE -> {
                // Both close paths first fold the book at the reading pose for CLOSE_SHUT seconds.
                if (t < CLOSE_SHUT) return readPose.shut(Anim.smoother(t / CLOSE_SHUT));
                if (toBag) {
                    double k = Anim.inOutCubic(Anim.window(t, CLOSE_SHUT, CLOSE_GONE));
                    return readPose.shut(1).to(handPose(moveSlot, true), k);
                }
                if (t < CLOSE_AT) {
                    double k = Anim.inOutCubic(Anim.window(t, CLOSE_SHUT, CLOSE_AT));
                    return readPose.shut(1).to(clear, k).moved(new Vec3(0, 0.05 * Anim.hump(k), 0));
                }
                // The home close ends fully in at CLOSE_HOME, the moment beforeFrame sends its
                // action.
                double out = 0.37 * (1 - Anim.inOutCubic(Anim.window(t, CLOSE_AT, CLOSE_HOME)));
                return ShelfBooks.inSlot(pos, facing, moveSlot, out);
            }
            default -> { return home; }
        }
    }

    /** Drives both hands while a book is moving or being read, and nothing otherwise. */
    @Override
    @Nullable
    public Vec3[] handsOverride() {
        // Null leaves the hands to the default behaviour. The array is right hand first, left hand
        // second.
        if (Scene.phase != Scene.Phase.ACTIVE || (move == Move.NONE && !reading)) return null;
        Vec3 restRight = rest(true), restLeft = rest(false);

        if (reading && move == Move.NONE) {
            readPose.apply(book);
            Vec3[] turning = book.turningHands();
            // During a page turn the book supplies both hands; otherwise they rest on the book.
            return turning != null ? turning : new Vec3[] { book.rest(true), book.rest(false) };
        }

        double t = Scene.clock() - moveAt;
        // The left hand works the left column, the right hand the others.
        boolean leftWorks = moveSlot % 3 == 0;
        // The hand not doing the work rests for the whole move.
        Vec3 other = leftWorks ? restRight : restLeft;

        ShelfBooks.Pose where = pose();
        Vec3 spine = where.at(0, 0, 0.016);
        CameraRig.Pose camera = CameraRig.last() != null ? CameraRig.last() : view();
        // The grip point is 0.06 from the spine toward the camera and 0.02 lower.
        Vec3 grip = spine.m_82549_(camera.pos().m_82546_(spine).m_82541_().m_82490_(0.06)).m_82520_(0, -0.02, 0);
        Vec3 home = leftWorks ? restLeft : restRight;
        Vec3 working;

        switch (move) {
            case TAKE -> {
                // Reach for the spine, then come back; a book kept in hand only comes part of the way.
                double reach = Anim.smoother(Anim.window(t, 0, GRIP));
                double back  = Anim.smoother(Anim.window(t, 0.7, TAKEN));
                // At full back a bag take brings the hand fully home; a take into the hand stops
                // 60% of the way, still 40% toward the grip.
                working = Anim.lerp(Anim.lerp(home, grip, reach), home, toBag ? back : back * 0.6);
            }
            case PUT -> {
                double back = Anim.smoother(Anim.window(t, PUT_HOME, PUT_END));
                working = Anim.lerp(grip, home, back);
            }
            case OPEN -> {
                double reach = Anim.smoother(Anim.window(t, 0, GRIP));
                working = Anim.lerp(home, grip, reach);
                // From 0.85 s to 1.15 s both hands blend toward the open book's resting hands.
                // Before that, the result from the end of the method is used.
                if (t >= OPEN_HELD - 0.20) {
                    readPose.apply(book);
                    // Both hands move over to the reading hands.
                    double k = Anim.smoother(Anim.window(t, OPEN_HELD - 0.20, OPEN_HELD + 0.10));
                    Vec3 bookHand = leftWorks ? restRight : working;
                    Vec3 handsHand = leftWorks ? working : restLeft;
                    Vec3 openRight = Anim.lerp(bookHand, book.rest(true), k);
                    Vec3 openLeft = Anim.lerp(handsHand, book.rest(false), k);
                    // While the book opens, the left hand dips to the folding corner of the cover.
                    where.apply(book);
                    if (t >= OPEN_HELD) {
                        double cover = Anim.hump(Anim.window(t, OPEN_HELD, OPEN_END));
                        openLeft = Anim.lerp(openLeft, book.foldCorner(), cover * 0.8);
                    }
                    return new Vec3[] { openRight, openLeft };
                }
            }
            case CLOSE -> {
                readPose.apply(book);
                Vec3 openRight = book.rest(true), openLeft = book.rest(false);
                where.apply(book);
                // While the book shuts, the left hand dips to the folding corner of the cover.
                if (t < CLOSE_SHUT) {
                    openLeft = Anim.lerp(openLeft, book.foldCorner(), Anim.hump(t / CLOSE_SHUT) * 0.8);
                    return new Vec3[] { openRight, openLeft };
                }
                // In the 0.2 s after shutting, the free hand returns to rest and the working hand
                // moves from its reading spot onto the carry path.
                double k = Anim.smoother(Anim.window(t, CLOSE_SHUT, CLOSE_SHUT + 0.2));
                // Carrying ends between 0.75 s and CLOSE_GONE into the bag, or between CLOSE_HOME
                // and CLOSE_END into the shelf.
                double back = Anim.smoother(Anim.window(t,
                        toBag ? 0.75 : CLOSE_HOME,
                        toBag ? CLOSE_GONE : CLOSE_END));
                Vec3 carry = Anim.lerp(grip, home, back);
                // The working hand carries the book; the other one goes back to rest.
                Vec3 handsRight = leftWorks ? Anim.lerp(openRight, restRight, k) : Anim.lerp(openLeft, restLeft, k);
                Vec3 carrier = Anim.lerp(leftWorks ? openLeft : openRight, carry, k);
                return leftWorks ? new Vec3[] { handsRight, carrier } : new Vec3[] { carrier, handsRight };
            }
            default -> working = home;
        }
        return leftWorks ? new Vec3[] { other, working } : new Vec3[] { working, other };
    }

    @Override
    public double handsStiffness() { return 30; }

    /* ---- Rendering -------------------------------------------------------------------- */

    /** Draws the peeking and resting books, and the book this station is handling. */
    void renderBooks(PoseStack pose, MultiBufferSource buffers, Camera camera, ClientLevel level) {
        Vec3 cam = camera.m_90583_();
        // Light is read from the block in front of the face, because the shelf block itself is
        // solid.
        int light = LevelRenderer.m_109541_(level, pos.m_121945_(facing));

        // For 0.3 s after a refusal, the hovered spine swings sideways up to 0.006 at 60 radians
        // per second.
        double shake = (Scene.clock() - denyAt) < 0.3 ? 0.006 * Math.sin((Scene.clock() - denyAt) * 60) : 0;
        for (int i = 0; i < peek.length; i++) {
            boolean shaking = shake != 0 && i == hoverSlot;
            // A resting book is drawn only when it peeks, shakes or the layout draws resting
            // books, and never when the block shows the slot empty or a flight owns it.
            if ((peek[i] <= 0.001 && !shaking && !ShelfLayoutBooks.drawsRestingBooks()) || !occupied(i)
                    || ShelfBooks.flight(pos, i) != null) continue;
            ShelfBooks.Pose there = ShelfBooks.inSlot(pos, facing, i, peek[i]).moved(right().m_82490_(shaking ? shake : 0));
            ShelfBooks.draw(pose, buffers, cam, i, bookIn(i), there, shut, light);
        }

        if (moveSlot < 0 || (move == Move.NONE && !reading)) return;
        // An open book gets at least block light 11.
        boolean open = reading || (move == Move.OPEN && (Scene.clock() - moveAt) > OPEN_HELD) || move == Move.CLOSE;
        // The sky light is kept, and block light is raised to at least 11 while open.
        int lit = open ? LightTexture.m_109885_(Math.max(LightTexture.m_109883_(light), 11), LightTexture.m_109894_(light)) : light;
        // While taken or put, the book is drawn shut; otherwise as an open book.
        boolean flat = (move == Move.PUT || move == Move.TAKE);
        if (!flat) {
            book.look = ShelfBooks.look(moveSlot);
            pose().apply(book);
            book.render(pose, buffers, cam, lit);
        } else {
            // A book being taken or put is drawn shut along the same pose that drives the hands.
            ShelfBooks.draw(pose, buffers, cam, moveSlot, moving, pose(), shut, lit);
        }
    }

    @Override
    public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        gridEditor.renderWorld(pose, buffers, camera, light);
        double clock = Scene.clock();
        // Books of one kind get a pulsing glow on their spine and now and then a flake.
        if (!reading) for (int i = 0; i < ShelfBooks.SPINES.length; i++) {
            if (!occupied(i) || !bookIn(i).m_150930_(Items.f_42690_)) continue;
            float g = (float) (0.13 + 0.06 * Math.sin(clock * 2.1 + i * 1.7));
            Fx.facePatch(pose, buffers, camera, slotPoint(i).m_82549_(side().m_82490_(0.004 + peek[i])),
                    right(), new Vec3(0, 1, 0), 0.17, 0.75f * g, 0.38f * g, g);
            // A flake chance of frameDt × 1.5 per frame averages about 1.5 flakes per second.
            if (Fx.RANDOM.m_188500_() < Scene.frameDt * 1.5)
                Fx.flakes(slotPoint(i).m_82549_(side().m_82490_(0.04)), 0.07, 1);
        }
        // The highlight is drawn only for a hovered slot while the hands are free.
        if (hoverSlot < 0 || move != Move.NONE || reading) return;
        boolean ok = target == Target.BOOK || shelfBook(Hands.carried());
        int[] r = ShelfBooks.SPINES[hoverSlot];
        // A book's outline sits 0.006 past its peeking spine, so it covers the spine that slid
        // out.
        double out = target == Target.BOOK ? peek[hoverSlot] + 0.004 + 0.002 : 0.003;
        // The vanilla outline runs from the spine's first to last column and row, widened by half
        // a unit on each side.
        Vec3 a = ShelfBooks.face(pos, facing, r[0] - 0.5, r[1] - 0.5, out);
        Vec3 b = ShelfBooks.face(pos, facing, r[2] + 0.5, r[1] - 0.5, out);
        Vec3 c = ShelfBooks.face(pos, facing, r[2] + 0.5, r[3] + 0.5, out);
        Vec3 d = ShelfBooks.face(pos, facing, r[0] - 0.5, r[3] + 0.5, out);
        if (!geometry().equals(SpatialAppearance.VANILLA)) {
            double[] half = geometry().half(layoutFrame(), hoverSlot);
            Vec3 at = slotPoint(hoverSlot).m_82549_(side().m_82490_(out));
            Vec3 u = geometry().axis(layoutFrame(), hoverSlot, true).m_82490_(half[0]);
            Vec3 v = geometry().axis(layoutFrame(), hoverSlot, false).m_82490_(half[1]);
            // Other layouts build the quad from the slot point, plus or minus the half-sized axes.
            a = at.m_82546_(u).m_82549_(v); b = at.m_82549_(u).m_82549_(v); c = at.m_82549_(u).m_82546_(v); d = at.m_82546_(u).m_82546_(v);
        }
        // Warm for a slot that can be worked, red when the carried item is not a shelf book. A
        // book is drawn fainter, at 30, than an empty slot at 44.
        int[] tint = ok ? new int[] {255, 236, 200} : new int[] {255, 70, 60};
        VertexConsumer vc = buffers.m_6299_(Fx.HIGHLIGHT);
        int alpha = target == Target.BOOK ? 30 : 44;
        for (Vec3 p : new Vec3[] {a, b, c, d}) {
            vc.m_252986_(pose.m_85850_().m_252922_(), (float) (p.f_82479_ - camera.f_82479_), (float) (p.f_82480_ - camera.f_82480_), (float) (p.f_82481_ - camera.f_82481_))
                    .m_6122_(tint[0], tint[1], tint[2], alpha).m_5752_();
        }
    }

    @Override
    public @Nullable List<Component> tooltip(ItemStack carried) {
        double[] editorMouse = Picking.mouseGui();
        // Editor tooltips win, and while editing nothing else shows.
        List<Component> editorTip = gridEditor.tooltip(editorMouse[0], editorMouse[1]);
        if (editorTip != null) return editorTip;
        if (gridEditor.editing()) return null;
        Minecraft mc = Minecraft.m_91087_();
        if (target == Target.BOOK) {
            ItemStack there = bookIn(hoverSlot);
            List<Component> lines = new ArrayList<>(there.m_41619_()
                    ? List.of(Component.m_237115_("cinematic.shelf.book"))
                    : Screen.m_280152_(mc, there));
            lines.add(Component.m_237119_());
            if (readable(there)) {
                lines.add(Component.m_237115_("cinematic.shelf.read").m_130940_(ChatFormatting.GOLD));
                lines.add(Component.m_237115_("cinematic.shelf.take_right").m_130940_(ChatFormatting.GRAY));
            } else {
                lines.add(Component.m_237115_("cinematic.shelf.take").m_130940_(ChatFormatting.GOLD));
            }
            lines.add(Component.m_237115_("cinematic.shelf.take_bag").m_130940_(ChatFormatting.GRAY));
            return lines;
        }
        if (target == Target.PLACE) {
            // The tooltip uses the carried item passed in, not Hands.carried.
            if (shelfBook(carried)) return List.of(
                    carried.m_41786_(),
                    Component.m_237115_("cinematic.shelf.put").m_130940_(ChatFormatting.GOLD));
            return List.of(Component.m_237115_(carried.m_41619_() ? "cinematic.shelf.empty" : "cinematic.shelf.not_book")
                    .m_130940_(carried.m_41619_() ? ChatFormatting.GRAY : ChatFormatting.RED));
        }
        return null;
    }

    @Override
    public Component hint() {
        // While reading, opening or closing, the reading hint replaces the shelf hint.
        if (reading || move == Move.OPEN || move == Move.CLOSE)
            return Component.m_237115_("cinematic.shelf.hint.read");
        return Component.m_237115_(shelfBook(Hands.carried()) ? "cinematic.shelf.hint.put" : "cinematic.shelf.hint");
    }

    /* ---- Test probes ------------------------------------------------------------------ */

    public boolean reading() { return reading; }
    public int spread() { return book.spread; }
    /** The center of the left or right page of the open book. */
    public Vec3 pageCenter(boolean left) { return book.pageCenter(left); }
    /**
     * Gives the move name and the seconds since it began. For example, 0.37 s into a take gives
     * "take 0.37"; with no move, the time is 0.00.
     */
    public String moveName() { return move.name().toLowerCase(Locale.ROOT) + " " + String.format(Locale.ROOT, "%.2f", move == Move.NONE ? 0 : Scene.clock() - moveAt); }
}
