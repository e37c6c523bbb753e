/*
 * Draws an item's prepared render state layer by layer into the given matrix stack and consumers.
 * drawStatic builds that state with ItemPlacer.model using 0 and hands it to draw.
 */
package dev.elvovan.cinematic.client;

import net.minecraft.class_10444;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_918;

final class ItemModels {
    private ItemModels() {
    }
    
    static void drawStatic(class_1799 stack, int light, int overlay,
                           class_4587 matrices, class_4597 consumers) {
        draw(ItemPlacer.model(stack, 0), matrices, consumers, light, overlay);
    }
    
    static void draw(class_10444 state, class_4587 matrices,
                     class_4597 consumers, int light, int overlay) {
        // Iterates up to field_55339 rather than the array length, so only that many entries of
        // field_55340 are drawn.
        for (int i = 0; i < state.field_55339; i++) {
            class_10444.class_10446 layer = state.field_55340[i];
            // Paired with method_22909 below so each layer's transform is undone before the next
            // layer.
            matrices.method_22903();
            layer.field_56967.method_23075(state.field_55337.method_67675(), matrices.method_23760());
            // A layer with neither field_55350 nor field_55347 set gets its transform applied but
            // draws nothing.
            if (layer.field_55350 != null) {
                layer.field_55350.method_65694(layer.field_55351, state.field_55337, matrices,
                        class_310.method_1551().field_1773.method_72911().method_73003(), light, overlay,
                        layer.field_55348 != class_10444.class_10445.field_55341, 0);
            } else if (layer.field_55347 != null) {
                class_918.method_62476(state.field_55337, matrices, consumers, light, overlay,
                        layer.field_55349, layer.field_56964, layer.field_55347, layer.field_55348);
            }
            matrices.method_22909();
        }
    }
}
