// Stand-in for Forge's EventBus: only what the mod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** The one bus implementation: the game bus and every mod bus are plain {@code new EventBus()}. */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = ConcurrentHashMap.newKeySet();

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        /** The event type, or null for a lambda whose type is learnt per event class (see accepts). */
        final Class<?> type;
        final Consumer<Event> call;
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.call = call;
        }
    }

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return; // registering the same class or object twice adds nothing
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            }
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], e -> invoke(m, receiver, e)));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException x) {
            Throwable cause = x.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException x) {
            throw new IllegalStateException(x);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge resolves a lambda's event type when it is added; here it stays null and is learnt
        // on post (see tryLambda).
        listeners.add(new Listener(EventPriority.NORMAL, false, typeOf(consumer.getClass()), (Consumer<Event>) consumer));
    }

    /** A named or anonymous Consumer class states its event type in its generic interface; a lambda does not (null). */
    private static Class<?> typeOf(Class<?> cls) {
        if (cls.isHidden() || cls.isSynthetic()) return null;
        for (Type t : cls.getGenericInterfaces()) {
            if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                    && p.getActualTypeArguments()[0] instanceof Class<?> c) return c;
        }
        return null;
    }

    // host: each listener's event type (as registered, or as learnt for a lambda so far), by priority.
    public List<String> listeners() {
        return listeners.stream().map(l -> l.priority + " " + (l.type != null ? l.type.getName()
                : l.accepts.entrySet().stream().filter(Map.Entry::getValue).map(e -> e.getKey().getName())
                        .findFirst().orElse("(a listener not yet called)"))).toList();
    }

    @Override
    public boolean post(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener l : listeners) {
                if (l.priority != priority) continue;
                if (event.isCanceled() && !l.receiveCanceled) continue;
                if (l.type != null) {
                    if (l.type.isInstance(event)) l.call.accept(event);
                } else {
                    tryLambda(l, event);
                }
            }
        }
        return event.isCanceled();
    }

    /**
     * A lambda's event type is erased, so it is learnt by trying: the lambda's own accept method casts
     * its argument to the listener's parameter type before running the body. A ClassCastException whose
     * nearest frame (past the lambda's hidden frame) is this method was thrown by that entry cast, so the
     * listener does not take this event class; that answer, or a successful call, is remembered per event
     * class. A ClassCastException from deeper inside the body is the listener's own and is rethrown.
     */
    private static void tryLambda(Listener l, Event event) {
        Class<?> cls = event.getClass();
        Boolean known = l.accepts.get(cls);
        if (known == Boolean.FALSE) return;
        if (known == Boolean.TRUE) {
            l.call.accept(event);
            return;
        }
        try {
            l.call.accept(event);
        } catch (ClassCastException x) {
            if (thrownAtEntry(x)) {
                l.accepts.put(cls, false);
                return;
            }
            l.accepts.put(cls, true);
            throw x;
        }
        l.accepts.put(cls, true);
    }

    private static boolean thrownAtEntry(ClassCastException x) {
        for (StackTraceElement f : x.getStackTrace()) {
            if (f.getClassName().contains("$$Lambda")) continue;
            return f.getClassName().equals(EventBus.class.getName()) && f.getMethodName().equals("tryLambda");
        }
        return false;
    }
}
