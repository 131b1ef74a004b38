/*
 * Runs once when the loader builds the mod. It registers the server config, records whether the
 * two optional team and claim mods are present, and hooks FixEvents into the game event bus. The
 * recorded flags are then read through the static getters by the rest of the code.
 */
package dev.telnevio;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Entry point of the fix mod: registers the server config and the event listeners and detects
 * the optional team/claim mods.
 */
@Mod(TelneVio.MOD_ID)
public class TelneVio {
    public static final String MOD_ID = "automobility_fix";
    public static final String OPAC_ID = "openpartiesandclaims";
    public static final Logger LOGGER = LogUtils.getLogger();
    public static final String FTB_TEAMS_ID = "ftbteams";

    /**
     * Written only in the constructor, so both flags read false until it has run.
     */
    private static boolean opacLoaded;
    private static boolean ftbTeamsLoaded;

    public TelneVio(IEventBus bus, ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, FixConfig.SPEC);

        opacLoaded = ModList.get().isLoaded(OPAC_ID);
        ftbTeamsLoaded = ModList.get().isLoaded(FTB_TEAMS_ID);

        // The class itself is registered, not an instance, so only its static listener methods are
        // attached.
        NeoForge.EVENT_BUS.register(FixEvents.class);

        LOGGER.info("Automobility Fix loaded (Open Parties and Claims: {}, FTB Teams: {})", opacLoaded ? "on" : "off",
                ftbTeamsLoaded ? "on" : "off");
    }

    public static boolean isOpacLoaded() {
        return opacLoaded;
    }

    public static boolean isFtbTeamsLoaded() {
        return ftbTeamsLoaded;
    }
}
