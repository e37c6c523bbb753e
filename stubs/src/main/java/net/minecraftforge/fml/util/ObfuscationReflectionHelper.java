// Stand-in for Forge's ObfuscationReflectionHelper: only what the mod calls.
package net.minecraftforge.fml.util;

import java.lang.reflect.Method;

/** The stand-in runs with SRG names, so a member is found by the name given. */
public class ObfuscationReflectionHelper {
    public static <T> Method findMethod(Class<? super T> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            // Forge throws UnableToFindMethodException here.
            throw new IllegalArgumentException("No method " + methodName + " in " + clazz.getName(), e);
        }
    }
}
