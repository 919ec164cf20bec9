// Stand-in for Minecraft's ChunkGenerator: spawn lists come from the biome alone.
package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public final class ChunkGenerator {
    /**
     * Ignores structures and position; Minecraft's structures can override the biome list.
     */
    public WeightedRandomList<MobSpawnSettings.SpawnerData> m_223133_(Holder<Biome> biome, StructureManager structures, MobCategory category, BlockPos pos) {
        return biome.m_203334_().spawners().getOrDefault(category, new WeightedRandomList<>(List.of()));
    }
}
