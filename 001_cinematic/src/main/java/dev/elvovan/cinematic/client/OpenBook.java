package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.elvovan.cinematic.Compat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * A book lying open in the scene, its pages drawn as textured leaves that turn
 * one at a time.
 *
 * <p>Geometry: the book opens along the x axis (left pages at negative x), with
 * the y axis along the page height and the z axis out of the table.
 * Each page of text lives on its own 4:5 leaf; pages without a text texture
 * fall back to the vanilla {@code book.png} sheet.
 */
final class OpenBook {

    /**
     * PAGE_H is the leaf height and PAGE_W its width from the gutter. GUTTER + PAGE_W = 0.407 puts
     * the outer paper edge at x = 0.407, the figure that surface(), angle() and drawShut() use
     * directly.
     */
    static final double PAGE_W = 0.40, PAGE_H = 0.5007633587786260;   // 4:5 leaves
    static final double GUTTER = 0.007, MARGIN = 0.014, COVER = 0.012;
    static final double STACK = 0.032;     // z-height of a stack of paper
    static final double LEAF = 0.0012;     // each leaf's lift off the stack
    static final double TURN = 0.62;       // seconds per leaf flip
    static final double RIFFLE = 0.34;     // seconds per leaf during a riffle
    static final int COLS = 16, ROWS = 6;
    /**
     * DEEP = GUTTER + PAGE_W + MARGIN = 0.007 + 0.40 + 0.014 = 0.421, so each board overhangs the
     * paper's outer edge by MARGIN. TALL = PAGE_H + 2 * MARGIN does the same at both ends.
     */
    static final double DEEP = 0.42100000000000004;   // one board's width, from the spine
    static final double TALL = 0.528763358778626;
    static final double THICK = 0.056;
    private static final ResourceLocation BOOK_GUI = new ResourceLocation("textures/gui/book.png");
    // plain paper patch of the book sheet, used for the page edges
    private static final float PU0 = 0.2734375F;
    private static final float PU1 = 0.296875F;
    private static final float PV0 = 0.234375F;
    private static final float PV1 = 0.3515625F;

    final record Look(String texture, float u0, float v0, float u1, float v1,
                      float su0, float sv0, float su1, float sv1) { }

    /** The brown leather book look. */
    static final Look LEATHER = new Look("entity/enchanting_table_book",
            0, 0, 0.09375f, 0.3125f, 0, 0, 0.09375f, 0.3125f);

    enum Side { NONE, LEFT, RIGHT }

    enum Turned { YES, WAIT, NO_PAGE }

    /** One leaf being turned across the book. */
    private final record Turn(double at, double length, int from, int dir) {
        double phase() { return Anim.clamp01((Scene.clock() - at) / length); }
    }

    /** One leaf standing at this instant — the flip, the fold, or a peeking tab. */
    private final record Leaf(double p, double curl, int right, int left, double lift) { }

    Vec3 origin = Vec3.f_82478_;
    Vec3 xAxis = new Vec3(1, 0, 0), yAxis = new Vec3(0, 1, 0), zAxis = new Vec3(0, 0, 1);
    Look look = LEATHER;
    boolean closing;
    double fold;             // 0 flat .. 1 shut, during closing
    int spread = -1;         // the pair seated now; -1 before one is opened
    private final List<Turn> turns = new ArrayList<>();
    private double peekLeft, peekRight;
    private double leftShare = 0.5;   // settled thickness split between the sides
    int bookId;
    private List<FormattedText> text = List.of();

    void place(Vec3 origin, Vec3 x, Vec3 y, Vec3 z) { this.origin = origin; this.xAxis = x; this.yAxis = y; this.zAxis = z; }

    /** Reads a book's pages when it's a different one; returns whether it did. */
    boolean read(ItemStack book) {
        if (book.m_41619_()) return false;
        int id = Compat.hashItem(book);
        if (id == bookId) return false;
        bookId = id;
        var access = BookViewScreen.BookAccess.m_98308_(book);
        text = new ArrayList<>();
        for (int i = 0; access != null && i < access.m_5732_(); i++) {
            text.add(access.m_98310_(i));
        }
        // An open book keeps its spread, clamped to the new page count.
        spread = spread < 0 ? -1 : Math.min(spread, lastSpread());
        return true;
    }

    /**
     * Spread s shows pages 2s-1 on the left and 2s on the right, so spread 0 has only a right
     * page. For 7 pages the last spread is 3 (pages 5 and 6).
     */
    int lastSpread() { return text.size() / 2; }

