// Helpers of the Realtime Database stand-in: paths, conversion between app objects and the tree's
// values (Map<String, Object>, String, Long, Double, Boolean), and the server's ordering rules.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts app objects into the tree form the in-memory database keeps and back, splits paths, and
 * orders keys and children as the server does. toTree and copy shape each write and read of
 * FirebaseDatabase, and compareKeys and byChild give Query its child order.
 */
final class Values {

    private Values() {
    }

    // ---- paths ----

    static String normalize(String path) {
        return String.join("/", split(path));
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
        parts.removeIf(String::isEmpty);
        return parts;
    }

    // ---- app object -> tree ----

    /** Whole numbers become Long, objects become maps through their getters; empty maps become null. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putPresent(map, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
        } else if (value.getClass().getName().startsWith("java.")) {
            throw new DatabaseException("Can't store a " + value.getClass().getName());
        } else {
            // Only getters are read, while the real SDK's mapper also reads public fields; an
            // object with no getters ends as null and so deletes the value, where the real SDK
            // throws.
            for (Method method : value.getClass().getMethods()) {
                String name = getterProperty(method);
                if (name != null) {
                    putPresent(map, name, toTree(invoke(method, value)));
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putPresent(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private static String getterProperty(Method method) {
        String name = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                || method.getDeclaringClass() == Object.class) {
            return null;
        }
        if (name.startsWith("get") && name.length() > 3 && method.getReturnType() != void.class) {
            return decapitalize(name.substring(3));
        }
        Class<?> type = method.getReturnType();
        if (name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't call " + method.getName(), e);
        }
    }

    // ---- tree -> app object ----

    @SuppressWarnings("unchecked")
    static <T> T read(Object value, Class<T> type) {
        return (T) convert(value, type);
    }

    private static Object convert(Object value, Class<?> type) {
        Class<?> target = boxed(type);
        if (value == null || target.isInstance(value)) {
            return value;
        }
        if (target == String.class && !(value instanceof Map)) {
            return String.valueOf(value);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (target == Long.class) return number.longValue();
            if (target == Integer.class) return number.intValue();
            if (target == Double.class) return number.doubleValue();
            if (target == Float.class) return number.floatValue();
            if (target == Short.class) return number.shortValue();
            if (target == Byte.class) return number.byteValue();
        }
        if (value instanceof Map && !target.getName().startsWith("java.")) {
            return toBean((Map<?, ?>) value, target);
        }
        throw new DatabaseException("Can't convert a " + value.getClass().getSimpleName() + " to " + type.getName());
    }

    /** Builds the object with its no-argument constructor, then calls setX for each key "x". */
    private static Object toBean(Map<?, ?> map, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException(type.getName() + " needs a constructor without arguments", e);
        }
        // Only setters are filled, while the real SDK's mapper also sets public fields.
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && name.length() > 3 && method.getParameterCount() == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                Object field = map.get(decapitalize(name.substring(3)));
                if (field != null) {
                    invoke(method, bean, convert(field, method.getParameterTypes()[0]));
                }
            }
        }
        return bean;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    // ---- ordering ----

    /** A deep copy whose maps list their keys in key order. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        List<String> keys = new ArrayList<>();
        for (Object key : map.keySet()) {
            keys.add((String) key);
        }
        keys.sort(Values::compareKeys);
        Map<String, Object> result = new LinkedHashMap<>();
        for (String key : keys) {
            result.put(key, copy(map.get(key)));
        }
        return result;
    }

    /** Keys that are 32-bit integers come first, by number; then the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer x = intKey(a);
        Integer y = intKey(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long number = Long.parseLong(key);
        return number == (int) number ? (int) number : null;
    }

    /** Children by the value of their child at childPath: missing, booleans, numbers, strings, maps; ties by key. */
    static Comparator<Map.Entry<String, Object>> byChild(String childPath) {
        return (a, b) -> {
            int order = compareValues(childAt(a.getValue(), childPath), childAt(b.getValue(), childPath));
            return order != 0 ? order : compareKeys(a.getKey(), b.getKey());
        };
    }

    private static Object childAt(Object node, String path) {
        for (String part : split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }
}
