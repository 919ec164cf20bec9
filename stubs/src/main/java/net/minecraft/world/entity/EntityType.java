// Stand-in for Minecraft's EntityType: one shared instance per registered id.
package net.minecraft.world.entity;

public final class EntityType<T> {
}
