/*
 * Wraps the block-state models of two blocks so that each draws with the model of an altered
 * state: one with every bottle property set false, the other with the slot property of each empty
 * slot set false. wrap records every original model under its state in one shared map. Drawing
 * looks up the altered state there and falls back to the wrapped model when no entry exists.
 */
package dev.elvovan.cinematic.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.model.loading.v1.wrapper.WrapperBlockStateModel;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_1920;
import net.minecraft.class_2246;
import net.minecraft.class_2260;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2746;
import net.minecraft.class_2769;
import net.minecraft.class_5819;
import net.minecraft.class_7714;

/**
 * Draws brewing stands without their bottles and chiseled bookshelves with the slots
 * reported empty by {@link ShelfBooks#emptyMask} hidden, using the model of the matching state.
 */
public final class StationModels extends WrapperBlockStateModel {
    /**
     * Shared by all instances and filled only by wrap, so an altered state resolves only if wrap
     * has already seen that exact state.
     */
    private static final Map<class_2680, class_1087> MODELS = new ConcurrentHashMap<>();

    private final class_2680 state;

    private StationModels(class_1087 model, class_2680 state) {
        super(model);
        this.state = state;
    }

    public static class_1087 wrap(class_1087 model, class_2680 state) {
        // Any other block gets its original model back and is not recorded.
        if (!state.method_27852(class_2246.field_10333) && !state.method_27852(class_2246.field_40276)) return model;
        MODELS.put(state, model);
        return new StationModels(model, state);
    }

    private class_2680 displayed(class_2680 state, class_2338 pos) {
        if (state.method_27852(class_2246.field_10333)) {
            for (class_2746 property : class_2260.field_10700) {
                state = state.method_11657(property, false);
            }
        } else {
            // Bit i set means slot i is empty; for example, mask 0b000101 clears slots 0 and 2 and
            // leaves the other four as they were.
            int mask = ShelfBooks.emptyMask(pos);
            for (int i = 0; i < 6; i++) {
                if ((mask & 1 << i) != 0) {
                    state = state.method_11657((class_2769<Boolean>) class_7714.field_41308.get(i), false);
                }
            }
        }
        return state;
    }

    @Override
    public void method_68513(class_5819 random, List<class_10889> parts) {
        // No position is given here, so the origin position stands in for the shelf mask lookup.
        MODELS.getOrDefault(displayed(state, class_2338.field_10980), wrapped).method_68513(random, parts);
    }

    @Override
    public List<class_10889> method_68512(class_5819 random) {
        List<class_10889> parts = new ArrayList<>();
        method_68513(random, parts);
        return parts;
    }

    @Override
    public void emitQuads(QuadEmitter emitter, class_1920 level, class_2338 pos,
            class_2680 state, class_5819 random, Predicate<class_2350> cullTest) {
        // The altered state is passed on, so the chosen model sees the same properties it was
        // looked up by.
        class_2680 visible = displayed(state, pos);
        MODELS.getOrDefault(visible, wrapped)
            .emitQuads(emitter, level, pos, visible, random, cullTest);
    }

    @Override
    public Object createGeometryKey(class_1920 level, class_2338 pos,
            class_2680 state, class_5819 random) {
        return null;
    }
}
