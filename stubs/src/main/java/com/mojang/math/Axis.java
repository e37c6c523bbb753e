// Stand-in for Mojang's math Axis: only what the mod calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: gives the quaternion turning about it by an angle. */
@FunctionalInterface
public interface Axis {
    /** XP, YP, ZP: the positive x, y and z axes. */
    Axis f_252529_ = angle -> new Quaternionf().rotationX(angle);
    Axis f_252436_ = angle -> new Quaternionf().rotationY(angle);
    Axis f_252403_ = angle -> new Quaternionf().rotationZ(angle);
    Axis YP = f_252436_;

    /** rotation (radians) */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) { return m_252961_((float) Math.toRadians(degrees)); }
    default Quaternionf rotationDegrees(float degrees) { return m_252977_(degrees); }
}
