/*
 * Sets up and reads the shared singleton state of the particle and interactions mods for checks:
 * presets switch spawn options and empty the renderer's lists, and readers report particle counts,
 * positions, and the cursor's item, angle and coordinates. The presets build on each other, since
 * allSlots calls actionOnly and actionOnly calls defaults, so each starts from the same base.
 */
package dev.elvovan.cinematic.client;

import java.util.Locale;

import net.lopymine.ip.config.InventoryParticlesConfig;
import net.lopymine.ip.renderer.InventoryParticlesRenderer;
import net.lopymine.ipi.config.InventoryInteractionsConfig;
import net.lopymine.ipi.renderer.CursorItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;

/// Helpers that set up and inspect the state of the optional inventory effect mods.
final class InventoryEffectsProbe {
    private InventoryEffectsProbe() {}

    /**
     * Turns the mod on with cursor and all click-action spawning enabled and per-slot spawning
     * off, then empties existing particles so later counts start at zero.
     */
    static void defaults() {
        var config = InventoryParticlesConfig.getInstance();
        config.getMainConfig().setModEnabled(true);
        var particles = config.getParticleConfig();
        particles.setCursorSpawnEnabled(true);
        particles.setHoveredSlotSpawnEnabled(false);
        particles.setGuiSlotsSpawnEnabled(false);
        particles.setGuiActionsSpawnEnabled(true);
        particles.setGuiActionTakeSpawnEnabled(true);
        particles.setGuiActionPutSpawnEnabled(true);
        particles.setGuiActionQuickMoveSpawnEnabled(true);
        // Enable the interactions mod as well when it is installed.
        if (hasInteractions()) InventoryInteractionsConfig.getInstance().getMainConfig().setModEnabled(true);
        clear();
    }

    /**
     * Empties both the on-screen and the pending element lists; particles() counts the two
     * together.
     */
    static void clear() {
        var renderer = InventoryParticlesRenderer.getInstance();
        renderer.getScreenElements().clear();
        renderer.getPendingElements().clear();
    }

    static int particles() {
        var renderer = InventoryParticlesRenderer.getInstance();
        return renderer.getScreenElements().size() + renderer.getPendingElements().size();
    }

    static Item cursor() { return InventoryParticlesRenderer.getInstance().getCursor().getCurrentStack().m_41720_(); }
    static boolean hasInteractions() { return ModList.get().isLoaded("inventory_interactions"); }
    /**
     * Without the interactions mod this returns Items.f_41852_ and angle returns 0, so callers
     * need no separate check.
     */
    static Item physicsItem() {
        return hasInteractions() ? CursorItemRenderer.getInstance().getCursorItem().getItem() : Items.f_41852_;
    }
    static float angle() {
        return hasInteractions() ? CursorItemRenderer.getInstance().getCursorItem().getRenderAngle(1) : 0;
    }
    static double x() { return InventoryParticlesRenderer.getInstance().getCursor().getX(); }
    static double y() { return InventoryParticlesRenderer.getInstance().getCursor().getY(); }

    /**
     * True when any on-screen particle is within 40 units on both axes, which is a square test, so
     * (130, 70) counts as near (100, 100).
     */
    static boolean near(double x, double y) {
        return InventoryParticlesRenderer.getInstance().getScreenElements().stream()
            .anyMatch(p -> Math.abs(p.getX() - x) < 40 && Math.abs(p.getY() - y) < 40);
    }

    /**
     * Lists on-screen particles as rounded pairs such as " (12, 40) (15, 38)", using Locale.ROOT
     * so the text does not depend on the system locale.
     */
    static String positions() {
        var out = new StringBuilder();
        for (var p : InventoryParticlesRenderer.getInstance().getScreenElements())
            out.append(String.format(Locale.ROOT, " (%.0f, %.0f)", p.getX(), p.getY()));
        return out.toString();
    }

    /**
     * Defaults with cursor spawning off, so only click actions spawn.
     */
    static void actionOnly() {
        defaults();
        InventoryParticlesConfig.getInstance().getParticleConfig().setCursorSpawnEnabled(false);
        clear();
    }

    /**
     * Slot spawning only: cursor and click-action spawning off, hovered and all-slot spawning on.
     */
    static void allSlots() {
        actionOnly();
        var p = InventoryParticlesConfig.getInstance().getParticleConfig();
        p.setGuiActionsSpawnEnabled(false);
        p.setHoveredSlotSpawnEnabled(true);
        p.setGuiSlotsSpawnEnabled(true);
    }

    /**
     * Turns off all four spawn switches but leaves the mod itself enabled.
     */
    static void disable() {
        var p = InventoryParticlesConfig.getInstance().getParticleConfig();
        p.setCursorSpawnEnabled(false);
        p.setGuiActionsSpawnEnabled(false);
        p.setHoveredSlotSpawnEnabled(false);
        p.setGuiSlotsSpawnEnabled(false);
        clear();
    }
}
