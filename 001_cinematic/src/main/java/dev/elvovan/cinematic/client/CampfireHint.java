package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.elvovan.cinematic.station.StationKind;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Prompt to sit at a campfire.
 *
 * <p>While the player looks at a nearby campfire they can sit at, a small pill fades in
 * below the crosshair showing the sit key. Pressing the key starts a campfire scene.
 */
public final class CampfireHint {
    private CampfireHint() {}

    /**
     * Registered under the cinematic key category; 72 is the GLFW code for H.
     */
    public static final KeyMapping SIT = new KeyMapping(
        "key.cinematic.sit",
        InputConstants.Type.KEYSYM,
        72,
        "key.categories.cinematic");

    /** Fade amount, eased so the pill glides in as you regard the fire. */
    private static double fade;

    /** Cached sittability, redone only when the fire or the player's block changes. */
    @Nullable private static BlockPos checkedPos;
    /**
     * Both positions are stored as copies so later changes to the originals cannot alter the cache
     * key.
     */
    @Nullable private static BlockPos checkedFrom;
    private static boolean checkedOk;

    /** The campfire within reach that you are looking at, or {@code null}. */
    @Nullable
    private static BlockPos looked() {
        Minecraft mc = Minecraft.m_91087_();
        if (!ClientOnly.serverHasMod()) return null;
        if (Scene.active() || mc.f_91080_ != null) return null;
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91074_.m_5833_()) return null;
        if (!Settings.scene(StationKind.CAMPFIRE)) return null;
        if (!(mc.f_91077_ instanceof BlockHitResult bhr) || bhr.m_6662_() != HitResult.Type.BLOCK) {
            return null;
        }
        BlockPos pos = bhr.m_82425_();
        if (!StationKind.CAMPFIRE.matches(mc.f_91073_.m_8055_(pos))) return null;
        // Within 4.5 blocks of the fire's centre.
        if (mc.f_91074_.m_20238_(pos.m_252807_()) >= 20.25) return null;   // 4.5 squared
        return pos;
    }

    /**
     * The looked-at fire, but only if the player can actually sit at it. The check is
     * cached per fire and player block, so it is not repeated every frame.
     */
    @Nullable
    private static BlockPos target() {
        Minecraft mc = Minecraft.m_91087_();
        BlockPos looked = looked();
        if (looked == null || mc.f_91074_ == null) return null;
        if (!looked.equals(checkedPos) || !mc.f_91074_.m_20183_().equals(checkedFrom)) {
            // Immutable copy, since the hit result's position may be mutable.
            checkedPos = looked.m_7949_();
            checkedFrom = mc.f_91074_.m_20183_();
            checkedOk = CampfireStation.sittable(mc.f_91074_, looked);
        }
        return checkedOk ? looked : null;
    }

    /** Starts a campfire scene for each press of the sit key while looking at a campfire. */
    public static void tick() {
        // Drains every queued press so none carry over to a later tick.
        while (SIT.m_90859_()) {
            // Checks looked() rather than target(), so a press at a fire whose sittable check
            // failed still reaches Scene.begin, which tells the player why no scene starts.
            var pos = looked();
            if (pos != null) Scene.begin(pos, StationKind.CAMPFIRE);
        }
    }

    public static void render(GuiGraphics gg) {
        // Shown only while looking at a fire the player can sit at.
        boolean show = Settings.campfireInvite() && target() != null;
        double target = show ? 1.0 : 0.0;
        double rate = show ? 9.0 : 12.0;   // glide in gently, vanish a touch faster
        fade = Anim.approach(fade, target, rate, Scene.frameDt);

        float a = (float) Anim.smoother(fade);
        // Below alpha 8 of 255 the pill would be close to invisible, so drawing is skipped.
        if (Math.round(a * 255) < 8) return;

        Font font = Minecraft.m_91087_().f_91062_;
        Component key = SIT.m_90863_();
        Component prompt = Component.m_237115_("cinematic.campfire.sit");

        // The keycap is at least 11 pixels wide, with a 3 pixel margin on each side of the key
        // label.
        int keyW = Math.max(11, font.m_92852_(key) + 6);
        int gap = 5;
        int pillW = keyW + gap + font.m_92852_(prompt);
        int padX = 6;
        int w = padX + pillW + 7;
        int h = 15;
        int x = (gg.m_280182_() - w) / 2;
        // Sits 13 pixels under the crosshair and slides up by as much as 5 pixels as it fades in.
        int y = gg.m_280206_() / 2 + 13 + Math.round((1f - a) * 5);

        // dark pill with a warm underline
        gg.m_280509_(x, y, x + w, y + h, argb(0.50f * a, 12, 12, 16));
        gg.m_280509_(x, y + h - 1, x + w, y + h, argb(0.35f * a, 0xFF, 0xC4, 0x78));

        // keycap
        int kx = x + padX;
        int ky = y + 2;
        gg.m_280509_(kx, ky, kx + keyW, ky + 11, argb(0.85f * a, 242, 234, 216));
        gg.m_280509_(kx + 1, ky + 1, kx + keyW - 1, ky + 10, argb(0.90f * a, 30, 28, 34));
        gg.m_280614_(font, key, kx + (keyW - font.m_92852_(key)) / 2, ky + 2,
                argb(a, 0xFF, 0xE2, 0x96), false);

        gg.m_280614_(font, prompt, kx + keyW + gap, y + 4,
                argb(a, 242, 234, 216), false);
    }

    private static int argb(float a, int r, int g, int b) {
        // Alpha is clamped to 0 to 255 so an overshooting fade cannot spill into the red bits; the
        // colour channels are expected to be 0 to 255 already.
        int aa = Math.max(0, Math.min(255, Math.round(a * 255)));
        return (aa << 24) | (r << 16) | (g << 8) | b;
    }
}
