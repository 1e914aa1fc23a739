// Stand-in for the Reflection library (no registry serves it): java.lang.reflect over Target,
// sharing JavaObject's method choice.
package anywheresoftware.b4j.agraham.reflection;

import anywheresoftware.b4j.object.JavaObject;

public class Reflection {
    public Object Target;

    /** Runs a static method, chosen by the arguments (types, which callers leave Null, are not needed). */
    public Object RunStaticMethod(String className, String method, Object[] args, String[] types) throws Exception {
        return JavaObject.run(Class.forName(className), method, args);
    }

    public Object RunMethod(String method) throws Exception {
        return JavaObject.run(Target, method, null);
    }

    public Object GetStaticField(String className, String field) throws Exception {
        return JavaObject.field(Class.forName(className), field).get(null);
    }

    public void SetField2(String field, Object value) throws Exception {
        JavaObject.field(Target.getClass(), field).set(Target, value);
    }
}
