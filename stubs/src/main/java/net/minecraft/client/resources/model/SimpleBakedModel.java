// Stand-in for SimpleBakedModel: only what the mod calls.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** A plain model: a fixed list of unculled quads (none by default) and its gui-3d flag. */
public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> quads;
    private final boolean gui3d;

    public SimpleBakedModel(List<BakedQuad> quads, boolean gui3d) { // host
        this.quads = List.copyOf(quads);
        this.gui3d = gui3d;
    }

    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource rand) {
        // Culled faces are always empty here, unlike Minecraft's per-side lists.
        return side == null ? quads : List.of();
    }

    @Override
    public boolean m_7539_() { return gui3d; }
}
