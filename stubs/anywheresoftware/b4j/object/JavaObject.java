// Stand-in for the JavaObject library (no registry serves it): java.lang.reflect over a real
// object, or over a java.lang.Class for static members. A method or constructor is chosen by name,
// argument count and argument types (numbers convert between primitive types, a String converts
// to an enum constant).
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

public class JavaObject extends AbsObjectWrapper<Object> {
    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(Class.forName(className));
        return this;
    }

    public JavaObject InitializeNewInstance(String className, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        for (Constructor<?> c : Class.forName(className).getConstructors()) {
            if (fits(c.getParameterTypes(), a)) {
                setObject(unwrapTarget(() -> c.newInstance(convert(c.getParameterTypes(), a))));
                return this;
            }
        }
        throw new NoSuchMethodException(className + " constructor with " + a.length + " arguments");
    }

    public Object RunMethod(String name, Object[] args) throws Exception {
        return run(getObject(), name, args);
    }

    public Object GetField(String name) throws Exception {
        Object target = getObject();
        return field(target instanceof Class ? (Class<?>) target : target.getClass(), name)
                .get(target instanceof Class ? null : target);
    }

    /** Runs method name on target; on a Class, runs the class's static method. */
    public static Object run(Object target, String name, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        boolean statics = target instanceof Class;
        Method m = find(statics ? (Class<?>) target : target.getClass(), name, a, statics);
        if (m == null) {
            throw new NoSuchMethodException(name + " with " + a.length + " arguments on " + target);
        }
        return unwrapTarget(() -> m.invoke(statics ? null : target, convert(m.getParameterTypes(), a)));
    }

    /**
     * A static method of c (any access), or a public method declared by c or one of its public
     * supertypes that its module exports, so that implementation classes are reached through their
     * public interfaces.
     */
    private static Method find(Class<?> c, String name, Object[] args, boolean statics) {
        if (statics) {
            for (Method m : c.getDeclaredMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
                    m.trySetAccessible();
                    return m;
                }
            }
            return null;
        }
        Deque<Class<?>> todo = new ArrayDeque<>();
        todo.add(c);
        ArrayList<Class<?>> seen = new ArrayList<>();
        while (!todo.isEmpty()) {
            Class<?> k = todo.poll();
            if (seen.contains(k)) {
                continue;
            }
            seen.add(k);
            if (Modifier.isPublic(k.getModifiers()) && k.getModule().isExported(k.getPackageName())) {
                for (Method m : k.getDeclaredMethods()) {
                    if (Modifier.isPublic(m.getModifiers()) && m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
                        return m;
                    }
                }
            }
            if (k.getSuperclass() != null) {
                todo.add(k.getSuperclass());
            }
            todo.addAll(java.util.List.of(k.getInterfaces()));
        }
        return null;
    }

    /** A field of c or of a superclass, made accessible. */
    public static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.trySetAccessible();
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Class<?> boxed(Class<?> t) {
        return !t.isPrimitive() ? t : t == int.class ? Integer.class : t == long.class ? Long.class
                : t == double.class ? Double.class : t == float.class ? Float.class : t == boolean.class ? Boolean.class
                : t == short.class ? Short.class : t == byte.class ? Byte.class : Character.class;
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = boxed(types[i]);
            Object a = args[i];
            boolean ok = a == null ? !types[i].isPrimitive()
                    : t.isInstance(a) || (a instanceof Number && Number.class.isAssignableFrom(t))
                    || (a instanceof String && t.isEnum());
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object[] convert(Class<?>[] types, Object[] args) {
        Object[] out = args.clone();
        for (int i = 0; i < types.length; i++) {
            Class<?> t = boxed(types[i]);
            Object a = args[i];
            if (a instanceof Number && !t.isInstance(a)) {
                Number n = (Number) a;
                out[i] = t == Integer.class ? (Object) n.intValue() : t == Long.class ? (Object) n.longValue()
                        : t == Float.class ? (Object) n.floatValue() : t == Short.class ? (Object) n.shortValue()
                        : t == Byte.class ? (Object) n.byteValue() : (Object) n.doubleValue();
            } else if (a instanceof String && t.isEnum()) {
                out[i] = Enum.valueOf((Class<Enum>) t, (String) a);
            }
        }
        return out;
    }

    private interface Call {
        Object call() throws Exception;
    }

    /** The exception thrown by the called code itself, not its reflective wrapper. */
    private static Object unwrapTarget(Call c) throws Exception {
        try {
            return c.call();
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
