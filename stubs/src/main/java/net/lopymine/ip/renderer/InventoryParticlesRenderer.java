// Stand-in for Inventory Particles' renderer: only what the mod calls.
package net.lopymine.ip.renderer;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.lopymine.ip.config.InventoryParticlesConfig;
import net.lopymine.ip.element.InventoryParticle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps the particles on screen and those waiting to join, the cursor, and every GUI action handed to it.
 * A tick moves the cursor to the mouse, ages the screen particles and lets the pending ones in. Nothing is drawn.
 */
public final class InventoryParticlesRenderer {
    /** Particles one GUI action (take, put, quick move) bursts into at its slot. */
    private static final int ACTION_BURST = 4;
    private static final int ACTION_LIFETIME = 20;
    private static final InventoryParticlesRenderer INSTANCE = new InventoryParticlesRenderer();

    /** One GUI action as the mod handed it: the slot, the stack moved and the screen offset. */
    public record GuiAction(Slot slot, ItemStack stack, int xOffset, int yOffset) {
    }

    private final List<InventoryParticle> screenElements = new ArrayList<>();
    private final List<InventoryParticle> pendingElements = new ArrayList<>();
    public final List<GuiAction> actions = new ArrayList<>();
    private final InventoryCursor cursor = new InventoryCursor();
    private boolean stoppedTicking;

    public static InventoryParticlesRenderer getInstance() {
        return INSTANCE;
    }

    public InventoryCursor getCursor() {
        return cursor;
    }

    public List<InventoryParticle> getScreenElements() {
        return screenElements;
    }

    public List<InventoryParticle> getPendingElements() {
        return pendingElements;
    }

    public boolean isStoppedTicking() {
        return stoppedTicking;
    }

    public void clear() {
        screenElements.clear();
        pendingElements.clear();
    }

    public void init() {
        cursor.reset();
    }

    public void addPendingElement(InventoryParticle element) {
        pendingElements.add(element);
    }

    public void onGuiAction(Slot slot, ItemStack stack, int xOffset, int yOffset) {
        actions.add(new GuiAction(slot, stack.m_41777_(), xOffset, yOffset));
        if (stack.m_41619_()) {
            return;
        }
        double x = slot.f_40220_ + xOffset + 8;
        double y = slot.f_40221_ + yOffset + 8;
        for (int i = 0; i < ACTION_BURST; i++) {
            pendingElements.add(new InventoryParticle(stack, x, y, ACTION_LIFETIME));
        }
    }

    /** The arguments are the screen, hovered slot and cursor stack when not already handed in; null keeps what the cursor has. */
    public void tick(@Nullable Screen screen, @Nullable Slot hoveredSlot, @Nullable ItemStack cursorStack) {
        if (hoveredSlot != null) {
            cursor.setHoveredSlot(hoveredSlot);
        }
        if (cursorStack != null) {
            cursor.setCurrentStack(cursorStack);
        }
        cursor.tick();
        if (stoppedTicking || !InventoryParticlesConfig.getInstance().getMainConfig().isModEnabled()) {
            return;
        }
        screenElements.removeIf(particle -> !particle.tick());
        screenElements.addAll(pendingElements);
        pendingElements.clear();
    }
}
