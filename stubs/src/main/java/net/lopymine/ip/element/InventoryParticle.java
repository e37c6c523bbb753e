// Stand-in for Inventory Particles' particle element: only what the mod calls.
package net.lopymine.ip.element;

import net.minecraft.world.item.ItemStack;

/** One particle on the screen: the stack it came from, its GUI point and its age. It does not move. */
public final class InventoryParticle {
    private final ItemStack stack;
    private final double x;
    private final double y;
    private final int lifetime;
    private int age;

    public InventoryParticle(ItemStack stack, double x, double y, int lifetime) {
        this.stack = stack.m_41777_();
        this.x = x;
        this.y = y;
        this.lifetime = lifetime;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /** Ages one tick; true while it still lives. */
    public boolean tick() {
        return ++age < lifetime;
    }
}
