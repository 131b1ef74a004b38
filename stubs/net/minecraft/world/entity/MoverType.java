package net.minecraft.world.entity;

/** Stand-in for Minecraft's movement causes. */
public enum MoverType { SELF, PLAYER }
