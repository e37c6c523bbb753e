// Stand-in for Inventory Particles' cursor: only what the mod calls.
package net.lopymine.ip.renderer;

import javax.annotation.Nullable;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The GUI cursor: the mouse point handed in, the point it sits at after the last tick, its stack and hovered slot. */
public final class InventoryCursor {
    private double mouseX;
    private double mouseY;
    private double x;
    private double y;
    private double prevX;
    private double prevY;
    private ItemStack currentStack = ItemStack.f_41583_;
    @Nullable
    private Slot hoveredSlot;

    public void setMouseX(double mouseX) {
        this.mouseX = mouseX;
    }

    public void setMouseY(double mouseY) {
        this.mouseY = mouseY;
    }

    public void setCurrentStack(ItemStack currentStack) {
        this.currentStack = currentStack;
    }

    public ItemStack getCurrentStack() {
        return currentStack;
    }

    public void setHoveredSlot(@Nullable Slot hoveredSlot) {
        this.hoveredSlot = hoveredSlot;
    }


    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getPrevX() {
        return prevX;
    }


    /** Moves to the mouse point, keeping where it was. */
    void tick() {
        prevX = x;
        prevY = y;
        x = mouseX;
        y = mouseY;
    }

    void reset() {
        currentStack = ItemStack.f_41583_;
        hoveredSlot = null;
    }
}
