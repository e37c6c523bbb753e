/*
 * Keeps an open book at a lectern in step with the lectern menu and lets the player read, turn and
 * take it. The constructor builds a desk frame tilted 22.5° from the block's facing, and
 * beforeFrame places the book on it (or on the edited layout) each frame. It also opens the book
 * at the menu's page and plays the fold-and-lift of a take. Turns go to the server as menu
 * buttons, and tick adopts the menu's page when it differs. sentPage and takeAt are the state
 * shared by these paths: the last page requested or accepted, and the clock time a take began.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.station.StationKind;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.LecternMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

/** The lectern: read the book, turn its pages, and take it away. */
public final class LecternStation extends MenuStation<LecternMenu> implements SpatialTarget {

    /**
     * Which half of the open book is under the cursor; updateCursor sets it, clearCursor resets
     * it, and act and beforeFrame read it.
     */
    public enum Target { NONE, LEFT, RIGHT }

    private final OpenBook book = new OpenBook();
    private final Vec3 facing, across, slope, normal, origin;

    public Target target = Target.NONE;
    /**
     * Last page the client requested or accepted from the menu; -1 until the book first opens, so
     * the first comparison always differs.
     */
    private int sentPage = -1;

    /**
     * Clock time the take began; any value not above 0, like this -10, means no take is in
     * progress, as taking() tests.
     */
    private double takeAt = -10;
    /**
     * Ensures button 3 is sent at most once per take.
     */
    private boolean takeSent;

    /**
     * Set when the book opens during the intro; cleared once the camera has arrived and the riffle
     * is considered.
     */
    private boolean riffleDue;

    /** The lectern's only authored object: the open book's footprint on the slanted desk. */
    final SpatialEditor gridEditor = new SpatialEditor(this);

    @Override public SpatialEditor layoutEditor() { return gridEditor; }

    public LecternStation(BlockPos pos, Direction side) {
        super(pos, side, LecternMenu.class, 0);
        facing = side();
        across = right();
        Vec3 up = new Vec3(0, 1, 0);
        double a0 = Math.cos(Math.toRadians(22.5)), b0 = Math.sin(Math.toRadians(22.5));
        // With a0 = cos 22.5° ≈ 0.924 and b0 = sin 22.5° ≈ 0.383, slope runs along the desk and
        // normal stands off it; for a horizontal unit facing their dot product is b0·a0 − a0·b0 =
        // 0, so they are perpendicular.
        slope = up.m_82490_(b0).m_82546_(facing.m_82490_(a0));
        normal = up.m_82490_(a0).m_82549_(facing.m_82490_(b0));
        // The desk origin sits 0.9975 above the block reference point, 0.104375 along facing, and
        // lifted 0.012 off the desk along normal.
        origin = Vec3.m_82539_(pos).m_82520_(0, 0.9975, 0).m_82549_(facing.m_82490_(0.104375)).m_82549_(normal.m_82490_(0.012));
        book.place(origin, across, slope, normal);
    }

    @Override public StationKind kind() { return StationKind.LECTERN; }

    @Override public Vec3 center() { return origin; }

    @Override protected Vec3 restPoint(int slot) { return origin; }

    @Override public SoundEvent touchSound() { return SoundEvents.f_11713_; }

    @Override public boolean showsInventory() { return false; }

    /** Whether the scene is drawing the book at this lectern (open, or being taken). */
    public static boolean drawsBookAt(BlockPos pos) {
        LecternStation lectern = Scene.station(LecternStation.class);
        return lectern != null && lectern.pos.equals(pos) && (lectern.book.spread >= 0 || lectern.taking());
    }

    private ItemStack book() {
        LecternMenu menu = menu();
        return menu == null ? ItemStack.f_41583_ : menu.m_39835_();
    }

    /** The page index for a spread: spread 0 is page 0, spread n starts at page 2n - 1. */
    private static int pageOf(int spread) { return Math.max(0, 2 * spread - 1); }

