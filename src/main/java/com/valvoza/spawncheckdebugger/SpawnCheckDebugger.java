/*
 * Forge mod entry point, which on construction adds the spawn check command's registration
 * listener to the Forge event bus and exposes the shared mod id and logger.
 */
package com.valvoza.spawncheckdebugger;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(SpawnCheckDebugger.MOD_ID)
public final class SpawnCheckDebugger {
    public static final String MOD_ID = "spawncheckdebugger";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SpawnCheckDebugger() {
        MinecraftForge.EVENT_BUS.addListener(SpawnCheckCommand::onRegisterCommands);
    }
}
