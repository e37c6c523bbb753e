package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.net.MenuFxPayload;
import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChiseledBookShelfBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ShelfBooks {
    private ShelfBooks() {}

    /** Spine rectangles of the six slots in model pixels: x0, y0, x1, y1. */
    static final int[][] SPINES = {
            {1, 2, 5, 7},
            {6, 1, 10, 7},
            {11, 1, 15, 7},
            {1, 9, 5, 15},
            {6, 10, 10, 15},
            {11, 9, 15, 15}
    };
    private static final String TEXTURE = "block/chiseled_bookshelf_occupied";

    static final double DEPTH = 0.32;
    static final double PROUD = 0.004;
    static final double CLEAR = 0.37;

    private static final Vec3 UP = new Vec3(0, 1, 0);

    /** A book's full placement: a normalised basis plus a separate size per axis. */
    record Pose(Vec3 origin, Quaternionf turn, Vec3 size, double fold) {
        /**
         * The fold is interpolated too, so a book opens or closes smoothly between keys.
         */
        Pose to(Pose other, double k) {
            return new Pose(Anim.lerp(origin, other.origin, k),
                    new Quaternionf(turn).slerp(other.turn, (float) k),
                    Anim.lerp(size, other.size, k),
                    Mth.m_14139_(k, fold, other.fold));
        }

        Pose moved(Vec3 by) {
            return new Pose(origin.m_82549_(by), turn, size, fold);
        }

        Pose scaled(double k) {
            return new Pose(origin, turn, size.m_82490_(k), fold);
        }

        Pose shut(double fold) {
            return new Pose(origin, turn, size, fold);
        }

        Vec3 axis(float x, float y, float z, double length) {
            Vector3f v = turn.transform(new Vector3f(x, y, z));
            return new Vec3(v.x(), v.y(), v.z()).m_82490_(length);
        }

        void apply(OpenBook book) {
            book.place(origin,
                    axis(1, 0, 0, size.f_82479_),
                    axis(0, 1, 0, size.f_82480_),
                    axis(0, 0, 1, size.f_82481_));
            book.fold = fold;
            // Any fold above 0.001 counts as closing, so rounding leftovers near zero still count
            // as open.
            book.closing = fold > 0.001;
        }

        /** A point in the book's local axes, scaled by its size. */
        Vec3 at(double x, double v, double h) {
            return origin.m_82549_(axis(1, 0, 0, size.f_82479_ * x))
                    .m_82549_(axis(0, 1, 0, size.f_82480_ * v))
                    .m_82549_(axis(0, 0, 1, size.f_82481_ * h));
        }
    }

    /** The rotation whose columns are a, s and n. */
    static Quaternionf basis(Vec3 a, Vec3 s, Vec3 n) {
        return new Matrix3f(
                (float) a.f_82479_, (float) a.f_82480_, (float) a.f_82481_,
                (float) s.f_82479_, (float) s.f_82480_, (float) s.f_82481_,
                (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_)
                .getNormalizedRotation(new Quaternionf());
    }

    static Vec3 out(Direction facing) {
        return Vec3.m_82528_(facing.m_122436_());
    }

    static Vec3 right(Direction facing) {
        return Vec3.m_82528_(facing.m_122428_().m_122436_());
    }

    /** A point on the front face, in model pixels. */
    static Vec3 face(BlockPos pos, Direction facing, double u, double v, double out) {
        // u runs to the right and v runs down from the top, both in pixels. u = 8, v = 8 gives the
        // centre of the face, pushed out by 0.5 + out blocks.
        return Vec3.m_82512_(pos)
                .m_82549_(ShelfBooks.out(facing).m_82490_(0.5 + out))
                .m_82549_(ShelfBooks.right(facing).m_82490_(u / 16.0 - 0.5))
                .m_82520_(0, 0.5 - v / 16.0, 0);
    }

    /** The current shelf layout's point for a slot. */
    static Vec3 spine(BlockPos pos, Direction facing, int slot) {
        return SpatialLayouts.current(StationKind.CHISELED_BOOKSHELF)
                .point(SpatialAppearance.Frame.of(StationKind.CHISELED_BOOKSHELF, pos, facing, facing), slot);
    }

    /** The closed book in its slot, pushed out of the shelf by the given distance. */
    static Pose inSlot(BlockPos pos, Direction facing, int slot, double out) {
        int[] r = SPINES[slot];
        // Height and width follow the spine rectangle in pixels; the depth is a fixed value shared
        // by all slots.
        Vec3 size = new Vec3(
                DEPTH / OpenBook.DEEP,
                (r[3] - r[1]) / 16.0 / OpenBook.TALL,
                (r[2] - r[0]) / 16.0 / OpenBook.THICK);
        SpatialAppearance layout = SpatialLayouts.current(StationKind.CHISELED_BOOKSHELF);
        SpatialAppearance.Frame frame = SpatialAppearance.Frame.of(StationKind.CHISELED_BOOKSHELF, pos, facing, facing);
        size = size.m_82490_(layout.scale(slot));
        Vec3 side = out(facing);
        Vec3 right = layout.axis(frame, slot, true);
        Vec3 up = layout.axis(frame, slot, false);
        // The push-out distance scales with the layout, as the size does, so a smaller shelf keeps
        // its proportions.
        out *= layout.scale(slot);
        Vec3 origin = spine(pos, facing, slot).m_82549_(side.m_82490_(out))
                .m_82546_(right.m_82490_(PROUD * 4 * size.f_82481_));
        // The book's local x points into the shelf, y up the layout's axis and z to its right.
        return new Pose(origin, basis(side.m_82490_(-1), up, right), size, 1);
    }

    /** Texture coordinates of a slot's book, taken from the occupied shelf texture. */
    static OpenBook.Look look(int slot) {
        int[] r = SPINES[slot];
        // The spine is sampled from a thin strip inside the slot's rectangle. For slot 0 (x0 = 1)
        // the column is 2, so u runs from 2.3/16 to 2.7/16.
        float column = r[0] + 1;
        return new OpenBook.Look(TEXTURE,
                (column + 0.3F) / 16.0F, r[1] / 16.0F, (column + 0.7F) / 16.0F, r[3] / 16.0F,
                r[0] / 16.0F, r[1] / 16.0F, r[2] / 16.0F, r[3] / 16.0F);
    }

    /** An open book facing this camera in front of it. */
    static Pose reading(CameraRig.Pose camera, double distance, double drop, double scale) {
        Vec3 forward = Vec3.m_82498_(camera.pitch(), camera.yaw());
        Vec3 right = forward.m_82537_(UP).m_82541_();
        // Up is rebuilt from right and forward, so the three axes passed to basis are
        // perpendicular.
        Vec3 up = right.m_82537_(forward).m_82541_();
        return new Pose(
                camera.pos().m_82549_(forward.m_82490_(distance)).m_82549_(up.m_82490_(-drop)),
                basis(right, up, forward.m_82490_(-1)),
                new Vec3(scale, scale, scale),
                0);
    }

    /** The open book in this entity's hands, below its eyes and tilted towards it. */
    static Pose held(Entity reader, float partial) {
        float yaw = reader instanceof LivingEntity living
                ? Mth.m_14189_(partial, living.f_20884_, living.f_20883_)
                : reader.m_5675_(partial);
        Vec3 forward = Vec3.m_82498_(0, yaw);
        Vec3 right = forward.m_82537_(UP).m_82541_();
        double tilt = Math.toRadians(52.0);
        // n and s are unit vectors at right angles, tilted 52 degrees. sin 52 ≈ 0.788 and cos 52 ≈
        // 0.616, so n is about 0.788 up and 0.616 back towards the reader.
        Vec3 n = UP.m_82490_(Math.sin(tilt)).m_82546_(forward.m_82490_(Math.cos(tilt)));
        Vec3 s = UP.m_82490_(Math.cos(tilt)).m_82549_(forward.m_82490_(Math.sin(tilt)));
        // Starts 0.4 or 0.5 below the eyes, depending on m_6047_, then moves 0.34 forward along
        // the body's facing.
        Vec3 origin = reader.m_20299_(partial).m_82520_(0, reader.m_6047_() ? -0.4 : -0.5, 0)
                .m_82549_(forward.m_82490_(0.34));
        return new Pose(origin, basis(right, s, n), new Vec3(0.5, 0.5, 0.5), 0);
    }

    /** The closed book at the entity's chest, turned as in its slot and shrunk. */
    static Pose atChest(Entity who, BlockPos pos, Direction facing, int slot, float partial) {
        Pose slotted = inSlot(pos, facing, slot, CLEAR);
        Vec3 chest = who.m_20299_(partial).m_82520_(0, -0.55, 0)
                .m_82549_(Vec3.m_82498_(0, who.m_5675_(partial)).m_82490_(0.25));
        return new Pose(chest, slotted.turn(), slotted.size().m_82490_(0.6), 1);
    }

    static void draw(PoseStack pose, MultiBufferSource buffers, Vec3 cam, int slot,
                     ItemStack stack, Pose where, OpenBook book, int light) {
        book.look = look(slot);
        where.apply(book);
        // A book that has never been opened is set to spread 0 before its first draw.
        if (book.spread < 0) book.openAt(0);
        book.render(pose, buffers, cam, light);
        // The chance scales with frame time, giving about six flakes a second at any frame rate.
        // At 1/60 s a frame, the chance per frame is 0.1.
        if (stack.m_150930_(Items.f_42690_) && Fx.RANDOM.m_188500_() < Scene.frameDt * 6) {
            Fx.flakes(where.at(0.21050000000000002, 0, 0.032), 0.05, 1);
        }
    }

    record Key(double t, Supplier<Pose> pose) {}

    /** One book's journey through a cue, in seconds of its own clock. */
    static final class Flight {
        final BlockPos pos;
        final Direction facing;
        final int slot;
        final ItemStack book;
        /** The entity that triggered this. */
        final int entityId;
        final double at;
        final List<Key> keys;
        /** Whether the flight ends with the book back in its slot. */
        final boolean intoSlot;
        boolean held;
        final OpenBook open = new OpenBook();

        Flight(BlockPos pos, Direction facing, int slot, ItemStack book,
               int entityId, List<Key> keys, boolean intoSlot) {
            this.pos = pos.m_7949_();
            this.facing = facing;
            this.slot = slot;
            this.book = book;
            this.entityId = entityId;
            this.at = Scene.clock();
            this.keys = keys;
            this.intoSlot = intoSlot;
        }

        double length() {
            // The keys must be non-empty and in rising t order; the last key's t is the flight's
            // length.
            return keys.get(keys.size() - 1).t();
        }

        double time() {
            return Scene.clock() - at;
        }

        /** The pose eased between the keys around this moment. */
        Pose pose() {
            double t = time();
            for (int i = 1; i < keys.size(); i++) {
                Key next = keys.get(i);
                if (t < next.t()) {
                    Key from = keys.get(i - 1);
                    // The eased fraction runs from 0 at the earlier key to 1 at the next.
                    double k = Anim.inOutCubic(Anim.window(t, from.t(), next.t()));
                    return from.pose().get().to(next.pose().get(), k);
                }
            }
            return keys.get(keys.size() - 1).pose().get();
        }
    }

    private static final List<Flight> FLIGHTS = new ArrayList<>();

    /** Slot masks kept empty on this client. */
    private static final Map<BlockPos, Integer> LOCAL = new HashMap<>();

    /** Slot masks the baked shelf model currently draws empty, per block. */
    private static final Map<BlockPos, Integer> HIDDEN = new ConcurrentHashMap<>();

    /** Adds a flight, replacing any one still running in that slot. */
    static void fly(Flight flight) {
        // At most one flight per block and slot, so flight(pos, slot) and the masks see a single
        // book.
        FLIGHTS.removeIf(f -> f.pos.equals(flight.pos) && f.slot == flight.slot);
        FLIGHTS.add(flight);
    }

    /** The flight running in a slot, if any. */
    static @Nullable Flight flight(BlockPos pos, int slot) {
        for (Flight f : FLIGHTS) {
            if (f.pos.equals(pos) && f.slot == slot) return f;
        }
        return null;
    }

    /** Keeps these slots of the block drawn empty, or stops doing so when the mask is 0. */
    static void keepEmpty(BlockPos pos, int slots) {
        // A zero mask removes the entry, so LOCAL never holds an empty mask.
        if (slots == 0) LOCAL.remove(pos);
        else LOCAL.put(pos.m_7949_(), slots);
    }

    /** Queues the flight a cue describes, unless it was this player's own. */
    static void cue(MenuFxPayload payload) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // The player's own actions are animated elsewhere, so a cue echoed back for them is
        // skipped.
        if (payload.entityId() == mc.f_91074_.m_19879_()) return;
        BlockState state = mc.f_91073_.m_8055_(payload.pos());
        int slot = payload.variant();
        // Drops cues for a block that is no longer a chiseled bookshelf, or for a slot outside 0
        // to 5, before SPINES is indexed.
        if (!state.m_60713_(Blocks.f_244299_) || slot < 0 || slot >= SPINES.length) return;
        Direction facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
        BlockPos pos = payload.pos();
        int id = payload.entityId();
        // Evaluated on every frame, so the book follows the entity as it moves. An entity not
        // known here falls back to a point in front of the slot.
        Supplier<Pose> chest = () -> {
            Entity who = mc.f_91073_.m_6815_(id);
            return who == null
                    ? inSlot(pos, facing, slot, 0.87).scaled(0.6)
                    : atChest(who, pos, facing, slot, 0);
        };
        Supplier<Pose> out = () -> inSlot(pos, facing, slot, CLEAR);
        Supplier<Pose> home = () -> inSlot(pos, facing, slot, 0);
        switch (payload.cue()) {
            case PULL -> {
                /*
                 * A book taken while it is being read starts from the pose
                 * of the hands it was in.
                 */
                Flight was = flight(pos, slot);
                // The pose is captured once, here, so the flight starts from where the held book
                // was at this moment.
                if (was != null && was.held) {
                    Pose from = was.pose();
                    fly(new Flight(pos, facing, slot, payload.result(), id, List.of(
                            new Key(0, () -> from),
                            new Key(0.3, () -> from.shut(1)),
                            new Key(0.7, () -> chest.get().scaled(0.2))), false));
                    break;
                }
                fly(new Flight(pos, facing, slot, payload.result(), id, List.of(
                        new Key(0, home),
                        new Key(0.3, out),
                        new Key(0.75, () -> chest.get().scaled(0.2))), false));
            }
            case PUT -> fly(new Flight(pos, facing, slot, payload.result(), id, List.of(
                    new Key(0, () -> chest.get().scaled(0.2)),
                    new Key(0.4, out),
                    new Key(0.75, home)), true));
            case READ -> {
                /*
                 * Out of the slot and opened in the reader's hands, or in front
                 * of the shelf when the reader is not known here.
                 */
                Supplier<Pose> hands = () -> {
                    Entity who = mc.f_91073_.m_6815_(id);
                    return who == null ? inSlot(pos, facing, slot, 0.77).shut(0)
                            : held(who, mc.m_91296_());
                };
                Flight reading = new Flight(pos, facing, slot, payload.result(), id, List.of(
                        new Key(0, home),
                        new Key(0.3, out),
                        new Key(0.8, () -> hands.get().shut(1)),
                        new Key(1.2, hands)), false);
                // A held flight never ends on its own; READ_END, PULL, forgetEntity or the shelf
                // going away replaces or drops it.
                reading.held = true;
                fly(reading);
            }
            case READ_END -> {
                /*
                 * Closed and put back from wherever the book currently is.
                 */
                Flight was = flight(pos, slot);
                // Without a running flight, the book starts from just in front of its slot.
                Pose from = was != null ? was.pose() : inSlot(pos, facing, slot, CLEAR);
                fly(new Flight(pos, facing, slot, payload.result(), id, List.of(
                        new Key(0, () -> from),
                        new Key(0.35, () -> from.shut(1)),
                        new Key(0.8, out),
                        new Key(1.1, home)), true));
            }
        }
    }

    /**
     * Draws the local station's books and every book in flight, and updates
     * which slots the baked shelf model draws empty.
     */
    public static void renderAll(PoseStack pose, MultiBufferSource buffers,
                                 Camera camera, Frustum frustum, ClientLevel level) {
        Vec3 cam = camera.m_90583_();
        ShelfStation mine = Scene.station(ShelfStation.class);
        if (mine != null) mine.renderBooks(pose, buffers, camera, level);
        // HIDDEN alone is enough to keep going, because the pass below must still clear masks left
        // over from flights that have just ended.
        if (FLIGHTS.isEmpty() && LOCAL.isEmpty() && HIDDEN.isEmpty()) return;

        // Starts from a copy so that merging flight bits never alters the masks kept in LOCAL.
        Map<BlockPos, Integer> masks = new HashMap<>(LOCAL);
        Iterator<Flight> it = FLIGHTS.iterator();
        while (it.hasNext()) {
            Flight f = it.next();
            BlockState state = level.m_8055_(f.pos);
            double t = f.time();
            /*
             * A flight ends when the shelf is gone, or once the slot's state
             * has caught up with it, with a time limit either way.
             */
            boolean occupied = state.m_60713_(Blocks.f_244299_)
                    && state.m_61143_(ChiseledBookShelfBlock.f_260698_.get(f.slot));
            // A flight into the slot ends 0.3 s after its last key once the block state shows the
            // book there, or after 1.5 s regardless. A flight out of the slot never ends while
            // held; otherwise it ends after its last key once the slot reads empty, or 1.5 s later
            // regardless. Any flight ends as soon as the block is no longer a chiseled bookshelf.
            boolean done = !state.m_60713_(Blocks.f_244299_)
                    || (f.intoSlot
                    ? (t > f.length() + 0.3 && occupied) || t > f.length() + 1.5
                    : !f.held && t > f.length() && (!occupied || t > f.length() + 1.5));
            if (done) {
                it.remove();
                continue;
            }
            // The slot is drawn empty for the whole of a flight out, and for a flight in only
            // until its last key. After that the baked model's own book takes over while the
            // flight waits for the state to catch up.
            if (!f.intoSlot || t < f.length()) {
                masks.merge(f.pos, (1 << f.slot), (x, y) -> x | y);
            }
            /*
             * A book that has finished being taken out is no longer drawn.
             */
            if ((f.intoSlot || f.held || t < f.length())
                    && frustum.m_113029_(new AABB(f.pos).m_82400_(1.5))) {
                int light = LevelRenderer.m_109541_(
                        level, f.pos.m_121945_(f.facing));
                draw(pose, buffers, cam, f.slot, f.book, f.pose(), f.open, light);
            }
        }
        // Runs every frame that gets this far, so a block whose bits disappear is unhidden on the
        // next pass.
        applyMasks(masks);
    }

    /**
     * Remembers the masks just decided and marks the section of every block
     * whose mask changed for a rebuild.
     */
    private static void applyMasks(Map<BlockPos, Integer> masks) {
        Minecraft mc = Minecraft.m_91087_();
        List<BlockPos> changed = new ArrayList<>();
        for (Map.Entry<BlockPos, Integer> e : masks.entrySet()) {
            Integer was = HIDDEN.get(e.getKey());
            if (was == null || !was.equals(e.getValue())) changed.add(e.getKey());
        }
        for (BlockPos pos : HIDDEN.keySet()) {
            if (!masks.containsKey(pos)) changed.add(pos);
        }
        for (BlockPos pos : changed) {
            Integer mask = masks.get(pos);
            // A zero mask is removed rather than stored, so HIDDEN only ever holds blocks with at
            // least one hidden slot.
            if (mask == null || mask == 0) HIDDEN.remove(pos);
            else HIDDEN.put(pos, mask);
            // Block coordinates become section coordinates, so every changed block rebuilds the
            // whole section that holds it, and the wrapped model is asked again for its mask.
            mc.f_91060_.m_109770_(
                    SectionPos.m_123171_(pos.m_123341_()),
                    SectionPos.m_123171_(pos.m_123342_()),
                    SectionPos.m_123171_(pos.m_123343_()));
        }
    }

    /** Whether this entity is holding a book that is being read right now. */
    public static boolean reading(int entityId) {
        for (Flight f : FLIGHTS) {
            // Only held flights count; a book merely flying past an entity does not.
            if (f.held && f.entityId == entityId) return true;
        }
        return false;
    }

    /** Drops the books this entity is reading. */
    static void forgetEntity(int entityId) {
        FLIGHTS.removeIf(f -> f.entityId == entityId && f.held);
    }

    static void unloadChunk(ChunkPos chunk) {
        ShelfLayoutBooks.unloadChunk(chunk);
        // Shifting by 4 gives the chunk coordinate, so x from 16 to 31 maps to chunk 1.
        FLIGHTS.removeIf(f -> f.pos.m_123341_() >> 4 == chunk.f_45578_ && f.pos.m_123343_() >> 4 == chunk.f_45579_);
    }

    static void clear() {
        ShelfLayoutBooks.clear();
        FLIGHTS.clear();
        LOCAL.clear();
        HIDDEN.clear();
    }

    /* === The baked model, which is what removes books === */

    /** Mask of the slots the wrapped model draws empty. */
    private static final ModelProperty<Integer> EMPTIED = new ModelProperty<>();

    /** Wraps the chiseled bookshelf models so books can be hidden per block. */
    public static void emptySlots(ModelEvent.ModifyBakingResult event) {
        Map<ResourceLocation, BakedModel> models = event.getModels();
        // Keyed by identity so that states sharing one baked model also share one wrapper, and no
        // model is wrapped twice.
        Map<BakedModel, BakedModel> wrapped = new IdentityHashMap<>();
        // Covers every state of the block, so each combination of facing and occupied slots is
        // wrapped.
        for (BlockState state : Blocks.f_244299_.m_49965_().m_61056_()) {
            ModelResourceLocation key = BlockModelShaper.m_110895_(state);
            BakedModel model = models.get(key);
            if (model != null) {
                models.put(key, wrapped.computeIfAbsent(model, Emptied::new));
            }
        }
    }

    /** Draws the hidden slots of a shelf as empty. */
    private static final class Emptied extends BakedModelWrapper<BakedModel> {
        Emptied(BakedModel original) {
            super(original);
        }

        @Override
        public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) {
            ModelData own = originalModel.getModelData(level, pos, state, data);
            // Without the mod on the server, the model keeps its plain data and no slot is ever
            // hidden.
            if (!ClientOnly.serverHasMod()) return own;
            Integer mask = HIDDEN.get(pos);
            // A custom shelf layout hides all six slots.
            if (SpatialLayouts.customShelf()) mask = 63;
            // A block with no mask gets the original data unchanged, so getQuads leaves it alone.
            return mask == null ? own : own.derive().with(EMPTIED, mask).build();
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
                                        ModelData data, @Nullable RenderType renderType) {
            // Must match the check in getModelData, so quads never depend on a mask that was not
            // meant to apply.
            if (!ClientOnly.serverHasMod()) {
                return originalModel.getQuads(state, side, rand, data, renderType);
            }
            Integer mask = data.get(EMPTIED);
            // The state can be null for item rendering, which is always drawn unchanged. Each set
            // bit turns that slot's occupied property off before the original model picks its
            // quads, so slots hidden on this client use the empty look.
            if (mask != null && state != null && state.m_60713_(Blocks.f_244299_)) {
                for (int i = 0; i < SPINES.length; i++) {
                    if (((mask >> i) & 1) != 0) {
                        state = state.m_61124_(ChiseledBookShelfBlock.f_260698_.get(i), false);
                    }
                }
            }
            return originalModel.getQuads(state, side, rand, data, renderType);
        }
    }
}
