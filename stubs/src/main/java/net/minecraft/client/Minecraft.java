// Stand-in for Minecraft's Minecraft: only what the mod calls.
package net.minecraft.client;

import java.io.File;
import java.util.function.Function;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The client: one instance, made by the host. It holds the local player, the client level, the
 * open screen, the options, the window and the link to a single-player server. Nothing is drawn.
 */
public class Minecraft {
    /** ON_OSX */
    public static final boolean f_91002_ = false;
    private static Minecraft instance;

    /** player: readable and SRG names, kept equal by setPlayer. */
    public LocalPlayer f_91074_;
    public LocalPlayer player;
    /** level: readable and SRG names, kept equal by setLevel. */
    public ClientLevel f_91073_;
    public ClientLevel level;
    /** gameMode */
    public MultiPlayerGameMode f_91072_;
    /** screen */
    public Screen f_91080_;
    /** options: readable and SRG names, the same object. */
    public final Options f_91066_;
    public final Options options;
    /** mouseHandler, keyboardHandler */
    public final MouseHandler f_91067_;
    public final KeyboardHandler f_91068_;
    /** gameDirectory */
    public final File f_91069_;
    /** gameRenderer, levelRenderer, font */
    public final GameRenderer f_91063_;
    public final LevelRenderer f_91060_;
    public final Font f_91062_;
    /** hitResult: what the player looks at. */
    public HitResult f_91077_;

