package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.JukeboxActions;
import dev.elvovan.cinematic.station.StationKind;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Jukebox station: the hands carry a disc in an arc onto the top and push it in, or press the
 * jukebox and lift the playing disc back out. Everything is placed in world space.
 */
public final class JukeboxStation extends ClientStation implements SpatialTarget {

	private static final float RECORD_SIZE = 0.6f;
	private static final double DISC_R = 0.225f;
	/**
	 * Durations are in seconds of the scene clock; LINGER keeps the scene open after a move so the
	 * disc and hands finish before the camera is released.
	 */
	private static final double INSERT = 1.30, EJECT = 1.15, LINGER = 0.55;
	/**
	 * Fractions of the move's progress at which the server action is sent: an insert goes after
	 * the disc is over the slot, an eject almost at once, as the press lands.
	 */
	private static final double INSERT_SEND = 0.62, EJECT_SEND = 0.16;

	private enum Move { NONE, INSERT, EJECT }

	/** Center of the jukebox's top face. */
	private final Vec3 top;

	/** The layout editor for this station. */
	final SpatialEditor gridEditor = new SpatialEditor(this);

	@Override
	public SpatialEditor layoutEditor() {
		return gridEditor;
	}

	private Move move = Move.NONE;
	private double moveAt;
	private boolean sent;
	private boolean started;
	/**
	 * The disc being animated; it is drawn only while a move runs, and an empty stack draws
	 * nothing.
	 */
	private ItemStack record = ItemStack.f_41583_;
	/** Source inventory slot of an insert, for the server. -1 when it came from the cursor. */
	private int from = -1;

	/**
	 * Set each frame by updateCursor; clicks and the tooltip act only while the cursor is over the
	 * top.
	 */
	public boolean hoverTop;

	public JukeboxStation(BlockPos pos, Direction side) {
		super(pos, side);
		// Block center raised half a block, which is the top face.
		this.top = Vec3.m_82512_(pos).m_82520_(0, 0.5, 0);
	}

	/**
	 * Jukeboxes only repay a forced camera when a record is in play: one is playing, carried
	 * on the cursor, or somewhere in the inventory.
	 */
	static boolean worthIt(LocalPlayer player, BlockPos pos) {
		// A playing jukebox is worth a camera even with no record anywhere on the player.
		if (player.m_9236_().m_8055_(pos).m_61143_(JukeboxBlock.f_54254_)) return true;
		if (isRecord(player.f_36096_.m_142621_())) return true;
		for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
			if (isRecord(player.m_150109_().m_8020_(i))) return true;
		}
		return false;
	}

	static boolean isRecord(ItemStack stack) {
		return JukeboxActions.isRecord(stack);
	}

	@Override
	public StationKind kind() { return StationKind.JUKEBOX; }

	@Override
	public Vec3 center() { return top; }

	/** Approached diagonally, so the hands reach forward across the top. */
	@Override
	public boolean worksAtAnAngle() { return true; }

	@Override
	public SoundEvent touchSound() { return SoundEvents.f_12638_; }

	private boolean playing() {
		Minecraft mc = Minecraft.m_91087_();
		return mc.f_91073_ != null && mc.f_91073_.m_8055_(pos).m_61143_(JukeboxBlock.f_54254_);
	}

	private ItemStack inside() {
		ClientMenus.Entry e = ClientMenus.BLOCKS.get(pos);
		ItemStack s = e == null || e.items.isEmpty() ? ItemStack.f_41583_ : e.items.get(0);
		return s.m_41619_() ? new ItemStack(Items.f_42752_) : s;
	}

