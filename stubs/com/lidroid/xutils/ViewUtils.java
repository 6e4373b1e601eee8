// Stand-in for xUtils' ViewUtils: inject(Activity) sets each @ViewInject field of the activity's class to findViewById(id).
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {
	public static void inject(Activity activity) {
		for (Field f : activity.getClass().getDeclaredFields()) {
			ViewInject vi = f.getAnnotation(ViewInject.class);
			if (vi == null) {
				continue;
			}
			try {
				f.setAccessible(true);
				f.set(activity, activity.findViewById(vi.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