    private final Window window;
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager.m_119430_());
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    private final ToastComponent toasts = new ToastComponent();
    private final RenderTarget mainRenderTarget;
    private final LevelStorageSource levelSource;
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;
    private float partialTick;
    private int fps;
    private int framesThisSecond;
    private long secondStart;
    private boolean running = true;

    // host: the one client, with its game folder; the window is 854x480 at GUI scale 2.
    public Minecraft(File gameDirectory) {
        instance = this;
        this.f_91069_ = gameDirectory;
        this.options = this.f_91066_ = new Options(this, gameDirectory);
        this.f_91067_ = new MouseHandler(this);
        this.f_91068_ = new KeyboardHandler(this);
        this.window = new Window(854, 480, 2);
        this.f_91063_ = new GameRenderer();
        this.f_91060_ = new LevelRenderer();
        this.f_91062_ = new Font();
        this.mainRenderTarget = new TextureTarget(854, 480, true, f_91002_);
        this.levelSource = new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
        m_5741_();
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }
    public static Minecraft getInstance() { return m_91087_(); }

    // host: the local player (both field names).
    public void setPlayer(LocalPlayer player) { this.player = this.f_91074_ = player; }
    // host: the client level (both field names).
    public void setLevel(ClientLevel level) { this.level = this.f_91073_ = level; }
    // host: the connection to a server (null when not connected); the game mode talks through it.
    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
        this.f_91072_ = connection == null ? null : new MultiPlayerGameMode(this, connection);
    }
    // host: the in-process server of a single-player world (null for none).
    public void setSingleplayerServer(IntegratedServer server) { this.singleplayerServer = server; }

    /** execute: runs at once, on the calling thread. */
    public void execute(Runnable task) { task.run(); }

    /** getConnection */
    public ClientPacketListener m_91403_() { return connection; }
    /** getSingleplayerServer */
    public IntegratedServer m_91092_() { return singleplayerServer; }
    /** getWindow */
    public Window m_91268_() { return window; }
    /** isPaused: a pause screen over a single-player world. */
    public boolean m_91104_() { return singleplayerServer != null && f_91080_ != null && f_91080_.m_7043_(); }
    /** isWindowActive */
    public boolean m_91302_() { return true; }
    /** getFrameTime: the partial tick of the current frame. */
    public float m_91296_() { return partialTick; }
    /** getFps: frames run through frame() in the last whole second. */
    public int m_260875_() { return fps; }

    /** getItemRenderer, getBlockRenderer, renderBuffers, getTextureManager, getModelManager, getEntityModels, getMobEffectTextures */
    public ItemRenderer m_91291_() { return itemRenderer; }
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public TextureManager m_91097_() { return textureManager; }
    public ModelManager m_91304_() { return modelManager; }
    public EntityModelSet m_167973_() { return entityModels; }
    public MobEffectTextureManager m_91306_() { return mobEffectTextures; }
    /** getTextureAtlas: the sprites of an atlas by name. */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return modelManager.m_119428_(atlas)::m_118316_;
    }
    /** getMainRenderTarget */
    public RenderTarget m_91385_() { return mainRenderTarget; }
    /** getToasts */
    public ToastComponent m_91300_() { return toasts; }
    /** getLevelSource */
    public LevelStorageSource m_91392_() { return levelSource; }
    /** createWorldOpenFlows */
    public WorldOpenFlows m_231466_() { return new WorldOpenFlows(this, levelSource); }

    /** stop */
    public void m_91395_() { running = false; }

    /**
     * setScreen: posts ScreenEvent.Opening (a cancel keeps the old screen, a listener may swap the new
     * one), calls removed() on the old screen and inits the new one at the window's scaled size.
     * Null with no world open shows the title screen.
     */
    public void m_91152_(Screen screen) {
        // Unlike Minecraft, a dead player gets no death screen here: null simply closes the
        // screen.
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        Screen old = f_91080_;
        // Posted even when closing to no screen; Forge posts Opening only when a screen is being
        // opened.
        ScreenEvent.Opening event = new ScreenEvent.Opening(old, screen);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        screen = event.getNewScreen();
        if (old != null && screen != old) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) {
            f_91067_.m_91602_();
            KeyMapping.m_90866_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        } else {
            f_91067_.m_91601_();
        }
    }

    /** resizeDisplay: takes the GUI scale option (0 = as large as fits) and re-lays the screen out. */
    public void m_5741_() {
        // Unicode font is always taken as off; Minecraft passes the force-Unicode option here.
        window.m_85378_(window.m_85385_(f_91066_.m_231928_().m_231551_(), false));
        if (f_91080_ != null) f_91080_.m_6574_(this, window.m_85445_(), window.m_85446_());
    }

    /**
     * startUseItem: the use key on what the player looks at. Forge's InteractionKeyMappingTriggered
     * goes first (a cancel stops the use, swinging only if asked); a block hit is then used with the
     * main hand, then the off hand.
     */
    private void m_91277_() {
        if (f_91074_ == null || f_91072_ == null || f_91077_ == null) return;
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event =
                    new InputEvent.InteractionKeyMappingTriggered(1, f_91066_.f_92095_, hand);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                if (event.shouldSwingHand()) f_91074_.m_6674_(hand);
                return;
            }
            // Only block hits are used; Minecraft also interacts with entity hits and, when
            // nothing consumes the click, uses the held item.
            if (f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK) {
                InteractionResult result = f_91072_.m_233732_(f_91074_, hand, hit);
                if (result != InteractionResult.PASS) {
                    if (result == InteractionResult.SUCCESS && event.shouldSwingHand()) f_91074_.m_6674_(hand);
                    return;
                }
            }
        }
    }

    // host: one client tick: ClientTickEvent START, the screen's tick, the key mappings (without a
    // screen), the local player's tick (its PlayerTickEvent), ClientTickEvent END.
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91080_ == null && f_91074_ != null) handleKeybinds();
        if (f_91073_ != null && f_91074_ != null) f_91074_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** handleKeybinds: the inventory key opens the inventory, the use key uses. */
    private void handleKeybinds() {
        // Use fires once per click; Minecraft also repeats it every few ticks while the use key is
        // held.
        while (f_91066_.f_92092_.m_90859_()) {
            if (f_91080_ == null) m_91152_(new InventoryScreen(f_91074_));
        }
        while (f_91066_.f_92095_.m_90859_()) m_91277_();
    }

    // host: one frame: RenderTickEvent START, the camera set up on the player, the level's render
    // stages, the open screen rendered (nothing is drawn) at the cursor, RenderTickEvent END.
    public void frame(float partialTick) {
        this.partialTick = partialTick;
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
        if (f_91073_ != null && f_91074_ != null) {
            CameraType view = f_91066_.m_92176_();
            Camera camera = f_91063_.m_109153_();
            camera.setup(f_91073_, f_91074_, !view.m_90612_(), view.m_90613_(), partialTick);
            renderLevel(camera);
        }
        if (f_91080_ != null) {
            double scale = window.m_85449_();
            f_91080_.m_88315_(new GuiGraphics(this, renderBuffers.m_110104_()),
                    (int) (f_91067_.m_91589_() / scale), (int) (f_91067_.m_91594_() / scale), partialTick);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
        long now = System.currentTimeMillis();
        framesThisSecond++;
        if (now - secondStart >= 1000) {
            fps = framesThisSecond;
            framesThisSecond = 0;
            secondStart = now;
        }
    }

    // host: the level's render stages (nothing is drawn): a camera-relative view turned by the
    // camera's pitch and yaw, and a 70° perspective over the window.
    private void renderLevel(Camera camera) {
        PoseStack pose = new PoseStack();
        pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(camera.m_90589_()))
                .rotateY((float) Math.toRadians(camera.m_90590_() + 180.0F)));
        // Fixed 70° and 256-block far plane; Minecraft takes the field of view from the options
        // (70 by default) and sets the far plane from the render distance.
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70.0),
                (float) window.m_85443_() / Math.max(1, window.m_85444_()), 0.05F, 256.0F);
        Frustum frustum = new Frustum(pose.m_85850_().m_252922_(), projection);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, pose, projection, camera, frustum));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, projection, camera, frustum));
    }
}