    int pageCount() { return text.size(); }

    /** Seats the opening on a spread without turning. */
    void openAt(int spread) {
        // Seating snaps the thickness split straight to the new value, where settle() would ease
        // it, so the stacks do not animate after a jump.
        this.spread = Mth.m_14045_(spread, 0, lastSpread());
        this.leftShare = share();
    }

    private double share() {
        // The share of pages on the left: 10 pages give lastSpread 5, so spread 2 gives 0.4. A
        // book with no second spread splits evenly.
        return lastSpread() == 0 ? 0.5 : spread / (double) lastSpread();
    }

    // ====================================================================
    // Turning
    // ====================================================================

    /** One leaf turn; {@code WAIT} while the previous turn goes the other way or has barely started. */
    Turned turn(int dir) {
        int to = spread + dir;
        if (to < 0 || to > lastSpread()) return Turned.NO_PAGE;
        if (!turns.isEmpty()) {
            var last = turns.get(turns.size() - 1);
            // Turns in one direction may overlap once the previous one is 28% through. A reversal,
            // or a turn too soon after the last, is refused until the queue empties.
            if (last.dir() != dir || last.phase() < 0.28) return Turned.WAIT;
        }
        turns.add(new Turn(Scene.clock(), TURN, spread, dir));
        // The spread moves at once; the leaf in flight is only drawn from the Turn record until it
        // settles.
        spread = to;
        return Turned.YES;
    }

    /** Turns one leaf toward spread {@code to} and seats it. */
    void follow(int to) {
        to = Math.min(lastSpread(), to);
        // Nothing happens while the book is unopened, and only one leaf is animated however far
        // the jump; the spread still lands on the target.
        if (to == spread || spread < 0) return;
        turns.add(new Turn(Scene.clock(), TURN, spread, to > spread ? 1 : -1));
        spread = to;
    }

    /** Queues three quick forward turns, staggered from {@code start}, ending at the seated spread. */
    void riffle(double start) {
        for (int j = 0; j < 3; j++) {
            // The spread is left as it is: the three leaves start at spread-3, -2 and -1, so the
            // last lands on the spread already seated. Starts are 0.12 s apart and may lie in the
            // future, holding phase at 0 until then.
            turns.add(new Turn(start + j * 0.12, RIFFLE, spread - 3 + j, 1));
        }
    }

    boolean turning() { return !turns.isEmpty(); }

    /** Advances settled turns, eases the thickness split, updates the peek tabs. */
    void settle(Side hover, boolean idle, double dt) {
        while (!turns.isEmpty() && turns.get(0).phase() >= 1) turns.remove(0);
        leftShare = Anim.approach(leftShare, share(), 3, dt);
        // Peek tabs rise only with no turns and no closing, and only toward a side that has a page
        // to turn to.
        idle &= turns.isEmpty() && !closing;
        peekRight = Anim.approach(peekRight,
                idle && hover == Side.RIGHT && spread < lastSpread() ? 1 : 0, 9, dt);
        peekLeft = Anim.approach(peekLeft,
                idle && hover == Side.LEFT && spread > 0 ? 1 : 0, 9, dt);
    }

    /** Stages the page textures the next frame will need. */
    void preparePages() {
        // Nothing is staged before opening or once the book is fully shut, since drawShut() uses
        // no page textures.
        if (spread < 0 || fold >= 0.999) return;
        var wanted = new LinkedHashSet<Integer>();
        for (Leaf leaf : leaves()) { wanted.add(leaf.right()); wanted.add(leaf.left()); }
        int[] still = still();
        wanted.add(still[0]);
        wanted.add(still[1]);
        if (turns.isEmpty()) {   // the neighbouring pages ride along when idle
            // With k from -2 to 1 this stages pages 2s-3, 2s-2, 2s+1 and 2s+2, the sheets either
            // side of the seated pair, so a turn or peek finds them ready.
            for (int k = -2; k <= 1; k++) wanted.add(2 * spread + k + (k < 0 ? -1 : 1));
        }
        BookPages.prepare(bookId, text, wanted.stream().mapToInt(Integer::intValue).toArray());
    }

    // ====================================================================
    // The leaves now standing — from the live turns, or from the peek tabs
    // ====================================================================

