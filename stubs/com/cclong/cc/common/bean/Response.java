// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.bean;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * The backend's JSON envelope: {"code":"0","msg":"...","timestamp":<ms>,"datas":...}. App beans
 * extend this class and declare their own {@code datas} field with {@code getDatas()}.
 */
public class Response {

    /** Code of an answer that never came as an envelope: no connection, or a body that is not JSON. */
    public static final String CODE_REQUEST_FAILED = "-1";

    private static final String SUCCESS_CODE = "0";

    public String code;
    public String msg;
    public long timestamp;

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    public String getErrorMessage() {
        return msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * True when the backend answered (any code) and the answer carries no data: {@code datas} is
     * missing or null, an empty list, array, map or string, or an object whose {@code list} is empty. A
     * request that failed before an envelope arrived has no answer at all, so this is false for it.
     */
    public boolean hasNoData() {
        if (CODE_REQUEST_FAILED.equals(code)) {
            return false;
        }
        Object datas = readField(this, "datas");
        if (isEmpty(datas)) {
            return true;
        }
        if (isContainer(datas)) {
            return false;
        }
        Object list = readField(datas, "list");
        return list != null && isEmpty(list);
    }

    private static boolean isContainer(Object value) {
        return value instanceof Collection || value instanceof Map || value.getClass().isArray();
    }

    private static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        return false;
    }

    /** Reads a field declared by the object's class or one of its superclasses; null when absent. */
    private static Object readField(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
