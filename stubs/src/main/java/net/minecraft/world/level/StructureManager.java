// Stand-in for Minecraft's StructureManager: the world has no structures.
package net.minecraft.world.level;

public final class StructureManager {
}
