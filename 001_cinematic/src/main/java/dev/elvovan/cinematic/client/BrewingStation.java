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
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.phys.Vec3;

/**
 * Brewing stand station: three bottle slots, an ingredient and fuel, picked and
 * placed in world space through the stand's menu, with brewing particles and
 * glows around the stand.
 */
public final class BrewingStation extends MenuStation<BrewingStandMenu> implements SpatialTarget {
    final SpatialEditor gridEditor = new SpatialEditor(this);
    @Override
    public SpatialEditor layoutEditor() { return gridEditor; }
    @Override
    public ItemStack layoutItem(int slot) { return this.slot(slot); }
    @Override
    public boolean busy() { return super.busy() || gridEditor.editing(); }
    @Override
    public boolean showsInventory() { return !gridEditor.visible(); }
    @Override
    public void beforeFrame() { gridEditor.frame(); }
    @Override
    public void onEnd() { gridEditor.cancel(); super.onEnd(); }
    @Override
    public void renderScreen(GuiGraphics g, Font font, float alpha) { gridEditor.render(g, font, alpha); }
    @Override
    public SpatialAppearance.Frame layoutFrame() { return SpatialAppearance.Frame.of(kind(), this.pos, this.side, Direction.UP); }
    @Override
    public float layoutHeldScale() {
        // The placement target takes priority over the hovered slot. When there is neither, the
        // scale is 1.
        int slot = this.placeSlot >= 0 ? this.placeSlot : this.hoverSlot;
        return slot < 0 ? 1f : geometry().scale(slot);
    }
    @Override
    public List<Vec3> workSamples() { return layoutSamples(super.workSamples()); }

    /** What the cursor is over: a placement, a resident stack, or nothing. */
    public enum Target { NONE, PLACE, ITEM }
    public Target target = Target.NONE;
    /** Index 0-2 bottles / 3 ingredient / 4 fuel when {@link #target} is ITEM. */
    public int hoverSlot = -1;
    /** Placement target resolved in {@link #updateCursor} for {@link #act(int, boolean)}
     * ({@link #slotFor}); -1 when the carried stack fits nowhere. */
    private int placeSlot = -1;

    static final double HAND_Y = 0.055;
    static final double ITEM_REACH = 0.07;

    static final double BOTTLE_TOUCH_HALF_HEIGHT = 0.12;
    static final double LOOSE_TOUCH_HALF_HEIGHT = 0.065;

    static final double[][] FEET = {{12, 8}, {4, 4}, {4, 12}};
    static final double BELLY = 0.30874999426305294;
    static final int BOTTLES = 3;
    static final int INGREDIENT = 3;
    static final int FUEL = 4;
    static final int BREW_TIME = 400;

    private final Vec3 base;
    private int lastTicks;
    /** Per-slot {@link Scene#clock()} of the last finished brew, for each bottle's glow flash. */
    private final double[] flaredAt = {-10, -10, -10};

    public BrewingStation(BlockPos pos, Direction side) {
        super(pos, side, BrewingStandMenu.class, 5);
        this.base = Vec3.m_82539_(pos);
    }

    @Override
    public StationKind kind() { return StationKind.BREWING; }

    @Override
    public Vec3 center() { return base.m_82520_(0, 0.45, 0); }

    @Override
    public SoundEvent touchSound() { return SoundEvents.f_12068_; }

    @Override
    public boolean crouches() { return true; }
    @Override
    public boolean workOnTop() { return false; }
    @Override
    public boolean worksAtAnAngle() { return true; }
    @Override
    public CameraRig.Pose lean() {
        Vec3 eye = base.m_82549_(side().m_82490_(1.2)).m_82520_(0, 0.88, 0);
        // Look down at the stand from the panel side.
        Vec3 look = base.m_82520_(0, 0.46, 0).m_82546_(eye);
        // Yaw follows Minecraft's convention, where 0 faces +Z and angles grow toward -X, hence
        // atan2(-x, z).
        float yaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        // MC pitch is the negated elevation of the look vector.
        float pitch = (float) (-Math.toDegrees(Math.atan2(look.f_82480_,
                Math.hypot(look.f_82479_, look.f_82481_))));
        return new CameraRig.Pose(eye, yaw, pitch, -2f);
    }
    @Override
    public float bodyPitch() { return 32f; }
    @Override
    public Vec3 rest(boolean right) {
        return base.m_82549_(side().m_82490_(0.55)).m_82549_(right().m_82490_(right ? 0.3 : -0.3)).m_82520_(0, 0.2, 0);
    }

