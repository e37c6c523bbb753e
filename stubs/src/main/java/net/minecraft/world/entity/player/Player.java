// Stand-in for Minecraft's Player: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.Random;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    /** The offhand's index in the inventory (36 main + 4 armor). */
    private static final int OFFHAND_SLOT = 40;

    private final GameProfile gameProfile;
    protected Inventory inventory;
    /** inventoryMenu: the player's own 2x2 crafting + inventory menu. */
    public InventoryMenu f_36095_;
    /** The open menu under both of its names; the stand-in keeps them equal (see setContainerMenu). */
    public AbstractContainerMenu f_36096_, containerMenu;
    protected final Abilities abilities = new Abilities();
    /** experienceLevel, experienceProgress. */
    public int f_36078_;
    public float f_36080_;
    protected int enchantmentSeed;
    protected final Random random = new Random();
    /** Shown skin parts, one bit per PlayerModelPart; all shown by default. */
    public int modelParts = ~0;

    protected Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        this.inventory = new Inventory(this);
        this.f_36095_ = new InventoryMenu(inventory, level == null || !level.m_5776_(), this);
        setContainerMenu(f_36095_);
        this.enchantmentSeed = random.nextInt();
    }

    // host: sets the open menu under both of its field names.
    public void setContainerMenu(AbstractContainerMenu menu) { f_36096_ = containerMenu = menu; }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public Inventory getInventory() { return m_150109_(); }
    public Abilities m_150110_() { return abilities; }
    public Abilities getAbilities() { return m_150110_(); }

    /** The game mode this side knows the player to be in. */
    protected abstract GameType currentGameType();
    @Override
    public boolean m_5833_() { return currentGameType() == GameType.SPECTATOR; }
    public boolean isCreative() { return currentGameType() == GameType.CREATIVE; }
    public boolean m_36341_() { return isShiftKeyDown(); }
    public boolean isSecondaryUseActive() { return m_36341_(); }
    public boolean m_36170_(PlayerModelPart part) { return (modelParts & part.getMask()) != 0; }

    // ---- hands: the selected hotbar slot and the offhand slot of the inventory ----
    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_8020_(inventory.f_35977_) : inventory.m_8020_(OFFHAND_SLOT);
    }
    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : OFFHAND_SLOT, stack);
    }

    /** Throws a stack from the eyes; on the server it lands in the level as an ItemEntity. */
    public ItemEntity m_36176_(ItemStack stack, boolean throwRandomly) {
        if (stack.m_41619_()) return null;
        Level level = m_9236_();
        // No motion is given and throwRandomly is ignored here; the game throws the item forward,
        // or at random when asked.
        ItemEntity entity = new ItemEntity(level, m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        entity.setPickUpDelay(40);
        if (level != null && !level.m_5776_()) level.addFreshEntity(entity);
        return entity;
    }
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) { return m_36176_(stack, throwRandomly); }

    // ---- stats, only the server keeps them ----
    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }
    public void awardStat(Stat<?> stat, int amount) { }
    public void m_36220_(ResourceLocation customStat) { awardStat(Stats.f_12988_.m_12902_(customStat)); }

    // ---- experience and enchanting ----
    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0f;
        }
    }
    /** Pays for an enchantment: the levels are taken and the enchanting seed changes. */
    public void m_7408_(ItemStack stack, int levels) {
        m_6749_(-levels);
        enchantmentSeed = random.nextInt();
    }
    public void onEnchantmentPerformed(ItemStack stack, int levels) { m_7408_(stack, levels); }
    public int m_36322_() { return enchantmentSeed; }
    public int getEnchantmentSeed() { return m_36322_(); }

    // ---- menus ----
    /** A plain player opens no menu; the server player does. */
    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }
    public void m_6915_() { setContainerMenu(f_36095_); }

    // ---- size: standing 0.6 x 1.8 with eyes at 1.62, crouching 1.5 with eyes at 1.27 ----
    @Override
    protected float height(Pose pose) { return pose == Pose.CROUCHING ? 1.5f : 1.8f; }
    @Override
    protected float eyeHeight(Pose pose) { return pose == Pose.CROUCHING ? 1.27f : 1.62f; }

    /** Posts PlayerTickEvent START, ticks, takes the crouching pose from the shift key, posts END. */
    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        // Only the shift key sets the pose here; the game also weighs swimming, sleeping, gliding,
        // flying and room to stand.
        m_20124_(isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
