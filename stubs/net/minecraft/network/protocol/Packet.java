package net.minecraft.network.protocol;

/** Stand-in for Minecraft's network packet. */
public interface Packet<T> {
}
