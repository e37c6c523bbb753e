package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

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
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundRenameItemPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * The anvil station. The main item and the addition lie on the top of the anvil, the
 * name floats above them and can be edited, and forging plays three hammer blows before
 * the result is taken into the hand or the inventory.
 */
public final class AnvilStation extends MenuStation<AnvilMenu> implements SpatialTarget {
	/** Editor for the anvil's slot layout. */
	final SpatialEditor gridEditor = new SpatialEditor(this);

	@Override public SpatialEditor layoutEditor() { return gridEditor; }

	/** Height of the hand above the spot it reaches for. */
	static final double HAND_Y = 0.062;
	/** How far the held item sits ahead of the hand, away from the shoulder. */
	static final double ITEM_REACH = 0.075;

	static final float MAIN_SIZE = 0.4F, ADDITION_SIZE = 0.3F;
	/** Extra yaw of the main item on the anvil, in degrees. */
	static final float MAIN_TURN = 45F;
	/** Render scale of the floating name. */
	static final float TEXT_SCALE = 0.006F;

	/** Length of the forge move, in seconds. */
	public static final double FORGE_LENGTH = 2.05;
	/** Times of the three hammer blows within the forge move. */
	static final double[] BLOWS = {0.70, 1.02, 1.30};
	/** Duration of the down-swing before each blow. */
	static final double SWING = 0.09;
	/** When the hammer is put away after the last blow. */
	static final double PUT_AWAY = BLOWS[2] + 0.32;

	public enum Target {
		NONE,
		SURFACE,
		/** A stack on one of the cells, to take up. */
		STACK,
		/** The floating name, to edit. */
		NAME
	}
	public Target target = Target.NONE;
	/** Which layout cell the pointer is over, or -1. */
	private int layoutSlot = -1;

	// Copies of the slots taken when forging starts; they are drawn while the menu changes underneath.
	private ItemStack mainBefore = ItemStack.f_41583_, additionBefore = ItemStack.f_41583_, after = ItemStack.f_41583_;
	private boolean toInventory;
	private int blowsDone;

	public AnvilStation(BlockPos anvil, Direction sideTowardPlayer) {
		super(anvil, sideTowardPlayer, AnvilMenu.class, 2);
		top = topOf(anvil);
	}

	public final Vec3 top;

	static Vec3 topOf(BlockPos anvil) { return new Vec3(anvil.m_123341_() + 0.5, anvil.m_123342_() + 1.0, anvil.m_123343_() + 0.5); }

	@Override public StationKind kind() { return StationKind.ANVIL; }

	@Override public Vec3 center() { return top; }

	@Override public SoundEvent touchSound() { return SoundEvents.f_12068_; }

	/** The player's right, as seen facing the anvil. */
	static Vec3 rightOf(Direction side) {
		return Vec3.m_82528_(side.m_122424_().m_122427_().m_122436_());
	}

	/** Where the main item sits. */
	static Vec3 mainPoint(Vec3 top, Direction side) { return RemainingLayouts.point(StationKind.ANVIL, top, side, 0); }

	static Vec3 additionPoint(Vec3 top, Direction side) { return RemainingLayouts.point(StationKind.ANVIL, top, side, 1); }

	@Override
	protected Vec3 restPoint(int slot) {
		Vec3 at = slot == 0 ? mainPoint(top, side) : additionPoint(top, side);
		// A refused move shakes the pile sideways.
		return at.m_82549_(right().m_82490_(denyShake()));
	}

	/** Where the name floats. */
	Vec3 namePoint() { return layoutPoint(2); }

	/** Where the level cost is shown, just behind and above the name. */
	private Vec3 costPoint() { return namePoint().m_82549_(side().m_82490_(-0.06)).m_82520_(0, 0.10, 0); }

	/** The player walks to a spot in front of the anvil, unless already standing there. */
	@Override public List<Vec3> approach(LocalPlayer player) {
		Vec3 beside = new Vec3(top.f_82479_ + side.m_122429_() * 0.86, player.m_20186_(), top.f_82481_ + side.m_122431_() * 0.86);
		// A player already within 0.06 of the spot gets an empty path and does not walk.
		boolean wander = Math.hypot(beside.f_82479_ - player.m_20185_(), beside.f_82481_ - player.m_20189_()) > 0.06;
		return wander ? List.of(beside) : List.of();
	}

	@Override public boolean worksAtAnAngle() { return true; }

	/** The camera leans in over the anvil and looks down at its top. */
	@Override public CameraRig.Pose lean() {
		Vec3 eye = top.m_82549_(side().m_82490_(0.66)).m_82520_(0, 0.70, 0);
		Vec3 toTarget = top.m_82549_(side().m_82490_(-0.06)).m_82520_(0, 0.12, 0).m_82546_(eye);
		// The yaw uses atan2(-x, z) and the pitch is negated, which matches Minecraft's
		// convention: yaw 0 faces +Z and a negative pitch looks up.
		float yaw = (float) Math.toDegrees(Math.atan2(-toTarget.f_82479_, toTarget.f_82481_));
		float pitch = (float) -Math.toDegrees(Math.atan2(toTarget.f_82480_, Math.hypot(toTarget.f_82479_, toTarget.f_82481_)));
		return new CameraRig.Pose(eye, yaw, pitch, 0);
	}

	@Override public float bodyPitch() { return 45F; }

	@Override
	public Vec3 rest(boolean main) {
		return top.m_82549_(side().m_82490_(0.24)).m_82549_(right().m_82490_(main ? 0.30 : -0.30)).m_82520_(0, HAND_Y, 0);
	}

