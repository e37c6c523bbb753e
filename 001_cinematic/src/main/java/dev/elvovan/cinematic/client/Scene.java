package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.ClientBridge;
import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The whole cutscene: walk over, settle in, work, step back,
 * and the control flow baked into it (auto walking, crouching, stepping
 * back).
 */
public final class Scene {

	private Scene() {
	}

	/** Where we are in the cutscene's life. */
	public enum Phase {NONE, INTRO, ACTIVE, OUTRO}

	/* ---- timing ---- */

	/** Outro length in scene seconds. */
	public static final double OUTRO_LENGTH = 1.05;

	/** Settle-in after the walk. */
	public static final double LEAN_LENGTH = 1.2;

	/** Settle-in of the current intro; shorter on a quick return. */
	private static double leanLength = LEAN_LENGTH;
	static final double QUICK_LEAN_LENGTH = 0.4;
	static boolean quick;

	/* ---- quick return ---- */

	/** Last station left, and when. */
	@Nullable private static BlockPos leftPos;
	private static double leftAt = -1000.0;

	/* ---- state machine ---- */

	@Nullable
	private static BlockPos pendingPos;
	@Nullable
	private static StationKind pendingKind;
	private static double pendingAt;

	public static Phase phase = Phase.NONE;
	@Nullable
	public static ClientStation station;

	public static double time;
	public static double introLength = LEAN_LENGTH;

	/** Share of the intro progress that the walk fills at most; the rest
	 *  is the settle-in. */
	static final double WALK_SHARE = 0.3;

	public static double walkShare;
	private static double arrivedAt = -1.0;
	private static double walkEstimate;

	private static boolean crouch;
	private static boolean stepBack;
	private static double outroSeconds;

	/** How far behind the player there must be room to step back on leaving. */
	private static final double STEP_BACK = 0.9;

	/** Outro time at which the scene screen closes. */
	public static final double UI_FADE_OUT = 0.22;

	private static double bestDistance;
	private static double progressAt;

	/** Why the last start was refused; empty when it was not. */
	public static String refused = "";

	/** Real frame time, for the eased state visuals (latch sag, …) that
	 *  must not ride the intro's compressed scene clock. */
	public static double frameDt;

	/** The scene's own frame clock; stands still while the game is paused. */
	private static double clock;

	public static double clock() {
		return clock;
	}

	private static long lastNanos;
	private static final List<Vec3> path = new ArrayList<>();
	private static int waypoint;
	private static boolean leaveSent;
	/** Scene over a menu the game opened itself: no walking, no server
	 *  messages. */
	private static boolean clientOnly;
	private static int clientMenuId = -1;

	@Nullable
	private static CameraType savedCamera;

	@Nullable
	static CameraRig.Pose outroFrom;

	static double outroWeight = 1.0;
	private static int lastHurtTime;

	/** Cursor over a panel: the gesture is the mouse's, not the body's. */
	public static boolean overPanel;

	/** The cursor only drives the station once the mouse has moved after
	 *  the screen opened. */
	private static boolean cursorEngaged;

	private static double mouseStartX;
	private static double mouseStartY;

	/** A real menu opened out of the scene: the scene waits until that
	 *  menu is dismissed. */
	static boolean consulting;

	/** Opens a real menu from the active scene. */
	static void consult(Runnable open) {
		if (phase != Phase.ACTIVE) {
			return;
		}
		consulting = true;
		open.run();
		// If opening the menu left the scene screen in place, no real menu took over, so the scene
		// is not waiting on one.
		if (Minecraft.m_91087_().f_91080_ instanceof SceneScreen) {
			consulting = false;
		}
	}

	/** Menu dismissed: only safe if still physically at the block. */
	static void consulted() {
		if (!consulting) {
			return;
		}
		consulting = false;
		// Leaving is only needed if the player moved away or the block changed while the menu was
		// open.
		if (phase == Phase.ACTIVE && !stillAt()) {
			leave();
		}
	}

	private static boolean stillAt() {
		Minecraft mc = Minecraft.m_91087_();
		LocalPlayer player = mc.f_91074_;
		if (player == null || mc.f_91073_ == null || station == null || !player.m_6084_()) {
			return false;
		}
		return StationKind.of(mc.f_91073_.m_8055_(station.pos)) == station.kind()
				&& player.m_20182_().m_82554_(Vec3.m_82512_(station.pos)) < 3.5;
	}

	/** True while a scene runs, intro and outro included. */
	public static boolean active() {
		return phase != Phase.NONE;
	}

	public static boolean clientOnly() {
		return clientOnly && active();
	}

