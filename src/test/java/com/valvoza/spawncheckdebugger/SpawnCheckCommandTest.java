/*
 * Runs the spawncheck console command end to end through a dispatcher built once from the mod,
 * with worlds loaded from JSON files, and checks printed lines, return values, CSV exports and
 * completions. Each test gets fresh out and err lists, which console() wires into a new console
 * source. The dispatcher, the game directory and the static registries filled by every world load
 * are shared by all tests. The sample world stubs/world.json is read relative to the working
 * directory.
 */
package com.valvoza.spawncheckdebugger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnCheckCommandTest {
    /**
     * The three lines printed before any result, joined with | the same way the assertions join
     * out.
     */
    private static final String HEADER = "Dimension: minecraft:overworld|Position: 12, 64, -8|Biome: minecraft:plains|";

    @TempDir
    static Path gameDir;
    private static CommandDispatcher<CommandSourceStack> dispatcher;
    /**
     * JUnit makes a new instance for each test, so these lists start empty in each test, and every
     * console source made by console() appends its messages to them.
     */
    private final List<String> out = new ArrayList<>();
    private final List<String> err = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // Also points FMLPaths.GAMEDIR at the class-wide temp dir, so exports land there unless a
        // test changes it.
        dispatcher = Main.start(gameDir);
    }

    private CommandSourceStack console(String world) throws Exception {
        return Main.loadWorld(Path.of(world), out::add, err::add);
    }

    private int run(String command) throws Exception {
        return dispatcher.execute(command, console("stubs/world.json"));
    }

    @Test
    void helpIsRegisteredForOperatorsOnly() throws Exception {
        assertEquals(1, run("spawncheck"));
        assertEquals(6, out.size());
        assertEquals("Spawn Check Debugger", out.get(0));
        // A key missing from the language file would print as the raw key, so this catches
        // untranslated help lines.
        assertTrue(out.stream().noneMatch(line -> line.contains("commands.spawncheckdebugger.")), out.toString());

        CommandSourceStack console = console("stubs/world.json");
        // Permission level 0 fails the operator requirement, so the dispatcher finds no node for
        // the word and throws.
        CommandSourceStack player = new CommandSourceStack(0, console.m_81372_(), console.m_81371_(), out::add, err::add);
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("spawncheck", player));
    }

    @Test
    void listGroupsSortedRowsByCategory() throws Exception {
        // Returns the row count. The bat has total weight 0 and still shows 0.000000%. The chicken
        // is 10 / 18 * 100 = 55.555556 to six decimals. The two zombie entries stay separate rows.
        assertEquals(6, run("spawncheck list"));
        assertEquals(HEADER + "[Ambient]|minecraft:bat: 0.000000% (0/0, group 8-8)"
                + "|[Creature]|minecraft:chicken: 55.555556% (10/18, group 4-4)|minecraft:cow: 44.444444% (8/18, group 4-4)"
                + "|[Monster]|minecraft:skeleton: 85.000000% (85/100, group 4-4)"
                + "|minecraft:zombie: 5.000000% (5/100, group 1-3)|minecraft:zombie: 10.000000% (10/100, group 4-4)"
                + "|Total: 6", String.join("|", out));

        Path empty = Files.writeString(gameDir.resolve("empty.json"),
                "{\"dimension\": \"a:b\", \"biome\": \"a:c\", \"position\": [0, 0, 0], \"entity_types\": [], \"spawners\": {}}");
        out.clear();
        assertEquals(0, dispatcher.execute("spawncheck list", console(empty.toString())));
        // With no entries the command returns 0; index 3 is the first line after the three header
        // lines.
        assertEquals("No spawn entries here.", out.get(3));
    }

    @Test
    void checkSumsAnEntitysWeightsPerCategory() throws Exception {
        // A bare path takes the minecraft namespace. The two zombie weights sum to 5 + 10 = 15 of
        // 100, and the return value is the count of matching rows.
        assertEquals(2, run("spawncheck zombie"));
        assertEquals(HEADER + "Entity: minecraft:zombie|Spawns here.|Monster: 15.000000% (15/100, groups 1-3, 4-4)",
                String.join("|", out));
        out.clear();
        assertEquals(0, run("spawncheck minecraft:blaze"));
        // Index 4 follows the three header lines and the Entity line.
        assertEquals("Does not spawn here.", out.get(4));
    }

    @Test
    void badEntityIdsAreReported() throws Exception {
        // Upper case and ! fail id parsing, while minecraft:nosuch parses but is not registered;
        // both return 0 before any header reaches out.
        assertEquals(0, run("spawncheck Zombie!"));
        assertEquals(0, run("spawncheck export minecraft:nosuch"));
        assertEquals(List.of("Invalid entity id: Zombie!", "Unknown entity id: minecraft:nosuch"), err);
        assertTrue(out.isEmpty());
    }

    @Test
    void exportWritesEveryRow() throws Exception {
        assertEquals(6, run("spawncheck export"));
        var lines = Files.readAllLines(exported("all"));
        // One CSV header plus six rows. Row 2 is the chicken, after the ambient bat, and 55.5555…
        // is written with eight decimals as 55.55555556.
        assertEquals(7, lines.size());
        assertEquals("dimension,x,y,z,biome,spawn_group,entity,weight,total_weight,percent,min_group_size,max_group_size,meaning", lines.get(0));
        assertEquals("\"minecraft:overworld\",12,64,-8,\"minecraft:plains\",\"creature\",\"minecraft:chicken\",10,18,55.55555556,4,4,"
                + "\"weight / total_weight * 100 within the same MobCategory; not final spawn probability\"", lines.get(2));
        assertEquals("Entries: 6", out.get(1));
    }

    @Test
    void exportOfAnEntityWritesItsRowsOnly() throws Exception {
        // The colon of the id becomes an underscore in the file name. The file holds the header
        // and the two zombie rows, the first being weight 5 of 100, or 5.00000000.
        assertEquals(2, run("spawncheck export zombie"));
        var lines = Files.readAllLines(exported("minecraft_zombie"));
        assertEquals(3, lines.size());
        assertTrue(lines.get(1).contains("\"minecraft:zombie\",5,100,5.00000000,1,3,"), lines.get(1));
    }

    private Path exported(String suffix) {
        // The first out line names the written file, whose name carries an eight-digit date, a
        // six-digit time and the suffix.
        String file = out.get(0).substring("Exported to ".length());
        assertTrue(file.matches(gameDir + "/spawncheckdebugger/spawncheck-\\d{8}-\\d{6}-" + suffix + "\\.csv"), file);
        return Path.of(file);
    }

    @Test
    void exportReportsAFileThatCannotBeWritten(@TempDir Path blockedGameDir) throws Exception {
        // A plain file where the export folder should go makes creating that folder fail.
        Files.writeString(blockedGameDir.resolve("spawncheckdebugger"), "");
        // The mod reads the game dir at export time, so this change takes effect. The finally
        // restores it because FMLPaths is static and later tests rely on it.
        FMLPaths.GAMEDIR.set(blockedGameDir);
        try {
            assertEquals(0, run("spawncheck export"));
        } finally {
            FMLPaths.GAMEDIR.set(gameDir);
        }
        assertTrue(err.get(0).startsWith("Export failed: "), err.toString());
    }

    @Test
    void entityArgumentsSuggestRegisteredIds() throws Exception {
        CommandSourceStack console = console("stubs/world.json");
        // A prefix matches either the full id or its path, and the suggestions come back sorted as
        // full ids.
        assertEquals(List.of("minecraft:zombie"), dispatcher.complete("spawncheck zom", console));
        assertEquals(List.of("minecraft:chicken", "minecraft:cow"), dispatcher.complete("spawncheck export minecraft:c", console));
        assertEquals(List.of("list"), dispatcher.complete("spawncheck l", console));
    }
}
