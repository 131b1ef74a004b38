package net.minecraft.core;

/** Stand-in for Minecraft's position interface. */
public interface Position {
	double x();
	double y();
	double z();
}
