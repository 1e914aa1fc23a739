/*
 * Wraps a Record, building it from a B4A Map of feature names to values and turning its features
 * back into a new Map.
 */
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import com.baeldung.algorithms.kmeans.Record;

import java.util.LinkedHashMap;

@BA.ShortName("KMeansRecord")
public class RecordWrapper extends AbsObjectWrapper<Record> {

    /**
     * Every key must be a String and every value a Double, or the casts throw ClassCastException.
     * LinkedHashMap keeps the source map's iteration order.
     */
    public void Initialize(Map map) {
        java.util.Map<String, Double> f = new LinkedHashMap<String, Double>();
        for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet()) {
            f.put((String) e.getKey(), (Double) e.getValue());
        }
        setObject(new Record(f));
    }

    public Map getFeatures() {
        Map o = new Map();
        o.Initialize();
        for (java.util.Map.Entry<String, Double> e : getObject().getFeatures().entrySet()) {
            o.Put(e.getKey(), e.getValue());
        }
        return o;
    }
}
