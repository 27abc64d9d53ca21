/*
 * Stand-in for the feedback SDK's features manager (com.instabug.library), written from its
 * callers in this project. A feature is DISABLED until a state is set for it.
 */
package com.instabug.library;

import java.util.EnumMap;
import java.util.Map;

public class InstabugFeaturesManager {
    private static InstabugFeaturesManager instance;

    private final Map<Feature, Feature.State> states = new EnumMap<>(Feature.class);

    public static InstabugFeaturesManager getInstance() {
        if (instance == null) {
            instance = new InstabugFeaturesManager();
        }
        return instance;
    }

    public Feature.State getFeatureState(Feature feature) {
        Feature.State state = states.get(feature);
        return state == null ? Feature.State.DISABLED : state;
    }

    public void setFeatureState(Feature feature, Feature.State state) {
        states.put(feature, state);
    }
}
