// Stand-in for Axis: only what the mod calls.
package com.mojang.math;

public interface Axis {
}
