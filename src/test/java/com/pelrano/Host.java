package com.pelrano;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pelrano.enums.VisibleType;
import com.pelrano.http.ObjectOnlyClient;
import com.pelrano.http.ProductCreateHandler;
import com.pelrano.setting.Setting;
import com.pelrano.vo.request.ProductCreateReq;

import stubserver.StubServer;

/**
 * The host's part under Robolectric: the stand-in server the app is pointed at, and a small activity
 * stack that starts what the app starts, finishes what it finishes and hands results back, while the
 * main looper runs.
 */
public final class Host {

	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private static Application app;
	private static final List<Integer> requestCodes = new ArrayList<Integer>();
	/** Intents for other apps (chooser, gallery, installer...), as Android would hand them on. */
	public static final List<Intent> external = new ArrayList<Intent>();
	private static final List<Integer> externalCodes = new ArrayList<Integer>();

	private Host() {
	}

	/** Starts the stand-in server where pelrano.server points, unless one answers there already. */
	public static synchronized String server() {
		fresh();
		String url = System.getProperty("pelrano.server");
		int port = Integer.parseInt(url.replaceAll("^http://[^:/]+:(\\d+)/.*$", "$1"));
		try {
			new Socket("127.0.0.1", port).close();
		} catch (Exception e) {
			try {
				StubServer.start(port);
			} catch (Exception failed) {
				throw new RuntimeException(failed);
			}
		}
		return url;
	}

