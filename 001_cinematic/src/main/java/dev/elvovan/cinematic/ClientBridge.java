package dev.elvovan.cinematic;

import dev.elvovan.cinematic.station.StationKind;

import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Hooks through which common code reaches the client half without referring to client
 * classes directly. The defaults are no-ops until the client half replaces them.
 */
public final class ClientBridge {
    /**
     * Holds only static hooks, so it is never instantiated.
     */
    private ClientBridge() {}

    /** Called when a station is used on the client; does nothing until wired. */
    public static BiConsumer<BlockPos, StationKind> useStation = (pos, kind) -> {};

    /** Whether the vanilla use should handle the click; false until wired. */
    public static BiPredicate<BlockPos, StationKind> vanillaUse = (pos, kind) -> false;

    /** Position of the last use; the origin until set. */
    public static Vec3 useAt = Vec3.f_82478_;
}