    private void sendPage() {
        // Menu button 100 + page asks the server to turn the lectern to that page.
        Minecraft mc = Minecraft.m_91087_();
        LecternMenu menu = menu();
        int page = pageOf(book.spread);
        // page != sentPage stops resending the same page, and page < max(1, pageCount) keeps it in
        // range while still allowing page 0 for an empty count; setting menu data 0 locally keeps
        // tick from seeing the old page and snapping back.
        if (menu != null && mc.f_91072_ != null && page != sentPage && page < Math.max(1, book.pageCount())) {
            sentPage = page;
            mc.f_91072_.m_105208_(menu.f_38840_, 100 + page);
            menu.m_7511_(0, page);
        }
    }

    @Override protected void deny() { denyAt = Scene.clock(); Scene.sound(SoundEvents.f_11713_, 0.35f, 0.55f); }

    private boolean taking() { return takeAt > 0; }

    private void turn(int dir) {
        // Turns are refused while the layout editor shows, during a take, before the book opens,
        // or outside the ACTIVE phase.
        if (gridEditor.visible() || taking() || book.spread < 0 || Scene.phase != Scene.Phase.ACTIVE) return;
        // NO_PAGE plays the deny sound; YES sends the page and plays a page sound pitched between
        // 0.9 and 1.15.
        switch (book.turn(dir)) {
            case NO_PAGE -> deny();
            case YES -> {
                sendPage();
                Scene.sound(SoundEvents.f_11713_, 0.9f, 0.9f + Fx.RANDOM.m_188501_() * 0.25f);
            }
            default -> {}
        }
    }

    private void take() {
        // A take cannot restart, begin mid-turn, or begin with no book in the menu.
        if (taking() || book.turning() || book().m_41619_()) return;
        takeAt = Scene.clock();
        takeSent = false;
        Scene.sound(SoundEvents.f_11713_, 1f, 0.6f);
    }

    /** 0 open → 1 closed, over the first half second. */
    private double fold() { return taking() ? Anim.inOutCubic(Anim.window(Scene.clock() - takeAt, 0, 0.5)) : 0; }

    /** Then the closed book lifts off the desk, from 0.5 s to 1.05 s. */
    private double lift() { return taking() ? Anim.inOutSine(Anim.window(Scene.clock() - takeAt, 0.5, 1.05)) : 0; }

    @Override public void beforeFrame() {
        gridEditor.frame();

        book.read(book());

        LecternMenu menu = menu();
        if (book.spread < 0 && menu != null && !book().m_41619_()) {
            // Menu page p maps to spread (p + 1) / 2, the inverse of pageOf: page 4 gives spread
            // 2, page 5 gives spread 3. sentPage takes the menu page so tick sees no change.
            book.openAt((menu.m_39836_() + 1) / 2);
            sentPage = menu.m_39836_();
            riffleDue = Scene.phase == Scene.Phase.INTRO;
        }

        book.closing = taking();
        book.fold = fold();
        double lift = lift();
        Vec3 at0 = layoutPoint(0);
        Vec3 across0 = layoutAxis(0, true);
        Vec3 slope0 = layoutAxis(0, false);
        // The lifted pose is 0.10 off the desk along normal and −0.75 along the layout's slope
        // axis.
        Vec3 raised = at0.m_82549_(normal.m_82490_(0.10)).m_82549_(slope0.m_82490_(-0.75));
        // The book shrinks as it lifts: at lift 1 the scale is (1 − 0.75) = 0.25 of the layout
        // scale.
        double s = (1 - 0.75 * lift) * geometry().scale(0);
        book.place(Anim.lerp(at0, raised, lift), across0.m_82490_(s), slope0.m_82490_(s), normal.m_82490_(s));
        // Placement runs even with no open book, so a taken book still follows its fold and lift;
        // riffle and settling need an open spread.
        if (book.spread < 0) return;

        // During the intro, riffle through the pages once the camera has arrived.
        if (riffleDue && Scene.arrived()) {
            riffleDue = false;
            // The phase is checked again because the camera may arrive after the intro has ended.
            if (Scene.phase == Scene.Phase.INTRO) book.riffle(Scene.clock() + Scene.introSecondsUntil(0.42));
        }

        OpenBook.Side under = target == Target.LEFT ? OpenBook.Side.LEFT
                            : target == Target.RIGHT ? OpenBook.Side.RIGHT : OpenBook.Side.NONE;
        // Pages settle toward the side under the cursor; the second argument is true only in the
        // ACTIVE phase.
        book.settle(under, Scene.phase == Scene.Phase.ACTIVE, Scene.frameDt);
        book.preparePages();
    }

