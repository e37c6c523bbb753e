package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class ClientStation {

    public final BlockPos pos;

    protected final Direction side;

    @Nullable
    public Vec3 aim;

    public double swing;

    protected ClientStation(BlockPos pos, Direction side) {
        // The position is copied to an immutable one so a mutable position passed in cannot move
        // the station later.
        this.pos = pos.m_7949_();
        this.side = side;
    }

    public abstract StationKind kind();

    public Direction sideDirection() {
        return side;
    }

    public Vec3 side() {
        return Vec3.m_82528_(side.m_122436_());
    }

    public Vec3 forward() {
        return Vec3.m_82528_(side.m_122424_().m_122436_());
    }

    public Vec3 right() {
        return Vec3.m_82528_(side.m_122424_().m_122427_().m_122436_());
    }

    public Vec3 center() {
        return Vec3.m_82512_(pos);
    }

    //the side to walk to: the one nearest the player whose standing spot has room,
    //failing that the nearest whose neighbouring block has room

    static Direction freeSide(Level level, BlockPos pos, LocalPlayer player, StationKind kind) {
        double dx = player.m_20185_() - (pos.m_123341_() + 0.5);
        double dz = player.m_20189_() - (pos.m_123343_() + 0.5);

        List<Direction> sides = kind.sides(level.m_8055_(pos));

        // Pass 0 asks whether the player could stand one block out on that side at their current
        // feet height; pass 1 only asks whether the neighbouring block has room. The first pass
        // that finds any side wins.
        for (int pass = 0; pass < 2; pass++) {
            Direction best = null;
            // Starts below every possible score so the first side with room is always taken.
            double bestScore = -Double.MAX_VALUE;

            for (Direction candidate : sides) {
                // Dot product of the side's unit offset with the player's offset from the block
                // centre; the larger it is, the nearer that side faces the player. A player due
                // east gets score dx for EAST and -dx for WEST.
                double score = candidate.m_122429_() * dx + candidate.m_122431_() * dz;

                boolean room = pass == 0
                        ? Reach.standable(level, player, new Vec3(pos.m_123341_() + 0.5 + candidate.m_122429_(),
                        player.m_20186_(), pos.m_123343_() + 0.5 + candidate.m_122431_()))
                        : StationKind.roomAt(level, pos.m_121945_(candidate));

                if (room && score > bestScore) {
                    bestScore = score;
                    best = candidate;
                }
            }

            if (best != null) {
                return best;
            }
        }

        //nowhere to go - the side the player is looking at, if the station has it,
        //else its first side

        Direction facing = Direction.m_122364_(player.m_146908_()).m_122424_();

        // Assumes the kind always gives at least one side; an empty list would throw here.
        return sides.contains(facing) ? facing : sides.get(0);
    }

    //all sides, nearest first

    static List<Direction> sidesByNearness(Level level, BlockPos pos, LocalPlayer player, StationKind kind) {
        double dx = player.m_20185_() - (pos.m_123341_() + 0.5);
        double dz = player.m_20189_() - (pos.m_123343_() + 0.5);

        List<Direction> sides = new ArrayList<>(kind.sides(level.m_8055_(pos)));
        // Sorted by descending score, so the side facing the player comes first.
        sides.sort(Comparator.comparingDouble(side -> -(side.m_122429_() * dx + side.m_122431_() * dz)));

        return sides;
    }

    //where walking to this station may lead to

    public abstract List<Vec3> approach(LocalPlayer player);

    public boolean crouches() {
        return false;
    }

    //whether the camera height calls for crouching; stations that crouch do so from a
    //higher view already

    public boolean crouchesFor(double cameraHeight) {
        // A crouching station already views from higher, so it crouches for camera heights below
        // 1.4 rather than 1.0.
        return crouches() ? cameraHeight < 1.4 : cameraHeight < 1.0;
    }

    public Vec3 workPoint() {
        return center();
    }

    //whether the work happens on top of the block rather than at its front

    public boolean workOnTop() {
        return true;
    }

    //sample points of the work surface, in world space; index 0 is the work point itself

    public List<Vec3> workSamples() {
        //a bit above the surface, symmetric around the work point

        Vec3 work = workPoint();

        if (workOnTop()) {
            Vec3 lift = new Vec3(0, 0.04, 0);
            // Samples sit 0.3 blocks either way along the right and side axes, lifted 0.04 so they
            // are not level with the surface.
            Vec3 a = right().m_82490_(0.3);
            Vec3 b = side().m_82490_(0.3);

            return List.of(
                    work.m_82549_(lift),
                    work.m_82549_(a).m_82549_(lift),
                    work.m_82546_(a).m_82549_(lift),
                    work.m_82549_(b).m_82549_(lift),
                    work.m_82546_(b).m_82549_(lift)
            );
        }

        //just in front of the block face

        Vec3 out = side().m_82490_(0.04);
        // On a front face the second axis is vertical, 0.3 up and down, and all samples are pushed
        // 0.04 out of the face.
        Vec3 a = right().m_82490_(0.3);
        Vec3 b = new Vec3(0, 0.3, 0);

        return List.of(
                work.m_82549_(out),
                work.m_82549_(a).m_82549_(out),
                work.m_82546_(a).m_82549_(out),
                work.m_82549_(b).m_82549_(out),
                work.m_82546_(b).m_82549_(out)
        );
    }

    //whether feet at this position can reach the work point

    public boolean workable(Vec3 feet) {
        return Reach.inReach(workPoint(), workOnTop(), feet);
    }

    public boolean inFront(Vec3 feet) {
        Vec3 off = feet.m_82546_(workPoint());

        // Only the horizontal part of the offset along the facing side counts; feet must be at
        // least 0.2 blocks out in front of the work point.
        return off.f_82479_ * side().f_82479_ + off.f_82481_ * side().f_82481_ >= 0.2;
    }

    public boolean freeCamera() {
        return false;
    }

    //the standing view; the swing is applied on top of it in view()

    public abstract CameraRig.Pose lean();

    //lean() turned around the station centre by swing

    public final CameraRig.Pose view() {
        CameraRig.Pose lean = lean();

        // Near-zero swing returns the lean pose unchanged, avoiding trigonometry and rounding
        // drift when nothing is turned.
        if (Math.abs(swing) < 0.001) {
            return lean;
        }

        Vec3 pivot = center();
        Vec3 off = turned(lean.pos().m_82546_(pivot), swing);

        // The camera position orbits the centre and the yaw turns by the same angle, so the view
        // keeps pointing the same way relative to the station.
        return new CameraRig.Pose(pivot.m_82549_(off), lean.yaw() + (float) swing, lean.pitch(), lean.roll());
    }

    //rotation around the Y axis

    static Vec3 turned(Vec3 v, double degrees) {
        double t = Math.toRadians(degrees);
        double cos = Math.cos(t);
        double sin = Math.sin(t);

        // Standard Y-axis rotation in the X/Z plane; Y is kept. Turning (1,0,0) by 90 degrees
        // gives (0,0,1).
        return new Vec3(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82479_ * sin + v.f_82481_ * cos);
    }

    public boolean worksAtAnAngle() {
        return false;
    }

    //the field of view while working

    public double leanFov() {
        return 66;
    }

    public float bodyPitch() {
        return 50;
    }

    public abstract Vec3 rest(boolean sitting);

    //how far sideways of the station a point lies, in blocks to the right (negative:
    //left)

    public double lateral(Vec3 point) {
        return point.m_82546_(center()).m_82526_(right());
    }

    public abstract void updateCursor(boolean hovering);

    public void clearCursor() {
        aim = null;
    }

    public abstract Vec3 handTarget(Vec3 hand, Vec3 item, boolean left, double amount);

    public abstract Vec3 heldItemPoint(Vec3 hand, Vec3 item);

    public float heldItemTilt() {
        return 18;
    }

    //fixed positions for the hands; null when there are none

    @Nullable
    public Vec3[] handsOverride() {
        return null;
    }

    public double maxReach() {
        return Double.MAX_VALUE;
    }

    public double handsStiffness() {
        return 20;
    }

    //a click at the cursor (button 0 = left, 1 = right)

    public abstract void click(int button, boolean shift);

    public void drag(int button) {
    }

    public void release(int button) {
    }

    public void scroll(double amount) {
    }

    //returns whether the scene used the key

    public boolean keyPressed(int key) {
        return false;
    }

    //whether the inventory is shown while working

    public boolean showsInventory() {
        return true;
    }

    public void beforeFrame() {
    }

    public void tick() {

    }

    //work running in the background that the player must wait for

    public boolean busy() {
        return false;
    }

    public void onEnd() {

    }

    //shift-click: the vanilla way in client-only mode, otherwise through the server

    public void quickMove(int inventorySlot, int menuSlot) {
        Minecraft mc = Minecraft.m_91087_();

        // Does nothing while busy or before the player, game mode and level all exist.
        if (busy() || mc.f_91074_ == null || mc.f_91072_ == null || mc.f_91073_ == null) {
            return;
        }

        if (Scene.clientOnly()) {
            QuickMoves.sendVanilla(mc, mc.f_91074_.f_36096_, menuSlot);
            return;
        }

        // Other kinds send nothing to the server.
        if (kind().usesMenu() || kind().isFurnace() || kind() == StationKind.CAMPFIRE) {
            ClientNet.sendToServer(new StationActionPayload(pos, kind(), StationActionPayload.Action.QUICK, inventorySlot, 0, true,
                    0));
        }
    }

    //camera jolt on station interactions

    public double cameraKick() {
        return 0;
    }

    //strength of a screen flash

    public double flash() {
        return 0;
    }

    public int flashColor() {
        return 0xFFFFFF;
    }

    public boolean stillThere(Level level) {
        return kind().matches(level.m_8055_(pos));
    }

    public abstract void renderWorld(PoseStack pose, MultiBufferSource bufs, Vec3 cam, int light);

    public void renderBody(PoseStack view, MultiBufferSource buffers, Vec3 cam, int light) {
    }

    public void renderScreen(GuiGraphics gfx, Font font, float alpha) {
    }

    @Nullable
    public List<Component> tooltip(ItemStack carried) {
        return null;
    }

    //the hint line shown for this station

    public abstract Component hint();

    public BlockPos lightPos() {
        return pos.m_7494_();
    }

    public SoundEvent touchSound() {
        return SoundEvents.f_12638_;
    }

    public Vec3 soundPoint() {
        return center();
    }

}