	/** Each test is a new process with a new app: forgets what the last one left. */
	private static void fresh() {
		if (app != RuntimeEnvironment.getApplication()) {
			app = RuntimeEnvironment.getApplication();
			stack.clear();
			requestCodes.clear();
			external.clear();
			externalCodes.clear();
			forgetDb();
			// nor is the push stand-in registered for anybody
			setStatic(com.tencent.android.tpush.XGPushManager.class, "alias", null);
			setStatic(com.tencent.android.tpush.XGPushManager.class, "appContext", null);
			// a phone's shared storage is mounted (Robolectric starts each test with it removed)
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// loopj 1.4.6 gives all its requests one HttpContext, and httpclient reads the connection
			// from it, so a request can pick up another's released connection and fail ("Connection has
			// been shut down") when a local server answers at once: the host runs the app's requests
			// one after another
			try {
				com.loopj.android.http.AsyncHttpClient http = http();
				java.util.concurrent.ExecutorService last = http.getThreadPool();
				http.setThreadPool(java.util.concurrent.Executors.newSingleThreadExecutor());
				// the client outlives the test: the last test's requests still on their way would answer
				// into this one with the last test's screens as context (and open the app's one database
				// on the last test's file); a new process never gets them, so they finish and are dropped
				last.shutdown();
				last.awaitTermination(60, java.util.concurrent.TimeUnit.SECONDS);
				dropHttpAnswers();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The app's one HTTP client, ObjectOnlyClient's; its thread pool runs the requests one at a time. */
	public static com.loopj.android.http.AsyncHttpClient http() throws Exception {
		java.lang.reflect.Field client = ObjectOnlyClient.class.getDeclaredField("client");
		client.setAccessible(true);
		return (com.loopj.android.http.AsyncHttpClient) client.get(null);
	}

	/** Removes the HTTP answers (loopj's handlers) waiting on the main looper; the new app has sent no request yet. */
	private static void dropHttpAnswers() throws Exception {
		java.lang.reflect.Field head = android.os.MessageQueue.class.getDeclaredField("mMessages");
		java.lang.reflect.Field next = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		next.setAccessible(true);
		android.os.MessageQueue queue = Looper.getMainLooper().getQueue();
		List<Handler> targets = new ArrayList<Handler>();
		synchronized (queue) {
			for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
				if (m.getTarget() != null && m.getTarget().getClass().getName().startsWith("com.loopj.")) {
					targets.add(m.getTarget());
				}
			}
		}
		for (Handler target : targets) {
			target.removeCallbacksAndMessages(null);
		}
	}

	/** The app keeps one FinalDb for the process; each test's app has a database of its own. */
	private static void forgetDb() {
		setStatic(com.pelrano.utils.DBUtils.class, "db", null);
	}

	private static void setStatic(Class<?> cls, String name, Object value) {
		try {
			java.lang.reflect.Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts the manifest's launcher activity as Android does. */
	public static Activity launch() {
		server();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent, -1);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		server();
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return cls.cast(start(intent, -1));
	}

	private static Activity start(Intent intent, int requestCode) {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		requestCodes.add(requestCode);
		c.setup();
		settle();
		return top();
	}

	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T top(Class<T> cls) {
		Activity a = top();
		if (!cls.isInstance(a)) {
			throw new AssertionError("on top: " + (a == null ? null : a.getClass().getSimpleName()) + ", not " + cls.getSimpleName());
		}
		return (T) a;
	}

	/** Runs the main looper and does what the app asked of the host until nothing is left to do. */
	public static void settle() {
		fresh();
		boolean changed = true;
		while (changed) {
			changed = false;
			shadowOf(Looper.getMainLooper()).idle();
			IntentForResult next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
			if (next != null) {
				changed = true;
				ComponentName cn = next.intent.getComponent();
				if (cn == null || !cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
					external.add(next.intent);
					externalCodes.add(next.requestCode);
				} else {
					if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
						clearTo(cn.getClassName());
					}
					start(next.intent, next.requestCode);
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					changed = true;
					finish(i);
				}
			}
		}
	}

	private static void clearTo(String className) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().getClass().getName().equals(className)) {
				while (stack.size() > i) {
					ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
					requestCodes.remove(requestCodes.size() - 1);
					c.pause().stop().destroy();
				}
				return;
			}
		}
	}

	private static void finish(int i) {
		boolean wasTop = i == stack.size() - 1;
		ActivityController<? extends Activity> c = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		Activity gone = c.get();
		if (wasTop) {
			c.pause();
		}
		c.stop().destroy();
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
			under.restart();
			if (requestCode >= 0) {
				try {
					Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					result.setAccessible(true);
					result.invoke(under.get(), requestCode, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			under.resume();
		}
	}

	/**
	 * Answers the latest intent for another app (gallery, camera...) as that app would on leaving: the
	 * screen on top, which asked for it, is stopped, gets the result and comes back.
	 */
	public static void answerExternal(int resultCode, Intent data) {
		ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
		c.pause().stop().restart();
		try {
			Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			result.setAccessible(true);
			result.invoke(c.get(), externalCodes.get(externalCodes.size() - 1), resultCode, data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		c.resume();
		settle();
	}

	/** In the open photo dialog, takes the gallery ("相册选取"), and the gallery hands the picture over. */
	public static void pickFromGallery(File picture) {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		org.junit.Assert.assertEquals(Intent.ACTION_GET_CONTENT, external.get(external.size() - 1).getAction());
		answerExternal(Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
	}

	/** Idles the main looper until the condition holds, while background threads (HTTP) run. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				settle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting; on top: " + top() + "; texts: " + texts(top()));
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void waitForTop(final Class<? extends Activity> cls) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cls.isInstance(top());
			}
		});
	}

	private static int accounts;

	/** A new account name, 6-20 characters, unused on the server of this JVM. */
	public static String newAccount() {
		return "u" + (System.nanoTime() % 100000000L) + (accounts++);
	}

	/** Registers a new account through the register screen, as a user does; ends signed in on the home screen. */
	public static MainFriendActivity register(String account, String nick, String password) {
		launch();
		click(top(LoginActivity.class).findViewById(R.id.register_button));
		RegisterActivity register = top(RegisterActivity.class);
		type(register.findViewById(R.id.register_account), account);
		type(register.findViewById(R.id.register_nick), nick);
		type(register.findViewById(R.id.register_password), password);
		click(register.findViewById(R.id.register_button));
		waitForTop(MainFriendActivity.class);
		return top(MainFriendActivity.class);
	}

	/** Clears the app's data as the host's settings screen does (another user can then sign in), and closes its screens. */
	public static void clearData() {
		closeScreens();
		app.getSharedPreferences("ObjectOnly", 0).edit().clear().commit();
		forgetDb();
		app.deleteDatabase("afinal.db");
	}

	/** Closes the app's screens, top first. */
	private static void closeScreens() {
		while (!stack.isEmpty()) {
			stack.get(stack.size() - 1).get().finish();
			settle();
		}
	}

	/**
	 * Starts the app's process again, as Android does after it was killed: its screens are gone, its
	 * data (prefs, SQLite) stays, and the Application gets onCreate. Statics the app keeps for the
	 * process are the caller's to reset.
	 */
	public static void restart() {
		closeScreens();
		forgetDb();
		app.onCreate();
		settle();
	}

	/** Builds the screen on top again from its saved state, as Android does when the phone is turned. */
	public static Activity recreate() {
		stack.get(stack.size() - 1).recreate();
		settle();
		return top();
	}

	/** Signs in through the login screen, as a user does; ends on the home screen. */
	public static MainFriendActivity login(String account, String password) {
		launch();
		LoginActivity login = top(LoginActivity.class);
		type(login.findViewById(R.id.login_account), account);
		type(login.findViewById(R.id.login_password), password);
		click(login.findViewById(R.id.login_button));
		waitForTop(MainFriendActivity.class);
		return top(MainFriendActivity.class);
	}

	/** A small picture file, as the gallery or camera would hand one over. */
	public static File picture(String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(app.getExternalFilesDir(null), name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** A request to publish a product as the signed-in user, with a description and the pictures. */
	public static ProductCreateReq product(String name, VisibleType visible, File... pictures) {
		ProductCreateReq req = new ProductCreateReq();
		req.setUkey(new Setting(app).getString("UKEY", null));
		req.setName(name);
		req.setDescription(name + "的描述");
		req.setVisibleType(visible);
		List<ProductCreateReq.ImageFile> images = new ArrayList<ProductCreateReq.ImageFile>();
		for (File picture : pictures) {
			ProductCreateReq.ImageFile image = new ProductCreateReq.ImageFile();
			image.setImage(picture.getAbsolutePath());
			images.add(image);
		}
		req.setImageFiles(images);
		req.setAttachmentFiles(new ArrayList<ProductCreateReq.AttachmentFile>());
		return req;
	}

	/** Publishes a product as the signed-in user through the app's own client (no screens); returns its id. */
	public static int publish(String name, VisibleType visible, File... pictures) throws Exception {
		ProductCreateReq req = product(name, visible, pictures);
		final int[] id = { 0 };
		ObjectOnlyClient.productCreate(req, new ProductCreateHandler(app, req, new Handler() {
			public void handleMessage(Message msg) {
				id[0] = msg.arg2 == 1 ? msg.arg1 : -1;
			}
		}), app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return id[0] != 0;
			}
		});
		if (id[0] < 0) {
			throw new AssertionError("publish failed");
		}
		return id[0];
	}

	public static void click(View view) {
		view.performClick();
		settle();
	}

	public static void type(View edit, String text) {
		((TextView) edit).setText(text);
	}

	/**
	 * Drags a finger slowly over the view by dy pixels (negative: upwards, which scrolls a list
	 * down), staying inside it, and lifts it after a pause: a scroll that stops without a fling.
	 */
	public static void drag(View view, int dy) {
		// a touch puts the window in touch mode, as the platform's input stage does for each one
		ReflectionHelpers.callInstanceMethod(view.getViewRootImpl(), "ensureTouchMode", ClassParameter.from(boolean.class, true));
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = dy < 0 ? view.getHeight() - 1 : 1;
		while (view instanceof AbsListView && ((AbsListView) view).pointToPosition((int) x, (int) y) < 0 && y > 0 && y < view.getHeight()) {
			// the finger lands on an item, not on the divider between two
			y += dy < 0 ? -1 : 1;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		int steps = Math.max(2, Math.abs(dy) / 20);
		for (int i = 1; i <= steps; i++) {
			t += 20;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + (float) dy * i / steps, 0));
		}
		t += 500;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	/** The texts on a screen, in the order they are laid out. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		if (activity != null) {
			collect(activity.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), texts);
			}
		}
	}

	/** Renders the activity's window to a PNG (needs native graphics). */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
