/*
 * Turns a container menu the player already has open into a clickable in-world station whose
 * clicks play out as timed moves. A click reaches act in the subclass only when no move is running
 * and the menu is open. The subclass starts a move with startMove, and frame later fires its beat
 * action once and tells the server a craft happened. onEnd snapshots the input slots for
 * drawLeaving to animate as the scene closes. Slot reads go through menu(), which yields null once
 * the player's open menu is no longer of type M.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.net.StationActionPayload;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public abstract class MenuStation<M extends AbstractContainerMenu> extends ClientStation {
	private final Class<M> menuType;
	/**
	 * Count of leading menu slots treated as station inputs; slotFor scans and onEnd copies slots
	 * 0 to inputs - 1.
	 */
	private final int inputs;

	/**
	 * moveAt starts at -10, so no move is running until startMove; beatAt is the offset in seconds
	 * after moveAt at which frame fires beat.
	 */
	private double moveAt = -10, moveLength = 1, beatAt;
	@Nullable private Runnable beat;

	private boolean moveShown;
	protected double denyAt = -10;

	protected MenuStation(BlockPos pos, Direction side, Class<M> menuType, int inputs) {
		super(pos, side);
		this.menuType = menuType;
		this.inputs = inputs;
	}
	
	/**
	 * Yields the player's open menu cast to M, or null when there is no player or a different menu
	 * is open.
	 */
	@Nullable
	public M menu() {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		return player != null && menuType.isInstance(player.f_36096_) ? menuType.cast(player.f_36096_) : null;
	}
	
	public ItemStack slot(int index) {
		M menu = menu();
		return menu == null ? ItemStack.f_41583_ : menu.m_38853_(index).m_7993_();
	}

	/**
	 * Ignored while a move plays, so a click can't change slots under a running animation; shift
	 * sends a quick move, otherwise a plain pickup.
	 */
	protected void slotClick(int slot, int button, boolean shift) {
		Minecraft mc = Minecraft.m_91087_();
		M menu = menu();
		if (menu == null || mc.f_91072_ == null || mc.f_91074_ == null || moving())
			return;
		Hands.tap();
		mc.f_91072_.m_171799_(menu.f_38840_, slot, button,
			shift ? ClickType.QUICK_MOVE : ClickType.PICKUP, mc.f_91074_);
	}
	
	protected boolean accepts(int slot, ItemStack stack) {
		M menu = menu();
		return menu != null && menu.m_38853_(slot).m_5857_(stack);
	}
	
	/**
	 * Tries the preferred slot first, then the first input that fits; -1 means none. For example,
	 * preferred -1 skips straight to the scan.
	 */
	protected int slotFor(ItemStack stack, int preferred) {
		if (preferred >= 0 && fits(preferred, stack))
			return preferred;
		for (int i = 0; i < inputs; i++)
			if (fits(i, stack))
				return i;
		return -1;
	}
	
	private boolean fits(int slot, ItemStack stack) {
		ItemStack there = slot(slot);
		// A slot fits if it takes the item and is empty, or holds the same item and is below the
		// slot's limit for that stack.
		return accepts(slot, stack) && (there.m_41619_() ||
			(ItemStack.m_150942_(there, stack) && there.m_41613_() < menu().m_38853_(slot).m_5866_(there)));
	}

	/**
	 * Resets moveShown so frame sends its own craft notice unless showMove is called during this
	 * move.
	 */
	protected void startMove(double length, double beat, Runnable atBeat) {
		moveAt = Scene.clock();
		moveLength = length;
		beatAt = beat;
		this.beat = atBeat;
		moveShown = false;
	}

	protected void showMove(boolean bag) {
		moveShown = true;
		if (!Scene.clientOnly())
			ClientNet.sendToServer(new StationActionPayload(pos, kind(),
				StationActionPayload.Action.CRAFT, 1, bag ? 1 : 0, false, 0));
	}
	
	/**
	 * Seconds since the move started, or -1 outside [0, moveLength]. After cancelMove with the
	 * clock at 3 and a length of 1, t is 13, so the result is -1.
	 */
	public double moveTime() {
		double t = Scene.clock() - moveAt;
		return t >= 0 && t <= moveLength ? t : -1;
	}

	public boolean moving() {
		return moveTime() >= 0;
	}

	/**
	 * Called each frame; does nothing until the beat offset has passed since moveAt.
	 */
	void frame() {
		if (beat == null || Scene.clock() - moveAt < beatAt)
			return;
		Runnable action = beat;
		// Cleared before running so the action fires only once, even if it starts another move.
		beat = null;
		// If the scene left ACTIVE or the menu closed, the action is dropped and the move is ended
		// with it.
		if (Scene.phase == Scene.Phase.ACTIVE && menu() != null) {
			action.run();
			if (!moveShown && !Scene.clientOnly())
				ClientNet.sendToServer(StationActionPayload.of(
					pos, kind(), StationActionPayload.Action.CRAFT));
		} else {
			moveAt = -10; // the action is gone; the move with it
		}
	}

	protected void cancelMove() {
		moveAt = -10;
		beat = null;
	}

	protected void deny() {
		denyAt = Scene.clock();
		Scene.sound(SoundEvents.f_11744_, 0.5f, 0.7f);
	}

	/**
	 * Sine wobble at 60 rad/s whose size falls linearly from 0.012 to zero over 0.35 s after deny;
	 * outside that span the result is 0.
	 */
	protected double denyShake() {
		double d = Scene.clock() - denyAt;
		return d < 0 || d >= 0.35
				? 0 : 0.012 * Math.sin(d * 60) * (1 - d / 0.35);
	}

	@Override
	public void click(int button, boolean shift) {
		if (!moving() && menu() != null)
			act(button, shift);
	}
	
	@Override
	public boolean busy() {
		return moving();
	}
	
	protected abstract void act(int button, boolean shift);

	/**
	 * Copies the inputs so the outro can draw them after the menu is gone, and drops any pending
	 * beat so it can't act on a closed menu.
	 */
	@Override
	public void onEnd() {
		List<ItemStack> left = new ArrayList<>(inputs);
		for (int i = 0; i < inputs; i++)
			left.add(slot(i).m_41777_());
		leaving = left;
		beat = null;

		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		// Only when this station's menu is still open, the player's open menu is set back to
		// f_36095_.
		if (!Scene.clientOnly() && player != null && menuType.isInstance(player.f_36096_)) {
			player.f_36096_ = player.f_36095_;
		}
	}
	
	public abstract void renderScene(PoseStack pose, MultiBufferSource buffers, Camera camera, int light);
	
	private List<ItemStack> leaving = List.of();

	protected List<ItemStack> leftBehind() {
		return leaving;
	}
	
	protected abstract Vec3 restPoint(int index);
	
	/**
	 * Each leftover stack arcs from its rest point to a spot 0.25 ahead of the camera's yaw and
	 * 0.5 below it, shrinking as it goes.
	 */
	protected void drawLeaving(PoseStack pose, MultiBufferSource buffers, Camera camera, int light) {
		Vec3 cam = camera.m_90583_();
		Vec3 p = Scene.yawForward(camera.m_90590_()).m_82490_(0.25);
		Vec3 to = cam.m_82549_(p).m_82520_(0, -0.5, 0);
		for (int i = 0; i < leaving.size(); i++) {
			ItemStack stack = leaving.get(i);
			// Each stack starts 0.07 later than the one before; stack 2 eases over Scene.time 0.20
			// to 0.64, and it is no longer drawn once k reaches 1.
			double k = Anim.inOutCubic(Anim.window(Scene.time, 0.06 + i * 0.07, 0.5 + i * 0.07));
			if (stack.m_41619_() || k >= 1)
				continue;
			Vec3 at = Anim.lerp(restPoint(i), to, k).m_82520_(0, 0.14 * Anim.hump(k), 0);
			// Blocks start at 0.16 and other items at 0.24, shrinking to 15% of that at k = 1.
			float size = (float) ((ItemPlacer.isBlock(stack) ? 0.16 : 0.24) * (1 - k * 0.85));
			float spin = (float) (30 * k);
			ItemPlacer.drawOriented(pose, buffers, cam, stack, at,
				ItemPlacer.lying(ItemPlacer.awayYaw(side), spin), size, light);
		}
	}

	protected boolean outro() {
		return Scene.phase == Scene.Phase.OUTRO;
	}
}