    private List<Leaf> leaves() {
        var leaves = new ArrayList<Leaf>();
        int stacked = turns.size();
        for (int j = 0; j < stacked; j++) {
            var turn = turns.get(j);
            double ph = turn.phase();
            // The flip uses only phase 0.16 to 0.94. Before that the curl lifts the corner; after
            // it the leaf settles.
            double e = Anim.inOutCubic(Anim.window(ph, 0.16, 0.94));
            // The curl rises in the first half, then reverses in the second half, so the leaf
            // first trails and then overshoots slightly as it lands.
            double curl = (0.95 * Anim.hump(Anim.window(ph, 0.0, 0.55)))
                    - (0.55 * Anim.hump(Anim.window(ph, 0.5, 1.0)));
            double p = turn.dir() > 0 ? e : 1 - e;
            // Each leaf is lifted so queued leaves never pass through each other. With three
            // turns, leaf 0 goes from 4 LEAF on the right to 2 LEAF on the left, and leaf 2 goes
            // from 2 LEAF to 4 LEAF, reversing their order as they cross.
            double lift = Mth.m_14139_(p, LEAF * (stacked - j + 1), LEAF * (j + 2));
            if (turn.dir() > 0) {
                leaves.add(new Leaf(p, curl, 2 * turn.from(), 2 * turn.from() + 1, lift));
            } else {
                // A backward turn lifts the leaf left of its starting spread, pages 2from-2 and
                // 2from-1, from p = 1 down to 0. The curl is negated so it still trails the
                // motion.
                leaves.add(new Leaf(p, -curl, 2 * turn.from() - 2, 2 * turn.from() - 1, lift));
            }
        }
        if (stacked == 0 && !closing) {
            if (peekRight > 0.01) {     // the right-hand leaf's corner lifts to read
                // The peeking leaf stays at p = 0 and only its curl lifts the corner, with the
                // fixed minimum lift of 2 LEAF.
                leaves.add(new Leaf(0, 0.55 * Anim.smoother(peekRight),
                        2 * spread, 2 * spread + 1, 0.0024));
            }
            if (peekLeft > 0.01) {
                leaves.add(new Leaf(1, -0.55 * Anim.smoother(peekLeft),
                        2 * spread - 2, 2 * spread - 1, 0.0024));
            }
        }
        return leaves;
    }

    /** The resting pages {left, right} of the settled spread, under any turns. */
    private int[] still() {
        // While turns run, the still pages are the far sides of the whole run. The first turn's
        // start is still showing on one side, and the seated spread is showing on the other.
        if (!turns.isEmpty()) {
            var first = turns.get(0);
            return first.dir() > 0
                    ? new int[]{2 * first.from() - 1, 2 * spread}
                    : new int[]{2 * spread - 1, 2 * first.from()};
        }
        // When a tab peeks, the seated leaf is drawn as lifted, so the sheet below it, two pages
        // further out, rests on the stack.
        int left = peekLeft > 0.01 ? 2 * spread - 3 : 2 * spread - 1;
        int right = peekRight > 0.01 ? 2 * spread + 2 : 2 * spread;
        return new int[]{left, right};
    }

    // ====================================================================
    // Hover
    // ====================================================================

    Side under() {
        Vec3 n = zAxis.m_82541_();
        Vec3 hit = Picking.cursorOnPlane(origin.m_82549_(zAxis.m_82490_(0.02)), n);
        if (hit == null) return Side.NONE;
        Vec3 rel = hit.m_82546_(origin);
        // Dividing by the squared length gives a coordinate in axis units, whatever the axes'
        // scale, provided they are orthogonal.
        double u = rel.m_82526_(xAxis) / xAxis.m_82556_();
        double v = rel.m_82526_(yAxis) / yAxis.m_82556_();
        // The hover region is half of TALL plus 0.016 up and down, and DEEP plus 0.026 sideways.
        if (Math.abs(v) > 0.280381679389313 || Math.abs(u) > 0.447) {
            return Side.NONE;
        }
        return u < 0 ? Side.LEFT : Side.RIGHT;
    }

    /** A page corner's table position — for the pinch that catches a turn. */
    Vec3 corner(boolean left) {
        // 0.417 is 0.01 past the paper's outer edge, and -0.2554 is 0.005 below the leaf's lower
        // edge.
        double x = 0.41700000000000004;
        return lying(left, x, -0.255381679389313,
                surface(x, stack(left)) + 0.004);
    }

    /** Where a hand rests beside the book. */
    Vec3 rest(boolean right) {
        return lying(!right, 0.36700000000000005, -0.268381679389313, 0.035);
    }

    /** The lying position of a page's centre. */
    Vec3 pageCenter(boolean left) {
        double x = 0.20700000000000002;
        return lying(left, x, 0, surface(x, stack(left)));
    }

