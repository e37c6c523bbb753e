// Stand-in for Minecraft's AbstractFurnaceMenu: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;

/**
 * Input (0), fuel (1) and result (2) of a furnace block entity's container, then the 36 player slots.
 * Data: 0 litTime, 1 litDuration, 2 cookingProgress, 3 cookingTotalTime.
 */
public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;
    protected final Level f_38955_;
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;

    protected AbstractFurnaceMenu(MenuType<?> type, RecipeType<? extends AbstractCookingRecipe> recipeType, int id, Inventory inventory,
                                  Container container, ContainerData data) {
        super(type, id);
        this.container = container;
        this.data = data;
        this.recipeType = recipeType;
        this.f_38955_ = inventory.f_35978_.m_9236_();
        m_38897_(new Slot(container, 0, 56, 17));
        // Unlike Minecraft's fuel slot, which also takes an empty bucket, this slot takes only
        // items that burn as fuel.
        m_38897_(new Slot(container, 1, 56, 53) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return m_38988_(stack);
            }
        });
        // This is a plain slot: taking the result gives no experience here, unlike Minecraft's
        // furnace result slot.
        m_38897_(new Slot(container, 2, 116, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        addPlayerSlots(inventory, 8, 84);
        m_38884_(data);
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }

    /** canSmelt: a cooking recipe of this furnace's type takes the stack. */
    protected boolean m_38977_(ItemStack stack) {
        @SuppressWarnings("unchecked")
        RecipeType<AbstractCookingRecipe> type = (RecipeType<AbstractCookingRecipe>) recipeType;
        return f_38955_.m_7465_().m_44015_(type, new SimpleContainer(stack), f_38955_).isPresent();
    }

    /** isFuel */
    protected boolean m_38988_(ItemStack stack) {
        return ForgeHooks.getBurnTime(stack, recipeType) > 0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMove(player, index, 3, stack -> {
            if (m_38977_(stack)) {
                m_38903_(stack, 0, 1, false);
                return true;
            }
            if (m_38988_(stack)) {
                m_38903_(stack, 1, 2, false);
                return true;
            }
            return false;
        });
    }

    /** getBurnProgress: how far the current item has cooked, in pixels of the 24-pixel arrow. */
    public int m_38995_() {
        int progress = data.m_6413_(2), total = data.m_6413_(3);
        return total != 0 && progress != 0 ? progress * 24 / total : 0;
    }

    /** getLitProgress: how much of the current fuel is left, in pixels of the 13-pixel flame. */
    public int m_38996_() {
        int duration = data.m_6413_(1);
        if (duration == 0) duration = 200;
        return data.m_6413_(0) * 13 / duration;
    }
}
