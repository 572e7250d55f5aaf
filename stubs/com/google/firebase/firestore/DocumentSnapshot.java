// Stand-in for Firebase's Firestore document snapshot (not served here): the members this app
// calls. toObject fills a bean through its public no-arg constructor and setters. See README.
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentSnapshot {
    private final String id;
    private final JSONObject data;

    /** {@code data} is null for a document that does not exist. */
    DocumentSnapshot(String id, JSONObject data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /**
     * Calls the public setter setXxx of each field xxx (fields without one are ignored), turning
     * JSON numbers into the setter's number type. Returns null when the document does not exist.
     */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        try {
            T object = valueType.getConstructor().newInstance();
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String field = keys.next();
                Method setter = findSetter(valueType, field);
                if (setter != null) {
                    Class<?> type = setter.getParameterTypes()[0];
                    setter.invoke(object, convert(data.get(field), type));
                }
            }
            return object;
        } catch (ReflectiveOperationException | JSONException | IllegalArgumentException e) {
            throw new RuntimeException(
                    "Could not map document " + id + " to " + valueType.getName(), e);
        }
    }

    private static Method findSetter(Class<?> valueType, String field) {
        if (field.isEmpty()) {
            return null;
        }
        String name = "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
        for (Method method : valueType.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
        }
        return value;
    }
}
