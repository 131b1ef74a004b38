package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.*;

/** Stand-in for Minecraft's cache of known player profiles. */
public class GameProfileCache {
	private final Map<UUID, GameProfile> profiles = new HashMap<>();

	public void add(GameProfile profile) { profiles.put(profile.getId(), profile); }

	public Optional<GameProfile> get(UUID id) { return Optional.ofNullable(profiles.get(id)); }
}
