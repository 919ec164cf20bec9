// Stand-in for the Forge dedicated server: loads a world file and the mod, then runs console commands.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.valvoza.spawncheckdebugger.SpawnCheckDebugger;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.Weight;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public final class Main {
    /**
     * Minecraft's server Main boots a full dedicated server. This one only reads console lines
     * from standard input and drops a leading slash. A line ending in a tab gets completions of
     * the text before the tab instead of being run.
     */
    public static void main(String[] args) throws IOException {
        var console = loadWorld(Path.of(args.length > 0 ? args[0] : "stubs/world.json"), System.out::println, System.err::println);
        var dispatcher = start(Path.of("").toAbsolutePath());
        var input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            String command = line.startsWith("/") ? line.substring(1) : line;
            try {
                if (command.endsWith("\t")) {
                    dispatcher.complete(command.substring(0, command.length() - 1), console).forEach(System.out::println);
                } else {
                    dispatcher.execute(command, console);
                }
            } catch (CommandSyntaxException exception) {
                System.err.println(exception.getMessage());
            }
        }
    }

    // Registers the world's entity types and biome; returns the console, level 4, at the world's position.
    public static CommandSourceStack loadWorld(Path file, Consumer<String> out, Consumer<String> err) throws IOException {
        JsonObject world = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        world.getAsJsonArray("entity_types").forEach(Main::entityType);
        var spawners = new EnumMap<MobCategory, WeightedRandomList<SpawnerData>>(MobCategory.class);
        for (var category : world.getAsJsonObject("spawners").entrySet()) {
            var entries = new ArrayList<SpawnerData>();
            for (JsonElement element : category.getValue().getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                entries.add(new SpawnerData(entityType(entry.get("type")), new Weight(entry.get("weight").getAsInt()),
                        entry.get("minCount").getAsInt(), entry.get("maxCount").getAsInt()));
            }
            spawners.put(MobCategory.valueOf(category.getKey().toUpperCase(Locale.ROOT)), new WeightedRandomList<>(entries));
        }
        ResourceLocation biomeId = ResourceLocation.m_135820_(world.get("biome").getAsString());
        Biome biome = new Biome(spawners);
        ForgeRegistries.BIOMES.put(biomeId, biome);
        var level = new ServerLevel(new ResourceKey<>(ResourceLocation.m_135820_(world.get("dimension").getAsString())),
                new Holder<>(Optional.of(new ResourceKey<>(biomeId)), biome), new ServerChunkCache(new ChunkGenerator()), new StructureManager());
        var position = world.getAsJsonArray("position");
        return new CommandSourceStack(4, level, new Vec3(position.get(0).getAsDouble(), position.get(1).getAsDouble(), position.get(2).getAsDouble()), out, err);
    }

    // Loads the mod and its language file; returns the dispatcher holding its commands.
    public static CommandDispatcher<CommandSourceStack> start(Path gameDir) throws IOException {
        FMLPaths.GAMEDIR.set(gameDir);
        new SpawnCheckDebugger();
        String lang = "/assets/" + SpawnCheckDebugger.class.getAnnotation(Mod.class).value() + "/lang/en_us.json";
        try (var reader = new InputStreamReader(SpawnCheckDebugger.class.getResourceAsStream(lang), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(entry -> Component.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
        }
        var dispatcher = new CommandDispatcher<CommandSourceStack>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        return dispatcher;
    }

    private static EntityType<?> entityType(JsonElement id) {
        // An id not yet in the static registry gets a new EntityType on the spot, so a world file
        // can name any valid id. Later loads and spawner entries reuse the instance already
        // stored.
        return ForgeRegistries.ENTITY_TYPES.computeIfAbsent(ResourceLocation.m_135820_(id.getAsString()), key -> new EntityType<>());
    }
}
