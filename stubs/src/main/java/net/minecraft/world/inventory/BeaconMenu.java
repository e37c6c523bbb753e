// Stand-in for Minecraft's BeaconMenu: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/**
 * The payment slot (0), then the 36 player slots. Data: 0 levels, 1 primary effect, 2 secondary effect (effect
 * numbers). Choosing effects takes one payment item.
 */
public class BeaconMenu extends AbstractContainerMenu {
    private final Container beacon = new SimpleContainer(1) {
        @Override
        public int m_6893_() {
            return 1;
        }
    };
    private final Slot paymentSlot;
    private final ContainerLevelAccess access;
    private final ContainerData beaconData;

    public BeaconMenu(int id, Container inventory, ContainerData data, ContainerLevelAccess access) {
        super(MenuType.f_39962_, id);
        this.beaconData = data;
        this.access = access;
        this.paymentSlot = m_38897_(new Slot(beacon, 0, 136, 110) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_204117_(ItemTags.f_13164_);
            }

            @Override
            public int m_6641_() {
                return 1;
            }
        });
        m_38884_(data);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inventory, col + row * 9 + 9, 36 + col * 18, 137 + row * 18));
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 36 + col * 18, 195));
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (!player.m_9236_().m_5776_()) {
            ItemStack payment = paymentSlot.m_6201_(paymentSlot.m_6641_());
            if (!payment.m_41619_()) player.m_36176_(payment, false);
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, Blocks.BEACON);
    }

    @Override
    public void m_7511_(int id, int value) {
        super.m_7511_(id, value);
        m_38946_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMove(player, index, 1, stack -> {
            if (!paymentSlot.m_5857_(stack)) return false;
            if (!paymentSlot.m_6657_()) {
                paymentSlot.m_5852_(stack.m_41620_(1));
            }
            return true;
        });
    }

    /** getLevels */
    public int m_39056_() {
        return beaconData.m_6413_(0);
    }

    /** getPrimaryEffect */
    @Nullable
    public MobEffect m_39057_() {
        return MobEffect.m_19453_(beaconData.m_6413_(1));
    }

    /** getSecondaryEffect */
    @Nullable
    public MobEffect m_39058_() {
        return MobEffect.m_19453_(beaconData.m_6413_(2));
    }

    /** updateEffects: with a payment in its slot, sets the chosen effects and takes one payment item. */
    public void m_219972_(Optional<MobEffect> primary, Optional<MobEffect> secondary) {
        if (!paymentSlot.m_6657_()) return;
        // Vanilla's updateEffects also runs Level::blockEntityChanged through the access after
        // taking the payment, so the beacon's block entity is marked changed; this stub does not,
        // and calls broadcastChanges instead.
        beaconData.m_8050_(1, primary.map(MobEffect::m_19459_).orElse(0));
        beaconData.m_8050_(2, secondary.map(MobEffect::m_19459_).orElse(0));
        paymentSlot.m_6201_(1);
        m_38946_();
    }

    // host: the server's ServerboundSetBeaconPacket handling calls it by this name.
    public void updateEffects(Optional<MobEffect> primary, Optional<MobEffect> secondary) {
        m_219972_(primary, secondary);
    }
}
