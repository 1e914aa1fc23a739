/*
 * Exposes a wrapped Centroid's coordinates as a B4A Map.
 */
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import com.baeldung.algorithms.kmeans.Centroid;

@BA.ShortName("KMeansCentroid")
public class CentroidWrapper extends AbsObjectWrapper<Centroid> {

    public void Initialize() {
    }

    /**
     * Builds a new Map on each call, so changing it does not touch the centroid's own coordinates.
     */
    public Map getCoordinates() {
        Map o = new Map();
        o.Initialize();
        for (java.util.Map.Entry<String, Double> e : getObject().getCoordinates().entrySet()) {
            o.Put(e.getKey(), e.getValue());
        }
        return o;
    }
}
