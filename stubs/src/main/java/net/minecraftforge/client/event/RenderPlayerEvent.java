// Stand-in for Forge's RenderPlayerEvent: only what the mod calls.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Around the drawing of a player; Pre is cancelable (the player is then not drawn). */
public class RenderPlayerEvent extends PlayerEvent {
    private final PoseStack poseStack;

    public RenderPlayerEvent(Player player, PoseStack poseStack) {
        super(player);
        this.poseStack = poseStack;
    }

    public PoseStack getPoseStack() { return poseStack; }

    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, PoseStack poseStack) { super(player, poseStack); }

        @Override
        public boolean isCancelable() { return true; }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player player, PoseStack poseStack) { super(player, poseStack); }
    }
}