	/** 0..1 over the intro: at the block does not have to mean "leaned". */
	public static double introProgress() {
		if (phase != Phase.INTRO) {
			return phase == Phase.NONE ? 0.0 : 1.0;
		}
		if (arrivedAt < 0.0) {
			// progress toward the real target - honest about how far the
			// walk is, never claiming lean it has not earned
			return WALK_SHARE * Math.min(0.98, time / Math.max(0.2, walkEstimate));
		}
		return walkShare + (1.0 - walkShare) * Anim.clamp01((time - arrivedAt) / leanLength);
	}

	/** Has the walk actually ended? */
	public static boolean arrived() {
		return phase != Phase.INTRO || arrivedAt >= 0.0;
	}

	/** Seconds until the settle-in reaches a given progress point; zero
	 *  while still walking. */
	public static double introSecondsUntil(double u) {
		if (phase != Phase.INTRO || arrivedAt < 0.0) {
			return 0.0;
		}
		// Inverts introProgress for the lean part, then divides by approachSpeed because scene
		// time runs at that speed during the settle-in. Example: walkShare 0.2, u 0.6, leanLength
		// 1.2 reaches the point 0.6 scene seconds after arrival.
		return Math.max(0.0, arrivedAt + ((u - walkShare) / (1.0 - walkShare)) * leanLength - time)
				/ Settings.approachSpeed();
	}

	/** The active controller, if it is of this layer. */
	@Nullable
	public static <T extends ClientStation> T station(Class<T> type) {
		return active() && type.isInstance(station) ? type.cast(station) : null;
	}

	/* ---- lifecycle ---- */

	/** Plans the approach and starts the scene. Without a plan - a wall in
	 *  between etc. - nothing starts and the block's own window or a
	 *  notice is the fallback. */
	public static void begin(BlockPos pos, StationKind kind) {
		Minecraft mc = Minecraft.m_91087_();
		LocalPlayer player = mc.f_91074_;

		// A start asked for during the outro is parked; finish runs it only if it is under 2 s old
		// and the block is still that kind. A second request overwrites the first.
		if (phase == Phase.OUTRO && player != null) {
			// still leaving: start this one once the outro is done
			pendingPos = pos.m_7949_();
			pendingKind = kind;
			pendingAt = clock;
			return;
		}

		if (phase != Phase.NONE || player == null || mc.f_91073_ == null) {
			return;
		}
		// A campfire has no window of its own, so when its scene is off or refused nothing opens
		// at all.
		if (!Settings.scene(kind) || OWN_WINDOW.contains(kind)) {
			if (kind != StationKind.CAMPFIRE) {
				openWindow(pos, kind);
			}
			return;
		}
		if (kind == StationKind.JUKEBOX && !JukeboxStation.worthIt(player, pos)) {
			return;
		}

		Choice choice = choose(pos, kind, player);
		refused = choice.plan().why();
		if (!choice.plan().scene()) {
			Cinematic.LOGGER.info("[Cinematic] {} at {}: no scene ({})", kind, pos.m_123344_(), choice.plan().why());
			refuse(choice.station(), choice.plan().reason(), choice.plan().blocker());
			return;
		}
		station = choice.station();
		clientOnly = false;
		transition = false;
		transitionFrom = null;
		// A quick return means the same block again within the configured window since leaving; it
		// shortens the settle-in to QUICK_LEAN_LENGTH.
		quick = Settings.quickReturn() && pos.equals(leftPos) && clock - leftAt <= Settings.quickWindow();
		leanLength = quick ? QUICK_LEAN_LENGTH : LEAN_LENGTH;

		// The camera mode is saved before forcing first person; finish restores it only when it
		// was not first person to begin with.
		savedCamera = mc.f_91066_.m_92176_();
		if (!savedCamera.m_90612_()) {
			mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
		}
		CameraRig.reset();
		Hands.begin();

		startIntro(choice.plan(), player);
		sound(SoundEvents.f_11678_, 0.35f, 1.1f);
	}

