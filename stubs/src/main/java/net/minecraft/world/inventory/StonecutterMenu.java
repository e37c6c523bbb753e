// Stand-in for Minecraft's StonecutterMenu: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Input (0) and result (1), then the 36 player slots. The recipes for the input come from the recipe
 * manager; a menu button selects one and the result shows it.
 */
public class StonecutterMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final DataSlot selectedRecipeIndex = DataSlot.m_39401_();
    private final Level level;
    private List<StonecutterRecipe> recipes = new ArrayList<>();
    private Item input = Items.f_41852_;
    final Slot inputSlot;
    final Slot resultSlot;
    public final Container f_40294_ = new SimpleContainer(1) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            StonecutterMenu.this.m_6199_(this);
        }
    };
    final ResultContainer resultContainer = new ResultContainer();

    public StonecutterMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.f_39981_, id);
        this.access = access;
        this.level = inventory.f_35978_.m_9236_();
        this.inputSlot = m_38897_(new Slot(f_40294_, 0, 20, 33));
        this.resultSlot = m_38897_(new Slot(resultContainer, 0, 143, 33) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                // Only one input is taken and the result refreshed; vanilla's onTake also calls
                // onCraftedBy, awards the used recipe and plays the stonecutter sound.
                ItemStack used = inputSlot.m_6201_(1);
                if (!used.m_41619_()) setupResultSlot();
            }
        });
        addPlayerSlots(inventory, 8, 84);
        m_38895_(selectedRecipeIndex);
        selectedRecipeIndex.m_6422_(-1);
    }

    /** getSelectedRecipeIndex */
    public int m_40338_() {
        return selectedRecipeIndex.m_6501_();
    }

    /** getRecipes */
    public List<StonecutterRecipe> m_40339_() {
        return recipes;
    }

    /** hasInputItem */
    public boolean m_40341_() {
        return inputSlot.m_6657_() && !recipes.isEmpty();
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, Blocks.STONECUTTER);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // An out-of-range id returns false here, whereas vanilla ignores it and still returns
        // true.
        if (id < 0 || id >= recipes.size()) return false;
        selectedRecipeIndex.m_6422_(id);
        setupResultSlot();
        return true;
    }

    @Override
    public void m_6199_(Container container) {
        ItemStack stack = inputSlot.m_7993_();
        if (!stack.m_150930_(input)) {
            input = stack.m_41720_();
            setupRecipeList(stack);
        }
        super.m_6199_(container);
    }

    private void setupRecipeList(ItemStack stack) {
        recipes = new ArrayList<>();
        selectedRecipeIndex.m_6422_(-1);
        resultSlot.m_5852_(ItemStack.f_41583_);
        if (!stack.m_41619_()) recipes = level.m_7465_().m_44056_(RecipeType.f_44112_, f_40294_, level);
    }

    void setupResultSlot() {
        int k = selectedRecipeIndex.m_6501_();
        if (!recipes.isEmpty() && k >= 0 && k < recipes.size() && inputSlot.m_6657_()) {
            // Vanilla also records the chosen recipe as used on the result container, which this
            // stub does not.
            resultContainer.m_6836_(0, recipes.get(k).m_5874_(f_40294_, level.m_9598_()));
        } else {
            resultContainer.m_6836_(0, ItemStack.f_41583_);
        }
        m_38946_();
    }

    @Override
    public boolean m_5882_(ItemStack stack, Slot slot) {
        return slot.f_40218_ != resultContainer;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMove(player, index, 2, stack -> {
            if (level.m_7465_().m_44015_(RecipeType.f_44112_, new SimpleContainer(stack), level).isEmpty()) return false;
            m_38903_(stack, 0, 1, false);
            return true;
        });
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        resultContainer.m_8016_(0);
        access.m_39292_((lvl, pos) -> m_150411_(player, f_40294_));
    }
}