    /** The slot's layout point, shifted sideways by the deny shake. */
    @Override
    protected Vec3 restPoint(int slot) { return slotPoint(this.pos, this.side, slot).m_82549_(this.right().m_82490_(denyShake())); }

    @Override
    public List<Vec3> approach(LocalPlayer player) {
        // Walk to a mark 0.95 blocks out on the panel side of the stand.
        Vec3 stand = new Vec3(base.f_82479_ + this.side.m_122429_() * 0.95, player.m_20186_(), base.f_82481_ + this.side.m_122431_() * 0.95);
        // Already standing there: no walk.
        boolean walk = Math.hypot(stand.f_82479_ - player.m_20185_(), stand.f_82481_ - player.m_20189_()) > 0.06;
        return walk ? List.of(stand) : List.of();
    }

    /** The click/grab handle for a slot. */
    Vec3 handle(int slot) { return restPoint(slot); }

    @Override
    public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
        // Horizontal unit direction from the shoulder to the hand. The held item is pushed
        // ITEM_REACH further out along it and sits slightly below the hand.
        Vec3 reach = new Vec3(hand.f_82479_ - shoulder.f_82479_, 0, hand.f_82481_ - shoulder.f_82481_).m_82541_();
        return hand.m_82549_(reach.m_82490_(ITEM_REACH)).m_82520_(0, -0.043, 0);
    }

    /**
     * The hand hovers just above the slot, pulled back toward the shoulder
     * horizontally, and dips with the tap.
     */
    @Override
    public Vec3 handTarget(Vec3 aim, Vec3 shoulder, boolean carrying, double tap) {
        Vec3 reach = new Vec3(aim.f_82479_ - shoulder.f_82479_, 0, aim.f_82481_ - shoulder.f_82481_).m_82541_();
        double hover = carrying ? 0.07 : 0.04;
        // The hand is pulled back toward the shoulder by ITEM_REACH so the held item, pushed
        // forward by the same amount in heldItemPoint, lands over the aim point.
        return aim.m_82520_(0, HAND_Y + hover - 0.05 * tap, 0).m_82546_(reach.m_82490_(ITEM_REACH));
    }

    @Override
    public void updateCursor(boolean overPanel) {
        clearCursor();
        if (overPanel || menu() == null) return;
        double[] mouse = Picking.mouseGui();
        ItemStack carried = Hands.carried();
        int nearest = -1;
        double best = Double.MAX_VALUE;
        // With the vanilla layout, each slot is hit-tested by screen distance. With an edited
        // layout, the editor's pick decides, and at most one slot index can match.
        int editedHit = geometry().equals(SpatialAppearance.VANILLA) ? -1 : layoutPick();
        // Five menu slots: 0-2 are bottles, 3 is the ingredient (INGREDIENT) and 4 is fuel (FUEL).
        for (int i = 0; i < 5; i++) {
            double[] at = Picking.toGui(handle(i));
            // The handle has no screen position, for example when it is behind the camera, so it
            // cannot be picked.
            if (at == null) continue;
            double d = Math.hypot(mouse[0] - at[0], mouse[1] - at[1]);
            boolean near = geometry().equals(SpatialAppearance.VANILLA)
                    ? GrindstoneStation.under(mouse, handle(i), i < 3 ? 0.1 : 0.09)
                    : editedHit == i;
            // With empty hands, only a near, occupied slot counts. When carrying, a slot also
            // counts if the mouse is anywhere over the stand body, so the placement can go to
            // whichever slot is closest on screen.
            boolean candidate = carried.m_41619_() ? near && !slot(i).m_41619_() : near || nearStand(mouse);
            if (candidate && d < best) { best = d; nearest = i; }
        }
        // Nothing is under the cursor, so the cursor state stays cleared from the start of this
        // method.
        if (nearest < 0) return;
        if (carried.m_41619_()) { this.target = Target.ITEM; this.hoverSlot = nearest; this.aim = handle(nearest); return; }
        this.target = Target.PLACE;
        // Aim at the slot the carried stack goes to, or at the pointed slot
        // when it fits nowhere.
        this.placeSlot = slotFor(carried, nearest);
        this.aim = handle(this.placeSlot >= 0 ? this.placeSlot : nearest);
    }

    private boolean nearStand(double[] mouse) { return GrindstoneStation.under(mouse, this.base.m_82520_(0, 0.4, 0), 0.5); }
    @Override
    public void clearCursor() { super.clearCursor(); this.target = Target.NONE; this.hoverSlot = -1; this.placeSlot = -1; }

    /**
     * Placing clicks the resolved slot (or denies when there is none); taking
     * clicks the hovered slot, with shift for a quick move.
     */
    @Override
    protected void act(int button, boolean shift) {
        switch (this.target) {
            case PLACE -> {
                // The carried stack fits no slot, so the click is refused with the deny feedback
                // instead of a slot click.
                if (this.placeSlot < 0) { deny(); return; }
                slotClick(this.placeSlot, button, false);
                // Bottles get one sound and the ingredient or fuel another, with both played at
                // the same volume and pitch.
                Scene.sound(this.placeSlot < 3 ? SoundEvents.f_11770_ : SoundEvents.f_12334_, 0.4f, 1.3f);
            }
            // Taking always uses button 0, whatever button was pressed, and shift turns it into a
            // quick move.
            case ITEM -> slotClick(this.hoverSlot, 0, shift);
            default -> {}
        }
    }

    /** {@link BrewingStandMenu#m_39103_}: brew time left, 0 when idle, counting down from 400. */
    private int ticks() { BrewingStandMenu m = this.menu(); return m == null ? 0 : m.m_39103_(); }
    /**
     * Fraction of the brew done, from 0 at the start to just under 1, since t counts down from 400
     * and is never 0 here. t = 100 gives 0.75. It returns -1 when idle, and callers test p < 0 or
     * p >= 0 for "not brewing".
     */
    private double progress() { int t = this.ticks(); return t > 0 ? 1.0 - t / 400.0 : -1.0; }

    /** A bottle's liquid as an RGB scaled so its brightest channel is 1 (at
     * most 10x boost). Anything that is not a potion uses the water colour. */
    static float[] color(ItemStack stack) {
        // 0x3F76E4 is used for anything that is not a PotionItem, which is the colour the class
        // comment calls water.
        int argb = stack.m_41720_() instanceof PotionItem ? PotionUtils.m_43575_(stack) : 0x3F76E4;
        float r = ((argb >> 16) & 0xFF) / 255f, g = ((argb >> 8) & 0xFF) / 255f, b = (argb & 0xFF) / 255f;
        // The 0.10 floor caps the boost at 10x and avoids dividing by zero for black. Pure
        // 0x000000 comes out as all zeros.
        float max = Math.max(0.10f, Math.max(r, Math.max(g, b)));
        return new float[] {r / max, g / max, b / max};
    }

    @Override
    public void tick() {
        int ticks = ticks();
        // A brew ends when the time left drops from positive to 0. The check needs lastTicks from
        // the previous tick, so lastTicks must be updated after this test, never before.
        if (this.lastTicks > 0 && ticks == 0) {
            // Brew finished: a coloured burst and a glow flare for each filled bottle.
            for (int i = 0; i < 3; i++) if (!this.slot(i).m_41619_()) {
                this.flaredAt[i] = Scene.clock();
                float[] c = color(this.slot(i));
                Fx.motes(handle(i), 0.06, 14, c[0], c[1], c[2], 0.3);
            }
        }
        this.lastTicks = ticks;
    }

    @Override
    void frame() {
        super.frame();
        double p = progress();
        double dt = Scene.frameDt;
        // Fizz and sparks appear only during a live brew, while super.frame() above always runs.
        if (p < 0) return;   // not brewing

        // Coloured fizz rises from each filled bottle; purple sparks arc from
        // the ingredient up to the bottle, and the ingredient steams.
        Vec3 bowl = restPoint(3).m_82520_(0, 0.03, 0);
        for (int i = 0; i < 3; i++) {
            ItemStack slotted = this.slot(i);
            if (slotted.m_41619_()) continue;
            float[] c = color(slotted);
            // Per-frame chance scaled by dt gives about 6 fizz sparks per second per filled
            // bottle, whatever the frame rate. That holds while dt * 6 stays below 1.
            if (Fx.RANDOM.m_188500_() < dt * 6) {
                Fx.spark(this.handle(i).m_82520_(Fx.RANDOM.m_188583_() * 0.015, -0.05, Fx.RANDOM.m_188583_() * 0.015),
                        new Vec3(0, 0.08 + Fx.RANDOM.m_188500_() * 0.05, 0), 0.6, 0.006f, c[0] * 0.8f, c[1] * 0.8f, c[2] * 0.8f, -0.05, 0);
            }
            if (Fx.RANDOM.m_188500_() < dt * 3.5) {
                double flight = 0.45, gravity = 1.2;
                Vec3 to = this.handle(i).m_82520_(0, 0.1, 0);
                // Launch velocity for a ballistic arc that lands on the target after exactly
                // flight seconds: the straight-line velocity (to - bowl) / flight, plus 0.5 * g *
                // t upward to cancel the fall. With flight 0.45 and gravity 1.2, that extra lift
                // is 0.27.
                Vec3 v = to.m_82546_(bowl).m_82490_(1 / flight).m_82520_(0, 0.5 * gravity * flight, 0);
                Fx.spark(bowl, v, flight, 0.008f, 0.85f, 0.6f, 1f, gravity, 0.03);
            }
        }
        // Steam from the ingredient comes about 4 times per second, once per frame at most.
        if (Fx.RANDOM.m_188500_() < dt * 4) Fx.steam(bowl.m_82520_(0, 0.02, 0), 0.03, 1);
    }

    @Override
    public void renderScene(PoseStack pose, MultiBufferSource buffers, Camera camera, int light) {
        if (outro()) return;
        double p = progress();
        List<ItemStack> items = new java.util.ArrayList<>(5);
        for (int i = 0; i < 5; i++) items.add(this.slot(i));
        draw(pose, buffers, camera, this.pos, this.side, items, this.hoverSlot, p, light);
        // Tinted glow on the liquid: steady when idle, pulsing under a live brew.
        double clock = Scene.clock();
        for (int i = 0; i < 3; i++) {
            ItemStack slotted = this.slot(i);
            // Each bottle's flare fades on its own clock.
            double flare = Math.exp(-Math.max(0, clock - this.flaredAt[i]) * 2.5);
            // The base glow is 0.14 ± 0.07 while brewing, phase-shifted per bottle by i, and 0.05
            // when idle. The flare adds up to 0.5 and the hovered bottle adds 0.10.
            double local = (p >= 0 ? 0.14 + 0.07 * Math.sin(clock * 4 + i) : 0.05) + 0.5 * flare
                    + (i == this.hoverSlot ? 0.10 : 0);
            if (slotted.m_41619_() || local <= 0.01) continue;
            float[] c = color(slotted);
            float g = (float) local;
            EnchantFx.billboard(pose, buffers, camera, this.handle(i).m_82520_(0, -0.04, 0), 0.09 + 0.05 * flare, 0, EnchantFx.GLOW,
                    c[0] * g, c[1] * g, c[2] * g);
        }
        // Fuel glow brightens with the remaining fuel.
        BrewingStandMenu menu = this.menu();
        int fuel = menu == null ? 0 : menu.m_39102_();
        if (fuel > 0) {
            // Brightness grows linearly with fuel: 0.12 at 0 and 0.30 at a fuel value of 20. It
            // flickers ±15% at 9 rad per clock unit.
            float f = (float) (0.12 + 0.18 * fuel / 20.0) * (float) (0.85 + 0.15 * Math.sin(clock * 9));
            EnchantFx.billboard(pose, buffers, camera, this.restPoint(4).m_82520_(0, 0.05, 0), 0.07, 0, EnchantFx.GLOW, f, f * 0.55f, f * 0.15f);
        }
    }

    static Vec3 slotPoint(BlockPos origin, int slot) {
        return slotPoint(origin, Direction.SOUTH, slot);
    }

    static Vec3 slotPoint(BlockPos origin, Direction side, int slot) {
        StationKind stationKind = StationKind.BREWING;
        return SpatialLayouts.current(stationKind).point(
                SpatialAppearance.Frame.of(stationKind, origin, side, Direction.UP), slot);
    }

    static float itemScale(int slot) { return SpatialLayouts.current(StationKind.BREWING).scale(slot); }

    static float itemRotation(int slot) { return (float) -SpatialLayouts.current(StationKind.BREWING).rotation(slot); }

    /**
     * Draws the ingredient (lying, shrinking as the brew progresses) and the
     * fuel (standing, turned toward the camera) at their layout points; the
     * hovered item is drawn slightly larger.
     */
    static void draw(PoseStack ps, MultiBufferSource src, Camera camera, BlockPos origin, Direction side, List<ItemStack> items, int hovered, double progress, int light) {
        Vec3 cam = camera.m_90583_();
        for (int i = 0; i < Math.min(5, items.size()); i++) { ItemStack stack = items.get(i); if (stack.m_41619_()) continue;
            Vec3 at = slotPoint(origin, side, i);
            float grow = i == hovered ? 1.08f : 1f;
            // Slots 0-2 are skipped here; the bottles themselves are not drawn in this loop.
            if (i >= 3) {
                if (i == 3) {
                    // The ingredient shrinks to 35% of its size by the end of the brew, at
                    // progress 1.
                    float melt = progress >= 0 ? (float) (1.0 - 0.65 * progress) : 1f;
                    boolean block = ItemPlacer.isBlock(stack);
                    // Block items are drawn smaller and lifted by half their size so they sit on
                    // the surface. Flat items lie 0.004 up to avoid z-fighting.
                    float size = (block ? 0.1f : 0.17f) * melt * grow * itemScale(3);
                    ItemPlacer.drawOriented(ps, src, cam, stack,
                            at.m_82520_(0, block ? size / 2 : 0.004, 0), ItemPlacer.lying(ItemPlacer.awayYaw(side) + 20 + itemRotation(3), 0), size, light);
                } else {
                    Vec3 toEye = new Vec3(cam.f_82479_ - at.f_82479_, 0, cam.f_82481_ - at.f_82481_);
                    // The fuel yaw is turned to face the camera horizontally, using the same atan2
                    // convention as lean(), offset by 180.
                    float yaw = (float) (180 - Math.toDegrees(Math.atan2(-toEye.f_82479_, toEye.f_82481_)));
                    ItemPlacer.drawOriented(ps, src, cam, stack, at,
                            ItemPlacer.lying(yaw + itemRotation(4), 90), 0.17f * grow * itemScale(4), light);
                }
            }
        }
    }

    /**
     * While placing, a glow at the aim: warm when the carried stack fits a
     * slot, dull red when it doesn't.
     */
    @Override
    public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        this.gridEditor.renderWorld(pose, buffers, camera, light);
        if (this.target == Target.PLACE && this.aim != null) {
            float p = (float) (0.2 + 0.07 * Math.sin(Scene.clock() * 5));
            // Uses the pre-resolved placeSlot, so a warm glow means act will click a slot and a
            // dull red glow means act will deny.
            boolean ok = this.placeSlot >= 0;   // the pre-resolved target, same as act()
            Minecraft mc = Minecraft.m_91087_();
            EnchantFx.billboard(pose, buffers, mc.f_91063_.m_109153_(), this.aim, 0.07, 0, EnchantFx.GLOW,
                    p, ok ? p * 0.8f : p * 0.2f, ok ? p * 0.6f : p * 0.2f);
        }
    }

    static void drawContents(PoseStack ps, MultiBufferSource src, Camera camera, BlockPos origin, Direction side, List<ItemStack> items, int light) {
        draw(ps, src, camera, origin, side, items, -1, -1, light);
    }

    /** Draws only a loose ingredient and fuel at their layout points, without hover or brew progress. */
    static void drawLoose(PoseStack ps, MultiBufferSource src, Vec3 cam, BlockPos origin, Direction side, ItemStack ingredient, ItemStack fuel, int light) {
        if (!ingredient.m_41619_()) { Vec3 at = slotPoint(origin, side, 3);
            boolean block = ItemPlacer.isBlock(ingredient);
            float size = (block ? 0.1f : 0.17f) * itemScale(3);
            ItemPlacer.drawOriented(ps, src, cam, ingredient, at.m_82520_(0, block ? size / 2 : 0.004, 0), ItemPlacer.lying(ItemPlacer.awayYaw(side) + 20 + itemRotation(3), 0), size, light); }
        if (!fuel.m_41619_()) {
            Vec3 at = slotPoint(origin, side, 4);
            Vec3 toEye = new Vec3(cam.f_82479_ - at.f_82479_, 0, cam.f_82481_ - at.f_82481_);
            float yaw = (float) (180 - Math.toDegrees(Math.atan2(-toEye.f_82479_, toEye.f_82481_)));
            ItemPlacer.drawOriented(ps, src, cam, fuel, at, ItemPlacer.lying(yaw + itemRotation(4), 90), 0.17f * itemScale(4), light);
        }
    }

    /** Translation key suffix for each slot's placement tooltip. */
    private static final String[] SLOT_KEYS = {"bottle", "bottle", "bottle", "ingredient", "fuel"};

    @Override
    public @Nullable java.util.List<net.minecraft.network.chat.Component> tooltip(ItemStack carried) {
        double[] mouse = Picking.mouseGui();
        java.util.List<net.minecraft.network.chat.Component> e = this.gridEditor.tooltip(mouse[0], mouse[1]);
        // The editor's tooltip wins, and during editing no station tooltip is shown even when the
        // editor returns null.
        if (e != null || this.gridEditor.editing()) return e;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (this.target == Target.PLACE) {
            return this.placeSlot < 0
                    ? java.util.List.of(net.minecraft.network.chat.Component.m_237115_("cinematic.brewing.refuse").m_130940_(net.minecraft.ChatFormatting.RED))
                    : java.util.List.of(net.minecraft.network.chat.Component.m_237115_("cinematic.brewing.slot." + SLOT_KEYS[this.placeSlot]).m_130940_(net.minecraft.ChatFormatting.GRAY));
        }
        if (this.target != Target.ITEM) return null;
        java.util.List<net.minecraft.network.chat.Component> lines = new java.util.ArrayList<>(net.minecraft.client.gui.screens.Screen.m_280152_(mc, this.slot(this.hoverSlot)));
        double p = progress();
        // Brew progress is shown as a rounded percentage on every slot except fuel, which shows
        // the fuel count instead.
        if (p >= 0 && this.hoverSlot != 4) lines.add(net.minecraft.network.chat.Component.m_237110_("cinematic.brewing.progress", (int) Math.round(p * 100)).m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE));
        if (this.hoverSlot == 4) { BrewingStandMenu m = menu(); lines.add(net.minecraft.network.chat.Component.m_237110_("cinematic.brewing.fuel", m == null ? 0 : m.m_39102_()).m_130940_(net.minecraft.ChatFormatting.GOLD)); }
        lines.add(net.minecraft.network.chat.Component.m_237115_("cinematic.brewing.take").m_130940_(net.minecraft.ChatFormatting.GRAY));
        return lines;
    }

    @Override
    public net.minecraft.network.chat.Component hint() {
        return net.minecraft.network.chat.Component.m_237115_("cinematic.hint.brewing");
    }
}
