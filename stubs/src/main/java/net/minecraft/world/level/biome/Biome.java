// Stand-in for Minecraft's Biome: its spawn lists by category.
package net.minecraft.world.level.biome;

import java.util.Map;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.MobCategory;

public record Biome(Map<MobCategory, WeightedRandomList<MobSpawnSettings.SpawnerData>> spawners) {
}