	/** Begins in the game's own screen – no free camera, no walking, the
	 *  vanilla window stays open: choreography over a menu, not a
	 *  replacement of it. True when the layer took over. */
	public static boolean beginClientOnly(BlockPos pos, StationKind kind) {
		Minecraft mc = Minecraft.m_91087_();
		LocalPlayer player = mc.f_91074_;
		if (phase != Phase.NONE || player == null || mc.f_91073_ == null || mc.f_91072_ == null) {
			return false;
		}
		BlockState state = mc.f_91073_.m_8055_(pos);
		ClientStation candidate = create(
				kind,
				pos,
				state,
				player,
				ClientStation.freeSide(mc.f_91073_, pos, player, kind)
		);
		// fitted from where the player stands: where it does not fit, the
		// vanilla window stays on its own
		Reach.Plan plan = Reach.planHere(candidate, player);
		if (!plan.scene()) {
			refused = plan.why();
			Cinematic.LOGGER.info("[Cinematic] client-only {} at {}: vanilla window ({})", kind, pos.m_123344_(), plan.why());
			return false;
		}
		station = candidate;
		clientOnly = true;
		refused = "";
		clientMenuId = player.f_36096_.f_38840_;
		transition = false;
		transitionFrom = null;
		quick = false;
		leanLength = LEAN_LENGTH;

		savedCamera = mc.f_91066_.m_92176_();
		if (!savedCamera.m_90612_()) {
			mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
		}
		CameraRig.reset();
		Hands.begin();
		startIntro(plan, player);
		sound(SoundEvents.f_11678_, 0.35f, 1.1f);
		return true;
	}

	/* ---- station self-selection ----
	 * The controller fits itself to the location: the free side first,
	 * otherwise the other sides by nearness, and last beside the block
	 * for stations that work at an angle. A site that works nowhere is
	 * declined. */

	private record Choice(ClientStation station, Reach.Plan plan) {}

	private static Choice choose(BlockPos pos, StationKind kind, LocalPlayer player) {
		Level level = player.m_9236_();
		BlockState state = level.m_8055_(pos);

		ClientStation front = create(
				kind,
				pos,
				state,
				player,
				ClientStation.freeSide(level, pos, player, kind)
		);
		Reach.Plan best = Reach.plan(front, player);
		// A campfire never searches other sides; its station is built from the player, not a side.
		if (best.scene() || kind == StationKind.CAMPFIRE) {
			return new Choice(front, best);
		}
		// pass 1: the other sides, head-on
		// pass 2: beside the block, at an angle; a station that cannot
		// work at an angle ends the search at the first side
		List<Direction> sides = ClientStation.sidesByNearness(level, pos, player, kind);
		for (boolean angled : new boolean[] {false, true}) {
			for (Direction side : sides) {
				if (!angled && side == front.sideDirection()) {
					continue;
				}
				ClientStation candidate = create(
						kind,
						pos,
						state,
						player,
						side
				);
				// The angled pass stops at its first candidate that cannot work at an angle and
				// falls back to the front plan rather than trying further sides.
				if (angled && !candidate.worksAtAnAngle()) {
					return new Choice(front, best);
				}
				Reach.Plan plan = angled ? Reach.planBeside(candidate, player) : Reach.plan(candidate, player);
				if (plan.scene()) {
					return new Choice(candidate, plan);
				}
			}
		}
		// nothing fit anywhere: the first plan and its reason
		return new Choice(front, best);
	}

	private static void startIntro(Reach.Plan plan, LocalPlayer player) {
		path.clear();
		path.addAll(plan.path());
		waypoint = 0;

		// the walk's ETA, measured along the actual route
		double meters = 0.0;
		Vec3 last = player.m_20182_();
		for (Vec3 p : path) {
			meters += Math.hypot(p.f_82479_ - last.f_82479_, p.f_82481_ - last.f_82481_);
			last = p;
		}
		// 3.6 m/s is the assumed walking pace plus a 0.25 s start. Example: a 3.6 m route gives
		// 1.25 s. An empty path means already in place: zero walk and arrival at time 0.
		walkEstimate = path.isEmpty() ? 0.0 : 0.25 + meters / 3.6;
		introLength = walkEstimate + leanLength;
		// Without a walk the intro starts arrived with walkShare 0, so the lean fills all of the
		// progress; with a walk walkShare stays 1 until arrival sets the real share.
		arrivedAt = path.isEmpty() ? 0.0 : -1.0;
		walkShare = path.isEmpty() ? 0.0 : 1.0;
		bestDistance = Double.MAX_VALUE;
		progressAt = 0.0;

		// The crouch is decided once per intro from the height of the view above the planned feet;
		// client-only scenes never crouch because they never drive movement.
		crouch = !clientOnly && station.crouchesFor(station.view().pos().f_82480_ - plan.feet().f_82480_);

		phase = Phase.INTRO;
		time = 0.0;
		leaveSent = false;
		outroFrom = null;
		neighbor = null;
		lastHurtTime = player.f_20916_;
		if (!clientOnly) {
			// no sprinting into the approach
			player.m_6858_(false);
		}

		if (!clientOnly) {
			ClientNet.sendToServer(new StationActionPayload(
					station.pos,
					station.kind(),
					StationActionPayload.Action.BEGIN,
					0,
					0,
					false,
					station.sideDirection().m_122416_()
			));
		}
	}

	/** Another station block under the cursor, within reach: offered to
	 *  move over to. */
	@Nullable
	public static BlockPos neighbor;

