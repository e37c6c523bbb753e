package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.StationKind;
import dev.elvovan.cinematic.table.TableCrafting;
import dev.elvovan.cinematic.table.TableGrid;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** A crafting table station: the 3x3 grid on the table top, the floating result, the auto-stock lay
 *  motion and the quick-craft spread. Mutating clicks go to the server, or straight to the open
 *  vanilla crafting menu when the scene runs client-only. */
public final class TableStation extends ClientStation {

	/** Hand height above the table surface. */
	static final double HAND_Y = 0.062;
	/** How far toward the player's side the hands rest from the table's center. */
	static final double REST_BACK = 0.4;
	/** Half the spread between the two resting hands. */
	static final double REST_SIDE = 0.24;
	/** How far a held item sits ahead of the hand along its reach direction. */
	static final double ITEM_REACH = 0.075;
	/** How far the player stands and leans back from the table's center. */
	public static final double LEAN_BACK = 0.86;
	/** How high the lean camera sits above the table top. */
	public static final double LEAN_UP = 0.72;
	public static final double LOOK_BACK = -0.04;
	/** Length of the craft animation in seconds. */
	public static final double CRAFT_LENGTH = 0.5;
	public static final double CRAFT_MID = 0.2;
	/** Base size of the floating result item. */
	private static final float RESULT_SIZE = 0.2F;
	/** Opacity of a cell's item while it stands between the camera and the cursor. */
	private static final float OCCLUDED_OPACITY = 0.28F;
	/** How fast items fade in and out. */
	private static final double FADE_RATE = 14.0;

	public final Vec3 top;
	final TableRecipeBook recipeBook;
	final TableGridEditor gridEditor;
	public int hoverCell = -1;
	public boolean hoverResult;
	/** The current recipe result. */
	public ItemStack result = ItemStack.f_41583_;
	/** When {@link #result} last changed. */
	public double resultChangedAt = -10;
	private int resultVersion = -1;
	/** When the current craft started. */
	public double craftAt = -10;
	/** The grid items as they were when the craft started. */
	@Nullable public ItemStack[] craftItems;
	/** The cell facings as they were when the craft started. */
	@Nullable public byte[] craftFacing;
	/** True while a right-button painting drag is live. */
	private boolean painting;
	private final boolean[] painted = new boolean[9];
	private final float[] itemOpacity = new float[9];
	/** Length of one lay motion in seconds. */
	static final double LAY_MOVE = 0.36;
	/** Lay progress at which the stack is dropped into its cell. */
	private static final double LAY_DROP = 0.64;

