// Stand-in for afinal's FinalActivity (net.tsz.afinal): fills @ViewInject fields and wires their click handlers.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

public class FinalActivity {

	private static final String TAG = "FinalActivity";

	/**
	 * Injects the activity's @ViewInject fields from its window, so call it after setContentView.
	 */
	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/**
	 * For each @ViewInject field declared by the object's own class that is still null, puts
	 * root.findViewById(id) into it; then "click" names a public method (View) called on a click,
	 * and "itemClick" (lists and grids only) a public method (AdapterView, View, int, long) called
	 * on an item click. A field that cannot be filled or wired is logged and skipped.
	 */
	public static void initInjectedView(Object injectedSource, View root) {
		Field[] fields = injectedSource.getClass().getDeclaredFields();
		for (Field field : fields) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				if (field.get(injectedSource) != null) {
					continue;
				}
				View view = root.findViewById(inject.id());
				if (view == null) {
					Log.e(TAG, "no view for field " + field.getName());
					continue;
				}
				field.set(injectedSource, view);

				if (inject.click().length() > 0) {
					Method method = injectedSource.getClass().getDeclaredMethod(inject.click(), View.class);
					view.setOnClickListener(new MethodClickListener(injectedSource, method));
				}
				if (inject.itemClick().length() > 0 && view instanceof AbsListView) {
					Method method = injectedSource.getClass().getDeclaredMethod(inject.itemClick(),
							AdapterView.class, View.class, int.class, long.class);
					((AbsListView) view).setOnItemClickListener(new MethodItemClickListener(injectedSource, method));
				}
			} catch (Exception e) {
				Log.e(TAG, "cannot inject field " + field.getName(), e);
			}
		}
	}

	/**
	 * Calls the method; an exception thrown inside it goes on to the caller, as from any listener.
	 */
	static void invoke(Object target, Method method, Object... args) {
		try {
			method.setAccessible(true);
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	static class MethodClickListener implements View.OnClickListener {
		private Object target;
		private Method method;

		MethodClickListener(Object target, Method method) {
			this.target = target;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			invoke(target, method, v);
		}
	}

	static class MethodItemClickListener implements AdapterView.OnItemClickListener {
		private Object target;
		private Method method;

		MethodItemClickListener(Object target, Method method) {
			this.target = target;
			this.method = method;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invoke(target, method, parent, view, position, id);
		}
	}
}
