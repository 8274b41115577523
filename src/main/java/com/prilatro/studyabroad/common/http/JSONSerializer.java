/*
 * Fills objects from JSON by reflection: deserializeJSONObject walks the target's class and its
 * superclasses, finds annotated fields, reads each key and converts the value with toValue, which
 * handles strings, ints, longs and lists and otherwise builds a nested object and recurses into
 * deserializeJSONObject.
 */
package com.prilatro.studyabroad.common.http;

import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills objects from JSON. Only fields marked with JSONSerializeAnnotation are filled; the key is
 * the Alias when there is one, else the field's name. For a List field actualClass names the
 * element class.
 */
public final class JSONSerializer {
	private static final String LOG_TAG = JSONSerializer.class.getSimpleName();

	/**
	 * Runtime retention is what lets getAnnotation see these markers.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface JSONSerializeAnnotation {
		/**
		 * Read only in the List branch of toValue; for other fields the declared type decides.
		 */
		Class<?> actualClass();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Alias {
		String alias();
	}

	private JSONSerializer() {
	}

	/**
	 * A key that is missing or null leaves its field as it is, and a value that can't be converted
	 * is logged and skipped.
	 */
	public static void deserializeJSONObject(Object target, JSONObject json) throws JSONException {
		// Walking superclasses lets a subclass of BaseHttpResponse also fill the inherited ack and
		// msg.
		for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				JSONSerializeAnnotation annotation = field.getAnnotation(JSONSerializeAnnotation.class);
				if (annotation == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Alias alias = field.getAnnotation(Alias.class);
				String key = alias != null ? alias.alias() : field.getName();
				if (!json.has(key) || json.isNull(key)) {
					continue;
				}
				try {
					Object value = toValue(field.getType(), annotation.actualClass(), json.get(key));
					if (value != null) {
						field.setAccessible(true);
						field.set(target, value);
					}
				} catch (JSONException e) {
					// A JSONException, for instance from a nested object, stops the whole fill,
					// while any other failure only skips this field.
					throw e;
				} catch (Exception e) {
					Log.e(LOG_TAG, "skip " + clazz.getSimpleName() + "." + field.getName(), e);
				}
			}
		}
	}

	private static Object toValue(Class<?> type, Class<?> elementClass, Object value) throws Exception {
		if (type == String.class) {
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			// Numbers are truncated, 3.9 giving 3, and strings are trimmed before parsing, so " 42
			// " gives 42.
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
		}
		if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
		}
		if (List.class.isAssignableFrom(type)) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// Null elements are dropped, so the list can be shorter than the array.
				if (!array.isNull(i)) {
					list.add(toValue(elementClass, elementClass, array.get(i)));
				}
			}
			return list;
		}
		// Any other type needs a no-argument constructor and a JSONObject value; a value of
		// another kind fails the cast and the field is skipped.
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object object = constructor.newInstance();
		deserializeJSONObject(object, (JSONObject) value);
		return object;
	}
}
