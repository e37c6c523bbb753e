/*
 * Registers callbacks with two optional mods, found only through reflection, so that they stop
 * drawing the local body in first person while a scene runs. register picks the mods that are
 * loaded, and each registration routes to hideLocalBody. That check is re-evaluated on every
 * callback, not captured once. Reflection and linkage failures are logged as warnings, so a
 * failure with one mod does not block the other.
 */
package dev.elvovan.cinematic.client.compat;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.client.Scene;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.ModList;

/** Keeps first-person body-visibility mods from showing the local body while a scene is active. */
public final class FirstPersonBodyCompat {
    private FirstPersonBodyCompat() {
    }

    /**
     * True only with an active scene, a local player and a first-person camera, so third-person
     * views keep the body visible.
     */
    public static boolean hideLocalBody() {
        Minecraft mc = Minecraft.getInstance();
        return Scene.active() && mc.player != null && mc.options.getCameraType().isFirstPerson();
    }

    /**
     * Mod id checks keep the reflective lookups from running when a mod is absent; neither, either
     * or both may register.
     */
    public static void register() {
        if (ModList.get().isLoaded("firstperson"))
            registerFirstPersonModel();
        if (ModList.get().isLoaded("realcamera"))
            registerRealCamera();
    }

    /** Registers a dynamic proxy handler with FirstPersonModel through reflection. */
    private static void registerFirstPersonModel() {
        try {
            Class<?> api = Class.forName("dev.tr7zw.firstperson.api.FirstPersonAPI");
            Class<?> handlerType = Class.forName("dev.tr7zw.firstperson.api.ActivationHandler");
            Object handler = Proxy.newProxyInstance(
                    handlerType.getClassLoader(),
                    new Class<?>[] {handlerType},
                    (proxy, method, args) -> switch (method.getName()) {
                        case "preventFirstperson" -> hideLocalBody();
                        case "equals" -> proxy == args[0];
                        case "hashCode" -> System.identityHashCode(proxy);
                        case "toString" -> "Cinematic Interactions first-person scene handler";
                        default -> throw new UnsupportedOperationException(method.getName());
                    });
            // The method is static and takes Object, hence the null receiver.
            api.getMethod("registerPlayerHandler", Object.class).invoke(null, handler);
        } catch (ReflectiveOperationException | LinkageError e) {
            Cinematic.LOGGER.warn("Could not register First Person Model scene compatibility", e);
        }
    }

    /** Real Camera turns these render features off whenever this predicate matches. */
    private static void registerRealCamera() {
        try {
            Class<?> helper = Class.forName("com.xtracr.realcamera.compat.DisableHelper");
            // The player argument is ignored; only the scene state matters.
            Predicate<Object> whileInScene = player -> hideLocalBody();
            // The same predicate is passed to registerOr on each of the three static entries.
            for (String feature : new String[] {"MAIN_FEATURE", "RENDER_MODEL", "RENDER_HANDS"}) {
                Field entryField = helper.getField(feature);
                Object entry = entryField.get(null);
                Method registerOr = entry.getClass().getMethod("registerOr", Predicate.class);
                registerOr.invoke(entry, whileInScene);
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            Cinematic.LOGGER.warn("Could not register Real Camera scene compatibility", e);
        }
    }
}
