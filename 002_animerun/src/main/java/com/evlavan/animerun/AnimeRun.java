/*
 * Mod entry point whose initializer only logs a greeting through a shared logger named by the mod
 * ID.
 */
package com.evlavan.animerun;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnimeRun implements ModInitializer {
    public static final String MOD_ID = "animerun";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Hello Fabric world!");
    }
}