    Vec3 at(double x, double v, double h) {
        return origin.m_82549_(xAxis.m_82490_(x))
                .m_82549_(yAxis.m_82490_(v)).m_82549_(zAxis.m_82490_(h));
    }

    /** The two hands {right, left} while a full-length turn plays, or null. */
    @Nullable Vec3[] turningHands() {
        if (turns.isEmpty()) return null;
        var turn = turns.get(turns.size() - 1);
        // Riffle turns are shorter than TURN and get no hands.
        if (turn.length() < TURN) return null;
        double ph = turn.phase();
        boolean forward = turn.dir() > 0;
        // The leaf index matches the turn index here, because peek leaves are only added when no
        // turns run.
        var leaf = leaves().get(turns.size() - 1);
        // Row 0, column COLS is the lower outer corner of the leaf, lifted 0.025 along the table
        // normal where the fingertips hold it.
        Vec3 held = leafPoints(leaf)[0][COLS].m_82549_(zAxis.m_82541_().m_82490_(0.025));
        Vec3 home = rest(forward);
        double reach = Anim.smoother(Anim.window(ph, 0, 0.14));
        double letGo = Anim.smoother(Anim.window(ph, 0.72, 1));
        // The hand goes from the resting corner to the leaf in the first 14% of the turn, follows
        // it, and returns home over the last 28%.
        Vec3 working = Anim.lerp(Anim.lerp(corner(!forward), held, reach), home, letGo);
        return forward ? new Vec3[]{working, rest(false)} : new Vec3[]{rest(true), working};
    }

    // ====================================================================
    // Closing
    // ====================================================================

    /** The outer corner of the folding leaf, where a hand holds it. */
    Vec3 foldCorner() {
        var leaf = foldLeaf();
        return leafPoints(leaf)[0][COLS].m_82549_(zAxis.m_82541_().m_82490_(0.025));
    }

    // ====================================================================
    // Geometry — each side's page stack bows up from the gutter, its height
    // set by that side's share of the pages; leaves lie on or arc between
    // the two stacks.
    // ====================================================================

    private double stack(boolean left) {
        double share = left ? leftShare : 1.0 - leftShare;
        // The share maps to between 12% and 88% of STACK, so even an empty side keeps a thin layer
        // of paper.
        return STACK * (0.12 + 0.76 * share);
    }

    private static double surface(double x, double stack) {
        // The stack rises from 42% of its height at the gutter to full height 0.096 out. It is
        // also bowed by up to 0.004 across the page, zero at the gutter and at the outer edge
        // 0.407.
        double k = Math.min(1, x / 0.096);
        double settle = Math.min(1, x / 0.40700000000000003);
        return stack * (0.42 + 0.58 * Math.sin(k * Math.PI / 2))
                + 0.004 * Math.sin(Math.PI * settle);   // sheet weight bows the top
    }

    private Vec3 lying(boolean left, double x, double v, double h) {
        return origin.m_82549_(xAxis.m_82490_(left ? -x : x))
                .m_82549_(yAxis.m_82490_(v)).m_82549_(zAxis.m_82490_(h));
    }

    private static double angle(Leaf leaf, double x, double v) {
        // lead falls from 1 at the lower edge to 0.5 at the upper one, so the lower corner leads
        // the curl. out grows as x^1.5 toward the edge, so the gutter barely bends.
        double lead = 0.75 - 0.5 * (v / PAGE_H);
        double out = Math.pow(x / 0.40700000000000003, 1.5);
        // The angle is clamped to 0..π, so curl never tips a leaf past flat on either stack.
        return Math.max(0, Math.min(Math.PI, Math.PI * leaf.p() + leaf.curl() * lead * out));
    }

