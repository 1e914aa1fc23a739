// Stand-in for the k-means library's Record (no registry serves it): a named set of numeric features.
package com.baeldung.algorithms.kmeans;

import java.util.Map;

public class Record {
    private final Map<String, Double> features;

    public Record(Map<String, Double> features) {
        this.features = features;
    }

    public Map<String, Double> getFeatures() {
        return features;
    }
}
