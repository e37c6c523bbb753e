// Stand-in for Inventory Particles' spawn context: only what the mod calls.
package net.lopymine.ip.element.mod.spawner.context;

import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.lopymine.ip.config.sub.InventoryParticleConfig;
import net.lopymine.ip.config.sub.InventoryParticlesCoefficientsConfig;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Where and for which stack a spawner spawns, and which config switch and coefficients govern it. */
public final class ParticleSpawnContext {
    private final Predicate<InventoryParticleConfig> enabled;
    private final Function<InventoryParticlesCoefficientsConfig, InventoryParticlesCoefficientsConfig.Coefficients> coefficients;
    @Nullable
    private Slot slot;
    private ItemStack stack = ItemStack.f_41583_;
    private double x;
    private double y;

    public ParticleSpawnContext(Predicate<InventoryParticleConfig> enabled,
            Function<InventoryParticlesCoefficientsConfig, InventoryParticlesCoefficientsConfig.Coefficients> coefficients) {
        this.enabled = enabled;
        this.coefficients = coefficients;
    }

    /** A context at the centre of the slot (16 px item), shifted by the screen offset. */
    private static ParticleSpawnContext ofSlot(Predicate<InventoryParticleConfig> enabled, Slot slot, int xOffset, int yOffset) {
        ParticleSpawnContext context = new ParticleSpawnContext(enabled, InventoryParticlesCoefficientsConfig::getSlotsConfig);
        context.slot = slot;
        context.stack = slot.m_7993_();
        context.x = slot.f_40220_ + xOffset + 8;
        context.y = slot.f_40221_ + yOffset + 8;
        return context;
    }

    public static ParticleSpawnContext hoveredSlot(Slot slot, int xOffset, int yOffset) {
        return ofSlot(InventoryParticleConfig::isHoveredSlotSpawnEnabled, slot, xOffset, yOffset);
    }

    public static ParticleSpawnContext slots(Slot slot, int xOffset, int yOffset) {
        return ofSlot(InventoryParticleConfig::isGuiSlotsSpawnEnabled, slot, xOffset, yOffset);
    }

    public void setStack(ItemStack stack) {
        this.stack = stack;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }
}
