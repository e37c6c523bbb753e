// Stand-in for VertexFormat: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        ;
    }
}
