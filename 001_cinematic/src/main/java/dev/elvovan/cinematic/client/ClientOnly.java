package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.station.StationKind;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Client-only station animations, for servers that don't run this mod.
 *
 * A vanilla use on a supported station is remembered as pending; if the matching menu screen
 * opens shortly afterwards, nearby and on the same block, a client-only scene is started.
 * Anything else drops the prediction.
 */
public final class ClientOnly
{
    /** The block of the last vanilla use, waiting for its menu to open. */
    @Nullable private static BlockPos pendingPos;
    @Nullable private static StationKind pendingKind;
    private static long pendingAt;

    /** Snapshot of the setting for this connection. */
    private static boolean enabledForConnection;

    private ClientOnly() { }

    /** Re-read the setting whenever the player joins. */
    public static void onLogin()
    {
        // Pending state from an earlier connection is dropped here as well, so it cannot match a
        // menu on the new server.
        enabledForConnection = Settings.clientOnlyMode();
        pendingPos = null;
        pendingKind = null;
    }

    public static boolean serverHasMod()
    {
        return ClientNet.serverHasChannel();
    }

    /**
     * A vanilla (non-server) use just happened on this block. Remembers it when a speculative
     * scene may follow. Returns {@code true} whenever the server doesn't have the mod.
     */
    public static boolean onVanillaUse(BlockPos pos, StationKind kind)
    {
        // The server handles scenes itself when it has the mod.
        if (serverHasMod()) return false;

        // A new use supersedes whatever was pending.
        pendingPos = null;
        pendingKind = null;

        // Kinds missing from supported() never become pending, so matches() only needs cases for
        // those same kinds.
        if (enabledForConnection && Settings.scene(kind) && supported(kind))
        {
            // The position is stored as returned by this call rather than as the caller's
            // reference, so the pending use keeps its own value.
            pendingPos = pos.m_7949_();
            pendingKind = kind;
            // A monotonic clock, so the 4-second window in onScreenOpening is not thrown off by
            // changes to the wall clock.
            pendingAt = System.nanoTime();
        }
        // This returns true even when nothing was recorded. The result only tells the caller that
        // the server lacks the mod, not that a scene is pending.
        return true;
    }

    /**
     * Whether the use swing on this block should be suppressed: true when a client-only scene
     * would start from using this station.
     */
    public static boolean suppressUseSwing(BlockHitResult hit)
    {
        // This uses the per-connection snapshot, so changing the setting mid-session has no effect
        // until the next login.
        if (!enabledForConnection || serverHasMod()) return false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
        // These two player checks return false before the block is looked up, so no swing is
        // suppressed for them.
        if (mc.f_91074_.m_36341_() || mc.f_91074_.m_5833_()) return false;

        BlockState state = mc.f_91073_.m_8055_(hit.m_82425_());
        StationKind kind = StationKind.of(state);
        return kind != null && kind.startsOnUse()
            && supported(kind)
            && Settings.scene(kind)
            && kind.usable(mc.f_91073_, hit.m_82425_(), state)
            && kind.usedOn(state, hit.m_82434_());
    }

    /**
     * A screen is opening. If it's the menu a pending speculative scene predicted, start the
     * client-only scene. Returns {@code true} when the scene began.
     */
    public static boolean onScreenOpening(Screen next)
    {
        // The fields are read into locals first because both branches below clear them before the
        // checks that follow use the values.
        BlockPos pos = pendingPos;
        StationKind kind = pendingKind;
        // With nothing pending, a null screen or any other screen leaves the state untouched.
        if (pos == null || kind == null || next == null) return false;

        // Any screen settles the prediction: either it's the predicted menu, or the pending
        // use is dropped.
        if (next instanceof MenuAccess<?> access && matches(kind, access.m_6262_()))
        {
            pendingPos = null;
            pendingKind = null;
        }
        else
        {
            pendingPos = null;
            pendingKind = null;
            return false;
        }

        // From here on, the prediction has already been consumed. Each failed check below
        // therefore drops it for good rather than leaving it for a later screen.
        Minecraft mc = Minecraft.m_91087_();
        // The menu must open within 4 seconds of the use.
        if (!enabledForConnection || System.nanoTime() - pendingAt >= 4_000_000_000L) return false;

        if (serverHasMod() || mc.f_91074_ == null || mc.f_91073_ == null) return false;
        // The block must still be the station, and the player within 5 blocks of it.
        if (!kind.matches(mc.f_91073_.m_8055_(pos))) return false;
        // The limit is 25, the square of the 5 blocks in the comment above. A player at exactly 5
        // blocks still passes.
        if (mc.f_91074_.m_20238_(pos.m_252807_()) > 25) return false;

        return Scene.beginClientOnly(pos, kind);
    }

    /** Forget everything. */
    public static void clear()
    {
        // Unlike onLogin, this also turns the mode off until the next onLogin reads the setting
        // again.
        enabledForConnection = false;
        pendingPos = null;
        pendingKind = null;
    }

    // ── plumbing ─────────────────────────────────────────────────────────────────────────────

    /** The kinds that can play a speculative scene. */
    private static boolean supported(StationKind kind)
    {
        return switch (kind)
        {
            case TABLE, FURNACE, SMOKER, BLAST_FURNACE, ENCHANTING, ANVIL, GRINDSTONE,
                 SMITHING, STONECUTTER, LOOM, CARTOGRAPHY -> true;
            default -> false;
        };
    }

    /**
     * Every kind in supported() needs its menu case here. A kind without one falls to default, and
     * its screen always drops the prediction.
     */
    private static boolean matches(StationKind kind, Object menu)
    {
        return switch (kind)
        {
            case TABLE -> menu instanceof CraftingMenu;
            case FURNACE -> menu instanceof FurnaceMenu;
            case SMOKER -> menu instanceof SmokerMenu;
            case BLAST_FURNACE -> menu instanceof BlastFurnaceMenu;
            case ENCHANTING -> menu instanceof EnchantmentMenu;
            case ANVIL -> menu instanceof AnvilMenu;
            case GRINDSTONE -> menu instanceof GrindstoneMenu;
            case SMITHING -> menu instanceof SmithingMenu;
            case STONECUTTER -> menu instanceof StonecutterMenu;
            case LOOM -> menu instanceof LoomMenu;
            case CARTOGRAPHY -> menu instanceof CartographyTableMenu;
            default -> false;
        };
    }
}
