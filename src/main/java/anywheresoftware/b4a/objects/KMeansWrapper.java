/*
 * Runs KMeans.fit with Euclidean distance and repackages its result as a B4A Map that links each
 * Centroid to a list of its Records.
 */
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import com.baeldung.algorithms.kmeans.Centroid;
import com.baeldung.algorithms.kmeans.EuclideanDistance;
import com.baeldung.algorithms.kmeans.KMeans;
import com.baeldung.algorithms.kmeans.Record;

import java.util.ArrayList;
import java.util.List;

@BA.ShortName("KMeans")
@BA.Version(1.0f)
public class KMeansWrapper {

    public void Initialize() {
        
    }

    /**
     * Passes records, k and the iteration count straight to KMeans.fit. The Map keys are raw
     * Centroid objects, and each value is a fresh ArrayList copied from the library's list.
     */
    public static Map fit(List<Record> records, int k, int iterations) {
        java.util.Map<Centroid, List<Record>> results = KMeans.fit(records, k, new EuclideanDistance(), iterations);
        Map o = new Map();
        o.Initialize();
        for (java.util.Map.Entry<Centroid, List<Record>> e : results.entrySet()) {
            java.util.List<Record> destList = new ArrayList<Record>();
            for (Record r : e.getValue()) {
                destList.add(r);
            }
            o.Put(e.getKey(), destList);
        }
        return o;
    }
}
