// Stand-in for the k-means library's KMeans (no registry serves it): Lloyd's algorithm with
// farthest-point initial centroids.
package com.baeldung.algorithms.kmeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KMeans {
    /** Groups the records into at most k clusters; each centroid maps to the records nearest to it. */
    public static Map<Centroid, List<Record>> fit(List<Record> records, int k, EuclideanDistance distance, int maxIterations) {
        List<Centroid> centroids = initialCentroids(records, k, distance);
        Map<Centroid, List<Record>> clusters = new LinkedHashMap<>();
        for (int it = 0; it < maxIterations; it++) {
            clusters = new LinkedHashMap<>();
            for (Centroid c : centroids) {
                clusters.put(c, new ArrayList<>());
            }
            for (Record r : records) {
                clusters.get(nearest(r, centroids, distance)).add(r);
            }
            List<Centroid> moved = new ArrayList<>();
            boolean changed = false;
            for (Map.Entry<Centroid, List<Record>> e : clusters.entrySet()) {
                Centroid c = average(e.getKey(), e.getValue());
                changed |= !c.getCoordinates().equals(e.getKey().getCoordinates());
                moved.add(c);
            }
            if (!changed) {
                break;
            }
            centroids = moved;
        }
        return clusters;
    }

    /**
     * The choice is deterministic: the first record, then each time the record farthest from its
     * nearest centroid, so every run gives the same clusters. Baeldung's version draws random
     * centroids within each feature's range, so its clusters can change from run to run.
     */
    private static List<Centroid> initialCentroids(List<Record> records, int k, EuclideanDistance distance) {
        List<Centroid> centroids = new ArrayList<>();
        if (records.isEmpty()) {
            return centroids;
        }
        centroids.add(new Centroid(new HashMap<>(records.get(0).getFeatures())));
        while (centroids.size() < Math.min(k, records.size())) {
            Record farthest = null;
            double best = -1;
            for (Record r : records) {
                double d = distance.calculate(r.getFeatures(), nearest(r, centroids, distance).getCoordinates());
                if (d > best) {
                    best = d;
                    farthest = r;
                }
            }
            centroids.add(new Centroid(new HashMap<>(farthest.getFeatures())));
        }
        return centroids;
    }

    private static Centroid nearest(Record r, List<Centroid> centroids, EuclideanDistance distance) {
        Centroid best = centroids.get(0);
        double min = Double.MAX_VALUE;
        for (Centroid c : centroids) {
            double d = distance.calculate(r.getFeatures(), c.getCoordinates());
            if (d < min) {
                min = d;
                best = c;
            }
        }
        return best;
    }

    private static Centroid average(Centroid centroid, List<Record> records) {
        if (records.isEmpty()) {
            return centroid;
        }
        Map<String, Double> sums = new HashMap<>();
        for (Record r : records) {
            r.getFeatures().forEach((key, v) -> sums.merge(key, v, Double::sum));
        }
        sums.replaceAll((key, v) -> v / records.size());
        return new Centroid(sums);
    }
}
