// Stand-in for the k-means library's EuclideanDistance (no registry serves it).
package com.baeldung.algorithms.kmeans;

import java.util.Map;

public class EuclideanDistance {
    /** Distance between two feature maps; a feature missing from the second counts as 0. */
    public double calculate(Map<String, Double> f1, Map<String, Double> f2) {
        double sum = 0;
        for (Map.Entry<String, Double> e : f1.entrySet()) {
            double v = f2.getOrDefault(e.getKey(), 0.0);
            sum += Math.pow(e.getValue() - v, 2);
        }
        return Math.sqrt(sum);
    }
}