	@Nullable
	public static StationKind neighborKind;

	private static final double NEIGHBOR_REACH = 4.5;

	/** Looks for a station block under the cursor other than the current one. */
	private static void findNeighbor() {
		neighbor = null;
		neighborKind = null;
		if (clientOnly) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		// No offer while aiming, over a panel or busy, so the ray only looks for neighbours when
		// the cursor is free.
		if (station.aim != null || overPanel || station.busy() || mc.f_91073_ == null || mc.f_91074_ == null) {
			return;
		}
		Vec3[] ray = Picking.cursorRay();
		if (ray == null) {
			return;
		}
		Vec3 eye = mc.f_91074_.m_146892_();
		BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(
				ray[0],
				ray[0].m_82549_(ray[1].m_82490_(6.5)),
				ClipContext.Block.OUTLINE,
				ClipContext.Fluid.NONE,
				mc.f_91074_
		));
		// The ray runs 6.5 blocks, but the hit is accepted only within 4.5 of the eye and never on
		// the current block.
		if (hit.m_6662_() != HitResult.Type.BLOCK || hit.m_82425_().equals(station.pos)
				|| hit.m_82425_().m_252807_().m_82554_(eye) > NEIGHBOR_REACH) {
			return;
		}
		BlockState state = mc.f_91073_.m_8055_(hit.m_82425_());
		StationKind kind = StationKind.of(state);
		if (kind == null || !kind.startsOnUse() || !Settings.scene(kind)
				|| !kind.usable(mc.f_91073_, hit.m_82425_(), state)) {
			return;
		}
		neighbor = hit.m_82425_().m_7949_();
		neighborKind = kind;
	}

	/** Steps over to the peeking neighbor: outro and intro as one smooth
	 *  motion, the camera gliding from the fitted view to the next block. */
	public static void moveOver() {
		if (clientOnly) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		LocalPlayer player = mc.f_91074_;
		if (phase != Phase.ACTIVE || neighbor == null || neighborKind == null
				|| player == null || station.busy()) {
			return;
		}
		Choice choice = choose(neighbor, neighborKind, player);
		if (!choice.plan().scene()) {
			Cinematic.LOGGER.info("[Cinematic] {} at {}: cannot move over ({})", neighborKind, neighbor
					.m_123344_(), choice.plan().why());
			if (choice.plan().reason() != null) {
				ReachNotice.show(choice.plan().reason(), choice.plan().blocker());
			}
			return;
		}
		// The old station's pose and leave message go before the new intro replaces station, so
		// the server sees LEAVE for the old block before BEGIN for the new one.
		ClientStation old = station;
		transitionFrom = CameraRig.last();
		old.clearCursor();
		old.onEnd();
		// Clears the carried cursor item when leaving the old station.
		player.f_36095_.m_142503_(ItemStack.f_41583_);
		ClientNet.sendToServer(StationActionPayload.of(old.pos, old.kind(), StationActionPayload.Action.LEAVE));

		Hands.beginTransition();
		station = choice.station();

		transition = true;
		quick = false;
		leanLength = LEAN_LENGTH;
		refused = "";
		startIntro(choice.plan(), player);
		sound(SoundEvents.f_11678_, 0.22f, 1.25f);
	}

	/** Eases from 0 to 1 over the start of a move-over walk; 0 otherwise. */
	static double released() {
		// The 0.45 s ease runs only during the walk; once arrived or active it stays at 1, and it
		// is 0 for no transition or a zero-length walk.
		return transition && walkShare > 0.0 ? Anim.smoother(phase == Phase.INTRO && arrivedAt < 0.0 ? time / 0.45 : 1.0) : 0.0;
	}

	private static ClientStation create(StationKind kind, BlockPos pos, BlockState state, LocalPlayer player, Direction side) {
		return switch (kind) {
			case TABLE -> new TableStation(pos, side);
			case FURNACE, SMOKER, BLAST_FURNACE -> new FurnaceStation(pos, state.m_61143_(AbstractFurnaceBlock.f_48683_), kind);
			case ENCHANTING -> new EnchantStation(pos, side);
			case ANVIL -> new AnvilStation(pos, side);
			case GRINDSTONE -> new GrindstoneStation(pos, side, state);
			case SMITHING -> new SmithingStation(pos, side);
			case STONECUTTER -> new StonecutterStation(pos, side);
			case LOOM -> new LoomStation(pos, side);
			case CARTOGRAPHY -> new CartographyStation(pos, side);
			case BREWING -> new BrewingStation(pos, side);
			case CAMPFIRE -> new CampfireStation(pos, player);
			case LECTERN -> new LecternStation(pos, side);
			case BEACON -> new BeaconStation(pos, side);
			case JUKEBOX -> new JukeboxStation(pos, side);
			case CHISELED_BOOKSHELF -> new ShelfStation(pos, side);
		};
	}

	/** Starts the farewell: outro camera, step back, leave message to the
	 *  server. */
	public static void leave() {
		if (phase != Phase.INTRO && phase != Phase.ACTIVE) {
			return;
		}
		leftPos = station.pos;
		leftAt = clock;
		neighbor = null;
		// pull back from where the eye sits right now: smooth when leaving
		// mid-lean, steady when leaving a settled view
		outroFrom = CameraRig.last() != null ? CameraRig.last() : station.view();
		outroWeight = CameraRig.weight();
		outroSeconds = 0.0;
		// step back only when on the ground with room behind
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		// Probes one spot 0.9 blocks straight behind the facing yaw; without ground or room there,
		// the outro has no step.
		stepBack = !clientOnly && player != null && player.m_20096_() && Reach.walkable(player.m_9236_(), player, List.of(player.m_20182_()
				.m_82549_(Vec3.m_82498_(0.0f, player.m_146908_())
						.m_82490_(-STEP_BACK))));
		Hands.beginOutro();
		phase = Phase.OUTRO;
		time = 0.0;
		station.clearCursor();
		station.onEnd();
		sendLeave();
		sound(SoundEvents.f_11678_, 0.3f, 0.9f);
	}

	/** The server has let go of the menu: the same farewell as on every
	 *  other exit, without telling the server again. */
	public static void serverClosed() {
		// Set before leave so sendLeave sends nothing: the server already closed the menu.
		leaveSent = true;
		leave();
	}

	/** Kinds that opened a menu of their own: these use their own window
	 *  instead of the scene from now on. */
	private static final Set<StationKind> OWN_WINDOW = EnumSet.noneOf(StationKind.class);

	/** The station opened a menu of its own: remember the kind and give
	 *  way to its window. */
	static void yieldToWindow() {
		if (phase == Phase.NONE || station == null) {
			return;
		}
		OWN_WINDOW.add(station.kind());
		Cinematic.LOGGER.info(
				"[Cinematic] {} opened a menu of its own ({}): its window instead of the scene",
				station.kind(),
				Minecraft.m_91087_().f_91074_ == null ? "-" : Minecraft.m_91087_().f_91074_.f_36096_.getClass().getName()
		);
		// The server already knows about the other menu, so no LEAVE is sent and the screen is
		// left alone for that menu.
		leaveSent = true;
		finish(false);
	}

	/** Lets every kind try the scene again. */
	public static void forgetOwnWindows() {
		OWN_WINDOW.clear();
	}

	/** Immediate local close: no farewell. */
	public static void abort() {
		if (phase == Phase.NONE) {
			return;
		}
		sendLeave();
		finish(true);
	}

	/** Gives up on the scene and falls back to the block's own window or
	 *  a notice. */
	private static void fallBack() {
		ClientStation refusedAt = station;
		leaveSent = true;
		finish(true);
		if (refusedAt != null && Minecraft.m_91087_().m_91403_() != null) {
			refuse(refusedAt, Reach.Reason.BLOCKED, null);
		}
	}

	/** No scene: the block's own window when height logic is on, otherwise
	 *  a notice. A campfire has no window, so it always gets the notice. */
	private static void refuse(ClientStation at, @Nullable Reach.Reason reason, @Nullable Component blocker) {
		boolean window = at.kind() != StationKind.CAMPFIRE;
		if (window && Settings.heightLogic()) {
			openWindow(at.pos, at.kind());
		} else if (reason != null) {
			ReachNotice.show(reason, blocker);
		}
	}

	/** Asks the server for the block's own window and swings the hand. */
	private static void openWindow(BlockPos pos, StationKind kind) {
		ClientNet.sendToServer(window(pos, kind));
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player != null) {
			player.m_6674_(InteractionHand.MAIN_HAND);
		}
	}

	private static StationActionPayload window(BlockPos pos, StationKind kind) {
		int slot = kind == StationKind.CHISELED_BOOKSHELF
				? ShelfStation.slotAt(
						pos,
						Minecraft.m_91087_().f_91073_.m_8055_(pos).m_61143_(
								HorizontalDirectionalBlock.f_54117_
						),
						ClientBridge.useAt
				)
				: 0;
		return new StationActionPayload(pos, kind, StationActionPayload.Action.WINDOW, slot, 0, false, 0);
	}

	/** Hard cancel: the scene ends without farewell choreography. */
	public static void drop() {
		if (phase == Phase.NONE) {
			return;
		}
		sendLeave();
		finish(false);
	}

	private static void finish(boolean closeScreen) {
		Minecraft mc = Minecraft.m_91087_();
		FreeLook.reset();
		transition = false;
		transitionFrom = null;
		neighbor = null;
		consulting = false;
		// An outro already called onEnd in leave; this keeps it from being called twice.
		if (phase != Phase.OUTRO && station != null) {
			station.onEnd();
		}
		phase = Phase.NONE;
		if (closeScreen && mc.f_91080_ instanceof SceneScreen) {
			mc.m_91152_(null);
		}
		if (savedCamera != null && !savedCamera.m_90612_()) {
			mc.f_91066_.m_92157_(savedCamera);
		}
		savedCamera = null;
		station = null;
		clientOnly = false;
		clientMenuId = -1;
		outroFrom = null;
		overPanel = false;
		path.clear();
		CameraRig.reset();

		// a re-approach made during the outro starts now, if it is recent
		// and the block is still that station
		BlockPos next = pendingPos;
		StationKind nextKind = pendingKind;
		pendingPos = null;
		pendingKind = null;
		if (next != null && nextKind != null && clock - pendingAt < 2.0
				&& mc.f_91073_ != null && nextKind.matches(mc.f_91073_.m_8055_(next))) {
			begin(next, nextKind);
		}
	}

	private static void sendLeave() {
		if (clientOnly) {
			// close the game's menu once, and only if it is still the one
			// the scene started over
			if (!leaveSent) {
				leaveSent = true;
				LocalPlayer player = Minecraft.m_91087_().f_91074_;
				// Closes the container only while it is still the menu the scene began over, so a
				// menu opened since then is not shut by this scene.
				if (player != null && player.f_36096_ != player.f_36095_ && player.f_36096_.f_38840_ == clientMenuId) {
					player.m_6915_();
				}
			}
			return;
		}
		if (!leaveSent && station != null && Minecraft.m_91087_().m_91403_() != null) {
			ClientNet.sendToServer(StationActionPayload.of(station.pos, station.kind(), StationActionPayload.Action.LEAVE));
		}
		leaveSent = true;
	}

	/* ---- per frame ---- */

	/** Moving over from one station to the next: the camera glides from
	 *  the old pose. */
	static boolean transition;
	@Nullable
	static CameraRig.Pose transitionFrom;

	private static void enterActive() {
		Minecraft mc = Minecraft.m_91087_();
		// after moving over, the cursor is already on the scene: stay engaged
		boolean carriedOn = transition;
		transition = false;
		transitionFrom = null;
		phase = Phase.ACTIVE;
		time = 0.0;
		Hands.enterActive();
		mc.m_91152_(new SceneScreen());
		cursorEngaged = carriedOn;
		mouseStartX = mc.f_91067_.m_91589_();
		mouseStartY = mc.f_91067_.m_91594_();
	}

	/** Per client frame: scene clock, phase end, screen timing. */
	public static void frame() {
		Minecraft mc = Minecraft.m_91087_();
		// dt from the clock, not from a guessed frame rate, capped at 0.1s
		long now = System.nanoTime();
		// The first frame has no previous time and gets 0; dt is capped at 0.1 s so a stall cannot
		// jump phases. While paused the clock stands still.
		double dt = lastNanos == 0L ? 0.0 : Math.min(0.1, (now - lastNanos) / 1.0e9);
		lastNanos = now;
		if (mc.m_91104_()) {
			dt = 0.0;
		}
		frameDt = dt;
		clock += dt;
		// layouts ease on every frame, scene or not
		TableLayouts.frame(dt);
		FurnaceLayouts.frame(dt);
		SurfaceLayouts.frame(dt);
		SpatialLayouts.frame(dt);
		if (phase == Phase.NONE) {
			return;
		}
		if (station != null) {
			station.beforeFrame();
		}
		FreeLook.frame(dt);

		// speed is configuration: the settle-in runs at the approach speed,
		// the outro at the leave speed; the walk itself runs at 1.0
		double speed = phase == Phase.INTRO && arrivedAt >= 0.0
				? Settings.approachSpeed()
				: phase == Phase.OUTRO ? Settings.leaveSpeed() : 1.0;
		time += dt * speed;
		if (phase == Phase.OUTRO) {
			outroSeconds += dt;
		}
		// The walk never ends the intro by time; only arrival followed by a full leanLength does.
		if (phase == Phase.INTRO && arrivedAt >= 0.0 && time - arrivedAt >= leanLength) {
			enterActive();
		} else if (phase == Phase.OUTRO && time >= OUTRO_LENGTH) {
			finish(true);
		} else if (phase == Phase.OUTRO && time >= UI_FADE_OUT && mc.f_91080_ instanceof SceneScreen) {
			// the scene screen goes early in the outro
			mc.m_91152_(null);
		}
	}

	/* ---- per game tick ---- */

	/** Per game tick: checks that the scene can go on, and ticks the
	 *  active station. */
	public static void tick() {
		if (phase == Phase.NONE) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		LocalPlayer player = mc.f_91074_;
		if (player == null || mc.f_91073_ == null || station == null) {
			finish(false);
			return;
		}
		if (!player.m_6084_()) {
			abort();
			return;
		}
		// the consulted menu closed: back to the scene if still there,
		// otherwise leave
		if (consulting && mc.f_91080_ == null) {
			consulting = false;
			if (phase == Phase.ACTIVE && stillAt()) {
				mc.m_91152_(new SceneScreen());
			} else {
				leave();
			}
		}
		if (clientOnly && phase != Phase.OUTRO && (player.f_36096_ == player.f_36095_
				|| player.f_36096_.f_38840_ != clientMenuId)) {
			// the game's menu closed: the session is over, no farewell
			drop();
			return;
		}
		if (phase != Phase.OUTRO) {
			// Seven blocks, compared squared, is how far the player may drift before the scene
			// ends.
			boolean blockGone = !station.stillThere(mc.f_91073_) || player.m_20238_(station.pos.m_252807_()) > 7.0 * 7.0;
			// a real fall, not a small hop: in the air, not in water, not
			// climbing
			boolean fallingReally = !player.m_20096_() && !player.m_20069_() && !player.m_6147_()
					&& player.f_19789_ > 0.7;
			// A rise in hurt time since the last tick means damage was taken during the scene.
			if (blockGone || fallingReally || player.f_20916_ > lastHurtTime) {
				leave();
			}
		}
		// Recorded every tick so each hit triggers leave only once.
		lastHurtTime = player.f_20916_;
		// no sprinting while in the scene
		player.m_6858_(false);
		if (!mc.f_91066_.m_92176_().m_90612_()
				// free look may show the body
				&& !dev.elvovan.cinematic.client.FreeLook.showsBody()) {
			// the scene is played in first person
			mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
		}
		if (phase == Phase.ACTIVE) {
			station.tick();
		}
	}

	/* ---- input ---- */

	/** Turns the body toward the block, easing yaw and pitch. */
	public static void steer(LocalPlayer player) {
		if (!active() || clientOnly) {
			return;
		}
		// Faces opposite the side the station uses, plus the station's swing offset; the outro
		// aims the pitch at 24 degrees.
		float target = station.sideDirection().m_122424_().m_122435_() + (float) station.swing;
		float targetPitch = switch (phase) {
			case INTRO -> station.view().pitch();
			case ACTIVE -> station.bodyPitch();
			default -> 24.0f;
		};
		float factor = phase == Phase.INTRO ? 0.25f : 0.22f;
		// The yaw difference is wrapped to -180..180 so the turn takes the short way; each tick
		// closes 25% of the gap in the intro and 22% otherwise.
		float yaw = player.m_146908_() + Mth.m_14177_(target - player.m_146908_()) * factor;
		float pitch = player.m_146909_() + (targetPitch - player.m_146909_()) * factor;
		player.m_146922_(yaw);
		player.m_146926_(pitch);
		player.m_5616_(yaw);
	}

	/** Drives the walk, the crouch and the step back through the client's
	 *  movement input. */
	public static void movementInput(Input input) {
		if (!active()) {
			return;
		}
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		// the player's own movement keys count for nothing in the scene
		input.f_108571_ = false;
		input.f_108570_ = false;
		input.f_108569_ = false;
		input.f_108568_ = false;
		input.f_108572_ = false;
		input.f_108573_ = false;
		input.f_108567_ = 0.0f;
		input.f_108566_ = 0.0f;
		if (player == null) {
			return;
		}

		// True once every waypoint is passed; despite the name it means the walk is over, so the
		// steering block below runs only while waypoints remain.
		boolean walking = waypoint >= path.size();
		if (phase == Phase.INTRO && !walking) {
			Vec3 next = path.get(waypoint);
			double dx = next.f_82479_ - player.m_20185_();
			double dz = next.f_82481_ - player.m_20189_();
			double dist = Math.hypot(dx, dz);
			boolean last = waypoint == path.size() - 1;
			// Arrival is only recognised on the last waypoint and only once; arrivedAt stays fixed
			// after that, so the lean timer cannot restart if the player drifts back within 0.3.
			if (last && dist < 0.3 && arrivedAt < 0.0) {
				// arrived: the settle-in starts from the share walked so far
				arrivedAt = time;
				// Freezes the walk's share at the progress shown at arrival, so the bar never
				// jumps. Example: walkEstimate 2.0 s, arrived at time 1.5 gives 0.3 * 0.75 =
				// 0.225, and the lean fills the remaining 0.775.
				walkShare = WALK_SHARE * Math.min(0.98, time / Math.max(0.2, walkEstimate));
				introLength = arrivedAt + leanLength;
			}
			// progress means distance to the current waypoint only
			if (dist < bestDistance - 0.02) {
				bestDistance = dist;
				progressAt = time;
			}
			// Stuck rules: no gain of 0.02 toward the current waypoint for 0.7 s, or the walk ran
			// past twice its estimate plus 1.5 s. Example: estimate 2.0 s gives up at time 5.5.
			if (arrivedAt < 0.0 && (time - progressAt > 0.7 || time > walkEstimate * 2 + 1.5)) {
				// stuck on the way: give up, the block's own window opens
				refused = "walked into something on the way";
				Cinematic.LOGGER.info(
						"[Cinematic] {} at {}: {}, the block's own window instead",
						station.kind(),
						station.pos.m_123344_(),
						refused
				);
				fallBack();
				return;
			}
			// The last waypoint needs 0.05 to count as passed, tighter than the 0.3 arrival check
			// above, so the settle-in starts while the final creep into place goes on.
			if (dist < (last ? 0.05 : 0.3)) {
				waypoint++;
				bestDistance = Double.MAX_VALUE;
				progressAt = time;
			} else {
				// slow down on arrival at the last waypoint; intermediate
				// points are run through at full input
				double pace = last ? Math.min(1.0, dist * 2.4) : 1.0;
				// waypoint direction resolved onto the player's
				// forward/strafe axes
				double yaw = Math.toRadians(player.m_146908_());
				double sin = Math.sin(yaw);
				double cos = Math.cos(yaw);
				// Projects the world offset onto the player's axes using the same yaw convention
				// as yawForward (forward is -sin, cos), so a target straight ahead gives forward =
				// dist and side = 0.
				double forward = -dx * sin + dz * cos;
				double side = dx * cos + dz * sin;
				// Normalises to unit length times pace; the 0.0001 floor avoids a division by zero
				// when standing on the waypoint.
				double scale = pace / Math.max(dist, 0.0001);
				input.f_108567_ = (float) (forward * scale);
				input.f_108566_ = (float) (side * scale);
			}
		}

		// crouching stations: crouch from the arrival on, and briefly into
		// the outro
		if (crouch) {
			boolean intro = phase == Phase.INTRO && arrivedAt >= 0.0;
			// Crouching begins only after arrival, so the walk itself is never sneaking, and it
			// lasts 0.15 s of outro scene time into the pull back.
			input.f_108573_ = intro || phase == Phase.ACTIVE || phase == Phase.OUTRO && time < 0.15;
		}

		// Uses outroSeconds, real seconds unscaled by leaveSpeed, so the step back covers the same
		// distance whatever the leave speed.
		if (phase == Phase.OUTRO && stepBack && outroSeconds > 0.2 && outroSeconds < 0.6) {
			// a short step back early in the outro
			input.f_108567_ = -0.45f;
		}
	}

	/* ---- pointer ---- */

	/** Forwards the cursor to the station during the active phase; outside
	 *  it, or in free look, the station's cursor is cleared. */
	public static void updateCursor() {
		if (!active()) {
			return;
		}
		if (phase != Phase.ACTIVE || dev.elvovan.cinematic.client.FreeLook.looking()) {
			station.clearCursor();
			neighbor = null;
			return;
		}
		// the cursor only counts once the mouse has moved a few pixels
		// since the screen opened
		if (!cursorEngaged) {
			Minecraft mc = Minecraft.m_91087_();
			// A Manhattan distance of 4 pixels from where the cursor sat when the screen opened.
			double moved = Math.abs(mc.f_91067_.m_91589_() - mouseStartX) + Math.abs(mc.f_91067_.m_91594_() - mouseStartY);
			if (moved < 4.0) {
				station.clearCursor();
				return;
			}
			cursorEngaged = true;
		}
		station.updateCursor(overPanel);
		findNeighbor();
	}

	/* ---- helpers ---- */

	/** Plays a sound at the station's sound point. */
	static void sound(SoundEvent sound, float volume, float pitch) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || station == null) {
			return;
		}
		Vec3 at = station.soundPoint();
		mc.f_91073_.m_7785_(at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.PLAYERS, volume, pitch, false);
	}

	/** Horizontal forward vector for a yaw. */
	static Vec3 yawForward(float yaw) {
		double r = Math.toRadians(yaw);
		return new Vec3(-Math.sin(r), 0.0, Math.cos(r));
	}
}
