// Stand-in for Minecraft's LoomMenu: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.BannerPatternItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatterns;

/**
 * Banner (0), dye (1), pattern template (2), result (3), then the 36 player slots. The selectable patterns
 * are the template's pattern, or without a template every pattern that needs none; the result is the banner
 * with the selected pattern added in the dye's colour.
 */
public class LoomMenu extends AbstractContainerMenu {
    /** Patterns that need their template item in the loom. */
    private static final Set<String> NEED_ITEM = Set.of("base", "flower", "creeper", "skull", "mojang", "globe", "piglin");

    private final ContainerLevelAccess access;
    private final DataSlot selectedBannerPatternIndex = DataSlot.m_39401_();
    private List<Holder<BannerPattern>> selectablePatterns = List.of();
    final Slot bannerSlot;
    final Slot dyeSlot;
    final Slot patternSlot;
    final Slot resultSlot;
    private final Container inputContainer = new SimpleContainer(3) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            LoomMenu.this.m_6199_(this);
        }
    };
    private final Container outputContainer = new ResultContainer();

    public LoomMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.f_39975_, id);
        this.access = access;
        this.bannerSlot = m_38897_(new Slot(inputContainer, 0, 13, 26) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof BannerItem;
            }
        });
        this.dyeSlot = m_38897_(new Slot(inputContainer, 1, 33, 26) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof DyeItem;
            }
        });
        this.patternSlot = m_38897_(new Slot(inputContainer, 2, 23, 45) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof BannerPatternItem;
            }
        });
        this.resultSlot = m_38897_(new Slot(outputContainer, 0, 143, 58) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                // Minecraft's loom also plays its take sound here; this stub does not.
                bannerSlot.m_6201_(1);
                dyeSlot.m_6201_(1);
                if (!bannerSlot.m_6657_() || !dyeSlot.m_6657_()) selectedBannerPatternIndex.m_6422_(-1);
                setupResultSlot();
            }
        });
        addPlayerSlots(inventory, 8, 84);
        m_38895_(selectedBannerPatternIndex);
        selectedBannerPatternIndex.m_6422_(-1);
    }

    /** getSelectablePatterns */
    public List<Holder<BannerPattern>> m_219995_() {
        return selectablePatterns;
    }

    /** getSelectedBannerPatternIndex */
    public int m_39891_() {
        return selectedBannerPatternIndex.m_6501_();
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, Blocks.LOOM);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (id < 0 || id >= selectablePatterns.size()) return false;
        selectedBannerPatternIndex.m_6422_(id);
        setupResultSlot();
        return true;
    }

    /**
     * Minecraft's loom reads these lists from banner pattern tags. This stub compares pattern id
     * paths instead: with the template tag's path minus its prefix, or, without a template, with
     * NEED_ITEM. It lists them in registry key order.
     */
    private List<Holder<BannerPattern>> patternsFor(ItemStack template) {
        BannerPatterns.bootstrap();
        List<Holder<BannerPattern>> out = new ArrayList<>();
        String wanted = template.m_41720_() instanceof BannerPatternItem item
                ? item.patternTag().m_135815_().replace("pattern_item/", "") : null;
        for (ResourceLocation id : BuiltInRegistries.f_256878_.keySet()) {
            boolean fits = wanted != null ? id.m_135815_().equals(wanted) : !NEED_ITEM.contains(id.m_135815_());
            if (fits) out.add(BuiltInRegistries.f_256878_.m_246971_(ResourceKey.m_135785_(Registries.BANNER_PATTERN, id)));
        }
        return out;
    }

    @Override
    public void m_6199_(Container container) {
        ItemStack banner = bannerSlot.m_7993_();
        ItemStack dye = dyeSlot.m_7993_();
        ItemStack template = patternSlot.m_7993_();
        if (!banner.m_41619_() && !dye.m_41619_()) {
            int selected = selectedBannerPatternIndex.m_6501_();
            Holder<BannerPattern> current = selected >= 0 && selected < selectablePatterns.size()
                    ? selectablePatterns.get(selected) : null;
            selectablePatterns = patternsFor(template);
            int again = current == null ? -1 : selectablePatterns.indexOf(current);
            selectedBannerPatternIndex.m_6422_(selectablePatterns.size() == 1 ? 0 : again);
        } else {
            selectablePatterns = List.of();
            selectedBannerPatternIndex.m_6422_(-1);
        }
        setupResultSlot();
        super.m_6199_(container);
    }

    private void setupResultSlot() {
        ItemStack banner = bannerSlot.m_7993_();
        ItemStack dye = dyeSlot.m_7993_();
        int selected = selectedBannerPatternIndex.m_6501_();
        ItemStack out = ItemStack.f_41583_;
        if (!banner.m_41619_() && dye.m_41720_() instanceof DyeItem dyeItem
                && selected >= 0 && selected < selectablePatterns.size()) {
            out = banner.m_255036_(1);
            CompoundTag blockEntityTag = out.m_41698_("BlockEntityTag");
            ListTag patterns = blockEntityTag.m_128425_("Patterns", 9) ? blockEntityTag.m_128437_("Patterns", 10) : new ListTag();
            // At six layers Minecraft's loom also resets the selected pattern to -1; this stub
            // keeps the selection and only empties the result.
            if (patterns.size() >= 6) {
                out = ItemStack.f_41583_;
            } else {
                CompoundTag layer = new CompoundTag();
                layer.m_128359_("Pattern", selectablePatterns.get(selected).m_203334_().m_58579_());
                layer.m_128405_("Color", dyeItem.m_41089_().m_41060_());
                patterns.add(layer);
                blockEntityTag.m_128365_("Patterns", patterns);
            }
        }
        if (!ItemStack.m_41728_(out, resultSlot.m_7993_())) resultSlot.m_5852_(out);
    }

    @Override
    public boolean m_5882_(ItemStack stack, Slot slot) {
        return slot.f_40218_ != outputContainer;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMove(player, index, 4, stack -> {
            for (int i = 0; i < 3; i++) {
                if (f_38839_.get(i).m_5857_(stack)) {
                    m_38903_(stack, i, i + 1, false);
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        access.m_39292_((level, pos) -> m_150411_(player, inputContainer));
    }
}
