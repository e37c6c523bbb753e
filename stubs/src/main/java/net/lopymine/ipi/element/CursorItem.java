// Stand-in for Inventory Interactions' cursor item: only what the mod calls.
package net.lopymine.ipi.element;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The carried item hanging from the cursor: it swings against the cursor's horizontal motion and settles back
 * (angle in degrees, eased halfway to its target each tick, the target capped at 45).
 */
public final class CursorItem {
    private static final float DEGREES_PER_PIXEL = 2.0F;
    private static final float MAX_ANGLE = 45.0F;

    private Item item = ItemStack.f_41583_.m_41720_();
    private float angle;
    private float prevAngle;

    public Item getItem() {
        return item;
    }

    public float getRenderAngle(float tickDelta) {
        return prevAngle + (angle - prevAngle) * tickDelta;
    }

    public void tick(ItemStack stack, double motionX) {
        item = stack.m_41720_();
        prevAngle = angle;
        float target = (float) Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, -motionX * DEGREES_PER_PIXEL));
        angle += (target - angle) * 0.5F;
    }
}