    /** Grid of points over a leaf: lying on the right stack at p=0, on the left
     *  at p=1; curl bends it mid-flight. All heights carry the leaf's lift and
     *  the bow of the stack it lies over. */
    private Vec3[][] leafPoints(Leaf leaf) {
        var pts = new Vec3[ROWS + 1][COLS + 1];
        double stackRight = stack(false);
        double stackLeft = stack(true);
        for (int r = 0; r <= ROWS; r++) {
            double v = -PAGE_H / 2 + PAGE_H * r / ROWS;
            double u = 0;
            double h = surface(0, stackRight) * (1 - leaf.p())
                    + surface(0, stackLeft) * leaf.p() + leaf.lift();
            double prev = 0;
            for (int c = 0; c <= COLS; c++) {
                double x = GUTTER + PAGE_W * c / COLS;
                // Each segment is stepped at the angle of its midpoint, so the leaf keeps its
                // length while it bends.
                double th = angle(leaf, (prev + x) / 2, v);
                u += Math.cos(th) * (x - prev);
                h += Math.sin(th) * (x - prev);
                prev = x;
                double flat = Math.cos(angle(leaf, x, v));
                // The bow of the stack under the leaf is weighted by cos², so it is full while the
                // leaf lies flat and vanishes when it stands upright.
                double bow = flat >= 0 ? surface(x, stackRight) - surface(0, stackRight)
                        : surface(x, stackLeft) - surface(0, stackLeft);
                pts[r][c] = origin.m_82549_(xAxis.m_82490_(u)).m_82549_(yAxis.m_82490_(v))
                        .m_82549_(zAxis.m_82490_(h + bow * flat * flat));
            }
        }
        return pts;
    }

    /** The left leaf folding over onto the right as the book shuts. */
    private Leaf foldLeaf() {
        // The fold leaf runs from p = 1 to 0 as fold grows; its curl peaks halfway and is zero at
        // both ends.
        return new Leaf(1 - fold, 0.25 * Anim.hump(fold), -1000, 2 * spread - 1, LEAF);
    }

    // ====================================================================
    // Drawing
    // ====================================================================

    void render(PoseStack pose, MultiBufferSource buffers, Vec3 cam, int light) {
        if (fold >= 0.999) {
            drawShut(pose, buffers, cam, light);
            return;
        }
        drawCover(pose, buffers, cam, light);
        if (closing) {
            drawStack(pose, buffers, cam, false, 2 * spread, light);
            var fl = foldLeaf();
            var grid = leafPoints(fl);
            drawLeafFace(pose, buffers, cam, grid, true, fl.left(), light);
            drawCoverFace(pose, buffers, cam, grid, light);
        } else {
            int[] still = still();
            drawStack(pose, buffers, cam, true, still[0], light);
            drawStack(pose, buffers, cam, false, still[1], light);
            for (Leaf leaf : leaves()) {
                var grid = leafPoints(leaf);
                drawLeafFace(pose, buffers, cam, grid, false, leaf.right(), light);
                drawLeafFace(pose, buffers, cam, grid, true, leaf.left(), light);
            }
        }
    }

    /** The look's board region of the sprite, as four (u, v) corners. */
    private float[] boardUv(TextureAtlasSprite sprite, boolean mirror) {
        float u0 = Fx.u(sprite, look.u0()), u1 = Fx.u(sprite, look.u1());
        float v0 = Fx.v(sprite, look.v0()), v1 = Fx.v(sprite, look.v1());
        return mirror
                ? new float[]{u1, v1, u0, v1, u0, v0, u1, v0}
                : new float[]{u0, v1, u1, v1, u1, v0, u0, v0};
    }

    /** Both open boards; the left one is left out while folding. */
    private void drawCover(PoseStack pose, MultiBufferSource buffers, Vec3 cam, int light) {
        var sprite = Fx.sprite(look.texture());
        var vc = buffers.m_6299_(RenderType.m_110446_(TextureAtlas.f_118259_));
        double d = DEEP;
        double half = TALL / 2;
        float[] plain = boardUv(sprite, false);
        for (boolean left : new boolean[]{true, false}) {
            // Once folding starts, the left board is drawn by drawCoverFace() on the folding leaf
            // instead.
            if (left && fold > 0) continue;   // the left cover rides on the folding leaf
            Vec3 hinge = origin.m_82549_(zAxis.m_82490_(-0.0005));
            Vec3 outer = hinge.m_82549_(xAxis.m_82490_(left ? -d : d));
            Vec3 lo = yAxis.m_82490_(-half);
            Vec3 hi = yAxis.m_82490_(half);
            Vec3[] top = {hinge.m_82549_(lo), outer.m_82549_(lo), outer.m_82549_(hi), hinge.m_82549_(hi)};
            Vec3 down = zAxis.m_82490_(-COVER);
            // The left board takes the texture mirrored, so both boards
            // meet the spine with the same edge.
            if (left) {
                quad(pose, vc, cam, new Vec3[]{top[1], top[0], top[3], top[2]},
                        boardUv(sprite, true), zAxis, light, 0.9f);
            } else {
                quad(pose, vc, cam, top, plain, zAxis, light, 0.9f);
            }
            Vec3 n = xAxis.m_82490_(left ? -1 : 1);
            Vec3[] side = {outer.m_82549_(lo).m_82549_(down), outer.m_82549_(hi).m_82549_(down),
                    outer.m_82549_(hi), outer.m_82549_(lo)};
            quad(pose, vc, cam, left ? reverse(side) : side, plain, n, light, 0.7f);
            Vec3[] tip = {hinge.m_82549_(lo).m_82549_(down), outer.m_82549_(lo).m_82549_(down),
                    outer.m_82549_(lo), hinge.m_82549_(lo)};
            quad(pose, vc, cam, left ? reverse(tip) : tip, plain, yAxis.m_82490_(-1), light, 0.75f);
            Vec3[] tipUp = {hinge.m_82549_(hi), outer.m_82549_(hi), outer.m_82549_(hi).m_82549_(down),
                    hinge.m_82549_(hi).m_82549_(down)};
            quad(pose, vc, cam, left ? reverse(tipUp) : tipUp, plain, yAxis, light, 0.75f);
        }
    }

