// Stand-in for Forge's EntityRenderersEvent: only what the mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    /** Mod bus: renderers for block entity types. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>(); // host: what was registered

        public RegisterRenderers() {}

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            blockEntityRenderers.put(type, provider);
        }
    }

    /** Mod bus: the built renderers, so layers can be added; player renderers by skin name ("default", "slim"). */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, EntityRenderer<? extends Player>> skins;

        public AddLayers(Map<String, EntityRenderer<? extends Player>> skins) { this.skins = skins; }

        public Set<String> getSkins() { return skins.keySet(); }

        public EntityRenderer<? extends Player> getSkin(String name) { return skins.get(name); }
    }
}