	@Override
	public void updateCursor(boolean onScreen) {
		clearCursor();
		if (onScreen || menu() == null || moving()) return;
		ItemStack carried = Hands.carried();
		// Custom layouts pick their cells directly.
		if (!geometry().equals(SpatialAppearance.VANILLA)) {
			int under = layoutPick();
			layoutSlot = under;
			if (under == 2 && carried.m_41619_() && !slot(0).m_41619_()) {
				target = Target.NAME;
				aim = namePoint();
			} else if (under >= 0 && under < 2) {
				target = carried.m_41619_() ? (!slot(under).m_41619_() ? Target.STACK : Target.NONE) : Target.SURFACE;
				aim = layoutPoint(under);
			}
			return;
		}
		double[] mouse = Picking.mouseGui();
		boolean pile = !slot(0).m_41619_() || !slot(1).m_41619_();
		if (carried.m_41619_() && !slot(0).m_41619_() && overName(mouse)) {
			target = Target.NAME;
			aim = namePoint().m_82520_(0, -0.08, 0);
		} else if (carried.m_41619_() && pile && GrindstoneStation.under(mouse, slot(0).m_41619_() ? restPoint(1) : restPoint(0), 0.16)) {
			// The addition is taken before the main item.
			target = Target.STACK;
			// When both slots are filled, the aim is the addition, matching the order in which act
			// takes from the slots.
			aim = slot(1).m_41619_() ? restPoint(0) : restPoint(1);
		} else {
			// A carried item can be set down anywhere within the anvil's top.
			Vec3 on = Picking.cursorOnPlane(top.f_82480_);
			if (on != null && !carried.m_41619_()) {
				Vec3 rel = on.m_82546_(top);
				// The accepted area is 1.04 wide across the player's right and 0.72 deep along the
				// side, both centred on the anvil's top.
				if (Math.abs(rel.m_82526_(right())) < 0.52 && Math.abs(rel.m_82526_(side())) < 0.36) {
					target = Target.SURFACE;
					aim = slot(0).m_41619_() ? restPoint(0) : restPoint(1);
				}
			}
		}
	}

	/** Whether the pointer is over the floating name. */
	private boolean overName(double[] mouse) {
		Font font = Minecraft.m_91087_().f_91062_;
		double half = font.m_92852_(nameText()) / 2.0 * TEXT_SCALE + 0.03;
		double[] left = Picking.toGui(namePoint().m_82549_(right().m_82490_(-half)));
		double[] right = Picking.toGui(namePoint().m_82549_(right().m_82490_(half)));
		double[] centre = Picking.toGui(namePoint());
		double[] above = Picking.toGui(namePoint().m_82520_(0, 0.05, 0));
		// If any of the probe points fails to project to the screen, the name is treated as not
		// hovered.
		if (left == null || right == null || centre == null || above == null) return false;
		// The hit box is at least 6 GUI pixels high on each side, so a distant name can still be
		// picked.
		double h = Math.max(6, Math.abs(centre[1] - above[1]));
		return mouse[0] > Math.min(left[0], right[0]) && mouse[0] < Math.max(left[0], right[0]) && Math.abs(mouse[1] - centre[1]) < h;
	}

	@Override public void clearCursor() { super.clearCursor(); target = Target.NONE; layoutSlot = -1; }

	// The hand hovers above its aim, higher when carrying, dips when tapping, and stays back from the aim toward the shoulder.
	@Override public Vec3 handTarget(Vec3 aim, Vec3 shoulder, boolean gloved, double hover) {
		Vec3 heading = new Vec3(aim.f_82479_ - shoulder.f_82479_, 0, aim.f_82481_ - shoulder.f_82481_).m_82541_();
		double lift = gloved ? ITEM_REACH : 0.045;
		return aim.m_82520_(0, HAND_Y + lift - 0.06 * hover, 0).m_82546_(heading.m_82490_(ITEM_REACH));
	}

