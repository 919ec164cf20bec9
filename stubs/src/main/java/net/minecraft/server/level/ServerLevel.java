// Stand-in for Minecraft's ServerLevel: a dimension with one biome.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;

public record ServerLevel(ResourceKey<ServerLevel> m_46472_, Holder<Biome> biome, ServerChunkCache m_7726_, StructureManager m_215010_) {
    /**
     * Ignores the position; Minecraft looks up the biome there.
     */
    public Holder<Biome> m_204166_(BlockPos pos) {
        return biome;
    }
}
