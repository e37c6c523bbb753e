// Stand-in for Forge's PlayerEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    public PlayerEvent(Player player) { super(player); }

    @Override
    public Player getEntity() { return (Player) super.getEntity(); }

    /** The player starts tracking (receiving updates about) the target entity. */
    public static class StartTracking extends PlayerEvent {
        private final Entity target;

        public StartTracking(Player player, Entity target) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        public PlayerChangedDimensionEvent(Player player) { super(player); }
    }

    /** Posted by ForgeEventFactory.firePlayerCraftingEvent. */
    public static class ItemCraftedEvent extends PlayerEvent {
        /**
         * Holds no crafted stack or inventory, unlike Forge's, which offers getCrafting and
         * getInventory.
         */
        public ItemCraftedEvent(Player player) {
            super(player);
        }
    }

    /** Posted by ForgeEventFactory.firePlayerSmeltedEvent. */
    public static class ItemSmeltedEvent extends PlayerEvent {
        /**
         * Forge offers getSmelting for this; this stub has no getter.
         */
        private final ItemStack smelting;

        public ItemSmeltedEvent(Player player, ItemStack smelting) {
            super(player);
            this.smelting = smelting;
        }
    }
}
