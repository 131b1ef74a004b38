package net.neoforged.fml.common;

import java.lang.annotation.*;

/** Stand-in for FML's mod class annotation. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
	String value();
}
