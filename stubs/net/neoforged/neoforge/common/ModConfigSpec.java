package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.*;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/** Stand-in for NeoForge's config spec: values read from the loaded TOML, spec defaults for what it lacks. */
public class ModConfigSpec implements IConfigSpec {
	private UnmodifiableConfig config;

	@Override public void acceptConfig(UnmodifiableConfig config) { this.config = config; }

	public static class Builder {
		private final List<String> path = new ArrayList<>();
		private final ModConfigSpec spec = new ModConfigSpec();

		public Builder push(String name) { path.add(name); return this; }
		public Builder pop() { path.remove(path.size() - 1); return this; }
		/**
		 * Comments are dropped here, unlike NeoForge, which writes them into the config file.
		 */
		public Builder comment(String... comment) { return this; }
		public ModConfigSpec build() { return spec; }

		public BooleanValue define(String name, boolean defaultValue) { return new BooleanValue(this, name, defaultValue); }

		public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
			return new DoubleValue(this, name, defaultValue, min, max);
		}
	}

	public static class ConfigValue<T> implements Supplier<T> {
		private final ModConfigSpec spec;
		private final List<String> path;
		private final T defaultValue;

		ConfigValue(Builder builder, String name, T defaultValue) {
			this.spec = builder.spec;
			this.path = new ArrayList<>(builder.path);
			this.path.add(name);
			this.defaultValue = defaultValue;
		}

		@Override
		public T get() {
			// Each value is looked up in the TOML on every call, with no type or range correction
			// applied to the loaded file itself.
			if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
			Object raw = spec.config.get(path);
			return raw == null ? defaultValue : correct(raw);
		}

		public T getDefault() { return defaultValue; }

		T correct(Object raw) { return defaultValue; }
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(Builder builder, String name, boolean defaultValue) { super(builder, name, defaultValue); }

		@Override Boolean correct(Object raw) { return raw instanceof Boolean b ? b : getDefault(); }
	}

	public static class DoubleValue extends ConfigValue<Double> {
		private final double min, max;

		DoubleValue(Builder builder, String name, double defaultValue, double min, double max) {
			super(builder, name, defaultValue);
			this.min = min;
			this.max = max;
		}

		@Override
		Double correct(Object raw) {
			return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : getDefault();
		}
	}
}
