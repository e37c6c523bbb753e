/*
 * Draws a list of flags into a rectangle of the GUI. A State holds the flags, a shared model, the
 * rectangle's corners, an optional scissor and bounds. The Renderer, built around a buffer source,
 * takes each State and handles every flag in its own push/pop pose block: it moves the flag
 * relative to the rectangle, scales it and submits it for drawing. Once all flags are submitted,
 * it calls method_73002 on the same feature object.
 */
package dev.elvovan.cinematic.client;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_1088;
import net.minecraft.class_11239;
import net.minecraft.class_11256;
import net.minecraft.class_11684;
import net.minecraft.class_1767;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_3879;
import net.minecraft.class_3902;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_8030;
import net.minecraft.class_823;
import net.minecraft.class_9307;

/**
 * Draws the loom board's banner flags into the GUI as a picture-in-picture render.
 */
final class LoomFlags {
    private LoomFlags() {
    }

    /** One flag: its position and width on the board, base colour and pattern layers. */
    record Flag(float x, float y, float width, class_1767 base, class_9307 layers) {
    }

    /** GUI render state carrying the flags to draw and the rectangle they occupy. */
    record State(
            List<Flag> flags, class_3879.class_9948 model,
            int x0, int y0, int x1, int y1, @Nullable class_8030 scissorArea,
            @Nullable class_8030 bounds
    ) implements class_11256 {
        /** Bounds computed from the rectangle and scissor. */
        State(List<Flag> flags, class_3879.class_9948 model, int x0, int y0, int x1, int y1,
              @Nullable class_8030 scissor) {
            // Bounds come from the rectangle and scissor through method_71535, so callers need not
            // compute them. The canonical constructor still accepts bounds passed in directly.
            this(flags, model, x0, y0, x1, y1, scissor, class_11256.method_71535(x0, y0, x1, y1, scissor));
        }

        public float comp_4133() {
            // Fixed at 1.0 whatever the state holds.
            return 1.0f;
        }

        public int comp_4122() {
            return x0;
        }

        public int comp_4123() {
            return y0;
        }

        public int comp_4124() {
            return x1;
        }

        public int comp_4125() {
            return y1;
        }

        @Nullable
        public class_8030 comp_4128() {
            return scissorArea;
        }

        @Nullable
        public class_8030 comp_4274() {
            return bounds;
        }
    }

    static final class Renderer extends class_11239<State> {
        Renderer(class_4597.class_4598 buffers) {
            super(buffers);
        }

        public Class<State> method_70903() {
            return State.class;
        }

        /**
         * Returns 0 for every height and scale.
         */
        protected float method_70907(int height, int guiScale) {
            return 0.0f;
        }

        @Override
        protected void method_70905(State state, class_4587 pose) {
            // Runs once per State, before any flag is drawn.
            class_310.method_1551().field_1773.method_71114().method_71034(class_308.class_11274.field_60027);

            class_310 mc = class_310.method_1551();
            class_11684 features = mc.field_1773.method_72911();
            // For example, x0 = 10 and x1 = 110 give cx = 60, so a flag whose x is 60 gets no
            // horizontal shift.
            float cx = (state.comp_4122() + state.comp_4124()) / 2.0f;
            // Place each flag relative to the horizontal centre and top edge of the rectangle.
            for (Flag flag : state.flags()) {
                // The scale is uniform on all three axes. A width of 25 gives k = 20, and a width
                // of 1.25 gives k = 1.
                float k = flag.width() / 1.25f;
                // This push is paired with the pop after the draw, so one flag's translation and
                // scale never carry over to the next flag.
                pose.method_22903();
                pose.method_46416(flag.x() - cx, flag.y() - state.comp_4123(), 0.0f);
                pose.method_22905(k, k, k);
                // Every flag shares the state's model but passes its own base colour and pattern
                // layers.
                class_823.method_23802(mc.method_72703(), pose, features.method_73003(), 15728880,
                        class_4608.field_21444, state.model(), class_3902.field_17274, class_1088.field_20847, true,
                        flag.base(), flag.layers(), false, null, 0);
                pose.method_22909();
            }
            features.method_73002();
        }

        protected String method_70906() {
            return "cinematic loom board";
        }
    }
}