    @Override void frame() {
        super.frame();
        if (!taking()) return;
        double t = Scene.clock() - takeAt;
        LecternMenu menu = menu();
        Minecraft mc = Minecraft.m_91087_();
        // Menu button 3 takes the book off the lectern.
        if (!takeSent && t >= 0.5 && menu != null && mc.f_91072_ != null) {
            takeSent = true;
            mc.f_91072_.m_105208_(menu.f_38840_, 3);
            Scene.sound(SoundEvents.f_11714_, 0.9f, 1.10f);
        }
        // If the book is still on the lectern after a while, stop taking it.
        if (t > 2.2 && !book().m_41619_() && Scene.phase == Scene.Phase.ACTIVE) {
            takeAt = -10;
        }
    }

    @Override public void tick() {
        LecternMenu menu = menu();
        // Skipped while a turn or take is animating, so a server echo cannot interrupt it.
        if (menu == null || book.spread < 0 || book.turning() || taking()) return;
        int page = menu.m_39836_();
        if (page != sentPage && page >= 0) {
            sentPage = page;   // the server disagreed or ignored us - the lectern's word goes
            book.follow((page + 1) / 2);
        }
    }

    // -- render hooks ---------------------------------------------------------

    /** Which spread is showing. */
    public int spread() { return book.spread; }

    /** The centre of a page, in the plane of the book. */
    public Vec3 pageCenter(boolean left) { return book.pageCenter(left); }

    @Override public List<Vec3> approach(LocalPlayer player) {
        Vec3 c = Vec3.m_82539_(pos);
        // The stand point is 0.98 blocks out along facing, at the player's own height.
        Vec3 stand = new Vec3(c.f_82479_ + facing.f_82479_ * 0.98, player.m_20186_(),
                c.f_82481_ + facing.f_82481_ * 0.98);
        // The player walks only when more than 0.06 blocks away horizontally.
        boolean walk = Math.hypot(stand.f_82479_ - player.m_20185_(), stand.f_82481_ - player.m_20189_()) > 0.06;
        return walk ? List.of(stand) : List.of();
    }

