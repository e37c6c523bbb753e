/*
 * Connects the client side to the mod and Forge event buses. init fills the ClientBridge callbacks
 * and registers models, key mappings, block entity renderers, the client config and its screen
 * factory, and then the static Events handlers. Events passes frame, tick, input, render and
 * screen events to Scene, CameraRig, Overlay and the client caches, and many handlers act only
 * while Scene.active() holds. The per-block and per-entity caches are trimmed on chunk unload and
 * entity leave, and emptied on level unload and logout. The only state kept here is SEATED, which
 * pairs each Pre player render with its Post.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.ClientBridge;
import dev.elvovan.cinematic.client.compat.FirstPersonBodyCompat;
import dev.elvovan.cinematic.station.MenuActions;
import dev.elvovan.cinematic.station.StationKind;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/** Client-side registration. */
public final class CinematicClient {
    private CinematicClient() {}

    public static void init(IEventBus modBus) {
        // Hook the client side into the common code's bridge.
        ClientBridge.useStation = Scene::begin;
        // Common code reaches these client methods only through the ClientBridge fields, so they
        // must be set before common code calls them.
        ClientBridge.vanillaUse = ClientOnly::onVanillaUse;
        // Additional models are loaded and baked alongside vanilla's, so HammerModel.LOCATION can
        // be looked up at render time even if no block state names it.
        modBus.addListener((ModelEvent.RegisterAdditional e) -> e.register(HammerModel.LOCATION));
        modBus.addListener((RegisterKeyMappingsEvent e) -> {
            e.register(CampfireHint.SIT);
            e.register(FreeLook.LOOK);
        });
        // Hide the BER's items from vanilla's block renderer so they aren't drawn twice.
        modBus.addListener(BrewingBottles::hideVanillaBottles);
        modBus.addListener(ShelfBooks::emptySlots);
        modBus.addListener(PropLayer::addTo);
        // Each listener maps one BlockEntityType to a renderer factory, which is called with the
        // renderer context when renderers are built.
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) ->
                e.registerBlockEntityRenderer(BlockEntityType.f_58927_, BrewingBottles::new));
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) ->
                e.registerBlockEntityRenderer(BlockEntityType.f_244310_, ShelfLayoutBooks::new));
        // A CLIENT config applies to each client alone, and Settings.onReloading receives the
        // reload events for it.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Settings.SPEC);
        modBus.addListener(Settings::onReloading);
        // The choice is made each time the screen is created: the Cloth Config screen when a mod
        // with id "cloth_config" is loaded, else the built-in SettingsScreen.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) ->
                        ModList.get().isLoaded("cloth_config") ? ClothScreen.create(parent) : new SettingsScreen(parent)));
        // Registering the class rather than an instance subscribes only its static @SubscribeEvent
        // methods, which is why every handler in Events is static.
        MinecraftForge.EVENT_BUS.register(Events.class);
        FirstPersonBodyCompat.register();
    }

    /** Forge-bus callbacks. */
    public static final class Events {
        private Events() {}

        /**
         * Seated players are drawn shifted down by this many blocks along Y.
         */
        private static final double SITTING_DROP = 0.62;
        /**
         * Ids whose Pre render applied the sitting shift; Post undoes the shift only for these, so
         * the pose stack stays balanced.
         */
        private static final Set<Integer> SEATED = new HashSet<>();

        @SubscribeEvent
        public static void onFrame(TickEvent.RenderTickEvent event) {
            // Runs once per frame, before the frame is drawn; the tick handler below runs at the
            // slower tick rate.
            if (event.phase == TickEvent.Phase.START) Scene.frame();
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase counts, so each call below runs once per client tick, after
            // vanilla's own tick work.
            if (event.phase != TickEvent.Phase.END) return;
            Settings.tick();
            Scene.tick();
            ClientOnlySmoke.tick();
            ServerSmoke.tick();
            CampfireHint.tick();
            Minecraft mc = Minecraft.m_91087_();
            // Every 40 ticks, drop cached furnaces whose loaded block is no longer a furnace.
            if (mc.f_91073_ != null && mc.f_91073_.m_46467_() % 40 == 0) ClientFurnaces.prune(mc.f_91073_);
            Showcase.tick();
        }

        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            // Only the client's own player is steered, after its tick has run.
            if (event.phase == TickEvent.Phase.END && event.player instanceof LocalPlayer player && player == Minecraft.m_91087_().f_91074_) Scene.steer(player);
        }

        /**
         * LOWEST priority lets this see cancellations by other listeners. A canceled Pre gets no
         * Post, so skipping it avoids a shift that would never be undone.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
            if (event.isCanceled() || ClientPayloads.atStation(event.getEntity().m_19879_()) != StationKind.CAMPFIRE) return;
            event.getPoseStack().m_85836_();
            // For example, a player standing at y 64.0 is drawn from about y 63.38 while at a
            // campfire.
            event.getPoseStack().m_85837_(0, -SITTING_DROP, 0);
            SEATED.add(event.getEntity().m_19879_());
        }

        @SubscribeEvent
        public static void onRenderPlayerDone(RenderPlayerEvent.Post event) {
            // remove returns true only for an id added in Pre, so the matching pose-stack call
            // happens once per shifted render.
            if (SEATED.remove(event.getEntity().m_19879_())) event.getPoseStack().m_85849_();
        }

        @SubscribeEvent
        public static void onMovementInput(MovementInputUpdateEvent event) {
            Scene.movementInput(event.getInput());
        }

        @SubscribeEvent
        public static void onInteractKey(InputEvent.InteractionKeyMappingTriggered event) {
            // During a scene, every interaction key is swallowed with no arm swing. Otherwise,
            // only a main-hand use aimed at a block may lose its swing, and the use itself still
            // goes ahead.
            if (Scene.active()) {
                event.setCanceled(true);
                event.setSwingHand(false);
            } else if (event.isUseItem()
                    && event.getHand() == InteractionHand.MAIN_HAND
                    && Minecraft.m_91087_().f_91077_ instanceof BlockHitResult hit
                    && ClientOnly.suppressUseSwing(hit)) {
                event.setSwingHand(false);
            }
        }

        @SubscribeEvent
        public static void onScroll(InputEvent.MouseScrollingEvent event) {
            // Scrolling is swallowed only while a scene is active and the checked client field is
            // null.
            if (Scene.active() && Minecraft.m_91087_().f_91080_ == null) event.setCanceled(true);
        }

        @SubscribeEvent
        public static void onRenderLevel(RenderLevelStageEvent event) {
            // AFTER_SKY comes before AFTER_ENTITIES in a frame, so Picking.capture runs before
            // SceneRenderer draws that same frame.
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) Picking.capture(event);
            else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) SceneRenderer.render(event);
        }

        @SubscribeEvent
        public static void onFov(ViewportEvent.ComputeFov event) {
            // The FOV is reshaped only when it came from the configured value, and CameraRig.fov
            // receives the current value as its input.
            if (Scene.active() && event.usedConfiguredFov()) event.setFOV(CameraRig.fov(event.getFOV()));
        }

        @SubscribeEvent
        public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
            // Roll is added to the existing roll rather than replacing it, and the roll is skipped
            // when zero; this runs whether or not a scene is active.
            float roll = CameraRig.roll();
            if (roll != 0f) event.setRoll(event.getRoll() + roll);
        }

        @SubscribeEvent
        public static void onRenderHand(RenderHandEvent event) {
            // The first-person hand stays hidden for the whole scene.
            if (Scene.active()) event.setCanceled(true);
        }

        @SubscribeEvent
        public static void onHighlight(RenderHighlightEvent.Block event) {
            if (Scene.active()) event.setCanceled(true);
        }

        @SubscribeEvent
        public static void onGuiLayer(RenderGuiOverlayEvent.Pre event) {
            // Overlay decides for each overlay id whether vanilla may draw that layer.
            if (Overlay.hides(event.getOverlay().id())) event.setCanceled(true);
        }

        @SubscribeEvent
        public static void onGui(RenderGuiEvent.Post event) {
            Overlay.render(event.getGuiGraphics());
        }

        /**
         * LOWEST priority means the decision uses the screen left after other listeners have run.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onScreenOpening(ScreenEvent.Opening event) {
            Screen next = event.getNewScreen();
            // Outside a scene, ClientOnly may veto a screen opening altogether.
            if (!Scene.active() && ClientOnly.onScreenOpening(next)) {
                event.setCanceled(true);
                return;
            }
            if (!Scene.active()) return;
            if (next instanceof SceneScreen) return; // our own screen
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // The new window counts as the station's menu only when its menu is the very object
            // the player already holds as the open container.
            if (next instanceof MenuAccess<?> window && Scene.station.kind().usesMenu() && player != null && window.m_6262_() == player.f_36096_) {
                // The station's own menu: keep the scene if it is already showing it, else hand over to the window.
                if (MenuActions.isOpen(Scene.station.kind(), window.m_6262_())) event.setCanceled(true);
                else Scene.yieldToWindow();
            } else if (next instanceof InventoryScreen) {
                // The inventory stays closed during a scene.
                event.setCanceled(true);
            } else if (Scene.phase == Scene.Phase.ACTIVE && next != null && !next.m_7043_() && !Scene.consulting) {
                // Any other screen that doesn't pause the game ends the scene.
                Scene.drop();
            }
        }

        @SubscribeEvent
        public static void onScreenInit(ScreenEvent.Init.Post event) {
            // Both receive each screen after its widgets are initialised.
            Showcase.onScreen(event.getScreen());
            ClientOnlySmoke.onScreen(event.getScreen());
        }

        @SubscribeEvent
        public static void onChunkUnload(ChunkEvent.Unload event) {
            // Each cache drops the blocks whose x >> 4 and z >> 4 equal the chunk's coordinates;
            // for example, a block at x = -1 falls in chunk x -1, since -1 >> 4 is -1.
            if (event.getLevel().m_5776_()) {
                ClientTables.unloadChunk(event.getChunk().m_7697_());
                ClientFurnaces.unloadChunk(event.getChunk().m_7697_());
                ClientBrewing.unloadChunk(event.getChunk().m_7697_());
                ClientEnchants.unloadChunk(event.getChunk().m_7697_());
                ClientMenus.unloadChunk(event.getChunk().m_7697_());
                ShelfBooks.unloadChunk(event.getChunk().m_7697_());
            }
        }

        @SubscribeEvent
        public static void onEntityLeave(EntityLeaveLevelEvent event) {
            // Only players are tracked by entity id in these maps, so other entities leaving are
            // ignored.
            if (event.getLevel().m_5776_() && event.getEntity() instanceof Player) {
                ClientPayloads.AT_STATION.remove(event.getEntity().m_19879_());
                ClientMenus.forgetEntity(event.getEntity().m_19879_());
                ShelfBooks.forgetEntity(event.getEntity().m_19879_());
            }
        }

        @SubscribeEvent
        public static void onLevelUnload(LevelEvent.Unload event) {
            if (event.getLevel().m_5776_()) {
                // The scene ends first, while the caches it reads are still filled, and everything
                // else is emptied after it.
                Scene.drop();
                ClientTables.clear();
                ClientFurnaces.clear();
                ClientBrewing.clear();
                ClientEnchants.clear();
                ClientMenus.clear();
                ShelfBooks.clear();
                Fx.clearSparks();
                ClientPayloads.clear();
            }
        }

        @SubscribeEvent
        public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
            // Login only notifies ClientOnly; the caches were already emptied at the last logout.
            ClientOnly.onLogin();
        }

        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Logout also forgets the scene's own windows and ClientOnly's state, which level
            // unload leaves alone.
            Scene.drop();
            Scene.forgetOwnWindows();
            ClientOnly.clear();
            ClientTables.clear();
            ClientFurnaces.clear();
            ClientBrewing.clear();
            ClientEnchants.clear();
            ClientMenus.clear();
            ShelfBooks.clear();
            ClientPayloads.clear();
        }
    }
}