    /** One side's resting stack: the bowed top page, then the front, back and
     *  outer paper edges dropped to the base plane. */
    private void drawStack(PoseStack pose, MultiBufferSource buffers, Vec3 cam,
                           boolean left, int page, int light) {
        double stack = stack(left);
        var grid = new Vec3[2][COLS + 1];
        for (int c = 0; c <= COLS; c++) {
            double x = GUTTER + PAGE_W * c / COLS;
            double h = surface(x, stack);
            grid[0][c] = lying(left, x, -PAGE_H / 2, h);
            grid[1][c] = lying(left, x, PAGE_H / 2, h);
        }
        drawGrid(pose, buffers, cam, grid, 1, left, page, light, 0);
        var vc = buffers.m_6299_(RenderType.m_110446_(BOOK_GUI));
        float[] edge = {PU0, PV1, PU1, PV1, PU1, PV0, PU0, PV0};
        for (int c = 0; c < COLS; c++) {   // the front and back edges, column by column
            var b0 = drop(grid[0][c]);
            var b1 = drop(grid[0][c + 1]);
            Vec3[] front = {b0, b1, grid[0][c + 1], grid[0][c]};
            quad(pose, vc, cam, left ? reverse(front) : front, edge, yAxis.m_82490_(-1), light, 0.82f);
            var t0 = drop(grid[1][c]);
            var t1 = drop(grid[1][c + 1]);
            Vec3[] back = {grid[1][c], grid[1][c + 1], t1, t0};   // the stack's own back edge
            quad(pose, vc, cam, left ? reverse(back) : back, edge, yAxis, light, 0.82f);
        }
        var o0 = grid[0][COLS];   // the outer face drops to the base plane
        var o1 = grid[1][COLS];
        Vec3[] outer = {drop(o0), drop(o1), o1, o0};
        quad(pose, vc, cam, left ? reverse(outer) : outer, edge,
                xAxis.m_82490_(left ? -1 : 1), light, 0.78f);
    }

    /** A point dropped onto the book's base plane through the origin. */
    private Vec3 drop(Vec3 p) {
        // Removes the point's height along zAxis, setting it at base height 0 through the origin.
        return p.m_82546_(zAxis.m_82490_(p.m_82546_(origin).m_82526_(zAxis) / zAxis.m_82556_()));
    }

    /** One face of a leaf, nudged off it to its own side. */
    private void drawLeafFace(PoseStack pose, MultiBufferSource buffers, Vec3 cam,
                              Vec3[][] grid, boolean underneath, int page, int light) {
        drawGrid(pose, buffers, cam, grid, ROWS, underneath, page, light,
                underneath ? -0.0004 : 0.0004);
    }

    /** The left cover riding on the folding leaf, lifted clear of its page stack. */
    private void drawCoverFace(PoseStack pose, MultiBufferSource buffers, Vec3 cam,
                               Vec3[][] grid, int light) {
        var sprite = Fx.sprite(look.texture());
        var vc = buffers.m_6299_(RenderType.m_110446_(TextureAtlas.f_118259_));
        Vec3 c00 = grid[0][0], c01 = grid[0][COLS], c11 = grid[ROWS][COLS], c10 = grid[ROWS][0];
        Vec3 n = c01.m_82546_(c00).m_82537_(c10.m_82546_(c00)).m_82541_();
        // The normal is unit length, so the offset is scaled by zAxis's length to match heights
        // elsewhere. It clears the left stack plus 0.006.
        Vec3 off = n.m_82490_((stack(true) + 0.006) * zAxis.m_82553_());
        Vec3[] quad = {c00.m_82549_(off), c01.m_82549_(off), c11.m_82549_(off), c10.m_82549_(off)};
        quad(pose, vc, cam, quad, boardUv(sprite, false), n, light, 0.95f);
    }

