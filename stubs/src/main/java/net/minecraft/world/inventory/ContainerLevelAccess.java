// Stand-in for Minecraft's ContainerLevelAccess: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Where a station menu's block is: a level and a position, or nowhere (a client-side menu). */
public interface ContainerLevelAccess {
    ContainerLevelAccess f_39287_ = new ContainerLevelAccess() {
        @Override
        public <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> f) {
            return Optional.empty();
        }
    };
    ContainerLevelAccess NULL = f_39287_;

    /** create */
    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> f) {
                // A null result gives an empty Optional here, unlike Minecraft, whose Optional.of
                // throws.
                return Optional.ofNullable(f.apply(level, pos));
            }
        };
    }

    /** evaluate */
    <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> f);

    default <T> T m_39299_(BiFunction<Level, BlockPos, T> f, T fallback) {
        return m_6721_(f).orElse(fallback);
    }

    /** execute */
    default void m_39292_(BiConsumer<Level, BlockPos> f) {
        m_6721_((level, pos) -> {
            f.accept(level, pos);
            return Optional.empty();
        });
    }
}
