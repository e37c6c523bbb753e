// Stand-in for VertexFormat: only what the mod calls.
package com.mojang.blaze3d.vertex;

/** A named vertex layout; constants live in DefaultVertexFormat. */
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) { this.name = name; }

    @Override
    public String toString() { return "VertexFormat[" + name + "]"; }

    public enum Mode {
        LINES, LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS
    }
}