	public TableStation(BlockPos pos, Direction side) {
		super(pos, side);
		this.top = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5);
		Arrays.fill(itemOpacity, 1f);
		this.recipeBook = new TableRecipeBook(this);
		this.gridEditor = new TableGridEditor(this);
	}

	@Override
	public StationKind kind() {
		return StationKind.TABLE;
	}

	@Override
	public Vec3 center() {
		return top;
	}

	/** One step to the standing spot in front of the table, or nothing when already there. */
	@Override
	public List<Vec3> approach(LocalPlayer player) {
		var stand = new Vec3(top.f_82479_ + side.m_122429_() * LEAN_BACK, player.m_20186_(), top.f_82481_ + side.m_122431_() * LEAN_BACK);
		// Already within 0.06 of the standing spot counts as there, so no step is taken.
		boolean walk = Math.hypot(stand.f_82479_ - player.m_20185_(), stand.f_82481_ - player.m_20189_()) > 0.06;
		return walk ? List.of(stand) : List.of();
	}

	@Override
	public boolean busy() {
		return craftProgress() >= 0 || laying != null || gridEditor.editing();
	}

	/** The inventory is hidden while the grid editor is shown. */
	@Override
	public boolean showsInventory() {
		return !gridEditor.visible();
	}

	@Override
	public Vec3 workPoint() {
		return TableLayouts.current().center(pos);
	}

	@Override
	public List<Vec3> workSamples() {
		var layout = TableLayouts.current();
		// The vanilla layout keeps the default samples; other layouts sample the center and four
		// points just inside the corners, lifted slightly above the surface.
		if (layout.equals(TableLayout.VANILLA)) return super.workSamples();
		double low = TableGrid.GRID_MIN;
		double high = TableGrid.GRID_MAX;
		return List.of(
				layout.center(pos).m_82520_(0, 0.04, 0),
				layout.point(pos, low, low).m_82520_(0, 0.04, 0),
				layout.point(pos, high, low).m_82520_(0, 0.04, 0),
				layout.point(pos, low, high).m_82520_(0, 0.04, 0),
				layout.point(pos, high, high).m_82520_(0, 0.04, 0));
	}

	@Override
	public void onEnd() {
		gridEditor.cancel();
		cancelSpread();
	}

	/** Height of the plane items sit on in the current layout. */
	double surfaceY() {
		return TableLayouts.current().surfaceY(pos);
	}

	// === auto-stock =========================================================================

	/** Pending lay moves, each {@code {world cell, source slot, count}}; a negative source slot is the
	 *  carried stack. Played one after another. */
	private final ArrayDeque<int[]> layQueue = new ArrayDeque<>();
	@Nullable private int[] laying;
	private ItemStack layItem = ItemStack.f_41583_;
	private double layAt;
	/** Whether the current lay has already been sent. */
	private boolean layDropped;

	/** Queues lay moves, unless the station is busy. */
	void layOut(List<int[]> moves) {
		// Moves queued while busy are dropped rather than deferred, so a running lay or craft is
		// never interrupted by a second layout.
		if (busy() || moves.isEmpty()) return;
		layQueue.addAll(moves);
		nextLay();
	}

	@Override
	public void quickMove(int inventorySlot, int menuSlot) {
		var mc = Minecraft.m_91087_();
		if (busy() || mc.f_91074_ == null) return;
		ItemStack stack = mc.f_91074_.m_150109_().m_8020_(inventorySlot);
		if (stack.m_41619_()) return;
		var entry = ClientTables.get(pos);
		var guide = recipeBook.guide;
		int to = -1;
		// First a free cell the selected recipe still wants this item in, then a stack to top up,
		// then any empty cell.
		for (int i = 0; i < 9 && to < 0 && guide.selected != null; i++) {
			int c = TableGrid.worldIndex(side, i / 3, i % 3);
			if (!guide.grid[i].m_43947_() && !guide.placed[i] && onCell(entry, c).m_41619_() && guide.grid[i].test(stack)) to = c;
		}
		for (int c = 0; c < 9 && to < 0; c++) {
			int world = TableGrid.worldIndex(side, c / 3, c % 3);
			ItemStack there = onCell(entry, world);
			// Only stacks of the same item and components that still have room are topped up.
			if (!there.m_41619_() && ItemStack.m_150942_(there, stack) && there.m_41613_() < there.m_41741_()) to = world;
		}
		for (int c = 0; c < 9 && to < 0; c++) {
			int world = TableGrid.worldIndex(side, c / 3, c % 3);
			if (onCell(entry, world).m_41619_()) to = world;
		}
		if (to < 0) {
			// No cell can take the item, so a short quiet sound stands in for the move.
			Scene.sound(SoundEvents.f_12634_, 0.25f, 0.7f);
			return;
		}
		var there = onCell(entry, to);
		// Into an empty cell the whole source stack fits up to its max size; into a partly filled
		// cell only the free room goes. For example, 40 items onto a cell holding 50 of 64 lays
		// 14.
		int count = Math.min(stack.m_41613_(), there.m_41619_() ? stack.m_41741_() : there.m_41741_() - there.m_41613_());
		layOut(List.of(new int[] {to, inventorySlot, count}));
	}

	private static ItemStack onCell(@Nullable ClientTables.Entry entry, int world) {
		return entry == null ? ItemStack.f_41583_ : entry.items[world];
	}

	private void nextLay() {
		laying = layQueue.poll();
		layDropped = false;
		layAt = Scene.clock();
		var mc = Minecraft.m_91087_();
		// A negative source slot means the stack already carried on the cursor; otherwise it is
		// read from the player's inventory at the moment the lay starts.
		ItemStack source = laying == null || mc.f_91074_ == null ? ItemStack.f_41583_
				: laying[1] < 0 ? mc.f_91074_.f_36096_.m_142621_() : mc.f_91074_.m_150109_().m_8020_(laying[1]);
		// Copies at most the queued count, so the travelling item shows what will actually be
		// placed even if the source has shrunk since queuing.
		layItem = laying == null ? ItemStack.f_41583_ : source.m_255036_(Math.min(source.m_41613_(), laying[2]));
		// A lay whose source is already empty is skipped straight away, so the queue does not
		// stall on an empty move; recursion ends when the queue runs dry.
		if (laying != null && layItem.m_41619_()) nextLay();
	}

	private double layProgress() {
		return Anim.clamp01((Scene.clock() - layAt) / LAY_MOVE);
	}

	/** Drives the auto-stock lay, see {@link #layOut}. */
	@Override
	public void beforeFrame() {
		gridEditor.frame();
		// Nothing moves unless a lay is running and the scene is active.
		if (laying == null || Scene.phase != Scene.Phase.ACTIVE) {
			// Leaving the active phase drops whatever is still queued.
			if (Scene.phase != Scene.Phase.ACTIVE) laying = null;
			if (Scene.phase != Scene.Phase.ACTIVE) layQueue.clear();
			return;
		}
		double t = layProgress();
		// The placement is sent once per lay, partway through the motion when the hand dips over
		// the cell, not when the lay starts or ends.
		if (!layDropped && t >= LAY_DROP) {
			layDropped = true;
			Hands.tap();
			if (Scene.clientOnly()) {
				placeVanilla(laying[0], laying[1], layItem.m_41613_());
			} else {
				ClientNet.sendToServer(new StationActionPayload(
						pos, StationKind.TABLE, StationActionPayload.Action.PLACE, laying[0], laying[1], false, layItem.m_41613_()));
			}
		}
		// The next queued move starts only after the hand has fully returned to rest.
		if (t >= 1) nextLay();
	}

	/** Where cell {@code i}'s stack sits on the surface in the current layout. */
	Vec3 cellPoint(int i) {
		return TableLayouts.current().cell(pos, i);
	}

	/** The two hands while a lay runs, or null when nothing is being placed: the hand on the cell's
	 *  side takes the stack, carries it over the cell, dips, and returns to rest. */
	@Nullable
	private Vec3[] layHands() {
		if (laying == null) return null;
		double t = layProgress();
		var cell = cellPoint(laying[0]);
		// The hand on the same side as the cell takes the stack; a cell exactly on the center line
		// uses the right hand.
		boolean right = lateral(cell) >= 0;
		var rest = rest(right);
		var take = rest.m_82549_(side().m_82490_(0.14)).m_82520_(0, 0.03, 0);
		var toward = new Vec3(cell.f_82479_ - rest.f_82479_, 0, cell.f_82481_ - rest.f_82481_).m_82541_();
		var over = cell.m_82520_(0, 0.132, 0).m_82546_(toward.m_82490_(ITEM_REACH));
		var down = over.m_82520_(0, -0.06, 0);
		Vec3 hand;
		// Motion phases by progress t: reach back to take the stack (0 to 0.28), an arcing carry
		// to above the cell (to 0.58), a dip and rise around the drop at 0.64 (to 0.7), then the
		// return to rest.
		if (t < 0.28) {
			hand = Anim.lerp(rest, take, Anim.smoother(t / 0.28));
		} else if (t < LAY_DROP - 0.06) {
			double k = Anim.inOutCubic((t - 0.28) / (LAY_DROP - 0.06 - 0.28));
			hand = Anim.lerp(take, over, k).m_82520_(0, 0.05 * Anim.hump(k), 0);
		} else if (t < 0.7) {
			hand = Anim.lerp(over, down, Anim.hump((t - (LAY_DROP - 0.06)) / 0.12));
		} else {
			// The return eases over 0.3 of progress, so it completes at t = 1.
			hand = Anim.lerp(over, rest, Anim.smoother((t - LAY_DROP - 0.06) / 0.3));
		}
		var other = rest(!right);
		return right ? new Vec3[] {hand, other} : new Vec3[] {other, hand};
	}

	/** The stack travelling in the hand during a lay. */
	private void drawLayItem(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
		if (laying == null || layItem.m_41619_()) return;
		double t = layProgress();
		// The stack is drawn only while it is in the hand, from the take at 0.24 until just after
		// the drop at 0.64.
		if (t < 0.24 || t > 0.68) return;
		var cell = cellPoint(laying[0]);
		boolean right = lateral(cell) >= 0;
		var hand = Hands.position(right);
		var toward = new Vec3(cell.f_82479_ - hand.f_82479_, 0, cell.f_82481_ - hand.f_82481_);
		// Guards against normalizing a zero vector when the hand sits straight above the cell.
		toward = toward.m_82556_() < 1e-6 ? forward() : toward.m_82541_();
		var at = hand.m_82549_(toward.m_82490_(ITEM_REACH)).m_82520_(0, -0.05, 0);
		// The item grows in over 0.08 of progress after the take.
		float grow = (float) Anim.smoother((t - 0.24) / 0.08);
		TableLayouts.current().renderItem(pose, buffers, camera, layItem, at, side, 91L, grow, 14f, light, 1f, true);
	}

	@Override
	public boolean worksAtAnAngle() {
		return true;
	}

	@Override
	public CameraRig.Pose lean() {
		var at = top.m_82549_(side().m_82490_(LEAN_BACK)).m_82520_(0, LEAN_UP, 0);
		// Looks down at the angle given by the camera height over a 0.9 horizontal run.
		float pitch = (float) Math.toDegrees(Math.atan2(LEAN_UP, 0.9));
		return new CameraRig.Pose(at, side.m_122424_().m_122435_(), pitch, 0f);
	}

	/** Where a hand rests above the surface, on the given side. */
	@Override
	public Vec3 rest(boolean right) {
		return top.m_82549_(side().m_82490_(REST_BACK))
				.m_82549_(right().m_82490_(right ? REST_SIDE : -REST_SIDE))
				.m_82520_(0, HAND_Y + TableLayouts.current().height() / 16d, 0);
	}

	@Override
	public void updateCursor(boolean overPanel) {
		double[] mouse = Picking.mouseGui();
		overPanel |= recipeBook.over(mouse[0], mouse[1]);
		overPanel |= gridEditor.over(mouse[0], mouse[1]);
		hoverResult = false;
		if (!result.m_41619_() && !overPanel) {
			double[] at = Picking.toGui(resultPosition());
			if (at != null) {
				double radius = resultRadiusGui();
				hoverResult = (mouse[0] - at[0]) * (mouse[0] - at[0]) + (mouse[1] - at[1]) * (mouse[1] - at[1]) < radius * radius;
			}
		}
		// The surface is only picked when the cursor is over neither a panel nor the floating
		// result.
		var hit = !overPanel && !hoverResult ? Picking.cursorOnPlane(surfaceY()) : null;
		hoverCell = -1;
		aim = null;
		if (hit == null) return;
		double lx = hit.f_82479_ - pos.m_123341_();
		double lz = hit.f_82481_ - pos.m_123343_();
		// A small margin around the block still counts as on the table, and the aim point is
		// clamped inside the table edges so the hand never reaches past them.
		if (lx > -0.02 && lx < 1.02 && lz > -0.02 && lz < 1.02) {
			hoverCell = TableLayouts.current().cellAt(pos, hit);
			aim = new Vec3(Math.max(pos.m_123341_() + 0.07, Math.min(pos.m_123341_() + 0.93, hit.f_82479_)), surfaceY(),
					Math.max(pos.m_123343_() + 0.07, Math.min(pos.m_123343_() + 0.93, hit.f_82481_)));
		}
	}

	@Override
	public void clearCursor() {
		super.clearCursor();
		hoverCell = -1;
		hoverResult = false;
	}

	/** Fades the items that stand between the camera and the point under the cursor. */
	void updateOcclusion(Vec3 camera) {
		var entry = ClientTables.get(pos);
		var hit = Scene.phase == Scene.Phase.ACTIVE && hoverCell >= 0 && craftProgress() < 0
				? Picking.cursorOnPlane(surfaceY()) : null;
		for (int i = 0; i < 9; i++) {
			var stack = entry == null ? ItemStack.f_41583_ : entry.items[i];
			boolean press = false;
			if (hit != null && i != hoverCell && !stack.m_41619_()) {
				var cell = cellPoint(i);
				// A wider margin once a cell has started fading keeps it from flickering at the
				// edge of the ray test.
				double margin = itemOpacity[i] < 0.99f ? 0.009 : 0.003;
				var layout = TableLayouts.current();
				var box = layout.equals(TableLayout.VANILLA) ? ItemPlacer.restingBounds(stack, cell) : layout.bounds(stack, cell);
				press = box.m_82400_(margin).m_82371_(camera, hit).isPresent();
			}
			float target = press ? OCCLUDED_OPACITY : 1;
			// Empty cells are held at full opacity, so a new item never appears already faded.
			itemOpacity[i] = stack.m_41619_() ? 1 : (float) Anim.approach(itemOpacity[i], target, FADE_RATE, Scene.frameDt);
			// Snaps to the target once close enough, so hasFadedItems() stops reporting a fade
			// that never quite finishes.
			if (Math.abs(itemOpacity[i] - target) < 0.001f) itemOpacity[i] = target;
		}
	}

	/** 1 when the cell draws normally. */
	public float itemOpacity(int cell) {
		return cell >= 0 && cell < itemOpacity.length ? itemOpacity[cell] : 1;
	}
	boolean hasFadedItems() {
		for (float o : itemOpacity) if (o < 0.999f) return true;
		return false;
	}

	@Override
	public Vec3 handTarget(Vec3 aim, Vec3 shoulder, boolean carrying, double tap) {
		var toward = new Vec3(aim.f_82479_ - shoulder.f_82479_, 0, aim.f_82481_ - shoulder.f_82481_).m_82541_();
		double hover = carrying ? 0.075 : 0.045;
		double y = surfaceY() + HAND_Y + hover - 0.06 * tap;
		return new Vec3(aim.f_82479_, y, aim.f_82481_).m_82546_(toward.m_82490_(ITEM_REACH));
	}

	/** A carried item sits ahead of the hand along the reach direction, slightly below it. */
	@Override
	public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
		var toward = new Vec3(hand.f_82479_ - shoulder.f_82479_, 0, hand.f_82481_ - shoulder.f_82481_).m_82541_();
		var forward = hand.m_82549_(toward.m_82490_(ITEM_REACH));
		return forward.m_82520_(0, -0.05, 0);
	}

	@Override
	@Nullable
	public Vec3[] handsOverride() {
		Vec3[] lay = layHands();
		if (lay != null) return lay;
		double t = craftProgress();
		if (t < 0) return null;
		// While crafting, both hands meet near the grid's center and dip once.
		var grip = TableLayouts.current().center(pos).m_82549_(side().m_82490_(0.04));
		double dip = 0.112 - 0.07 * Anim.hump(Anim.window(t, 0.08, 0.62));
		return new Vec3[] {
				grip.m_82549_(right().m_82490_(0.085)).m_82520_(0, dip, 0),
				grip.m_82549_(right().m_82490_(-0.085)).m_82520_(0, dip, 0) };
	}

	/** Left-click the result to craft (shift for all). On a cell, a left press while carrying arms
	 *  the spread; otherwise the click goes through, and a right press while carrying starts
	 *  painting one item per cell. */
	@Override
	public void click(int button, boolean shift) {
		if (laying != null) return;
		if (hoverResult && button == 0) {
			craft(shift);
			return;
		}
		if (hoverCell < 0) return;
		boolean carrying = !Hands.carried().m_41619_();
		// A plain left press while carrying only arms the spread; nothing is sent until release
		// decides between a spread and a click.
		if (button == 0 && !shift && carrying) {
			spreadStart = hoverCell;
			spreadMask = spreadable(hoverCell) ? 1 << hoverCell : 0;
			spreadStack = Hands.carried().m_41777_();
			spreadSince = Scene.clock();
			return;
		}
		send(StationActionPayload.Action.CLICK, hoverCell, button, shift);
		if (button == 1 && carrying) {
			painting = true;
			Arrays.fill(painted, false);
			painted[hoverCell] = true;
		}
	}

	@Override
	public void drag(int button) {
		if (painting && button == 1) {
			Scene.updateCursor();
			// Each cell gets painted at most once per drag.
			if (hoverCell >= 0 && !painted[hoverCell]) {
				painted[hoverCell] = true;
				send(StationActionPayload.Action.PAINT, hoverCell, 1, false);
			}
		}
		if (spreadStart >= 0 && button == 0) {
			Scene.updateCursor();
			if (hoverCell >= 0 && (spreadMask & (1 << hoverCell)) == 0 && spreadable(hoverCell)
					&& spreadStack.m_41613_() > Integer.bitCount(spreadMask)) {
				spreadMask |= 1 << hoverCell;
				Scene.sound(SoundEvents.f_12634_, 0.12f, 1.6f + 0.05f * Integer.bitCount(spreadMask));
			}
		}
	}

	@Override
	public void release(int button) {
		// Releasing the right button ends painting; the left button handles the spread.
		if (button == 1) painting = false;
		if (button == 0 && spreadStart >= 0) {
			int start = spreadStart, mask = spreadMask;
			spreadStart = -1;
			spreadMask = 0;
			// A spread covering one cell falls back to an ordinary left click on the cell it
			// started on.
			if (Integer.bitCount(mask) > 1) spread(mask);
			else send(StationActionPayload.Action.CLICK, start, 0, false);
		}
	}

	void cancelSpread() {
		spreadStart = -1;
		spreadMask = 0;
	}

	/** The cell the spread was pressed on, or -1 when no spread is armed. */
	private int spreadStart = -1;
	/** Bits of the cells the spread covers so far. */
	private int spreadMask;
	/** The carried stack as it was when the spread was pressed. */
	private ItemStack spreadStack = ItemStack.f_41583_;
	/** When the spread was pressed. */
	private double spreadSince;

	private boolean spreadable(int cell) {
		var entry = ClientTables.get(pos);
		var onCell = entry == null ? ItemStack.f_41583_ : entry.items[cell];
		var held = Hands.carried();
		return !held.m_41619_() && (onCell.m_41619_() || ItemStack.m_150942_(held, onCell));
	}
	/** The spread's cells, only once at least two are armed; a single cell is a plain click. */
	int spreadCells() {
		return spreadStart >= 0 && Integer.bitCount(spreadMask) > 1 ? spreadMask : 0;
	}
	/** The even share each spread cell receives. */
	int spreadShare() {
		int n = Integer.bitCount(spreadCells());
		// Integer division: 10 items over 3 cells gives 3 each, with 1 left carried.
		return n == 0 ? 0 : Hands.carried().m_41613_() / n;
	}

	private void spread(int mask) {
		Hands.tap();
		if (!Scene.clientOnly()) {
			ClientNet.sendToServer(new StationActionPayload(
					pos, StationKind.TABLE, StationActionPayload.Action.SPREAD, mask, 0, false, 0));
			return;
		}
		// Vanilla QUICK_CRAFT protocol: begin drag, each cell, end drag.
		var mc = Minecraft.m_91087_();
		var menu = vanillaMenu();
		if (menu == null || mc.f_91072_ == null || mc.f_91074_ == null) return;
		int type = 0;
		// Slot -999 is the outside-the-window slot that the quick-craft protocol uses for its
		// begin and end steps; type 0 is the even-split drag.
		mc.f_91072_.m_171799_(menu.f_38840_, -999, AbstractContainerMenu.m_38930_(0, type),
				ClickType.QUICK_CRAFT, mc.f_91074_);
		for (int i = 0; i < 9; i++) {
			// Only cells that map to a real menu slot are added; index 0 is the result and must
			// never join the drag.
			if ((mask & 1 << i) != 0 && menuCell(i) > 0) {
				mc.f_91072_.m_171799_(menu.f_38840_, menuCell(i),
						AbstractContainerMenu.m_38930_(1, type), ClickType.QUICK_CRAFT, mc.f_91074_);
			}
		}
		mc.f_91072_.m_171799_(menu.f_38840_, -999,
				AbstractContainerMenu.m_38930_(2, type), ClickType.QUICK_CRAFT, mc.f_91074_);
	}

	private void send(StationActionPayload.Action action, int cell, int button, boolean shift) {
		Hands.tap();
		if (Scene.clientOnly()) clickVanilla(cell, button, shift);
		else ClientNet.sendToServer(new StationActionPayload(pos, StationKind.TABLE, action, cell, button, shift, 0));
	}

	/** The open menu when it is a crafting menu, otherwise null. */
	@Nullable private CraftingMenu vanillaMenu() {
		var player = Minecraft.m_91087_().f_91074_;
		return player != null && player.f_36096_ instanceof CraftingMenu crafting ? crafting : null;
	}

	/** World index → crafting menu slot (0 is the result). */
	private int menuCell(int world) {
		// The menu's grid slots run row by row from the player's viewpoint, so the table's world
		// index has to be mapped back through the facing. Returns -1 when no cell matches.
		for (int i = 0; i < 9; i++) if (TableGrid.worldIndex(side, i / 3, i % 3) == world) return i + 1;
		return -1;
	}

	private void clickVanilla(int world, int button, boolean shift) {
		var mc = Minecraft.m_91087_();
		var menu = vanillaMenu();
		int slot = menuCell(world);
		if (menu != null && slot > 0 && mc.f_91072_ != null && mc.f_91074_ != null) {
			mc.f_91072_.m_171799_(menu.f_38840_, slot, button,
					shift ? ClickType.QUICK_MOVE : ClickType.PICKUP, mc.f_91074_);
		}
	}

	private void placeVanilla(int world, int source, int count) {
		var mc = Minecraft.m_91087_();
		var menu = vanillaMenu();
		if (menu == null || mc.f_91072_ == null || mc.f_91074_ == null || menuCell(world) < 0) return;
		if (source < 0) {
			// From the carried stack: one item per right click.
			for (int i = 0; i < count && !menu.m_142621_().m_41619_(); ++i) clickVanilla(world, 1, false);
			return;
		}
		// From an inventory slot: pick it up, put down the promised count, return the rest.
		if (!menu.m_142621_().m_41619_() || source >= 36) return;
		// Inventory index to crafting menu slot: hotbar 0..8 sits at menu slots 37..45 after the
		// result, the nine cells and the 27 main slots, and main slots 9..35 sit at 10..36. For
		// example, inventory slot 4 is menu slot 41 and inventory slot 20 is menu slot 21.
		int inventorySlot = source < 9 ? 37 + source : 10 + source - 9;
		if (menu.m_38853_(inventorySlot).m_7993_().m_41619_()) return;
		mc.f_91072_.m_171799_(menu.f_38840_, inventorySlot, 0, ClickType.PICKUP, mc.f_91074_);
		// When the picked-up stack is no larger than the promised count a single left click drops
		// all of it, otherwise one right click per item puts down exactly the count.
		if (menu.m_142621_().m_41613_() <= count) clickVanilla(world, 0, false);
		else for (int i = 0; i < count && !menu.m_142621_().m_41619_(); ++i) clickVanilla(world, 1, false);
		// Whatever is left on the cursor goes back into the slot it came from, so the player's
		// inventory keeps its layout.
		if (!menu.m_142621_().m_41619_()) mc.f_91072_.m_171799_(menu.f_38840_, inventorySlot, 0, ClickType.PICKUP, mc.f_91074_);
	}

	/** Starts the craft animation and takes the result (all of it with {@code all}). */
	public void craft(boolean all) {
		if (result.m_41619_()) return;
		// Snapshot the grid and its facings for the craft animation.
		var entry = ClientTables.get(pos);
		// Without a table entry the previous snapshot is left in place.
		if (entry != null) {
			craftItems = new ItemStack[9];
			for (int i = 0; i < 9; i++) craftItems[i] = entry.items[i].m_41777_();
			craftFacing = entry.facing.clone();
		}
		craftAt = Scene.clock();
		if (Scene.clientOnly()) {
			var mc = Minecraft.m_91087_();
			var menu = vanillaMenu();
			if (menu != null && mc.f_91072_ != null && mc.f_91074_ != null) {
				mc.f_91072_.m_171799_(menu.f_38840_, 0, 0,
						all ? ClickType.QUICK_MOVE : ClickType.PICKUP, mc.f_91074_);
			}
			return;
		}
		ClientNet.sendToServer(new StationActionPayload(pos, StationKind.TABLE,
				StationActionPayload.Action.CRAFT, 0, 0, all, 0));
	}

	/** [0,1] through the craft animation, or -1 when idle. */
	public double craftProgress() {
		// Craft progress is -1 before the craft starts and after it ends, which is what lets
		// busy() end once the animation finishes.
		double t = (Scene.clock() - craftAt) / CRAFT_LENGTH;
		return t < 0 || t > 1 ? -1 : t;
	}

	@Override
	public void tick() {
		recipeBook.tick();
		var mc = Minecraft.m_91087_();
		var entry = ClientTables.get(pos);
		int version = entry == null ? -1 : entry.version;
		// In client-only scenes the result comes from the vanilla menu, which has no version, so
		// it is re-read every tick; otherwise the match is only recomputed when the table entry
		// changes.
		if (version == resultVersion && !Scene.clientOnly()) return;
		resultVersion = version;
		ItemStack next = Scene.clientOnly()
				? (vanillaMenu() == null ? ItemStack.f_41583_ : vanillaMenu().m_38853_(0).m_7993_())
				: entry == null || mc.f_91073_ == null ? ItemStack.f_41583_
						: TableCrafting.match(mc.f_91073_, entry.list(), side)
								.map(TableCrafting.Match::result).orElse(ItemStack.f_41583_);
		// The pop-in timestamp is reset only when the item or its count actually changes, not on
		// every recompute.
		if (!ItemStack.m_150942_(next, result) || next.m_41613_() != result.m_41613_()) resultChangedAt = Scene.clock();
		result = next;
	}

	@Override
	public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
		gridEditor.renderWorld(pose, buffers, camera);
		if (gridEditor.visible()) return;
		drawResult(pose, buffers, camera, light);
		drawLayItem(pose, buffers, camera, light);
		drawSpreadPreview(pose, buffers, camera, light);
		recipeBook.renderWorld(pose, buffers, camera, light);
	}
	/** A translucent share in each empty cell the spread covers. */
	private void drawSpreadPreview(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
		int cells = spreadCells();
		var held = Hands.carried();
		if (cells == 0 || held.m_41619_() || spreadShare() <= 0) return;
		var entry = ClientTables.get(pos);
		float appear = (float) Anim.smoother((Scene.clock() - spreadSince) / 0.2);
		// Pending buffers are flushed before and after the see-through previews, so their
		// transparency blends against what has already been drawn.
		if (buffers instanceof MultiBufferSource.BufferSource src) src.m_109911_();
		for (int c = 0; c < 9; c++) {
			// Cells that already hold items get no preview.
			if ((cells & 1 << c) == 0 || (entry != null && !entry.items[c].m_41619_())) continue;
			var layout = TableLayouts.current();
			layout.renderItem(pose, buffers, camera, held.m_255036_(spreadShare()),
				layout.cell(pos, c).m_82520_(0, 0.002, 0), side, c, 1, 0, light, appear * 0.40f, false);
		}
		if (buffers instanceof MultiBufferSource.BufferSource src) src.m_109911_();
	}

	@Override
	public void renderScreen(GuiGraphics graphics, Font font, float alpha) {
		if (!gridEditor.visible()) recipeBook.render(graphics, font, alpha);
		gridEditor.render(graphics, font, alpha);
	}

	// === highlight ==========================================================================

	/** Highlights the hovered cell and the cells of an armed spread. */
	void drawHighlight(PoseStack pose, MultiBufferSource buffers, Vec3 cam) {
		if (craftProgress() >= 0) return;
		int showMask = spreadCells();
		for (int c = 0; c < 9; c++) if (c == hoverCell || (showMask & 1 << c) != 0) drawHighlight(pose, buffers, cam, c);
	}

	/** A translucent square over the cell with a thin brighter frame, in the cell's pose. */
	private void drawHighlight(PoseStack pose, MultiBufferSource buffers, Vec3 cam, int cell) {
		double v = 0.08775;
		final double cx = 0, cz = 0, x0 = cx - v, x1 = cx + v, y = 0, z0 = cz - v, z1 = cz + v;
		final int a = 47;
		final int w = 150;
		pose.m_85836_();
		TableLayouts.current().cellPose(pose, pos, cell, cam);
		var m = pose.m_85850_().m_252922_();
		var vc = buffers.m_6299_(Fx.HIGHLIGHT);
		vc.m_252986_(m, (float) x0, (float) y, (float) z0).m_6122_(0xFF, 0xF4, 0xD6, a).m_5752_();
		vc.m_252986_(m, (float) x0, (float) y, (float) z1).m_6122_(0xFF, 0xF4, 0xD6, a).m_5752_();
		vc.m_252986_(m, (float) x1, (float) y, (float) z1).m_6122_(0xFF, 0xF4, 0xD6, a).m_5752_();
		vc.m_252986_(m, (float) x1, (float) y, (float) z0).m_6122_(0xFF, 0xF4, 0xD6, a).m_5752_();
		double t = 0.004;
		highlightStrip(vc, m, x0, z0, x1, z0 + t, y, w);
		highlightStrip(vc, m, x0, z1 - t, x1, z1, y, w);
		highlightStrip(vc, m, x0, z0, x0 + t, z1, y, w);
		highlightStrip(vc, m, x1 - t, z0, x1, z1, y, w);
		pose.m_85849_();
	}

	/** One flat quad of the highlight frame. */
	private static void highlightStrip(VertexConsumer vc, Matrix4f m,
			double x0, double z0, double x1, double z1, double y, int alpha) {
		vc.m_252986_(m, (float) x0, (float) y, (float) z0).m_6122_(0xFF, 0xEB, 0xB9, alpha).m_5752_();
		vc.m_252986_(m, (float) x0, (float) y, (float) z1).m_6122_(0xFF, 0xEB, 0xB9, alpha).m_5752_();
		vc.m_252986_(m, (float) x1, (float) y, (float) z1).m_6122_(0xFF, 0xEB, 0xB9, alpha).m_5752_();
		vc.m_252986_(m, (float) x1, (float) y, (float) z0).m_6122_(0xFF, 0xEB, 0xB9, alpha).m_5752_();
	}

	// === result ==============================================================================

	/** Floats above the forward part of the table, bobbing gently. */
	public Vec3 resultPosition() {
		double bob = Math.sin(Scene.clock() * 2.1) * 0.012;
		return top.m_82549_(forward().m_82490_(0.42)).m_82520_(0, 0.17 + bob, 0);
	}

	/** The result's pick radius in GUI units, from its projected on-screen size. */
	private double resultRadiusGui() {
		var at = resultPosition();
		double[] center = Picking.toGui(at), top = Picking.toGui(at.m_82520_(0, 0.1f, 0));
		// Falls back to 12 GUI units when either point is off screen, and never goes below 10
		// units.
		return center == null || top == null ? 12 : Math.max(10, Math.hypot(center[0] - top[0], center[1] - top[1]) * 1.25);
	}

	private void drawResult(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
		if (result.m_41619_()) return;
		double t = craftProgress();
		// Pops in when the result changes, grows on hover, and pinches during a craft.
		double settle = Anim.outBack(Anim.window(Scene.clock() - resultChangedAt, 0, 0.35), 1.8);
		double press = hoverResult ? 1.14 : 1;
		double pending = t >= 0 ? 1 - 0.6 * Anim.hump(Anim.window(t, 0.15, 0.55)) : 1;
		float size = (float) (RESULT_SIZE * settle * press * pending);
		if (size <= 0.002f) return;
		var at = resultPosition();
		// Spins, faster while hovered.
		float spin = (float) (Scene.clock() * (hoverResult ? 70 : 32) % 360.0);
		var mc = Minecraft.m_91087_();
		pose.m_85836_();
		boolean block = mc.m_91291_().m_174264_(result, mc.f_91073_, null, 0).m_7539_();
		pose.m_85837_(at.f_82479_ - camera.f_82479_, at.f_82480_ - camera.f_82480_, at.f_82481_ - camera.f_82481_);
		pose.m_252781_(Axis.f_252436_.m_252977_(spin));
		// Block models are drawn larger so they read the same size as flat items.
		float grow = block ? size * 1.6f : size;
		pose.m_85841_(grow, grow, grow);
		// At least block light 12, so the result stays readable in the dark.
		int lit = LightTexture.m_109885_(Math.max(LightTexture.m_109883_(light), 12), LightTexture.m_109894_(light));
		mc.m_91291_().m_269128_(result, ItemDisplayContext.FIXED, lit,
				OverlayTexture.f_118083_, pose, buffers, mc.f_91073_, 0);
		pose.m_85849_();
	}

	@Override
	@Nullable
	public List<Component> tooltip(ItemStack carried) {
		double[] mouse = Picking.mouseGui();
		List<Component> editorTip = gridEditor.tooltip(mouse[0], mouse[1]);
		if (editorTip != null) return editorTip;
		if (gridEditor.editing()) return null;
		List<Component> guide = recipeBook.tooltip(mouse[0], mouse[1]);
		if (guide != null || recipeBook.over(mouse[0], mouse[1])) return guide;
		int cells = Integer.bitCount(spreadCells());
		if (cells > 0) {
			// What the spread will deal to each cell, and what stays carried.
			int share = spreadShare();
			// What the even split leaves over stays carried, for example 1 of 10 across 3 cells.
			int rest = carried.m_41613_() - share * cells;
			List<Component> lines = new ArrayList<>();
			lines.add(Component.m_237110_("cinematic.hint.spread", share, cells));
			if (rest > 0) lines.add(Component.m_237110_("cinematic.hint.spread_rest", rest).m_130940_(ChatFormatting.GRAY));
			return lines;
		}
		if (!carried.m_41619_()) return null;
		if (hoverResult && !result.m_41619_()) {
			List<Component> lines = new ArrayList<>(Screen.m_280152_(Minecraft.m_91087_(), result));
			lines.add(Component.m_237115_("cinematic.hint.result").m_130940_(ChatFormatting.GRAY));
			return lines;
		}
		var entry = ClientTables.get(pos);
		if (hoverCell >= 0 && entry != null && !entry.items[hoverCell].m_41619_()) return Screen
				.m_280152_(Minecraft.m_91087_(), entry.items[hoverCell]);
		return null;
	}

	@Override
	public Component hint() {
		if (gridEditor.editing()) return TableGridEditor.text("hint");
		return Component.m_237115_("cinematic.hint.table");
	}
}