    @Override public CameraRig.Pose lean() {
        // The eye is 0.66 off the desk along normal and looks at a point just beside the origin;
        // yaw is atan2(−dx, dz), so a view along +z gives yaw 0, and pitch is negative when
        // looking up.
        Vec3 eye = origin.m_82549_(normal.m_82490_(0.66)).m_82549_(facing.m_82490_(0.07)).m_82549_(slope.m_82490_(-0.02));
        Vec3 at = origin.m_82549_(slope.m_82490_(-0.012));
        Vec3 d = at.m_82546_(eye);
        float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_)));
        return new CameraRig.Pose(eye, yaw, pitch, 0f);
    }

    @Override public double leanFov() { return 52; }

    @Override public float bodyPitch() { return 42f; }

    @Override public Vec3 rest(boolean right) {
        // Where a hand rests on the book, following the edited layout and its scale.
        Vec3 slope0 = layoutAxis(0, false);
        // A hand rests 0.367 to either side along the across axis and 0.268 back along slope, both
        // times the layout scale, plus an unscaled 0.035 off the desk.
        double sign = right ? 0.36700000000000005 : -0.36700000000000005;
        return layoutPoint(0).m_82549_(layoutAxis(0, true).m_82490_(sign * geometry().scale(0)))
                .m_82549_(slope0.m_82490_(-0.268381679389313 * geometry().scale(0)))
                .m_82549_(normal.m_82490_(0.035));
    }

    // -- interaction ----------------------------------------------------------

    @Override public void updateCursor(boolean inventory) {
        clearCursor();
        if (inventory || gridEditor.visible() || book.spread < 0 || taking()) return;
        OpenBook.Side side = book.under();
        // With a non-vanilla layout the side comes from the cursor's hit on the book plane: a
        // negative dot with the across axis means LEFT; no hit or another picked layout item means
        // NONE.
        if (!geometry().equals(SpatialAppearance.VANILLA)) {
            Vec3 point = Picking.cursorOnPlane(layoutPoint(0), normal);
            side = point == null || layoutPick() != 0 ? OpenBook.Side.NONE
                    : point.m_82546_(layoutPoint(0)).m_82526_(layoutAxis(0, true)) < 0
                            ? OpenBook.Side.LEFT : OpenBook.Side.RIGHT;
        }
        if (side == OpenBook.Side.NONE) return;
        boolean left = side == OpenBook.Side.LEFT;
        target = left ? Target.LEFT : Target.RIGHT;
        // The cursor aims at that page's corner.
        aim = book.corner(left);
    }

    @Override public void clearCursor() { super.clearCursor(); target = Target.NONE; }

    @Override public Vec3 handTarget(Vec3 point, Vec3 shoulder, boolean carrying,
                                      double tap) {
        // The hand hovers 0.03 off the page, dropping to 0.01 at a full tap.
        return point.m_82549_(normal.m_82490_(0.03 - 0.02 * tap));
    }

    @Override public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) { return hand; }

    /** While the book is being taken, both hands gather it closed; otherwise the hands follow a turning page. */
    @Override @Nullable public Vec3[] handsOverride() {
        if (Scene.phase != Scene.Phase.ACTIVE) return null;
        if (taking()) {
            double t = Scene.clock() - takeAt;
            Vec3 closed = book.at(0.20700000000000002, -0.270381679389313, 0.05);
            // Between 0.35 s and 0.60 s into the take, both hands move to the closed book.
            double far = Anim.smoother(Anim.window(t, 0.35, 0.60));
            // The hands grip 0.2 times the layout scale to either side of the closed book along
            // the across axis.
            Vec3 handle = layoutAxis(0, true).m_82490_(0.2 * geometry().scale(0));
            Vec3 off = Anim.lerp(book.foldCorner(), closed.m_82546_(handle), far);
            Vec3 main = Anim.lerp(rest(true), closed.m_82549_(handle), far);
            return new Vec3[]{main, off};
        }
        return book.turningHands();
    }

    @Override public double handsStiffness() { return 34; }

    @Override protected void act(int button, boolean steady) {
        // A steady press takes the book; otherwise a click turns toward the targeted page.
        if (steady) { take(); return; }
        switch (target) {
            case RIGHT -> turn(+1);
            case LEFT -> turn(-1);
            default -> {}
        }
    }

    /**
     * Scrolling down (negative delta) turns forward.
     */
    @Override public void scroll(double delta) { turn(delta < 0 ? +1 : -1); }

    /** Right arrow / Page Down turn forward, left arrow / Page Up turn back. */
    @Override public boolean keyPressed(int keyCode) {
        switch (keyCode) {
            case GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_PAGE_DOWN -> turn(+1);
            case GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_PAGE_UP -> turn(-1);
            default -> { return false; }
        }
        return true;
    }

    @Override public void renderScene(PoseStack pose, MultiBufferSource buffers, Camera camera, int light) {
        if (book.spread < 0 && !taking()) return;
        // Once lifted off the desk, the book is no longer drawn here.
        if (taking() && Scene.clock() - takeAt > 1.05) return;
        // Block light is raised to at least 11 so the pages stay readable; sky light is kept.
        int light2 = LightTexture.m_109885_(Math.max(LightTexture.m_109883_(light), 11),
                                            LightTexture.m_109894_(light));
        book.render(pose, buffers, camera.m_90583_(), light2);
    }

    @Override public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 cam, int light) {
        gridEditor.renderWorld(pose, buffers, cam, light);
    }

    @Override public Component hint() { return Component.m_237115_("cinematic.hint.lectern"); }

    @Override public void onEnd() { gridEditor.cancel(); super.onEnd(); }

    /**
     * The station stays busy while the layout is edited, the book is taken, or a page turns.
     */
    @Override public boolean busy() { return super.busy() || gridEditor.editing() || taking() || book.turning(); }

    @Override public void renderScreen(GuiGraphics g, Font font, float fade) {
        gridEditor.render(g, font, fade);
    }

    @Override public List<Component> tooltip(ItemStack carried) {
        double[] mouse = Picking.mouseGui();
        return gridEditor.tooltip(mouse[0], mouse[1]);
    }

    @Override public List<Vec3> workSamples() {
        return RemainingLayouts.samples(this, super.workSamples());
    }
}
