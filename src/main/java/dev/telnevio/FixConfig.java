/*
 * Defines the mod's server config as one NeoForge spec, built in a static initializer that sorts
 * every value into three sections: physics, ownership and opac. Each value field is assigned
 * exactly once before SPEC is built, so SPEC holds all of them. Other code reads values through
 * the two get overloads, which pick the boolean or double path by the value's type.
 */
package dev.telnevio;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server config for the fix mod.
 *
 * <p>All values are read defensively: while the config is not loaded yet, reading would throw,
 * so the spec default is used instead.
 */
public final class FixConfig {
	/**
	 * Assigned last in the static block, after every define call; the entry point registers it as
	 * a SERVER config.
	 */
	public static final ModConfigSpec SPEC;

	/* physics */
	public static final ModConfigSpec.BooleanValue PHYSICS_SANITY;
	/**
	 * Limited by defineInRange to 0.05 through 10.0 blocks per tick, with a default of 0.8.
	 */
	public static final ModConfigSpec.DoubleValue MAX_COLLISION_IMPULSE;
	/**
	 * Limited to 0.1 through 20.0 blocks per tick, with a default of 3.0, so it is well above the
	 * collision impulse default.
	 */
	public static final ModConfigSpec.DoubleValue MAX_ADDED_VELOCITY;
	public static final ModConfigSpec.BooleanValue GUARD_UNLOADED_CHUNKS;

	/* ownership / access */
	public static final ModConfigSpec.BooleanValue OWNER_PROTECTION;
	public static final ModConfigSpec.BooleanValue OPS_BYPASS;
	public static final ModConfigSpec.BooleanValue TRUST_PARTY_MEMBERS;
	public static final ModConfigSpec.BooleanValue TRUST_ALLIES;
	public static final ModConfigSpec.BooleanValue CLAIM_ACCESS_FOR_OWNER_TEAM;

	/* OPAC specifics */
	public static final ModConfigSpec.BooleanValue OPAC_DRIVER_IS_ACCESSOR;
	public static final ModConfigSpec.BooleanValue OPAC_HITBOX_AS_AUTOMOBILE;
	public static final ModConfigSpec.BooleanValue OPAC_BLOCK_VEHICLE_FOR_PASSENGERS;
	public static final ModConfigSpec.BooleanValue SYNC_SERVER_CORRECTIONS;

	static {
		ModConfigSpec.Builder b = new ModConfigSpec.Builder();

		// Each push opens a section, so keys end up as physics.physicsSanity and so on. Every push
		// needs its own pop, or the next section would nest inside this one.
		b.push("physics");
		PHYSICS_SANITY = b
				.comment("Resets NaN/infinite physics values and clamps runaway velocities (fixes AABB errors and vehicles being flung).")
				.define("physicsSanity", true);
		MAX_COLLISION_IMPULSE = b
				.comment("Maximum push (blocks per tick) that vehicle-to-vehicle collisions may accumulate.")
				.defineInRange("maxCollisionImpulse", 0.8, 0.05, 10.0);
		MAX_ADDED_VELOCITY = b
				.comment("Hard limit (blocks per tick) for the extra velocity a vehicle can accumulate from knockback/collisions.")
				.defineInRange("maxAddedVelocity", 3.0, 0.1, 20.0);
		GUARD_UNLOADED_CHUNKS = b
				.comment("Stops vehicles before they drive into unloaded (or, for autopilot/mob-driven vehicles, non-ticking) chunks instead of falling through the world.")
				.define("guardUnloadedChunks", true);
		b.pop();

		b.push("ownership");
		OWNER_PROTECTION = b
				.comment("Vehicles remember the player who placed/assembled them. Only the owner (and their team, see below) can",
						"get in, drive, open the trunk or dismantle them - everywhere, not only inside claims.",
						"Vehicles placed before this mod was installed have no owner and stay usable by everyone.")
				.define("ownerProtection", true);
		OPS_BYPASS = b
				.comment("Operators (permission level 2+) may use any vehicle.",
						"Note: in singleplayer worlds opened to LAN with cheats, every player counts as an operator.")
				.define("opsBypass", false);
		TRUST_PARTY_MEMBERS = b
				.comment("Members of the owner's team count as owners: FTB Teams party and/or Open Parties and Claims party.")
				.define("trustPartyMembers", true);
		TRUST_ALLIES = b
				.comment("Allies of the owner's team (FTB Teams allies / OPAC allied parties) may use the vehicle too.")
				.define("trustAllies", false);
		// The key in the file is ownerTeamIgnoresClaims, not the field's name, so existing config
		// files depend on that exact string.
		CLAIM_ACCESS_FOR_OWNER_TEAM = b
				.comment("The owner and their team may use their vehicle inside anyone's claims (Open Parties and Claims, FTB Chunks).",
						"Other claim rules are not affected. Vehicles without an owner always follow the claim rules.")
				.define("ownerTeamIgnoresClaims", true);
		b.pop();

		b.push("opac");
		OPAC_DRIVER_IS_ACCESSOR = b
				.comment("Treat the driver (like for boats), or otherwise the owner, as the one responsible for a vehicle in claims.")
				.define("driverIsClaimAccessor", true);
		OPAC_HITBOX_AS_AUTOMOBILE = b
				.comment("Protection checks against a vehicle hitbox are performed against the vehicle itself (its type and its chunk).")
				.define("hitboxCountsAsAutomobile", true);
		OPAC_BLOCK_VEHICLE_FOR_PASSENGERS = b
				.comment("If a claim barrier would throw a passenger out, stop the whole vehicle at the claim border instead.")
				.define("stopVehicleInsteadOfEjecting", true);
		SYNC_SERVER_CORRECTIONS = b
				.comment("When the server moves a player-driven vehicle (claim barrier, teleport), send the correction to the driver.",
						"Fixes the vehicle being duplicated on claim borders (one copy inside, one outside).")
				.define("syncServerCorrections", true);
		b.pop();

		// Must come after the last pop and after all define calls. A value defined after this line
		// would not be part of the built spec.
		SPEC = b.build();
	}

	/**
	 * Not meant to be instantiated, since all of its members are static.
	 */
	private FixConfig() {
	}

	/**
	 * Only IllegalStateException is caught, so any other failure from the read still reaches the
	 * caller.
	 */
	public static boolean get(ModConfigSpec.BooleanValue value) {
		try {
			return value.get();
		} catch (IllegalStateException e) {
			return value.getDefault();
		}
	}

	/**
	 * The fallback default is the value given to defineInRange, so it always lies within that
	 * value's range.
	 */
	public static double get(ModConfigSpec.DoubleValue value) {
		try {
			return value.get();
		} catch (IllegalStateException e) {
			return value.getDefault();
		}
	}
}