@Override public List<Vec3> approach(LocalPlayer player) {
		Vec3 stand = new Vec3(top.f_82479_ + side.m_122429_() * 0.88, player.m_20186_(),
				top.f_82481_ + side.m_122431_() * 0.88);
		// Only walk when more than 0.06 blocks away horizontally; an empty list means stay put.
		boolean walk = Math.hypot(stand.f_82479_ - player.m_20185_(), stand.f_82481_ - player.m_20189_()) > 0.06;
		return walk ? List.of(stand) : List.of();
	}

	/** The hands reach across the top; look over them with a deep pitch. */
	@Override
	public CameraRig.Pose lean() {
		Vec3 eye = top.m_82549_(side().m_82490_(0.80)).m_82520_(0, 0.58, 0);
		Vec3 aim = top.m_82549_(side().m_82490_(0.04)).m_82520_(0, 0.20, 0);
		Vec3 d = aim.m_82546_(eye);
		return new CameraRig.Pose(eye,
				side.m_122424_().m_122435_(),
				(float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_))), 0);
	}

	@Override
	public double leanFov() { return 64; }

	@Override
	public float bodyPitch() { return 40; }

	@Override
	public Vec3 rest(boolean right) {
		return top.m_82549_(side().m_82490_(0.34))
				.m_82549_(right().m_82490_(right ? 0.25 : -0.25))
				.m_82520_(0, 0.035, 0);
	}

	// --- the question is where, not what -----------------------------------------------------------------

	@Override
	public void updateCursor(boolean over) {
		aim = null;
		hoverTop = false;
		// No hover while over another element, while editing the layout, or during a move, so a
		// running animation can't be restarted.
		if (over || gridEditor.visible() || move != Move.NONE) return;
		if (!geometry().equals(SpatialAppearance.VANILLA)) {
			// A custom layout is picked through its own slot point instead of the plane test
			// below.
			hoverTop = layoutPick() == 0;
			if (hoverTop) aim = layoutPoint(0);
			return;
		}
		// The top is a flat, known height, so the cursor is cast onto a plane rather than the block.
		Vec3 h = Picking.cursorOnPlane(top.f_82480_);
		// Within 0.52 of the center on both axes, a little beyond the half-block face, so the edge
		// still counts.
		if (h == null || Math.abs(h.f_82479_ - top.f_82479_) >= 0.52 || Math.abs(h.f_82481_ - top.f_82481_) >= 0.52) return;
		hoverTop = true;
		// The aim is clamped to 0.1 to 0.9 inside the block so the hand never reaches past the
		// top's rim.
		aim = new Vec3(
				Math.max(pos.m_123341_() + 0.1, Math.min(pos.m_123341_() + 0.9, h.f_82479_)), top.f_82480_,
				Math.max(pos.m_123343_() + 0.1, Math.min(pos.m_123343_() + 0.9, h.f_82481_)));
	}

	/** Slightly above the aim point, pulled back along the horizontal reach; a click dips it. */
	@Override
	public Vec3 handTarget(Vec3 where, Vec3 shoulder, boolean carrying, double clickAge) {
		Vec3 fwd = new Vec3(where.f_82479_ - shoulder.f_82479_, 0, where.f_82481_ - shoulder.f_82481_).m_82541_();
		// A click lifts less as clickAge grows; at clickAge 1 an empty hand sits exactly at the
		// aim height.
		return where.m_82520_(0, (carrying ? 0.09 : 0.05) - 0.05 * clickAge, 0).m_82546_(fwd.m_82490_(0.07));
	}

	/** Pushed out ahead of the hand along the reach, a little below it. */
	@Override
	public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
		Vec3 fwd = new Vec3(hand.f_82479_ - shoulder.f_82479_, 0, hand.f_82481_ - shoulder.f_82481_).m_82541_();
		return hand.m_82549_(fwd.m_82490_(0.08)).m_82520_(0, -0.03, 0);
	}

	// --- acting ------------------------------------------------------------------------------------------

	@Override
	public void click(int button, boolean shift) {
		if (move != Move.NONE || !hoverTop || button != 0) return;
		// A playing jukebox is always ejected first; a carried disc is only inserted into an empty
		// one, one item of the stack.
		if (playing()) begin(Move.EJECT, inside(), -1);
		else if (isRecord(Hands.carried())) begin(Move.INSERT, Hands.carried().m_255036_(1), -1);
		else Hands.tap();
	}

	@Override
	public void quickMove(int slot, int menuIndex) {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (busy() || player == null) return;
		ItemStack s = player.m_150109_().m_8020_(slot);
		// Shift-moving a record from the inventory inserts it and remembers the slot for the
		// server.
		if (!playing() && isRecord(s)) begin(Move.INSERT, s.m_255036_(1), slot);
		else Hands.tap();
	}

	private void begin(Move m, ItemStack disc, int from) {
		move = m;
		record = disc;
		this.from = from;
		moveAt = Scene.clock();
		sent = false;
	}

	private double progress() {
		return Anim.clamp01((Scene.clock() - moveAt) / (move == Move.EJECT ? EJECT : INSERT));
	}

	// --- frame -------------------------------------------------------------------------------------------

	@Override
	public void tick() {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player == null || gridEditor.visible() || Scene.phase != Scene.Phase.ACTIVE) return;

		// Shortly after arrival, start the move that fits the jukebox and the held disc once.
		if (!started && Scene.time > 0.1) {
			started = true;
			ItemStack hand = player.m_21205_();
			if (Settings.developerMode()) {
				// Edit the layout without starting a timed block action.
				return;
			} else if (playing()) {
				begin(Move.EJECT, inside(), -1);
			} else if (isRecord(hand)) {
				// The selected hotbar index is the slot, since the main hand is that slot.
				begin(Move.INSERT, hand.m_255036_(1), player.m_150109_().f_35977_);
			} else if (isRecord(Hands.carried())) {
				begin(Move.INSERT, Hands.carried().m_255036_(1), -1);
			}
		}
		if (move == Move.NONE) return;

		double t = progress();
		// Sent once per move; the sent flag is reset in begin.
		if (!sent && t >= (move == Move.EJECT ? EJECT_SEND : INSERT_SEND)) {
			sent = true;
			ClientNet.sendToServer(new StationActionPayload(pos, StationKind.JUKEBOX,
					StationActionPayload.Action.CLICK, from < 0 ? 0 : 1, Math.max(from, 0), false, 0));
			if (move == Move.INSERT) {
				Fx.motes(layoutPoint(0).m_82520_(0, 0.06, 0), 0.12, 10, 1.0f, 0.82f, 0.45f, 0.25);
			}
		}
		double dur = move == Move.EJECT ? EJECT : INSERT;
		// Ending the move hands the camera back except in developer mode, where the layout stays
		// open for editing.
		if (Scene.clock() - moveAt > dur + LINGER) {
			move = Move.NONE;
			if (!Settings.developerMode()) Scene.leave(); // the move is done; release the camera
		}
	}

	@Override
	public boolean busy() { return move != Move.NONE || gridEditor.editing(); }

	// --- where the disc is -------------------------------------------------------------------------------

	/** The disc's position, or null while it is inside the jukebox. */
	@Nullable
	private Vec3 recordPoint() {
		if (move == Move.NONE) return null;
		double t = progress();
		// Low point is near the right hand's rest, where the disc starts an insert and ends an
		// eject.
		Vec3 low = rest(true).m_82549_(side().m_82490_(0.18)).m_82520_(0, -0.12, 0);
		Vec3 slot = layoutPoint(0);
		double ds = DISC_R * geometry().scale(0);
		// Hover height: the disc's lower edge just clears the slot by 0.08.
		Vec3 level = slot.m_82520_(0, ds + 0.08, 0);

		if (move == Move.INSERT) {
			// Insert phases: arc up to hover (0 to 0.32), hold (to 0.42), settle a quarter in (to
			// 0.72), drop fully in (to 0.86), then hidden.
			if (t < 0.32) {
				double e = Anim.inOutCubic(t / 0.32);
				return Anim.lerp(low, level, e).m_82520_(0, 0.06 * Anim.hump(e), 0);
			}
			if (t < 0.42) return level;
			if (t < 0.72) { // settle halfway into the slot
				double e = Anim.inOutSine((t - 0.42) / 0.30);
				return Anim.lerp(level, slot.m_82520_(0, ds * 0.25, 0), e);
			}
			if (t < 0.86) {
				double e = Anim.inCubic((t - 0.72) / 0.14);
				return Anim.lerp(slot.m_82520_(0, ds * 0.25, 0), slot.m_82520_(0, -ds - 0.02, 0), e);
			}
			return null; // inside
		}
		// EJECT: up out, hold, down to the hand.
		if (t < 0.20) return null; // it's sliding up inside
		if (t < 0.55) {
			double e = Anim.outCubic((t - 0.2) / 0.35);
			return Anim.lerp(slot.m_82520_(0, -ds - 0.02, 0), level, e);
		}
		if (t < 0.70) return level;
		double e = Anim.inCubic((t - 0.7) / 0.30);
		return Anim.lerp(level, low.m_82549_(side().m_82490_(0.12)).m_82520_(0, -0.12, 0), e);
	}

	/** Turned to the layout's yaw; tilted 35 degrees while carried, flat over the slot. */
	private Quaternionf recordTurn() {
		double t = progress();
		double a = move == Move.INSERT
				? 1.0 - Anim.smoother(Anim.window(t, 0.20, 0.42))
				: Anim.smoother(Anim.window(t, 0.70, 1));
		return Axis.f_252436_.m_252977_(-side.m_122435_() + RemainingLayouts.rotation(kind(), 0)).mul(
				Axis.f_252529_.m_252977_((float) (-35.0 * a)));
	}

	// --- the hands ---------------------------------------------------------------------------------------

	@Override
	@Nullable
	public Vec3[] handsOverride() {
		if (move == Move.NONE) return null;
		double t = progress();
		Vec3 r = rest(true), l = rest(false);
		Vec3 disc = recordPoint();

		if (move == Move.INSERT) {
			Vec3 hand;
			// Until the settle ends the hand follows the disc by its edge, then it pushes down to
			// a press point and returns to rest.
			if (disc != null && t < 0.72) hand = edge(disc);
			else if (t < 0.86) {
				double e = Anim.smoother((t - 0.72) / 0.14);
				hand = Anim.lerp(edge(layoutPoint(0).m_82520_(0, DISC_R * geometry().scale(0) * 0.25, 0)),
						layoutPoint(0).m_82549_(side().m_82490_(0.05)).m_82520_(0, 0.045, 0), e);
			}
			else hand = Anim.lerp(layoutPoint(0).m_82549_(side().m_82490_(0.05)).m_82520_(0, 0.045, 0),
					r, Anim.smoother((t - 0.86) / 0.14));
			return new Vec3[]{hand, l};
		}

		// EJECT: press → back to rest → reach for the disc → carry it down by its edge.
		Vec3 hand;
		if (t < 0.20) {
			// The press takes the first 0.10 and stays until 0.20, with a small dip at the hump's
			// peak.
			hand = Anim.lerp(r, layoutPoint(0).m_82549_(side().m_82490_(0.05)).m_82520_(0, 0.045, 0),
					Anim.smoother(t / 0.10)).m_82520_(0, -0.03 * Anim.hump(t / 0.20), 0);
		} else if (t < 0.55) hand = Anim.lerp(layoutPoint(0).m_82549_(side().m_82490_(0.05)).m_82520_(0, 0.045, 0),
				r, Anim.smoother((t - 0.2) / 0.2));
		else if (disc != null && t < 0.70) hand = Anim.lerp(r, edge(disc), Anim.smoother((t - 0.55) / 0.15));
		else hand = disc != null ? edge(disc) : r;
		return new Vec3[]{hand, l};
	}

	/** The hand holds the disc by its edge. */
	private Vec3 edge(Vec3 disc) {
		// 0.88 of the radius puts the grip just inside the disc's rim.
		return disc.m_82549_(layoutAxis(0, true).m_82490_(DISC_R * geometry().scale(0) * 0.88))
				.m_82549_(side().m_82490_(0.03)).m_82520_(0, 0.01, 0);
	}

	@Override
	public double handsStiffness() { return 26; }

	// --- drawing one ---------------------------------------------------------------------------------------

	@Override
	public void renderWorld(PoseStack pose, MultiBufferSource src, Vec3 camera, int light) {
		gridEditor.renderWorld(pose, src, camera, light);
		Vec3 p = recordPoint();
		if (p == null || record.m_41619_()) return;

		float s = RECORD_SIZE * geometry().scale(0);
		// An ejected disc shrinks to 65 percent from 0.75 onward as it is taken into the hand.
		if (move == Move.EJECT) s *= 1.0 - 0.35 * Anim.smoother(Anim.window(progress(), 0.75, 1));
		ItemPlacer.drawOriented(pose, src, camera, record, p, recordTurn(), s, light);
	}

	@Override
	public Component hint() {
		if (move != Move.NONE && !record.m_41619_()) {
			// Prefer the disc's song name; fall back to the stack's name.
			Component base = record.m_41720_() instanceof RecordItem ri
					? ri.m_43050_()
					: null;
			return Component.m_237113_("\u266a ").m_7220_(base != null ? base : record.m_41786_());
		}
		if (playing()) return Component.m_237115_("cinematic.jukebox.hint.take");
		return Component.m_237115_(isRecord(Hands.carried())
				? "cinematic.jukebox.hint.put" : "cinematic.jukebox.hint.choose");
	}

	@Override // a label for the top, only while hovering it with no move running
	@Nullable
	public List<Component> tooltip(ItemStack carried) {
		double[] p = Picking.mouseGui();
		// The layout editor's tooltip, when present, takes priority over the jukebox labels.
		List<Component> editor = gridEditor.tooltip(p[0], p[1]);
		if (editor != null) return editor;

		if (!hoverTop || move != Move.NONE) return null;
		if (playing()) {
			return List.of(inside().m_41786_(),
					Component.m_237115_("cinematic.jukebox.take").m_130940_(ChatFormatting.GRAY));
		}
		if (isRecord(carried)) {
			return List.of(carried.m_41786_(),
					Component.m_237115_("cinematic.jukebox.put").m_130940_(ChatFormatting.GRAY));
		}
		return List.of(Component.m_237115_(carried.m_41619_() ? "cinematic.jukebox.empty" : "cinematic.jukebox.not_record")
				.m_130940_(carried.m_41619_() ? ChatFormatting.GRAY : ChatFormatting.RED));
	}

	/**
	 * Debug label, for example "insert 0.48".
	 */
	public String moveName() { return move.name().toLowerCase(Locale.ROOT) + String.format(" %.2f", move == Move.NONE ? 0 : progress()); }

	// --- grid layout editor ------------------------------------------------------------------------------

	@Override
	public void beforeFrame() { gridEditor.frame(); }

	@Override
	public void onEnd() {
		gridEditor.cancel();
		super.onEnd();
	}

	@Override
	public boolean showsInventory() { return !gridEditor.visible(); }

	@Override
	public void renderScreen(GuiGraphics graphics, Font font, float alpha) {
		gridEditor.render(graphics, font, alpha);
	}

	@Override
	public List<Vec3> workSamples() {
		return RemainingLayouts.samples(this, super.workSamples());
	}
}
