// Stand-in for Minecraft's MobCategory.
package net.minecraft.world.entity;

import java.util.Locale;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, AXOLOTLS, UNDERGROUND_WATER_CREATURE, WATER_CREATURE, WATER_AMBIENT, MISC;

    public String m_21607_() {
        return name().toLowerCase(Locale.ROOT);
    }
}