	@Override public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
		Vec3 heading = new Vec3(hand.f_82479_ - shoulder.f_82479_, 0, hand.f_82481_ - shoulder.f_82481_).m_82541_();
		return hand.m_82549_(heading.m_82490_(ITEM_REACH)).m_82520_(0, -0.05, 0);
	}

	/** What this repair will cost in levels, or 0 without a menu. */
	private int cost() {
		AnvilMenu menu = menu();
		return menu == null ? 0 : menu.m_39028_();
	}

	/** Whether the player may take the result, as the result slot itself decides. */
	private boolean affordable() {
		AnvilMenu menu = menu();
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		return menu != null && player != null && menu.m_38853_(menu.m_266562_()).m_8010_(player);
	}

	/** The "too expensive" case: no result, a cost of 40 or more, and no creative mode. */
	private boolean tooExpensive() {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		// The too-expensive case is shown only when there is no result, since the anvil then
		// yields nothing at a cost of 40 or more outside creative mode.
		return slot(2).m_41619_() && cost() >= 40
			&& player != null && !player.m_150110_().f_35937_;
	}

	@Override
	protected void act(int button, boolean shift) {
		switch (target) {
			case SURFACE -> {
				// A layout cell of 0 or 1 wins. Otherwise the first empty slot is filled, with
				// slot 0 tried before slot 1.
				int to = layoutSlot >= 0 && layoutSlot < 2
					? layoutSlot
					: (slot(0).m_41619_() ? 0 : 1);
				slotClick(to, button, false);
				// A different pitch for each slot.
				Scene.sound(SoundEvents.f_11745_, 0.6F, to == 0 ? 0.9F : 1.2F);
			}
			case STACK -> {
				// A left click on a stack while a result exists forges it. Any other click, or a
				// click with no result, takes the item out of its slot.
				if (button == 0 && !slot(2).m_41619_()) {
					if (affordable()) forge(shift); else deny();
				} else {
					// Take from the addition first, then the main item.
					slotClick(layoutSlot >= 0 && layoutSlot < 2
						? layoutSlot
						: (slot(1).m_41619_() ? 0 : 1), 0, shift);
				}
			}
			case NAME -> {
				// Open a text field with the current name; the result follows what is typed.
				Hands.tap();
				SceneScreen.edit(nameText().getString(), 50, this::rename);
			}
			default -> { }
		}
	}

	/** Sends a new name for the item on the anvil. */
	public void rename(String name) {
		if (sendName(name)) {
			renamedAt = Scene.clock();
			Scene.sound(SoundEvents.f_11713_, 0.6F, 1.1F);
		}
	}

	private boolean sendName(String name) {
		AnvilMenu menu = menu();
		Minecraft mc = Minecraft.m_91087_();
		ItemStack item = slot(0);
		if (menu == null || item.m_41619_() || mc.f_91074_ == null) return false;
		// An unnamed item given its own name clears the name instead.
		if (!item.m_41788_() && name.equals(item.m_41786_().getString())) name = "";
		// Returns whether the menu accepted the name before sending it to the server.
		if (!menu.m_39020_(name)) return false;
		mc.f_91074_.f_108617_.m_104955_(new ServerboundRenameItemPacket(name));
		return true;
	}

	/** Main item last seen by {@link #tick}, to resend its name when it changes. */
	private ItemStack lastMain = ItemStack.f_41583_;
	/** When the last rename was accepted, for the name's pulse. */
	private double renamedAt = -10;

	/** The result's name when there is a result, otherwise the main item's name. */
	private net.minecraft.network.chat.Component nameText() {
		ItemStack result = slot(2);
		return result.m_41619_() ? slot(0).m_41786_() : result.m_41786_();
	}

	/** Whether there is a result whose name differs from the main item's. */
	private boolean renaming() {
		ItemStack result = slot(2);
		// Compares names by their display strings, so a result whose only change is something
		// other than its name does not count as a rename.
		return !result.m_41619_() && !result.m_41786_().getString().equals(slot(0).m_41786_().getString());
	}

	private void forge(boolean shift) {
		// Copies are taken here because the menu's slots empty once the result is taken. The forge
		// animation keeps drawing these copies until the move ends.
		mainBefore = slot(0).m_41777_();
		additionBefore = slot(1).m_41777_();
		after = slot(2).m_41777_();
		toInventory = shift;
		blowsDone = 0;
		startMove(FORGE_LENGTH, BLOWS[0], () -> {
			AnvilMenu menu = menu();
			Minecraft mc = Minecraft.m_91087_();
			// Take the result only if it is still there and still affordable.
			if (slot(2).m_41619_() || !affordable()) { cancelMove(); return; }
			// Slot 2 is the result. A quick move sends it to the inventory and a pickup puts it on
			// the cursor, to match the shift state recorded when forging began.
			mc.f_91072_.m_171799_(menu.f_38840_, 2, 0,
				toInventory ? ClickType.QUICK_MOVE : ClickType.PICKUP, mc.f_91074_);
		});
		showMove(shift);
		Scene.sound(SoundEvents.f_11677_, 0.5F, 0.9F);
	}

	@Override
	public void tick() {
		// When a new main item arrives, send its own name so the menu's name field matches it.
		ItemStack main = slot(0);
		// Compares against a copy held in lastMain, so a stack that changes in place is still
		// caught. The name is not resent during a move, so forging does not reset the name partway
		// through.
		if (!ItemStack.m_41728_(main, lastMain)) {
			lastMain = main.m_41777_();
			if (!main.m_41619_() && !moving()) sendName(main.m_41786_().getString());
		}
	}

	/** A hammer pose: where the grip is and the handle's angle, in degrees. */
	private record Swing(Vec3 grip, double angle) { }

	/** Where the hammer strikes. */
	private Vec3 anvilPoint() {
		return anvilPoint(top, side);
	}

	static Vec3 anvilPoint(Vec3 top, Direction side) {
		return mainPoint(top, side).m_82549_(rightOf(side).m_82490_(0.03));
	}

	/** The horizontal direction of the swing. */
	private Vec3 swingDirection() {
		return side().m_82490_(-0.30).m_82549_(right().m_82490_(-0.12)).m_82541_();
	}

	/** The handle's direction at the given angle above the swing direction. */
	private Vec3 handleDirection(double degrees) {
		double radians = Math.toRadians(degrees);
		return swingDirection().m_82490_(Math.cos(radians)).m_82520_(0, Math.sin(radians), 0);
	}

	/** The head's axis, perpendicular to the handle at the given angle. */
	private Vec3 headAxis(double degrees) {
		double radians = Math.toRadians(degrees);
		return new Vec3(0, Math.cos(radians), 0).m_82546_(swingDirection().m_82490_(Math.sin(radians)));
	}

	/** The pose at the moment of the blow, with the head on the strike point. */
	private Swing impact() {
		final double shaft = -12;
		// The grip is set back from the strike point along the handle by the strike distance, and
		// offset along the head's axis, so that the hammer's head lands on anvilPoint.
		Vec3 grip = anvilPoint().m_82546_(handleDirection(shaft).m_82490_(HammerModel.STRIKE_ALONG)).m_82549_(headAxis(shaft).m_82490_(0.1125F));
		return new Swing(grip, shaft);
	}

	/** The wound-up pose above the impact. */
	private Swing raised() {
		Swing hit = impact();
		return new Swing(hit.grip().m_82520_(0, 0.16, 0).m_82549_(side().m_82490_(0.05)), 95);
	}

	private Swing rebound() {
		Swing hit = impact();
		return new Swing(hit.grip().m_82520_(0, 0.05, 0).m_82549_(side().m_82490_(0.02)), 28);
	}

	/** The hand out of view, where the hammer is fetched from and put back. */
	private Swing hidden() {
		CameraRig.Pose cam = CameraRig.last() != null ? CameraRig.last() : lean();
		return new Swing(Hands.hidden(true, cam.pos(), cam.yaw()), 80);
	}

	private static Swing mix(Swing a, Swing b, double f) {
		return new Swing(Anim.lerp(a.grip(), b.grip(), f), a.angle() + (b.angle() - a.angle()) * f);
	}

	/** Arm pitch at rest. */
	private static final float ARM_REST = -0.98F;
	/** Arm pitch while the hammer is fetched and put away. */
	private static final float ARM_HIP = 0.20F;
	/** Arm pitch with the hammer raised. */
	private static final float ARM_RAISED = -2.75F;
	/** Arm pitch at the moment of a blow. */
	private static final float ARM_IMPACT = -1.26F;
	/** Arm pitch after the rebound. */
	private static final float ARM_REBOUND = -1.60F;

	/** The hammer's pose at time {@code t}, or null while it is not out. */
	private @Nullable Swing hammer(double t) {
		// The hammer is out only between 0.30 and PUT_AWAY, which is 1.62. Outside that range the
		// hand positions come from handsOverride's own branches.
		if (t < 0.30 || t > PUT_AWAY) return null;
		if (t < 0.55) return mix(hidden(), raised(), Anim.outCubic(Anim.window(t, 0.30, 0.55)));
		for (int k = 0; k < BLOWS.length; k++) {
			double blow = BLOWS[k];
			// The wind-up for each blow after the first starts at the end of the previous rebound,
			// 0.12 s after that blow. For example, blow 2 winds up from 0.82 to 0.93, then swings
			// down until 1.02.
			double windFrom = k == 0 ? 0.55 : BLOWS[k - 1] + 0.12;
			if (t < blow - SWING) return mix(k == 0 ? raised() : rebound(), raised(), Anim.inOutSine(Anim.window(t, windFrom, blow - SWING)));
			if (t < blow) return mix(raised(), impact(), Anim.inCubic(Anim.window(t, blow - SWING, blow)));
			// The last blow keeps its rebound branch past blow + 0.12 so that the put-away tween
			// runs until PUT_AWAY. An earlier blow falls through to the next k instead.
			if (t < blow + 0.12 || k == BLOWS.length - 1) {
				if (k == BLOWS.length - 1 && t >= blow + 0.12) {
					// After the last blow the hammer goes back out of view.
					return mix(rebound(), hidden(), Anim.inCubic(Anim.window(t, blow + 0.12, PUT_AWAY)));
				}
				return mix(impact(), rebound(), Anim.outCubic(Anim.window(t, blow, blow + 0.12)));
			}
		}
		return null;
	}

	/** Where the forged item is: lifted off the anvil, then carried to the inventory or the hand. */
	private Vec3 resultPos(double t, Camera camera) {
		Vec3 lifted = mainPoint(top, side).m_82520_(0, 0.13, 0);
		Vec3 at = Anim.lerp(mainPoint(top, side), lifted, Anim.inOutCubic(Anim.window(t, BLOWS[2] + 0.18, PUT_AWAY + 0.08)));
		if (toInventory) {
			Vec3 drawer = camera.m_90583_().m_82520_(0, 0.55, 0).m_82549_(Scene.yawForward(camera.m_90590_()).m_82490_(0.60));
			return Anim.lerp(at, drawer, Anim.inCubic(Anim.window(t, PUT_AWAY + 0.12, FORGE_LENGTH)));
		}
		Vec3 held = heldItemPoint(Hands.position(true), Hands.shoulder(true, camera.m_90583_(), camera.m_90590_()));
		return Anim.lerp(at, held, Anim.inOutCubic(Anim.window(t, PUT_AWAY + 0.12, FORGE_LENGTH)));
	}

	/** The right hand swings the hammer and then takes the result; the left hand steadies the main item during the blows. */
	@Override
	@Nullable
	public Vec3[] handsOverride() {
		double t = moveTime();
		if (t < 0) return null;
		Swing swing = hammer(t);
		Vec3 right;
		if (t < 0.30) {
			right = Anim.lerp(rest(true), hidden().grip(), Anim.inCubic(Anim.window(t, 0.0, 0.30)));
		} else if (swing != null) {
			right = swing.grip();
		} else {
			Vec3 lifted = mainPoint(top, side).m_82520_(0, 0.192, 0).m_82549_(side().m_82490_(0.075));
			Vec3 up = Anim.lerp(hidden().grip(), lifted, Anim.outCubic(Anim.window(t, PUT_AWAY, PUT_AWAY + 0.16)));
			right = Anim.lerp(up, rest(true).m_82520_(0, toInventory ? 0 : 0.05, 0), Anim.inOutCubic(Anim.window(t, PUT_AWAY + 0.16, FORGE_LENGTH)));
		}
		// The left hand moves in to steady the item between 0.05 and 0.40 and lets go between 0.10
		// and 0.40 s after the last blow.
		double hold = Anim.inOutCubic(Anim.window(t, 0.05, 0.40)) * (1 - Anim.inOutCubic(Anim.window(t, BLOWS[2] + 0.10, BLOWS[2] + 0.40)));
		Vec3 steady = mainPoint(top, side).m_82549_(layoutAxis(0, true).m_82490_(-0.20 * geometryScale(0))).m_82549_(layoutAxis(0, false).m_82490_(0.05)).m_82520_(0, 0.077, 0);
		return new Vec3[] { right, Anim.lerp(rest(false), steady, hold) };
	}

	/**
	 * The hands follow more stiffly during a move so that they keep up with the fast hammer
	 * swings.
	 */
	@Override public double handsStiffness() { return moving() ? 55 : 20; }

	/** Time since the latest blow that has already landed, or {@link Double#MAX_VALUE} before the first. */
	private static double sinceBlow(double t) {
		double since = Double.MAX_VALUE;
		// BLOWS is in ascending order, so the last match is the latest blow that has landed.
		// Before 0.70 the result stays MAX_VALUE, and exp(-MAX_VALUE * k) becomes 0, so there is
		// no kick or flash.
		for (double blow : BLOWS) if (t >= blow) since = t - blow;
		return since;
	}

	/** A camera jolt at each blow, decaying until the next. */
	@Override public double cameraKick() {
		double t = moveTime();
		// The kick starts at 0.5 and decays by a factor of e^-13 each second. For example, 0.1 s
		// after a blow it is 0.5 * e^-1.3, about 0.14.
		return t < 0 ? 0 : 0.5 * Math.exp(-sinceBlow(t) * 13);
	}

	/** A screen flash at each blow, decaying until the next. */
	@Override public double flash() {
		double t = moveTime();
		return t < 0 ? 0 : 0.11 * Math.exp(-sinceBlow(t) * 16);
	}

	@Override public int flashColor() { return 0xFFE6B8; }

	@Override
	void frame() {
		super.frame();
		double t = moveTime();
		// At most one blow fires per frame, and blowsDone only goes up. A slow frame that passes
		// several blow times catches up over the following frames instead of skipping any.
		if (t < 0 || blowsDone >= BLOWS.length || t < BLOWS[blowsDone]) return;
		blow(top, side, blowsDone++, additionBefore, after);
	}

	/** Sparks and sounds of blow {@code k}; the last blow also gives motes and a closing sound. */
	static void blow(Vec3 top, Direction side, int k, ItemStack addition, ItemStack after) {
		Vec3 at = anvilPoint(top, side).m_82520_(0, 0.03, 0);
		Fx.blowSparks(at, 34, 2.4);
		Fx.hotSparks(at, Vec3.m_82528_(side.m_122436_()).m_82490_(-1).m_82520_(0, 0.7, 0), 0.5, 12, 2.6);
		if (k > 0) ring(at, SoundEvents.f_11671_, 0.45F, 1.05F + k * 0.12F);
		if (addition.m_150930_(Items.f_42690_)) {
			for (int i = 0; i < 10; i++) {
				Vec3 v = new Vec3(Fx.RANDOM.m_188583_() * 0.2, 0.3 + Fx.RANDOM.m_188500_() * 0.3, Fx.RANDOM.m_188583_() * 0.2);
				EnchantFx.spark(at.m_82520_(0, 0.02, 0), v, 0.7 + Fx.RANDOM.m_188500_() * 0.5, 0.012F);
			}
		}
		if (k == BLOWS.length - 1) {
			// Enchanted results get extra coloured motes.
			Vec3 on = mainPoint(top, side).m_82520_(0, 0.05, 0);
			if (after.m_41793_()) Fx.motes(on, 0.12, 24, 0.8F, 0.5F, 1.0F, 0.30);
			Fx.motes(on, 0.10, 10, 1.0F, 0.75F, 0.4F, 0.20);
			ring(on, SoundEvents.f_144243_, 0.7F, 0.8F);
		}
	}

	private static void ring(Vec3 at, SoundEvent sound, float volume, float pitch) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ != null) mc.f_91073_.m_7785_(at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.BLOCKS, volume, pitch, false);
	}

	@Override
	public void renderScene(PoseStack pose, MultiBufferSource buffers, Camera camera, int light) {
		Vec3 cam = camera.m_90583_();
		if (outro()) { drawLeaving(pose, buffers, camera, light); return; }
		double t = moveTime();
		boolean moving = t >= 0;
		if (!moving) {
			drawPile(pose, buffers, cam, top, side, slot(0), slot(1), denyShake(), 1.0, light);
		} else if (t < BLOWS[2] + 0.04) {
			drawForging(pose, buffers, camera, top, side, mainBefore, additionBefore, t, light);
		} else {
			// The result shrinks as it goes to the inventory, or to held size when taken into the hand.
			float size = toInventory ? (float) (MAIN_SIZE * (1 - 0.85 * Anim.inCubic(Anim.window(t, PUT_AWAY + 0.12, FORGE_LENGTH)))) : (float) (MAIN_SIZE + (0.205 - MAIN_SIZE) * Anim.window(t, PUT_AWAY + 0.10, FORGE_LENGTH));
			drawForged(pose, buffers, camera, side, after, resultPos(t, camera), t, size, light);
		}
		Swing swing = hammer(t);
		if (swing != null) drawHammer(pose, buffers, cam, Hands.position(true), swing.angle(), light);
	}

	/**
	 * The items lying flat on the anvil. {@code shake} shifts them sideways; {@code fold}
	 * shrinks the addition toward the main item, hiding it below 0.01.
	 */
	static void drawPile(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 table, Direction side, ItemStack main, ItemStack addition, double shake, double fold, int light) {
		Vec3 across = rightOf(side).m_82490_(shake);
		float turn = ItemPlacer.awayYaw(side) + MAIN_TURN + RemainingLayouts.rotation(StationKind.ANVIL, 0);
		if (!main.m_41619_()) {
			// Blocks are drawn smaller and raised by half their size.
			boolean stacked = ItemPlacer.isBlock(main);
			float small = (stacked ? 0.20F : MAIN_SIZE) * geometryScale(0);
			Vec3 at = mainPoint(table, side).m_82549_(across).m_82520_(0, stacked ? small / 2 : 0.004, 0);
			ItemPlacer.drawOriented(pose, buffers, cam, main, at, ItemPlacer.lying(turn, 0), small, light);
		}
		if (!addition.m_41619_() && fold > 0.01) {
			boolean stacked = ItemPlacer.isBlock(addition);
			// At fold 1 the addition is drawn at full size. At fold 0.01 it is about 35% of full
			// size, and it is skipped entirely below that.
			float small = (float) ((stacked ? 0.16 : ADDITION_SIZE) * (0.35 + 0.65 * fold) * geometryScale(1));
			// In the vanilla layout, an addition without a main item lies on the main spot.
			Vec3 home = main.m_41619_() && SpatialLayouts.current(StationKind.ANVIL).equals(SpatialAppearance.VANILLA) ? mainPoint(table, side) : additionPoint(table, side);
			Vec3 at = Anim.lerp(mainPoint(table, side), home, fold).m_82549_(across).m_82520_(0, (stacked ? small / 2 : 0.006) - 0.01 * (1 - fold), 0);
			ItemPlacer.drawOriented(pose, buffers, cam, addition, at, ItemPlacer.lying(turn + 70 + RemainingLayouts.rotation(StationKind.ANVIL, 1) - RemainingLayouts.rotation(StationKind.ANVIL, 0), 0), small, light);
			if (addition.m_41613_() > 1) {
				ItemPlacer.drawOriented(pose, buffers, cam, addition, at.m_82549_(rightOf(side).m_82490_(0.03)).m_82520_(0, 0.008, 0), ItemPlacer.lying(turn + 95 + RemainingLayouts.rotation(StationKind.ANVIL, 1) - RemainingLayouts.rotation(StationKind.ANVIL, 0), 0), small, light);
			}
		}
	}

	/** The layout's size factor for a slot. */
	private static float geometryScale(int slot) { return RemainingLayouts.scale(StationKind.ANVIL, slot); }

	/**
	 * The items during the blows: the addition shrinks into the main item with each blow,
	 * and a glow builds at the strike point.
	 */
	static void drawForging(PoseStack pose, MultiBufferSource buffers, Camera camera, Vec3 table, Direction side, ItemStack main, ItemStack addition, double t, int light) {
		double fold = 0;
		// Each blow adds a third to fold, eased over 0.07 s. After the three blows fold is 1, so
		// the pile is drawn with fold 0 and the addition is hidden.
		for (double blow : BLOWS) fold += Anim.smoother(Anim.window(t, blow, blow + 0.07)) / BLOWS.length;
		drawPile(pose, buffers, camera.m_90583_(), table, side, main, addition, 0, 1 - fold, light);
		// The heat adds a short flare after each blow on top of the steady build from fold. It is
		// 0.25 at the moment of a blow and decays by a factor of e^-10 each second.
		double heat = fold + 0.25 * Math.exp(-sinceBlow(t) * 10);
		if (addition.m_41619_() || heat <= 0.02) return;
		float glow = (float) (0.22 * heat);
		boolean enchanted = addition.m_150930_(Items.f_42690_);
		EnchantFx.billboard(pose, buffers, camera, anvilPoint(table, side).m_82520_(0, 0.03, 0), 0.16 + 0.05 * heat, Scene.clock(),
			EnchantFx.GLOW, enchanted ? 0.70F * glow : glow, enchanted ? 0.40F * glow : 0.6F * glow, enchanted ? glow : 0.25F * glow);
	}

	/**
	 * The forged item at {@code at}: it turns and tilts after the last blow, with a glow
	 * that fades as it is put away.
	 */
	static void drawForged(PoseStack pose, MultiBufferSource buffers, Camera camera, Direction side, ItemStack after, Vec3 at, double t, float size, int light) {
		size *= geometryScale(0);
		double turn = 200 * Anim.inOutCubic(Anim.window(t, BLOWS[2] + 0.10, PUT_AWAY + 0.10));
		float upright = (float) (35 * Anim.hump(Anim.window(t, BLOWS[2] + 0.10, FORGE_LENGTH)));
		ItemPlacer.drawOriented(pose, buffers, camera.m_90583_(), after, at.m_82520_(0, 0.004, 0),
			ItemPlacer.lying((float) (ItemPlacer.awayYaw(side) + MAIN_TURN + RemainingLayouts.rotation(StationKind.ANVIL, 0) + turn), upright), size, light);
		double warm = 1 - Anim.window(t, BLOWS[2], PUT_AWAY + 0.20);
		if (warm > 0.01) {
			float glow = (float) (0.40 * warm);
			EnchantFx.billboard(pose, buffers, camera, at, 0.20, Scene.clock(), EnchantFx.GLOW, glow, 0.8F * glow, 0.5F * glow);
		}
	}

	/** The hammer at the given grip and handle angle. */
	private void drawHammer(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 grip, double angle, int light) {
		HammerModel.render(pose, buffers, cam, grip, handleDirection(angle), headAxis(angle), light);
	}

	@Override
	public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 cam, int light) {
		gridEditor.renderWorld(pose, buffers, cam, light);
		Minecraft mc = Minecraft.m_91087_();
		Camera camera = mc.f_91063_.m_109153_();
		double clock = Scene.clock();
		// A pulsing disc where a carried item would be set down.
		if (target == Target.SURFACE && aim != null) {
			float hint = (float) (0.16 + 0.06 * Math.sin(clock * 5));
			EnchantFx.disc(pose, buffers, cam, aim.m_82520_(0, 0.004, 0), 0.14, 0, EnchantFx.GLOW, hint, 0.75F * hint, 0.45F * hint);
		}
		if (moving() || slot(0).m_41619_()) return;
		boolean active = renaming();
		// The name pulses once after a rename and is highlighted while it differs from the item's own.
		double pulse = Anim.hump(Anim.window(clock - renamedAt, 0, 0.5));
		int nameColor = active ? 0xFFFFE07A : 0xFFF2EAD8;
		drawText(pose, buffers, camera, nameText(), namePoint(), TEXT_SCALE * (float) (1 + 0.15 * pulse), nameColor,
			target == Target.NAME ? 0.55F : 0.35F);
		if (target == Target.NAME) {
			// A pencil beside the name while it is pointed at.
			drawText(pose, buffers, camera, Component.m_237113_("\u270e"),
				namePoint().m_82546_(right().m_82490_(mc.f_91062_.m_92852_(nameText()) / 2.0 * TEXT_SCALE + 0.035)), TEXT_SCALE, 0xFFFFE07A, 0);
		}
		int cost = cost();
		if (!slot(2).m_41619_() && cost > 0) {
			// The level cost, green when affordable and red when not.
			boolean ok = affordable();
			Vec3 at = costPoint();
			float g = (float) (0.22 + 0.06 * Math.sin(clock * 3));
			EnchantFx.billboard(pose, buffers, camera, at, 0.06, clock * 0.5, EnchantFx.GLOW, ok ? 0.45F * g : g, ok ? g : 0.25F * g, ok ? 0.20F * g : 0.20F * g);
			drawText(pose, buffers, camera, Component.m_237113_(String.valueOf(cost)), at, 0.012F, ok ? 0xFF9CFF5A : 0xFFFF6B6B, 0);
		} else if (tooExpensive()) {
			// When the cost is 0 or there is no result, this falls back to the too-expensive
			// notice where it applies.
			drawText(pose, buffers, camera, Component.m_237115_("container.repair.expensive"), costPoint(), TEXT_SCALE, 0xFFFF6B6B, 0.35F);
		}
	}

	/** Text facing the camera, turned by the layout's rotation for the name, with an optional dark backing. */
	private static void drawText(PoseStack pose, MultiBufferSource buffers, Camera camera, Component text, Vec3 at, float scale, int color, float plate) {
		Font font = Minecraft.m_91087_().f_91062_;
		Vec3 cam = camera.m_90583_();
		pose.m_85836_();
		pose.m_85837_(at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_);
		pose.m_252781_(camera.m_253121_());
		pose.m_252781_(Axis.f_252403_.m_252977_((float) -SpatialLayouts.current(StationKind.ANVIL).rotation(2)));
		scale *= geometryScale(2);
		// The X and Y axes are negated so that text drawn under the camera's rotation reads the
		// right way and is not upside down.
		pose.m_85841_(-scale, -scale, scale);
		// The plate value in 0..1 becomes the backing colour's alpha byte. For example, 0.35 gives
		// alpha 89.
		int backing = plate > 0 ? (int) (plate * 255) << 24 : 0;
		// Drawn at full brightness.
		font.m_272077_(text, -font.m_92852_(text) / 2f, -4, color, false, pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, backing, 15728880);
		pose.m_85849_();
	}

	// The contents of an anvil whose station is not open.
	static void drawContents(PoseStack pose, MultiBufferSource buffers, Vec3 cam, BlockPos pos, Direction side, List<ItemStack> items, int light) {
		Vec3 top = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
		// A short list is padded with empty stacks, so missing entries draw nothing.
		drawPile(pose, buffers, cam, top, side, items.isEmpty() ? ItemStack.f_41583_ : items.get(0), items.size() < 2 ? ItemStack.f_41583_ : items.get(1), 0, 1, light);
	}

	static void drawOnlooker(PoseStack pose, MultiBufferSource buffers, Camera camera, BlockPos pos, ClientMenus.Entry entry, double t, int light) {
		Vec3 top = topOf(pos);
		if (t < BLOWS[2] + 0.04) {
			drawForging(pose, buffers, camera, top, entry.side, entry.moved(0), entry.moved(1), t, light);
			return;
		}
		Vec3 lifted = mainPoint(top, entry.side).m_82520_(0, 0.13, 0);
		Vec3 at = Anim.lerp(mainPoint(top, entry.side), lifted, Anim.inOutCubic(Anim.window(t, BLOWS[2] + 0.18, PUT_AWAY + 0.08)));
		double away = Anim.inCubic(Anim.window(t, PUT_AWAY + 0.12, FORGE_LENGTH));
		at = Anim.lerp(at, entry.taker(lifted.m_82549_(Vec3.m_82528_(entry.side.m_122436_()).m_82490_(0.8))), away);
		drawForged(pose, buffers, camera, entry.side, entry.moveResult, at, t, (float) (MAIN_SIZE * (1 - 0.8 * away)), light);
	}

	/** Plays each blow's effects for onlookers as its time is passed. */
	static void onlookerFx(BlockPos pos, ClientMenus.Entry entry, double t, double dt) {
		// A blow fires only when its time falls within the interval (t - dt, t], so each onlooker
		// blow plays once as long as the steps do not overlap.
		for (int k = 0; k < BLOWS.length; k++) if (t - dt < BLOWS[k] && t >= BLOWS[k]) blow(topOf(pos), entry.side, k, entry.moved(1), entry.moveResult);
	}

	/** The arm pitch at time {@code t} of the forge move, following the hammer's swing. */
	public static float armPitch(double t) {
		// The phases and times here must stay in step with hammer(), so that the arm pitch follows
		// the hammer's grip.
		if (t < 0.30) return Mth.m_14179_((float) Anim.smoother(t / 0.30), ARM_REST, ARM_HIP);
		if (t < 0.55) return Mth.m_14179_((float) Anim.outCubic(Anim.window(t, 0.30, 0.55)), ARM_HIP, ARM_RAISED);
		if (t >= PUT_AWAY) return Mth.m_14179_((float) Anim.inOutCubic(Anim.window(t, PUT_AWAY, FORGE_LENGTH)), ARM_HIP, ARM_REST);
		for (int k = 0; k < BLOWS.length; k++) {
			double blow = BLOWS[k];
			double windFrom = k == 0 ? 0.55 : BLOWS[k - 1] + 0.12;
			if (t < blow - SWING) return Mth.m_14179_((float) Anim.inOutSine(Anim.window(t, windFrom, blow - SWING)), k == 0 ? ARM_RAISED : ARM_REBOUND, ARM_RAISED);
			if (t < blow) return Mth.m_14179_((float) Anim.inCubic(Anim.window(t, blow - SWING, blow)), ARM_RAISED, ARM_IMPACT);
			if (t < blow + 0.12) return Mth.m_14179_((float) Anim.outCubic(Anim.window(t, blow, blow + 0.12)), ARM_IMPACT, ARM_REBOUND);
		}
		// This line is only reached between the last rebound's end (1.42) and PUT_AWAY (1.62),
		// where the arm drops from the rebound pose to the hip.
		return Mth.m_14179_((float) Anim.inCubic(Anim.window(t, BLOWS[2] + 0.12, PUT_AWAY)), ARM_REBOUND, ARM_HIP);
	}

	/** How much of the hammer is shown at time {@code t}, from 0 to 1. */
	public static double hammerShown(double t) {
		// The hammer fades in from 0.26 to 0.36, overlapping its first appearance at 0.30, and
		// fades out during the last 0.10 s before PUT_AWAY.
		return Anim.smoother(Anim.window(t, 0.26, 0.36)) * (1 - Anim.smoother(Anim.window(t, PUT_AWAY - 0.10, PUT_AWAY)));
	}

	@Override
	public @Nullable List<Component> tooltip(ItemStack carried) {
		double[] pointer = Picking.mouseGui();
		List<Component> layout = gridEditor.tooltip(pointer[0], pointer[1]);
		if (layout != null) return layout;
		Minecraft mc = Minecraft.m_91087_();
		switch (target) {
			case STACK -> {
				ItemStack a = slot(0), b = slot(1), r = slot(2);
				// With a result: its tooltip, the cost, and the forge hint.
				List<Component> out = new ArrayList<>();
				if (!r.m_41619_()) {
					out.addAll(Screen.m_280152_(mc, r));
					out.add(Component.m_237119_());
					out.add(Component.m_237110_("container.repair.cost", cost()).m_130940_(affordable() ? ChatFormatting.GREEN : ChatFormatting.RED));
					out.add(Component.m_237115_("cinematic.anvil.forge").m_130940_(ChatFormatting.GOLD));
					return out;
				}
				out.addAll(Screen.m_280152_(mc, b.m_41619_() ? a : b));
				if (tooExpensive()) {
					out.add(Component.m_237115_("container.repair.expensive").m_130940_(ChatFormatting.RED));
				} else if (b.m_41619_()) {
					out.add(Component.m_237115_("cinematic.anvil.add").m_130940_(ChatFormatting.GRAY));
				} else {
					out.add(Component.m_237115_("cinematic.anvil.no_match").m_130940_(ChatFormatting.RED));
				}
				out.add(Component.m_237115_("cinematic.anvil.take").m_130940_(ChatFormatting.GRAY));
				return out;
			}
			case NAME -> {
				return List.of(Component.m_237115_("cinematic.anvil.rename").m_130940_(ChatFormatting.GRAY));
			}
			default -> { }
		}
		return null;
	}

	@Override
	public Component hint() { return Component.m_237115_("cinematic.hint.anvil"); }

	@Override public void beforeFrame() { gridEditor.frame(); }

	@Override public void onEnd() { gridEditor.cancel(); super.onEnd(); }

	@Override public boolean busy() { return super.busy() || gridEditor.editing(); }

	@Override public boolean showsInventory() { return !gridEditor.visible(); }

	@Override public void renderScreen(GuiGraphics graphics, Font font, float opacity) {
		gridEditor.render(graphics, font, opacity);
	}

	@Override
	public List<Vec3> workSamples() {
		return RemainingLayouts.samples(this, super.workSamples());
	}

	@Override
	public float layoutHeldScale() {
		// When the pointer is over no item cell, this falls back to slot 0's scale.
		return layoutSlot >= 0 && layoutSlot < 2 ? geometry().scale(layoutSlot) : geometry().scale(0);
	}
}
