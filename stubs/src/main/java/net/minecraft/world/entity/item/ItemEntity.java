// Stand-in for Minecraft's ItemEntity: only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack lying in a level. */
public class ItemEntity extends Entity {
    private ItemStack item;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        this.item = stack;
    }

    public ItemStack m_32055_() { return item; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    @Override
    protected float width(Pose pose) { return 0.25f; }
    @Override
    protected float height(Pose pose) { return 0.25f; }

    @Override
    public void tick() {
        // Minecraft's tick also applies gravity, merges nearby stacks and despawns old items. Here
        // it only counts the pickup delay down.
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
    }
}
