/*
 * Converts between the mouse cursor and world space using the matrices stored from the last level
 * render. capture must run during rendering before any lookup; until then every lookup returns
 * null. The stored matrix works in camera-relative coordinates, so world points have the camera
 * position subtracted on the way in and added back on the way out.
 */
package dev.elvovan.cinematic.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public final class Picking {
	private Picking() {}
	
	private static final Matrix4f VIEW_PROJ = new Matrix4f();
	private static final Matrix4f INVERSE = new Matrix4f();
	private static Vec3 camera = Vec3.f_82478_;
	private static boolean valid;
	
	public static void capture(RenderLevelStageEvent event) {
		// Projection times the pose at this stage; its inverse maps normalized device coordinates
		// back to camera-relative space.
		VIEW_PROJ.set(event.getProjectionMatrix()).mul(event.getPoseStack().m_85850_().m_252922_());
		VIEW_PROJ.invert(INVERSE);
		camera = event.getCamera().m_90583_();
		valid = true;
	}
	
	public static Vec3 camera() {
		return camera;
	}
	
	/**
	 * Cursor in normalized device coordinates, with y flipped so up is positive; on an 800 wide
	 * window, x = 200 gives 200 / 800 * 2 - 1 = -0.5. max(1, ...) keeps a zero-size window from
	 * dividing by zero.
	 */
	public static double[] mouseNdc() {
		Minecraft mc = Minecraft.m_91087_();
		double w = Math.max(1, mc.m_91268_().m_85443_());
		double h = Math.max(1, mc.m_91268_().m_85444_());
		return new double[] { mc.f_91067_.m_91589_() / w * 2 - 1, 1 - mc.f_91067_.m_91594_() / h * 2 };
	}
	
	/**
	 * Rescales the cursor from window pixels to GUI-scaled coordinates.
	 */
	public static double[] mouseGui() {
		Minecraft mc = Minecraft.m_91087_();
		return new double[] {
			mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_()
				/ Math.max(1, mc.m_91268_().m_85443_()),
			mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_()
				/ Math.max(1, mc.m_91268_().m_85444_()) };
	}
	
	/**
	 * Unprojects the cursor at near depth -1 and far depth 1 and divides each by w; the near point
	 * plus the camera gives the origin, and the normalized difference gives the direction.
	 */
	@Nullable
	public static Vec3[] cursorRay() {
		if (!valid) return null;
		double[] ndc = mouseNdc();
		Vector4f near = INVERSE.transform(new Vector4f((float) ndc[0], (float) ndc[1], -1, 1));
		Vector4f far = INVERSE.transform(new Vector4f((float) ndc[0], (float) ndc[1], 1, 1));
		near.div(near.w);
		far.div(far.w);
		Vec3 origin = camera.m_82520_(near.x, near.y, near.z);
		Vec3 dir = new Vec3(far.x - near.x, far.y - near.y, far.z - near.z).m_82541_();
		return new Vec3[] { origin, dir };
	}
	
	@Nullable
	public static Vec3 cursorOnPlane(double planeY) {
		return cursorOnPlane(new Vec3(0, planeY, 0), new Vec3(0, 1, 0));
	}
	
	/**
	 * Ray-plane hit: t = ((point - origin)·normal) / (dir·normal). dir is not normalized, but the
	 * hit point is the same for any length.
	 */
	@Nullable
	public static Vec3 cursorOnPlane(Vec3 point, Vec3 normal) {
		if (!valid) return null;
		double[] ndc = mouseNdc();
		Vector4f near = INVERSE.transform(new Vector4f((float) ndc[0], (float) ndc[1], -1, 1));
		Vector4f far = INVERSE.transform(new Vector4f((float) ndc[0], (float) ndc[1], 1, 1));
		near.div(near.w);
		far.div(far.w);
		Vec3 origin = camera.m_82520_(near.x, near.y, near.z);
		Vec3 dir = new Vec3(far.x - near.x, far.y - near.y, far.z - near.z);
		double denom = dir.m_82526_(normal);
		// A ray almost parallel to the plane has no usable hit, and t < 0 means the plane lies
		// behind the near point.
		if (Math.abs(denom) < 1e-9) return null;
		double t = point.m_82546_(origin).m_82526_(normal) / denom;
		return t < 0 ? null : origin.m_82549_(dir.m_82490_(t));
	}
	
	@Nullable
	public static double[] toGui(Vec3 world) {
		if (!valid) return null;
		Vector4f clip = VIEW_PROJ.transform(new Vector4f(
			(float) (world.f_82479_ - camera.f_82479_), (float) (world.f_82480_ - camera.f_82480_),
			(float) (world.f_82481_ - camera.f_82481_), 1));
		// A w at or below zero means the point is behind the camera and has no screen position.
		if (clip.w <= 0.0001) return null;
		Minecraft mc = Minecraft.m_91087_();
		double nx = clip.x / clip.w, ny = clip.y / clip.w;
		return new double[] {
			(nx + 1) / 2 * mc.m_91268_().m_85445_(),
			(1 - ny) / 2 * mc.m_91268_().m_85446_() };
	}
}
