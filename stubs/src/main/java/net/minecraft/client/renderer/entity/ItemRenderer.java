// Stand-in for ItemRenderer: only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Items are not drawn; each item has one plain model, 3D in the GUI when it places a block. */
public class ItemRenderer {
    private final Map<Item, BakedModel> models = new HashMap<>();

    /**
     * Ignores level, entity and seed, unlike Minecraft's, which applies the model's item
     * overrides.
     */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        Item item = stack.m_41720_();
        return models.computeIfAbsent(item, i -> new SimpleBakedModel(List.of(), i instanceof BlockItem));
    }

    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                          MultiBufferSource buffers, int light, int overlay, BakedModel model) {}

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {}
}
