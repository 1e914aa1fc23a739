// Stand-in for the B4J runtime's List (no registry serves it): a wrapper over java.util.ArrayList.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class List extends AbsObjectWrapper<java.util.List<Object>> implements BA.IterableList {
    public void Initialize() {
        setObject(new ArrayList<>());
    }

    public void Initialize2(List array) {
        setObject(array.getObject());
    }

    public void Add(Object item) {
        getObject().add(item);
    }

    public void AddAll(List list) {
        getObject().addAll(list.getObject());
    }

    @Override
    public Object Get(int index) {
        return getObject().get(index);
    }

    public void Set(int index, Object item) {
        getObject().set(index, item);
    }

    @Override
    public int getSize() {
        return getObject().size();
    }

    public int IndexOf(Object item) {
        return getObject().indexOf(item);
    }

    public void InsertAt(int index, Object item) {
        getObject().add(index, item);
    }

    public void RemoveAt(int index) {
        getObject().remove(index);
    }

    public void Clear() {
        getObject().clear();
    }

    /** Sorts objects of a type by the public field name, strings ignoring case. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void SortTypeCaseInsensitive(String field, boolean ascending) {
        java.util.Comparator<Object> byField = (a, b) -> {
            try {
                Object x = a.getClass().getField(field).get(a);
                Object y = b.getClass().getField(field).get(b);
                return x instanceof String ? ((String) x).compareToIgnoreCase((String) y) : ((Comparable) x).compareTo(y);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(field, e);
            }
        };
        getObject().sort(ascending ? byField : byField.reversed());
    }
}
