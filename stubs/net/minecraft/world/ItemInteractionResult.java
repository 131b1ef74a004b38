package net.minecraft.world;

/** Stand-in for Minecraft's item-on-block interaction results. */
public enum ItemInteractionResult { SUCCESS, SKIP_DEFAULT_BLOCK_INTERACTION }
