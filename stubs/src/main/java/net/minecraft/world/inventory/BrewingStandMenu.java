// Stand-in for Minecraft's BrewingStandMenu: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;

/**
 * Bottles (0..2), ingredient (3) and fuel (4) of the brewing stand's container, then the 36 player slots.
 * Data: 0 brewTime, 1 fuel.
 */
public class BrewingStandMenu extends AbstractContainerMenu {
    private final Container brewingStand;
    private final ContainerData brewingStandData;

    public BrewingStandMenu(int id, Inventory inventory, Container brewingStand, ContainerData data) {
        super(MenuType.f_39964_, id);
        this.brewingStand = brewingStand;
        this.brewingStandData = data;
        for (int i = 0; i < 3; i++) {
            // Vanilla's potion slot also fires the brewed-potion advancement trigger when a server
            // player takes a bottle out; these bottle slots have no take handling beyond the plain
            // Slot.
            m_38897_(new Slot(brewingStand, i, 56 + i * 23, i == 1 ? 58 : 51) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return isBottle(stack);
                }

                @Override
                public int m_6641_() {
                    return 1;
                }
            });
        }
        m_38897_(new Slot(brewingStand, 3, 79, 17) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return isIngredient(stack);
            }
        });
        m_38897_(new Slot(brewingStand, 4, 17, 17) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(Items.f_42593_);
            }
        });
        m_38884_(data);
        addPlayerSlots(inventory, 8, 84);
    }

    static boolean isBottle(ItemStack stack) {
        return stack.m_41720_() instanceof PotionItem || stack.m_150930_(Items.f_42590_);
    }

    /** The brewing ingredients the stand-in knows. */
    static boolean isIngredient(ItemStack stack) {
        // Vanilla accepts any item the brewing recipes take as an ingredient; here only these
        // three items pass, so the ingredient slot and shift-clicking refuse every other
        // ingredient.
        return stack.m_150930_(Items.f_42588_) || stack.m_150930_(Items.f_42593_) || stack.m_150930_(Items.f_42451_);
    }

    @Override
    public boolean m_6875_(Player player) {
        return brewingStand.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMove(player, index, 5, stack -> {
            if (stack.m_150930_(Items.f_42593_)) {
                if (m_38903_(stack, 4, 5, false)) return true;
            }
            if (isIngredient(stack)) {
                m_38903_(stack, 3, 4, false);
                return true;
            }
            if (isBottle(stack)) {
                m_38903_(stack, 0, 3, false);
                return true;
            }
            return false;
        });
    }

    /** getFuel */
    public int m_39102_() {
        return brewingStandData.m_6413_(1);
    }

    /** getBrewingTicks */
    public int m_39103_() {
        return brewingStandData.m_6413_(0);
    }
}
