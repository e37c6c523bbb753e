// Stand-in for Minecraft's EnchantmentMenu: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.stats.Stats;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.block.Blocks;

/**
 * Item (0) and lapis (1), then the 36 player slots. The three offers (costs, enchantClue, levelClue) are kept
 * as they are set; vanilla's choice of offers from the bookshelves is not rebuilt. Clicking an offer that is
 * set applies its clue enchantment and takes the lapis and levels.
 */
public class EnchantmentMenu extends AbstractContainerMenu {
    private final Container enchantSlots = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            EnchantmentMenu.this.m_6199_(this);
        }
    };
    private final ContainerLevelAccess access;
    private final DataSlot enchantmentSeed = DataSlot.m_39401_();
    public final int[] f_39446_ = new int[3];
    public final int[] f_39447_ = {-1, -1, -1};
    public final int[] f_39448_ = {-1, -1, -1};

    public EnchantmentMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.f_39969_, id);
        this.access = access;
        m_38897_(new Slot(enchantSlots, 0, 15, 47) {
            @Override
            public int m_6641_() {
                return 1;
            }
        });
        m_38897_(new Slot(enchantSlots, 1, 35, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(Items.f_42534_);
            }
        });
        addPlayerSlots(inventory, 8, 84);
        for (int i = 0; i < 3; i++) m_38895_(arraySlot(f_39446_, i));
        m_38895_(enchantmentSeed).m_6422_(inventory.f_35978_.getEnchantmentSeed());
        for (int i = 0; i < 3; i++) m_38895_(arraySlot(f_39447_, i));
        for (int i = 0; i < 3; i++) m_38895_(arraySlot(f_39448_, i));
    }

    private static DataSlot arraySlot(int[] array, int index) {
        return new DataSlot() {
            @Override public int m_6501_() { return array[index]; }

            @Override public void m_6422_(int value) { array[index] = value; }
        };
    }

    /** With no item on the table there are no offers. */
    @Override
    public void m_6199_(Container container) {
        if (container == enchantSlots && enchantSlots.m_8020_(0).m_41619_()) {
            for (int i = 0; i < 3; i++) {
                f_39446_[i] = 0;
                f_39447_[i] = -1;
                f_39448_[i] = -1;
            }
        }
        m_38946_();
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (id < 0 || id >= 3) return false;
        ItemStack item = enchantSlots.m_8020_(0);
        ItemStack lapis = enchantSlots.m_8020_(1);
        boolean creative = player.m_150110_().f_35937_;
        int needed = id + 1;
        if (item.m_41619_() || f_39446_[id] <= 0 || f_39447_[id] < 0) return false;
        if (!creative && (lapis.m_41613_() < needed || player.f_36078_ < f_39446_[id] || player.f_36078_ < needed)) return false;
        Enchantment clue = Enchantment.m_44697_(f_39447_[id]);
        if (clue == null) return false;
        // Vanilla rolls the enchantments from the seed and the cost and can apply several; here
        // only the clue enchantment is applied, at its clue level, or at 1 when that level is
        // below 1.
        int level = Math.max(1, f_39448_[id]);
        ItemStack result = item;
        if (item.m_150930_(Items.f_42517_)) {
            result = EnchantedBookItem.m_41161_(new EnchantmentInstance(clue, level));
            enchantSlots.m_6836_(0, result);
        } else {
            result.m_41663_(clue, level);
        }
        // Vanilla runs this inside access.execute, so only with a level, and also fires the
        // enchanted-item advancement trigger and plays the table's sound; this stub runs with or
        // without a level and does neither.
        player.onEnchantmentPerformed(result, needed);
        if (!creative) {
            lapis.m_41774_(needed);
            if (lapis.m_41619_()) enchantSlots.m_6836_(1, ItemStack.f_41583_);
        }
        player.m_36220_(Stats.f_12964_);
        enchantSlots.m_6596_();
        enchantmentSeed.m_6422_(player.getEnchantmentSeed());
        return true;
    }

    /** getEnchantmentSeed */
    public int m_39493_() {
        return enchantmentSeed.m_6501_();
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        access.m_39292_((level, pos) -> m_150411_(player, enchantSlots));
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, Blocks.ENCHANTING_TABLE);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMove(player, index, 2, stack -> {
            if (stack.m_150930_(Items.f_42534_)) {
                m_38903_(stack, 1, 2, true);
                return true;
            }
            Slot item = f_38839_.get(0);
            if (item.m_6657_() || !item.m_5857_(stack)) return true;
            item.m_269060_(stack.m_255036_(1));
            stack.m_41774_(1);
            return true;
        });
    }
}
