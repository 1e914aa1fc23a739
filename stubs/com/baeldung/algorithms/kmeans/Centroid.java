// Stand-in for the k-means library's Centroid (no registry serves it): the centre of one cluster.
package com.baeldung.algorithms.kmeans;

import java.util.Map;

public class Centroid {
    private final Map<String, Double> coordinates;

    public Centroid(Map<String, Double> coordinates) {
        this.coordinates = coordinates;
    }

    public Map<String, Double> getCoordinates() {
        return coordinates;
    }
}
