// Stand-in for Forge's ForgeRegistries: the entity type and biome registries.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;

public final class ForgeRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPES = new Registry<>();
    public static final Registry<Biome> BIOMES = new Registry<>();

    public static final class Registry<V> extends LinkedHashMap<ResourceLocation, V> {
        public Set<ResourceLocation> getKeys() {
            return keySet();
        }

        public ResourceLocation getKey(V value) {
            return entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
        }

        public V getValue(ResourceLocation id) {
            return get(id);
        }
    }
}
