// Stand-in for Minecraft's Direction: only what the mod calls.
package net.minecraft.core;

import java.util.Locale;

/** The six block faces, with their 3D index, 2D (horizontal) index and unit step. */
public enum Direction {
    DOWN(0, 1, -1, Axis.Y, 0, -1, 0),
    UP(1, 0, -1, Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, Axis.X, -1, 0, 0),
    EAST(5, 4, 3, Axis.X, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int data3d, opposite, data2d;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int opposite, int data2d, Axis axis, int sx, int sy, int sz) {
        this.data3d = data3d;
        this.opposite = opposite;
        this.data2d = data2d;
        this.axis = axis;
        this.normal = new Vec3i(sx, sy, sz);
    }

    public int m_122416_() { return data2d; }
    public int get2DDataValue() { return m_122416_(); }
    public Axis m_122434_() { return axis; }
    public Vec3i m_122436_() { return normal; }
    public Vec3i getNormal() { return m_122436_(); }
    public int m_122429_() { return normal.x; }
    public int m_122430_() { return normal.y; }
    public int m_122431_() { return normal.z; }

    /** getName: "north", ... */
    public String m_122433_() { return name().toLowerCase(Locale.ROOT); }

    public Direction m_122424_() { return values()[opposite]; }
    public Direction getOpposite() { return m_122424_(); }

    /** Clockwise seen from above: north, east, south, west. */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    public Direction getClockWise() { return m_122427_(); }
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }
    public Direction getCounterClockWise() { return m_122428_(); }

    /** toYRot: south 0, west 90, north 180, east 270. */
    public float m_122435_() { return (data2d & 3) * 90; }

    /** from2DDataValue */
    public static Direction m_122407_(int i) { return BY_2D[Math.abs(i % BY_2D.length)]; }
    /** fromYRot */
    public static Direction m_122364_(double yRot) { return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3); }

    /** getNearest: the direction whose step points most along (x, y, z). */
    public static Direction m_122366_(double x, double y, double z) {
        Direction best = NORTH;
        // Starts below every possible dot product, so a zero vector gives DOWN, the first face
        // with a dot of 0. Minecraft starts at Float.MIN_VALUE, a tiny positive number, and
        // compares in float, so it gives NORTH for a zero vector.
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.normal.x + y * d.normal.y + z * d.normal.z;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }

    public enum Axis {
        X, Y, Z;

        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
    }
}
