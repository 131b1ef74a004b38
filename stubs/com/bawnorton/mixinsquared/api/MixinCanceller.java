package com.bawnorton.mixinsquared.api;

import java.util.List;

/** Stand-in for MixinSquared's canceller interface; cancellers are found with ServiceLoader. */
public interface MixinCanceller {
	boolean shouldCancel(List<String> targetClassNames, String mixinClassName);
}
