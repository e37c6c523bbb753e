// Stand-in for Forge's LivingDeathEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/** Posted when a living entity dies; cancelling keeps it alive. */
public class LivingDeathEvent extends LivingEvent {
    public LivingDeathEvent(LivingEntity entity) { super(entity); }

    @Override
    public boolean isCancelable() { return true; }
}