    /** The closed book: the two boards with the page block between, the spine
     *  strip, and the page edges. */
    private void drawShut(PoseStack pose, MultiBufferSource buffers, Vec3 cam, int light) {
        var sprite = Fx.sprite(look.texture());
        var vc = buffers.m_6299_(RenderType.m_110446_(TextureAtlas.f_118259_));
        float[] plain = boardUv(sprite, false);
        double v = TALL / 2;
        // The lower board lies below the base, from -COVER to 0; the upper board lies above the
        // page block, from STACK to 0.044.
        slab(pose, vc, cam, 0, DEEP, -v, v, -COVER, 0, plain, light);   // the lower board
        slab(pose, vc, cam, 0, DEEP, -v, v, STACK, 0.044, plain, light); // the upper board
        float[] spine = {
                Fx.u(sprite, look.su0()), Fx.v(sprite, look.sv1()),
                Fx.u(sprite, look.su1()), Fx.v(sprite, look.sv1()),
                Fx.u(sprite, look.su1()), Fx.v(sprite, look.sv0()),
                Fx.u(sprite, look.su0()), Fx.v(sprite, look.sv0())};
        // The spine strip sits 0.0006 outside the boards' gutter edge so it does not share their
        // plane.
        double x = -0.0006;
        face(pose, vc, cam, at(x, -v, -COVER), at(x, -v, 0.044),
                at(x, v, 0.044), at(x, v, -COVER), spine,
                xAxis.m_82490_(-1), light, 1.0f);
        var paper = buffers.m_6299_(RenderType.m_110446_(BOOK_GUI));
        float[] pg = {PU0, PV1, PU1, PV1, PU1, PV0, PU0, PV0};
        double x0 = GUTTER, x1 = 0.40700000000000003;
        double p = PAGE_H / 2;
        face(pose, paper, cam, at(x1, -p, 0), at(x1, p, 0), at(x1, p, STACK), at(x1, -p, STACK),
                pg, xAxis, light, 0.86f);
        face(pose, paper, cam, at(x0, p, 0), at(x1, p, 0), at(x1, p, STACK), at(x0, p, STACK),
                pg, yAxis, light, 0.86f);
        face(pose, paper, cam, at(x0, -p, 0), at(x1, -p, 0), at(x1, -p, STACK), at(x0, -p, STACK),
                pg, yAxis.m_82490_(-1), light, 0.8f);
    }

    /** A board block: top, bottom, fore-edge and both ends. */
    private void slab(PoseStack pose, VertexConsumer vc, Vec3 cam,
                      double x0, double x1, double v0, double v1, double h0, double h1,
                      float[] boards, int light) {
        face(pose, vc, cam, at(x0, v0, h1), at(x1, v0, h1), at(x1, v1, h1), at(x0, v1, h1),
                boards, zAxis, light, 0.95f);
        face(pose, vc, cam, at(x0, v0, h0), at(x1, v0, h0), at(x1, v1, h0), at(x0, v1, h0),
                boards, zAxis.m_82490_(-1), light, 0.95f);
        face(pose, vc, cam, at(x1, v0, h0), at(x1, v1, h0), at(x1, v1, h1), at(x1, v0, h1),
                boards, xAxis, light, 0.7f);
        face(pose, vc, cam, at(x0, v1, h0), at(x1, v1, h0), at(x1, v1, h1), at(x0, v1, h1),
                boards, yAxis, light, 0.75f);
        face(pose, vc, cam, at(x0, v0, h0), at(x1, v0, h0), at(x1, v0, h1), at(x0, v0, h1),
                boards, yAxis.m_82490_(-1), light, 0.75f);
    }

