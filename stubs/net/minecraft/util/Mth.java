package net.minecraft.util;

/** Stand-in for Minecraft's math helpers. */
public final class Mth {
	private Mth() { }

	public static int floor(double value) { return (int) Math.floor(value); }

	public static double clamp(double value, double min, double max) { return Math.max(min, Math.min(max, value)); }
}
