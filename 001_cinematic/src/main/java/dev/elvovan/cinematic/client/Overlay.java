/*
 * Hides most HUD layers while a scene is active and draws a full-screen color flash and black
 * letterbox bars over the view. The bars' depth follows the scene phase: they ease in and out
 * during the intro and outro, and during ACTIVE they scale with free look. Chat, subtitles, debug
 * text, the FPS graph and the player list stay visible.
 */
package dev.elvovan.cinematic.client;

import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

public final class Overlay {
	private Overlay() {}

	private static final Set<ResourceLocation> KEEP = Set.of(
			VanillaGuiOverlay.CHAT_PANEL.id(),
			VanillaGuiOverlay.SUBTITLES.id(),
			VanillaGuiOverlay.DEBUG_TEXT.id(),
			VanillaGuiOverlay.FPS_GRAPH.id(),
			VanillaGuiOverlay.PLAYER_LIST.id());
	
	public static boolean hides(ResourceLocation layer) {
		return Scene.active() && !KEEP.contains(layer);
	}
	
	/**
	 * Bar depth from 0 to 1 for the current phase. The intro eases in over the 0–0.30 part of its
	 * progress and out over 0.72–1.0, or shows no bars on a transition or quick intro. The outro
	 * does the same over a 1.05 s span.
	 */
	private static double bars() {
		return switch (Scene.phase) {
			case INTRO -> {
				if (Scene.transition || Scene.quick)
					yield 0;
				double u = Scene.introProgress();
				yield Anim.inOutSine(Anim.window(u, 0, 0.30))
						* (1 - Anim.inOutSine(Anim.window(u, 0.72, 1.0)));
			}
			case OUTRO -> {
				double u = Scene.time / 1.05;
				yield Anim.inOutSine(Anim.window(u, 0, 0.25))
						* (1 - Anim.inOutSine(Anim.window(u, 0.70, 1.0)));
			}
			case ACTIVE -> 0.55 * FreeLook.amount();
			default -> 0;
		};
	}
	
	public static void render(GuiGraphics graphics) {
		CampfireHint.render(graphics);
		ReachNotice.render(graphics);
		ClientStation station = Scene.active() ? Scene.station : null;
		// Alpha is the flash clamped to 1 and scaled to 255; for example, a flash of 0.5 gives
		// 127, which is shifted into the top byte of flashColor.
		if (station != null && station.flash() > 0.003 && Settings.screenFlash()) {
			int a = (int) (Math.min(1, station.flash()) * 255);
			graphics.m_280509_(0, 0, graphics.m_280182_(), graphics.m_280206_(),
				(a << 24) | station.flashColor());
		}
		double k = Settings.letterbox() ? bars() : 0;
		if (k <= 0.001)
			return;
		// Each bar is 8.5% of the screen height at full depth; on a 480 high screen with k = 1,
		// round(40.8) gives 41 rows at the top and at the bottom.
		int h = (int) Math.round(graphics.m_280206_() * 0.085 * k);
		graphics.m_280509_(0, 0, graphics.m_280182_(), h, 0xFF000000);
		graphics.m_280509_(0, graphics.m_280206_() - h, graphics.m_280182_(), graphics.m_280206_(),
			0xFF000000);
	}
}
