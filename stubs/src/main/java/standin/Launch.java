// Stand-in for the mod loaders (Fabric Loader and NeoForge) and the game's start. It boots the real Mixin
// library with a small service of its own, has a class loader define the game's models and the mod through
// the Mixin transformer, starts the mod as its loader does, and renders one frame of each player.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public class Launch {
    private static final String NEOFORGE_MODS = "META-INF/neoforge.mods.toml";
    /** What the game class loader defines itself: the woven models, what poses them, and the mod. */
    private static final String[] GAME = {"com.evlavan.", "net.minecraft.class_", "net.minecraft.client.model.", "net.minecraft.client.renderer."};
    private static final ClassLoader APP = Launch.class.getClassLoader();
    private static IConsumer<Phase> phases;
    private static IMixinTransformerFactory transformers;
    private static ClassLoader game;

    /**
     * Arguments: the loader (fabric or neoforge), the game's player model (intermediary, entity or
     * renderstate), then the players, each as name:sprint|walk:walkSpeed[:flying|:swimming]; the first is
     * the player on this client.
     */
    public static void main(String[] args) throws Exception {
        boolean neoforge = args[0].equals("neoforge");
        String metadata = new String(bytes(neoforge ? NEOFORGE_MODS : "fabric.mod.json"), StandardCharsets.UTF_8);
        JsonObject fabricMod = neoforge ? null : new JsonParser().parse(metadata).getAsJsonObject();

        System.setProperty("mixin.service", Service.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        if (neoforge) {
            // NeoForge parses the TOML and takes config from each [[mixins]] table; here every
            // config = "…" anywhere in the raw text counts.
            Matcher config = Pattern.compile("config\\s*=\\s*\"(.+?)\"").matcher(metadata);
            while (config.find()) {
                Mixins.addConfiguration(config.group(1));
            }
        } else {
            // Fabric Loader also accepts a mixins entry as an object with config and environment;
            // here each entry must be a plain string.
            for (JsonElement config : fabricMod.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.getAsString());
            }
        }
        phases.accept(Phase.DEFAULT);
        IMixinTransformer transformer = transformers.createTransformer();
        game = new ClassLoader(APP) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded == null && Arrays.stream(GAME).anyMatch(name::startsWith)) {
                        byte[] woven = transformer.transformClassBytes(name, name, bytes(name.replace('.', '/') + ".class"));
                        loaded = defineClass(name, woven, 0, woven.length);
                    }
                    return loaded != null ? loaded : super.loadClass(name, resolve);
                }
            }
        };
        Thread.currentThread().setContextClassLoader(game);

        List<Entity> players = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            String[] player = args[i].split(":");
            boolean sprinting = player[1].equals("sprint");
            float walkSpeed = Float.parseFloat(player[2]);
            String state = player.length > 3 ? player[3] : "";
            players.add(i == 2
                    ? new LocalPlayer(player[0], sprinting, walkSpeed, state.equals("flying"), state.equals("swimming"))
                    : new LivingEntity(player[0], sprinting, walkSpeed, state.equals("flying"), state.equals("swimming")));
        }
        new Minecraft(new User(players.get(0).getDisplayName().getString())).level = new ClientLevel(players);

        if (neoforge) {
            startNeoForge(metadata);
        } else {
            // Fabric Loader also accepts an entrypoint as an object with value and adapter; here
            // each entry must be a class name string, built through a public no-argument
            // constructor.
            for (JsonElement entrypoint : fabricMod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) game.loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
            }
        }

        Method render = game.loadClass("net.minecraft.client.renderer.PlayerRenderer").getMethod("render", String.class, LivingEntity.class);
        for (Entity player : players) {
            render.invoke(null, args[1], player);
        }
    }

    /**
     * Finds the mod's classes by their annotations, constructs its client @Mod classes with its container,
     * registers its client @EventBusSubscriber classes on its event bus, posts the client setup, and opens
     * its config screen from the Mods list.
     */
    private static void startNeoForge(String metadata) throws Exception {
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"(.+?)\"").matcher(metadata);
        // Only the first modId in the file is read, while NeoForge reads every [[mods]] entry.
        modId.find();
        String id = modId.group(1);
        List<String> marks = List.of(Type.getDescriptor(Mod.class), Type.getDescriptor(EventBusSubscriber.class));
        List<Class<?>> annotated = new ArrayList<>();
        try (Stream<Path> files = Files.walk(Paths.get(APP.getResource(NEOFORGE_MODS).toURI()).getParent().getParent())) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                List<String> found = new ArrayList<>();
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        found.add(descriptor);
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
                if (found.stream().anyMatch(marks::contains)) {
                    annotated.add(game.loadClass(reader.getClassName().replace('/', '.')));
                }
            }
        }

        ModContainer container = new ModContainer();
        IEventBus bus = BusBuilder.builder().build();
        for (Class<?> type : annotated) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(id) && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                // NeoForge can also pass the mod's event bus or the Dist to a @Mod constructor;
                // here the class must have a constructor taking exactly a ModContainer.
                type.getConstructor(ModContainer.class).newInstance(container);
            }
        }
        for (Class<?> type : annotated) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(id) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                bus.register(type);
            }
        }
        bus.post(new FMLClientSetupEvent());

        // NeoForge shows the created screen from the Mods list; here only its class name is
        // printed.
        container.getCustomExtension(IConfigScreenFactory.class).ifPresent(factory -> System.out.println(
                "Mods > " + id + " > Config opened " + factory.createScreen(container, new Screen()).getClass().getSimpleName()));
    }

    private static byte[] bytes(String resource) throws ClassNotFoundException {
        try (InputStream in = APP.getResourceAsStream(resource)) {
            if (in == null) {
                throw new ClassNotFoundException("not on the class path: " + resource);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The Mixin service, picked with the system property mixin.service. */
    public static class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        @Override
        public String getName() {
            return "stand-in launch";
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void offer(IMixinInternal internal) {
            if (internal instanceof IMixinTransformerFactory factory) {
                transformers = factory;
            }
            super.offer(internal);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
            phases = phaseConsumer;
            super.wire(phase, phaseConsumer);
        }

        @Override
        public IClassProvider getClassProvider() {
            return this;
        }

        @Override
        public IClassBytecodeProvider getBytecodeProvider() {
            return this;
        }

        @Override
        public ITransformerProvider getTransformerProvider() {
            return null;
        }

        @Override
        public IClassTracker getClassTracker() {
            return null;
        }

        @Override
        public IMixinAuditTrail getAuditTrail() {
            return null;
        }

        @Override
        public Collection<String> getPlatformAgents() {
            return List.of();
        }

        @Override
        public IContainerHandle getPrimaryContainer() {
            return new ContainerHandleVirtual(getName());
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            return APP.getResourceAsStream(name);
        }

        @Override
        public URL[] getClassPath() {
            return new URL[0];
        }

        @Override
        public Class<?> findClass(String name) throws ClassNotFoundException {
            return findClass(name, true);
        }

        @Override
        public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, game);
        }

        @Override
        public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, APP);
        }

        @Override
        public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
            return getClassNode(name, true);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
            return getClassNode(name, runTransformers, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
            ClassNode node = new ClassNode();
            new ClassReader(bytes(name.replace('.', '/') + ".class")).accept(node, readerFlags);
            return node;
        }
    }

    /** Mixin's global properties, found through META-INF/services. */
    public static class Properties implements IGlobalPropertyService {
        private final Map<IPropertyKey, Object> values = new HashMap<>();

        private record Key(String name) implements IPropertyKey {
        }

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        public <T> T getProperty(IPropertyKey key) {
            return getProperty(key, null);
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            values.put(key, value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) values.getOrDefault(key, defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.getOrDefault(key, defaultValue);
            return value == null ? null : value.toString();
        }
    }
}
