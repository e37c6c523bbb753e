// Stand-in for Minecraft's LivingEntity: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    /** yBodyRot, yBodyRotO. */
    public float f_20883_, f_20884_;
    public float yHeadRot;
    /** yHeadRotO. */
    public float f_20886_;
    /** swinging, and the ticks since the swing began. */
    public boolean f_20911_;
    public int f_20913_;
    public InteractionHand swingingArm;
    /** hurtTime. */
    public int f_20916_;
    /**
     * Fixed at 20 with no way to change it, so never dead, unlike Minecraft.
     */
    private float health = 20f;
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};

    protected LivingEntity(Level level) {
        super(level);
    }

    @Override
    public void m_5616_(float yHeadRot) { this.yHeadRot = yHeadRot; }
    @Override
    public float getYHeadRot() { return yHeadRot; }
    public void m_5618_(float yBodyRot) { f_20883_ = yBodyRot; }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand == InteractionHand.MAIN_HAND ? 0 : 1]; }
    public void m_21008_(InteractionHand hand, ItemStack stack) { hands[hand == InteractionHand.MAIN_HAND ? 0 : 1] = stack; }
    public ItemStack m_21205_() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getMainHandItem() { return m_21205_(); }

    /** Starts an arm swing (restarts one that is past its middle). */
    public void m_6674_(InteractionHand hand) {
        // Fixed six-tick swing; Minecraft lengthens or shortens it with haste or mining fatigue.
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
            swingingArm = hand;
        }
    }

    /** Nothing to climb here. */
    public boolean m_6147_() { return false; }
    public boolean isDeadOrDying() { return health <= 0f; }
    @Override
    public boolean m_6084_() { return super.m_6084_() && !isDeadOrDying(); }

    /** The entity's own movement for this tick; nothing for a plain one. */
    protected void aiStep() { }

    @Override
    public void tick() {
        super.tick();
        f_20884_ = f_20883_;
        f_20886_ = yHeadRot;
        aiStep();
        if (f_20916_ > 0) f_20916_--;
        if (f_20911_) {
            if (++f_20913_ >= 6) { f_20913_ = 0; f_20911_ = false; }
        } else {
            f_20913_ = 0;
        }
    }
}
