/*
 * Registers a permission-gated /spawncheck command tree that reports which mobs the chunk
 * generator would offer at the caller's biome and block position, per mob category. Each
 * subcommand first builds a CurrentSpawnTable snapshot through collectCurrentSpawnTable, then
 * filters and sorts its rows with rowComparator. The check and list paths send translated chat
 * lines, while export writes the same rows to a CSV file under the game directory. Each percentage
 * is an entry's weight share inside its own category's list and is computed once, at collection
 * time.
 */
package com.valvoza.spawncheckdebugger;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public final class SpawnCheckCommand {
    /**
     * Timestamps have one-second resolution, so two exports with the same filter in the same
     * second resolve to the same path, and the later write truncates the earlier file.
     */
    private static final DateTimeFormatter FILE_TIMESTAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");
    /**
     * tr prepends this to every key, so all messages and category labels must exist in the
     * language files under this prefix.
     */
    private static final String LANG_PREFIX = "commands.spawncheckdebugger.";

    private SpawnCheckCommand() {
    }

    /**
     * Added to the Forge event bus by the mod constructor, so the tree is registered on whatever
     * dispatcher each event supplies.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Tree shape: bare /spawncheck prints help, "list" prints every row, "export" takes an
     * optional entity filter, and a lone entity word runs a check. The requires check with level 2
     * gates the whole tree, subcommands included.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("spawncheck")
                .requires(source -> source.m_6761_(2))
                .executes(SpawnCheckCommand::executeHelp)
                .then(Commands.m_82127_("list").executes(SpawnCheckCommand::executeList))
                .then(Commands.m_82127_("export")
                        .executes(context -> executeExport(context, null))
                        .then(Commands.m_82129_("entity", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82926_(ForgeRegistries.ENTITY_TYPES.getKeys(), builder))
                                .executes(context -> executeExport(context, StringArgumentType.getString(context, "entity")))))
                .then(Commands.m_82129_("entity", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.m_82926_(ForgeRegistries.ENTITY_TYPES.getKeys(), builder))
                        .executes(context -> executeCheck(context, StringArgumentType.getString(context, "entity")))));
    }

    /**
     * Returns 1 so the command reports success.
     */
    private static int executeHelp(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        send(source, tr("title").m_130940_(ChatFormatting.GOLD));
        send(source, tr("help.check"));
        send(source, tr("help.list"));
        send(source, tr("help.export"));
        send(source, tr("help.export_entity"));
        send(source, tr("help.percent_note").m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    /**
     * Returns the number of spawn entries naming the target, which can exceed the number of
     * categories it appears in, or 0 when the id is rejected or the entity is absent.
     */
    private static int executeCheck(CommandContext<CommandSourceStack> context, String rawEntityId) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        // A null result means parseEntityOrReport has already sent the error.
        EntityType<?> target = parseEntityOrReport(source, rawEntityId);

        if (target == null) {
            return 0;
        }

        CurrentSpawnTable table = collectCurrentSpawnTable(source);
        List<SpawnRow> matches = table.rows().stream()
                .filter(row -> row.entityType() == target)
                .sorted(rowComparator())
                .toList();
        // If the registry has no key for the type, the header falls back to the text the user
        // typed.
        ResourceLocation targetId = ForgeRegistries.ENTITY_TYPES.getKey(target);

        sendHeader(source, table, targetId == null ? rawEntityId : targetId.toString());

        if (matches.isEmpty()) {
            send(source, tr("check.not_included").m_130940_(ChatFormatting.RED));
            return 0;
        }

        send(source, tr("check.included").m_130940_(ChatFormatting.GREEN));

        // Every row in a group shares one totalWeight, because collection sums weights per
        // category list, so the first row can stand for the group.
        Map<MobCategory, List<SpawnRow>> byCategory = matches.stream()
                .collect(Collectors.groupingBy(SpawnRow::category));

        byCategory.entrySet().stream()
                .sorted(Comparator.comparing(entry -> categoryName(entry.getKey())))
                .forEach(entry -> {
                    var category = entry.getKey();
                    var rows = entry.getValue().stream().sorted(rowComparator()).toList();
                    // Entries for the same entity are summed. For example, weights 95 and 5 in a
                    // category totalling 515 give 100 / 515 * 100 ≈ 19.417476%.
                    int categoryTargetWeight = rows.stream().mapToInt(SpawnRow::weight).sum();
                    // groupingBy never yields an empty list, so this guard only fixes the type of
                    // the zero case.
                    int categoryTotalWeight = rows.isEmpty() ? 0 : rows.get(0).totalWeight();
                    // A zero total reports 0% instead of dividing by zero.
                    double percent = categoryTotalWeight <= 0 ? 0.0 : categoryTargetWeight * 100.0 / categoryTotalWeight;
                    // Distinct min-max pack sizes are joined, for example "4-4, 1-1" when the
                    // entity has two entries with different group sizes.
                    String packs = rows.stream()
                            .map(row -> row.minCount() + "-" + row.maxCount())
                            .distinct()
                            .collect(Collectors.joining(", "));

                    send(source, tr("check.row",
                            categoryLabel(category),
                            formatPercent(percent),
                            categoryTargetWeight,
                            categoryTotalWeight,
                            packs));
                });

        return matches.size();
    }

    /**
     * Returns the number of rows printed, or 0 when the position offers no spawns at all.
     */
    private static int executeList(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        CurrentSpawnTable table = collectCurrentSpawnTable(source);

        sendHeader(source, table, null);

        if (table.rows().isEmpty()) {
            send(source, tr("list.empty").m_130940_(ChatFormatting.YELLOW));
            return 0;
        }

        String currentCategory = "";
        int count = 0;

        // Sorting by category name first keeps each category's rows contiguous, so the change
        // check below prints each category header once.
        for (SpawnRow row : table.rows().stream().sorted(rowComparator()).toList()) {
            String category = categoryName(row.category());

            if (!Objects.equals(currentCategory, category)) {
                currentCategory = category;
                send(source, tr("list.category_header", categoryLabel(row.category())).m_130940_(ChatFormatting.AQUA));
            }

            send(source, tr("list.row",
                    row.entityId(),
                    formatPercent(row.percent()),
                    row.weight(),
                    row.totalWeight(),
                    row.minCount(),
                    row.maxCount()));
            count++;
        }

        send(source, tr("list.total", count));
        return count;
    }

    /**
     * A null rawEntityId exports all rows. Returns the number of rows written, or 0 after an
     * invalid id or an I/O failure.
     */
    private static int executeExport(CommandContext<CommandSourceStack> context, String rawEntityId) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        EntityType<?> parsedFilter = null;
        ResourceLocation parsedFilterId = null;

        if (rawEntityId != null) {
            parsedFilter = parseEntityOrReport(source, rawEntityId);
            if (parsedFilter == null) {
                return 0;
            }
            // The registry key only shapes the file name suffix; filtering compares the EntityType
            // itself.
            parsedFilterId = ForgeRegistries.ENTITY_TYPES.getKey(parsedFilter);
        }

        // Lambdas can only capture effectively final locals, so the filter is copied here.
        final EntityType<?> filter = parsedFilter;

        CurrentSpawnTable table = collectCurrentSpawnTable(source);
        List<SpawnRow> rows = table.rows().stream()
                .filter(row -> filter == null || row.entityType() == filter)
                .sorted(rowComparator())
                .toList();

        // The IOException is both logged with its stack trace and shown to the caller as an error
        // message.
        try {
            Path output = exportCsv(table, rows, parsedFilterId);
            send(source, tr("export.success", output.toAbsolutePath().toString()).m_130940_(ChatFormatting.GREEN));
            send(source, tr("export.entries", rows.size()));
            return rows.size();
        } catch (IOException exception) {
            SpawnCheckDebugger.LOGGER.error("Failed to export spawn table", exception);
            source.m_81352_(tr("export.failure", exception.getMessage()));
            return 0;
        }
    }

    /**
     * The caller's exact coordinates are turned into a block position, and that position picks the
     * biome. The biome id prefers the holder's resource key, falls back to a registry lookup, and
     * ends in "unknown".
     */
    private static CurrentSpawnTable collectCurrentSpawnTable(CommandSourceStack source) throws CommandSyntaxException {
        ServerLevel level = source.m_81372_();
        Vec3 sourcePosition = source.m_81371_();
        BlockPos pos = BlockPos.m_274561_(sourcePosition.f_82479_, sourcePosition.f_82480_, sourcePosition.f_82481_);
        Holder<Biome> biome = level.m_204166_(pos);
        String biomeId = biome.m_203543_()
                .map(key -> key.m_135782_().toString())
                .orElseGet(() -> {
                    ResourceLocation fallback = ForgeRegistries.BIOMES.getKey(biome.m_203334_());
                    return fallback == null ? "unknown" : fallback.toString();
                });

        ChunkGenerator generator = level.m_7726_().m_8481_();
        List<SpawnRow> rows = new ArrayList<>();

        // Every MobCategory is asked, and categories whose list is empty add no rows.
        for (MobCategory category : MobCategory.values()) {
            WeightedRandomList<MobSpawnSettings.SpawnerData> spawnList = generator.m_223133_(biome, level.m_215010_(), category, pos);
            List<MobSpawnSettings.SpawnerData> entries = spawnList.m_146338_();
            // The category total is the sum of all entry weights in this list, so each entry's
            // percent is relative to its own category only.
            int totalWeight = entries.stream().mapToInt(spawner -> spawner.m_142631_().m_146281_()).sum();

            for (MobSpawnSettings.SpawnerData entry : entries) {
                int weight = entry.m_142631_().m_146281_();
                // Example: weight 100 in a list totalling 400 gives 25.0; an empty or zero-weight
                // total gives 0.0.
                double percent = totalWeight <= 0 ? 0.0 : weight * 100.0 / totalWeight;
                ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entry.f_48404_);
                rows.add(new SpawnRow(
                        category,
                        entry.f_48404_,
                        entityId == null ? "unknown" : entityId.toString(),
                        weight,
                        totalWeight,
                        percent,
                        entry.f_48405_,
                        entry.f_48406_));
            }
        }

        return new CurrentSpawnTable(level.m_46472_().m_135782_().toString(), pos, biomeId, rows);
    }

    /**
     * Creates the mod's folder under the game directory if it does not exist. Each row repeats the
     * snapshot's dimension, position and biome, so every line stands alone.
     */
    private static Path exportCsv(CurrentSpawnTable table, List<SpawnRow> rows, ResourceLocation filterId) throws IOException {
        Path outputDirectory = FMLPaths.GAMEDIR.get().resolve(SpawnCheckDebugger.MOD_ID);
        Files.createDirectories(outputDirectory);

        // The colon in an id such as "minecraft:zombie" becomes "_", giving the suffix
        // "minecraft_zombie".
        String suffix = filterId == null ? "all" : sanitizeFileName(filterId.toString());
        String fileName = "spawncheck-" + LocalDateTime.now().format(FILE_TIMESTAMP) + "-" + suffix + ".csv";
        Path output = outputDirectory.resolve(fileName);

        // Opened with the default options, which create or truncate the file. Try-with-resources
        // closes the writer even when a row throws.
        try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(output, StandardCharsets.UTF_8))) {
            writer.println("dimension,x,y,z,biome,spawn_group,entity,weight,total_weight,percent,min_group_size,max_group_size,meaning");
            for (SpawnRow row : rows) {
                // Text fields go through csv quoting, while numbers are written bare.
                writer.println(String.join(",",
                        csv(table.dimensionId()),
                        Integer.toString(table.pos().m_123341_()),
                        Integer.toString(table.pos().m_123342_()),
                        Integer.toString(table.pos().m_123343_()),
                        csv(table.biomeId()),
                        csv(categoryName(row.category())),
                        csv(row.entityId()),
                        Integer.toString(row.weight()),
                        Integer.toString(row.totalWeight()),
                        String.format(Locale.ROOT, "%.8f", row.percent()),
                        Integer.toString(row.minCount()),
                        Integer.toString(row.maxCount()),
                        csv("weight / total_weight * 100 within the same MobCategory; not final spawn probability")));
            }
        }

        return output;
    }

    /**
     * Each of the three failure paths sends its own error and returns null, so callers only need a
     * null check.
     */
    private static EntityType<?> parseEntityOrReport(CommandSourceStack source, String rawEntityId) {
        // A null parse result is treated as a malformed id.
        ResourceLocation id = ResourceLocation.m_135820_(rawEntityId);
        if (id == null) {
            source.m_81352_(tr("error.invalid_entity_id", rawEntityId));
            return null;
        }

        if (!ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
            source.m_81352_(tr("error.unknown_entity_id", id.toString()));
            return null;
        }

        // The key is known to exist here, but a null value is still reported and passed back as
        // null.
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (entityType == null) {
            source.m_81352_(tr("error.entity_type_unavailable", id.toString()));
        }

        return entityType;
    }

    private static void sendHeader(CommandSourceStack source, CurrentSpawnTable table, String targetId) {
        send(source, tr("header.dimension", table.dimensionId()).m_130940_(ChatFormatting.GRAY));
        send(source, tr("header.position", table.pos().m_123341_(), table.pos().m_123342_(), table.pos().m_123343_()).m_130940_(ChatFormatting.GRAY));
        send(source, tr("header.biome", table.biomeId()).m_130940_(ChatFormatting.GRAY));
        // The target line appears only for the check command; list passes null.
        if (targetId != null) {
            send(source, tr("header.target", targetId).m_130940_(ChatFormatting.GRAY));
        }
    }

    private static void send(CommandSourceStack source, Component component) {
        source.m_288197_(() -> component, false);
    }

    /**
     * Arguments are substituted into the translated text by the client's language file.
     */
    private static MutableComponent tr(String key, Object... args) {
        return Component.m_237110_(LANG_PREFIX + key, args);
    }

    /**
     * For a category whose name is N, the key becomes the prefix plus "category." plus N.
     */
    private static MutableComponent categoryLabel(MobCategory category) {
        return tr("category." + categoryName(category));
    }

    /**
     * Six decimals, with a dot in every locale; 19.4174757 becomes "19.417476%".
     */
    private static String formatPercent(double value) {
        return String.format(Locale.ROOT, "%.6f%%", value);
    }

    /**
     * Shared by all three commands, so chat output and CSV rows come out in the same order:
     * category, entity id, min count, max count, then weight.
     */
    private static Comparator<SpawnRow> rowComparator() {
        return Comparator.comparing((SpawnRow row) -> categoryName(row.category()))
                .thenComparing(SpawnRow::entityId)
                .thenComparingInt(SpawnRow::minCount)
                .thenComparingInt(SpawnRow::maxCount)
                .thenComparingInt(SpawnRow::weight);
    }

    private static String categoryName(MobCategory category) {
        return category.m_21607_();
    }

    /**
     * Every character other than ASCII letters, digits, dot, underscore and hyphen becomes an
     * underscore.
     */
    private static String sanitizeFileName(String text) {
        return text.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    /**
     * Always quotes and doubles inner quotes, so a"b,c becomes "a""b,c" and commas in values stay
     * in one field.
     */
    private static String csv(String text) {
        String escaped = text.replace("\"", "\"\"");
        return "\"" + escaped + "\"";
    }

    /**
     * One snapshot from a single collection, where all rows share the dimension, block position
     * and biome.
     */
    private record CurrentSpawnTable(String dimensionId, BlockPos pos, String biomeId, List<SpawnRow> rows) {
    }

    /**
     * One weighted spawner entry. totalWeight and percent are relative to the entry's own category
     * list, not to the spawn chance across all categories.
     */
    private record SpawnRow(
            MobCategory category,
            EntityType<?> entityType,
            String entityId,
            int weight,
            int totalWeight,
            double percent,
            int minCount,
            int maxCount) {
    }
}
