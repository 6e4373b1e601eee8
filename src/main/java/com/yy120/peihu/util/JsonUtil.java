/*
 * Maps org.json text onto plain objects by reflection. Json2T and Json2List parse the text, and
 * toBean creates the object and fills each declared field from the key of the same name. toValue
 * converts single values, recursing into toBean for nested objects, while toList handles List
 * fields. Any exception at any depth fails the whole call, which then returns null or an empty
 * list.
 */
package com.yy120.peihu.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 转实体: 字段名与 JSON 的键相同 (含父类字段), 其余键忽略
 */
public class JsonUtil {

	/** 解析失败返回 null */
	public static <T> T Json2T(String json, Class<T> clazz) {
		try {
			return toBean(new JSONObject(json), clazz, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 解析失败返回空列表 */
	public static <T> List<T> Json2List(String jsonArray, Class<T> clazz) {
		try {
			return toList(new JSONArray(jsonArray), clazz, null);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	private static <T> List<T> toList(JSONArray array, Class<T> clazz, Object outer) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++)
			list.add(clazz.cast(toValue(array.get(i), clazz, outer)));
		return list;
	}

	/** outer: 非静态内部类所属的外部对象 */
	private static <T> T toBean(JSONObject jo, Class<T> clazz, Object outer) throws Exception {
		boolean inner = clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers());
		// A non-static member class takes a hidden constructor parameter for its enclosing object,
		// and outer is passed there.
		Constructor<T> c = inner ? clazz.getDeclaredConstructor(clazz.getEnclosingClass()) : clazz.getDeclaredConstructor();
		c.setAccessible(true);
		T bean = inner ? c.newInstance(outer) : c.newInstance();
		// Walks up to Object so that inherited fields are filled too; the subclass's fields come
		// first.
		for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				// isNull is also true for a key that is absent, so missing keys keep the field's
				// initial value as well.
				int mod = f.getModifiers();
				// JSON 中的 null 不覆盖字段的初始值
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || jo.isNull(f.getName()))
					continue;
				f.setAccessible(true);
				Object v = jo.get(f.getName());
				// Only fields declared exactly as List get list handling; the element class comes
				// from the generic type argument, and the bean being filled becomes the outer
				// object for the items.
				if (f.getType() == List.class) {
					Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
					f.set(bean, toList((JSONArray) v, item, bean));
				} else {
					f.set(bean, toValue(v, f.getType(), bean));
				}
			}
		}
		return bean;
	}

	/** 单个值转成 type 类型 */
	private static Object toValue(Object v, Class<?> type, Object outer) throws Exception {
		String s = v.toString();
		if (type == String.class)
			return s;
		// Numbers given as JSON text are parsed and truncated: "12.7" becomes 12.
		if (type == int.class || type == Integer.class)
			return v instanceof Number ? ((Number) v).intValue() : (int) Double.parseDouble(s);
		if (type == long.class || type == Long.class)
			return v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(s);
		if (type == double.class || type == Double.class)
			return Double.parseDouble(s);
		// Only "true" in any letter case, or "1", is true; everything else is false.
		if (type == boolean.class || type == Boolean.class)
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		// Any other type needs a JSON object here; anything else throws ClassCastException, which
		// fails the whole parse.
		return toBean((JSONObject) v, type, outer);
	}
}
