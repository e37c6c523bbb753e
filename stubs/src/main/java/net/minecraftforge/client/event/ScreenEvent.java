// Stand-in for Forge's ScreenEvent: only what the mod calls.
package net.minecraftforge.client.event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    /** A screen is about to open (screen: the one asked for). Cancelling keeps the current one; listeners may swap the new one. */
    public static class Opening extends ScreenEvent {
        private final Screen currentScreen;
        private Screen newScreen;

        public Opening(Screen currentScreen, Screen screen) {
            super(screen);
            this.currentScreen = currentScreen;
            this.newScreen = screen;
        }

        public Screen getNewScreen() { return newScreen; }

        @Override
        public boolean isCancelable() { return true; }
    }

    public static class Init extends ScreenEvent {
        private final List<GuiEventListener> listenersList;
        private final Consumer<GuiEventListener> add;
        private final Consumer<GuiEventListener> remove;

        public Init(Screen screen, List<GuiEventListener> listenersList, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) {
            super(screen);
            this.listenersList = listenersList;
            this.add = add;
            this.remove = remove;
        }

        /** After the screen built its widgets. */
        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> listenersList, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) {
                super(screen, listenersList, add, remove);
            }
        }
    }
}
