package net.minecraft.core;

import java.util.Objects;

import net.minecraft.util.Mth;

/** Stand-in for Minecraft's block position. */
public class BlockPos {
	private final int x, y, z;

	public BlockPos(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

	public static BlockPos containing(double x, double y, double z) { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }

	public static BlockPos containing(Position pos) { return containing(pos.x(), pos.y(), pos.z()); }

	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }

	@Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }

	@Override public int hashCode() { return Objects.hash(x, y, z); }
}