    /** Draws a grid of quads with the page's text texture, or the blank
     *  vanilla sheet while none is ready. */
    private void drawGrid(PoseStack pose, MultiBufferSource buffers, Vec3 cam,
                          Vec3[][] grid, int rows, boolean underneath, int page, int light,
                          double offset) {
        ResourceLocation texture = BookPages.texture(bookId, page);
        VertexConsumer vc;
        float uMin, uMax, vMin, vMax;
        if (texture != null) {   // the page's own text texture
            vc = buffers.m_6299_(RenderType.m_110446_(texture));
            uMin = 0;
            uMax = 1;
            // The rows of the page's own texture run top-down, so v runs from 1 to 0.
            vMin = 1;   // snapshot rows run top-down
            vMax = 0;
        } else {  // blank page: the vanilla book sheet, mirrored for left-hand pages
            vc = buffers.m_6299_(RenderType.m_110446_(BOOK_GUI));
            boolean lh = BookPages.leftHand(page);
            // The blank sheet is 131/256 wide starting at 26/256. On left-hand pages uMin exceeds
            // uMax, which mirrors the sheet.
            uMin = (26 + (lh ? 131 : 0)) / 256f;
            uMax = (26 + (lh ? 0 : 131)) / 256f;
            vMin = 8 / 256f;
            vMax = 172 / 256f;
        }
        double scale = zAxis.m_82553_();
        int cols = grid[0].length - 1;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                Vec3 p00 = grid[r][c], p01 = grid[r][c + 1];
                Vec3 p11 = grid[r + 1][c + 1], p10 = grid[r + 1][c];
                Vec3 facePick = p01.m_82546_(p00).m_82537_(p10.m_82546_(p00));
                // Collapsed cells, such as the grid edge folded to zero width, are skipped so the
                // normal is never taken from a zero vector.
                if (facePick.m_82556_() < 1e-12) continue;   // degenerate quad
                Vec3 nv = facePick.m_82541_();
                if (underneath) nv = nv.m_82490_(-1);
                // Each face is nudged 0.0004 along its own normal, scaled like heights, so the two
                // faces of a leaf do not overlap.
                Vec3 lift = nv.m_82490_(Math.abs(offset) * scale);
                float u0 = (float) c / cols, u1 = (float) (c + 1) / cols;
                // Row 0 is the lower edge, so it takes v = 1 and the page reads upright.
                float v0 = 1 - (float) r / rows, v1 = 1 - (float) (r + 1) / rows;
                if (underneath) {   // mirrored so text reads off the turned leaf
                    u0 = 1 - u0;
                    u1 = 1 - u1;
                }
                u0 = uMin + (uMax - uMin) * u0;
                u1 = uMin + (uMax - uMin) * u1;
                v0 = vMin + (vMax - vMin) * v0;
                v1 = vMin + (vMax - vMin) * v1;
                Vec3[] quad = {p00.m_82549_(lift), p01.m_82549_(lift), p11.m_82549_(lift), p10.m_82549_(lift)};
                float[] uv = {u0, v0, u1, v0, u1, v1, u0, v1};
                if (underneath) {   // the corners swap with the u reversal
                    quad = reverse(quad);
                    uv = new float[]{u0, v1, u1, v1, u1, v0, u0, v0};
                }
                quad(pose, vc, cam, quad, uv, nv, light, 1.0f);
            }
        }
    }

    private static Vec3[] reverse(Vec3[] q) { return new Vec3[]{q[3], q[2], q[1], q[0]}; }

    /** One quad, wound so that it faces {@code outward}. */
    private static void face(PoseStack pose, VertexConsumer vc, Vec3 cam, Vec3 p00, Vec3 p01,
                             Vec3 p11, Vec3 p10, float[] uv, Vec3 outward, int light,
                             float shade) {
        Vec3 n = p01.m_82546_(p00).m_82537_(p10.m_82546_(p00));
        Vec3[] q = {p00, p01, p11, p10};
        // The cross product of the edges decides the winding. When it points away from outward,
        // both the corners and their uv pairs are reversed, so the texture keeps its orientation.
        if (n.m_82526_(outward) < 0) {   // wrong winding: reverse corners and uv together
            q = reverse(q);
            uv = new float[]{uv[6], uv[7], uv[4], uv[5], uv[2], uv[3], uv[0], uv[1]};
        }
        quad(pose, vc, cam, q, uv, outward, light, shade);
    }

    private static void quad(PoseStack pose, VertexConsumer vc, Vec3 cam, Vec3[] q,
                             float[] uv, Vec3 normal, int light, float shade) {
        // shade darkens the vertex colour, from 0 for black to 1 for full brightness, keeping
        // alpha opaque.
        int c = Math.round(255 * shade);
        Vec3 n = normal.m_82541_();
        for (int i = 0; i < 4; i++) {
            Vec3 p = q[i].m_82546_(cam);
            vc.m_252986_(pose.m_85850_().m_252922_(), (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                    .m_6122_(c, c, c, 255).m_7421_(uv[i * 2], uv[i * 2 + 1])
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                    .m_252939_(pose.m_85850_().m_252943_(), (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_)
                    .m_5752_();
        }
    }
}
