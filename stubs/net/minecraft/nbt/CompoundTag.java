package net.minecraft.nbt;

import java.util.*;

/** Stand-in for Minecraft's NBT compound: named values. */
public class CompoundTag {
	private final Map<String, Object> tags = new HashMap<>();

	public void putUUID(String key, UUID value) { tags.put(key, value); }
	public boolean hasUUID(String key) { return tags.get(key) instanceof UUID; }
	/**
	 * A missing key gives null here, while Minecraft's getUUID throws.
	 */
	public UUID getUUID(String key) { return (UUID) tags.get(key); }
	public void putDouble(String key, double value) { tags.put(key, value); }
	public double getDouble(String key) { return tags.get(key) instanceof Double d ? d : 0; }
	public void putString(String key, String value) { tags.put(key, value); }
	public String getString(String key) { return tags.get(key) instanceof String s ? s : ""; }
}
