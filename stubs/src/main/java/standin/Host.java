// Stand-in for the game host (Forge's mod loader and Minecraft's start-up): starts a mod on the physical client and builds the single-player world it plays in.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import mezz.jei.library.runtime.JeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * What Forge and Minecraft do for a mod before and around its own code: {@link #start} constructs the
 * {@code @Mod} class with a fresh mod bus, loads its configs and posts the mod-bus setup events;
 * {@link #join} builds a single-player world (an in-process server and the client linked to it) and
 * {@link World#leave} takes it down again. One mod is started per process.
 */
public final class Host {
    private Host() {
    }

    public static Path gameDir;
    public static Object mod;
    public static ModContainer container;
    public static final EventBus modBus = new EventBus();
    public static Minecraft minecraft;
    /** What the mod registered on its bus during start-up. */
    public static final RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
    public static final ModelEvent.RegisterAdditional models = new ModelEvent.RegisterAdditional();
    public static final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    public static final Map<String, EntityRenderer<? extends Player>> skins = Map.of(
            "default", new PlayerRenderer(new EntityModelSet(), false), "slim", new PlayerRenderer(new EntityModelSet(), true));
    /** The current world, or null. */
    public static World world;

    /**
     * Starts the mod as Forge does on the physical client: the mod list (Minecraft, Forge, the mod and
     * the optional mods named), the config folder, the mod's constructor with a fresh mod bus, its
     * configs loaded, then the key mappings, additional models, renderers, layers and baked models,
     * and a first frame.
     */
    public static synchronized void start(Path dir, Class<?> modClass, String... otherMods) throws ReflectiveOperationException {
        if (mod != null) throw new IllegalStateException("The mod is already started");
        gameDir = dir.toAbsolutePath();
        FMLPaths.CONFIGDIR.set(gameDir.resolve("config"));
        String modId = modClass.getAnnotation(Mod.class).value();
        ModList.get().add("minecraft", "1.20.1");
        ModList.get().add("forge", "47.2.0");
        for (String other : otherMods) ModList.get().add(other, "1.0");
        container = ModList.get().add(modId, "1.0");
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        ModLoadingContext.get().setActiveContainer(container);
        minecraft = new Minecraft(gameDir.toFile());
        mod = modClass.getDeclaredConstructor().newInstance();
        // Every config type loads here at start, SERVER included; Forge loads SERVER configs when
        // a world's server starts.
        for (ModConfig config : container.configs.values()) config.load();
        modBus.post(keys);
        modBus.post(models);
        modBus.post(renderers);
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(
                minecraft.m_91289_(), minecraft.m_91291_(), new EntityModelSet(), minecraft.f_91062_);
        renderers.blockEntityRenderers.values().forEach(provider -> provider.m_173570_(context));
        modBus.post(new EntityRenderersEvent.AddLayers(skins));
        // A registered model is baked when its model file is among the resources.
        for (ResourceLocation id : models.models) {
            String file = "assets/" + id.m_135827_() + "/models/" + id.m_135815_() + ".json";
            // A model without its file is left out of the map, where the game would bake the
            // missing model under its id.
            if (modClass.getClassLoader().getResource(file) != null) {
                minecraft.m_91304_().models.put(id, new SimpleBakedModel(List.of(), true));
            }
        }
        modBus.post(new ModelEvent.ModifyBakingResult(minecraft.m_91304_().models));
        // The game draws frames from start-up on (the loading overlay), before anything can be clicked.
        minecraft.frame(0.0F);
    }

    /**
     * A single-player world: an integrated server with an overworld and one player, and the game's
     * client linked to it. A server without the mod ({@code serverHasMod} false) stands for a remote
     * vanilla server: its end of the connection speaks none of the mod's channels.
     */
    public static World join(boolean serverHasMod) {
        if (world != null) world.leave();
        world = new World(serverHasMod);
        return world;
    }

    /** One world the client plays in. */
    public static final class World {
        public final IntegratedServer server = new IntegratedServer();
        public final ServerLevel level = new ServerLevel(server, Level.OVERWORLD);
        public final ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD);
        public final ServerPlayer player;
        public final LocalPlayer localPlayer;
        public final JeiRuntime jei;
        private final Connection clientEnd;
        private final List<ServerPlayer> others = new ArrayList<>();

        private World(boolean serverHasMod) {
            server.setWorldPath(gameDir.resolve("saves/world"));
            Connection[] ends = Connection.pair();
            clientEnd = ends[0];
            clientEnd.channels.addAll(NetworkRegistry.channels);
            if (serverHasMod) ends[1].channels.addAll(NetworkRegistry.channels);
            player = joinServer("Player", ends[1]);
            ClientPacketListener listener = new ClientPacketListener(minecraft, clientEnd);
            clientLevel.linkTo(level, player);
            localPlayer = new LocalPlayer(minecraft, clientLevel, listener);
            clientLevel.m_104630_(player.m_19879_(), localPlayer); // the login packet's player id
            minecraft.setLevel(clientLevel);
            minecraft.setPlayer(localPlayer);
            minecraft.setConnection(listener);
            if (serverHasMod) minecraft.setSingleplayerServer(server);
            minecraft.m_91152_(null);
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(localPlayer, clientEnd));
            jei = ModList.get().isLoaded("jei") ? startJei() : null;
        }

        private ServerPlayer joinServer(String name, Connection serverEnd) {
            ServerPlayer joined = new ServerPlayer(server, level,
                    new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
            new ServerGamePacketListenerImpl(server, serverEnd, joined);
            server.m_6846_().add(joined);
            return joined;
        }

        /**
         * Another player on the server, with a modded client of its own that is not this game's: what
         * reaches that client is recorded in {@code onlooker.connection.connection.peer().received}.
         */
        public ServerPlayer onlooker(String name) {
            Connection[] ends = Connection.pair();
            ends[0].channels.addAll(NetworkRegistry.channels);
            ends[1].channels.addAll(clientEnd.peer().channels);
            ServerPlayer other = joinServer(name, ends[1]);
            others.add(other);
            return other;
        }

        /** Server ticks then client ticks, {@code n} times. */
        public void tick(int n) {
            // Both sides tick in turn on one thread; a real integrated server ticks on its own
            // thread.
            for (int i = 0; i < n; i++) {
                server.tick();
                minecraft.tick();
            }
        }

        /** The client disconnects and the server stops, with the events Forge posts for them. */
        public void leave() {
            if (jei != null) jei.stop();
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(localPlayer, clientEnd));
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(clientLevel));
            for (ServerPlayer p : others) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            server.stop();
            minecraft.setConnection(null);
            minecraft.setPlayer(null);
            minecraft.setLevel(null);
            minecraft.setSingleplayerServer(null);
            minecraft.m_91152_(null);
            if (world == this) world = null;
        }

        /** JEI starts with the world, with the plugins annotated @JeiPlugin in the mod's classes. */
        private static JeiRuntime startJei() {
            try {
                JeiRuntime runtime = new JeiRuntime();
                runtime.start(jeiPlugins(mod.getClass()).toArray(Class<?>[]::new));
                return runtime;
            } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
                throw new IllegalStateException("JEI could not start", e);
            }
        }
    }

    /** The classes beside the mod's own that carry @JeiPlugin, read without loading the others. */
    static List<Class<?>> jeiPlugins(Class<?> modClass) throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> found = new ArrayList<>();
        // Only a folder of classes is scanned, so a mod in a jar yields no plugins; JEI itself
        // finds them in Forge's annotation scan data of every mod.
        if (!Files.isDirectory(root)) return found;
        List<Path> classes;
        try (Stream<Path> walk = Files.walk(root)) {
            classes = walk.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path file : classes) {
            boolean[] plugin = new boolean[1];
            try (InputStream in = Files.newInputStream(file)) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        plugin[0] |= descriptor.equals("Lmezz/jei/api/JeiPlugin;");
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            }
            if (plugin[0]) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                found.add(Class.forName(name, false, modClass.getClassLoader()));
            }
        }
        return found;
    }
}
