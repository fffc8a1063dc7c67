package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: starts the game's jar in MicroEmulator's Headless launcher inside the test JVM,
 * reaches game objects through the MIDlet's class loader and presses keys as the host does.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, MIDDLE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	private static ClassLoader loader;
	/** The MainCanvasScene states seen while the game started, in order. */
	public static final java.util.List<Integer> startStates = new java.util.ArrayList<>();

	private Phone() {
	}

	/** Starts the game once per test JVM and waits for the sound question (screen 15). */
	public static synchronized void start() throws Exception {
		if (loader != null) {
			return;
		}
		String jar = System.getProperty("game.jar", "target/lanvetia.jar");
		Headless.main(new String[] {"--quiet", "--appclasspath", jar, "--propertiesjad", "jar:file:" + jar + "!/META-INF/MANIFEST.MF",
				"ru.lanvetia.general.MIDlet"});
		loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		waitFor(() -> {
			if (startStates.isEmpty() || startStates.get(startStates.size() - 1) != state()) {
				startStates.add(state());
			}
			return state() == 8 && screen() == 15;
		}, "the sound question");
	}

	public static Class<?> type(String name) {
		try {
			return Class.forName("unnamed." + name, false, loader);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** A static field of a game class. */
	public static Object get(String cls, String name) {
		return get(type(cls), null, name);
	}

	/** A field of a game object. */
	public static Object get(Object target, String name) {
		return get(target.getClass(), target, name);
	}

	private static Object get(Class<?> c, Object target, String name) {
		try {
			return field(c, name).get(target);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void set(String cls, String name, Object value) {
		try {
			field(type(cls), name).set(null, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls a public method of a game object (or a static one, given the class). */
	public static Object call(Object target, String name, Object... args) {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Method m : c.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					return m.invoke(target instanceof Class ? null : target, args);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalStateException("no method " + name);
	}

	public static Object canvas() {
		return get("GameState", "input");
	}

	public static Object menu() {
		return get("GameState", "sound");
	}

	/** MainCanvasScene's state: 8 a menu screen, 9 a level. */
	public static int state() {
		return ((Number) get("MainCanvasScene", "state")).intValue();
	}

	/** The menu screen shown (MenuScreen.selectItemAt's case). */
	public static int screen() {
		Object menu = menu();
		return menu == null ? -1 : (Integer) get(menu, "selectedList");
	}

	/** The level's top layer. */
	public static Object scene() {
		return get(get("MainCanvasScene", "gameMenu"), "scene");
	}

	/** Presses and releases a key, each seen by the game's own update. */
	public static void press(int key) {
		call(canvas(), "keyPressed", key);
		pause(120);
		call(canvas(), "keyReleased", key);
		pause(120);
	}

	/** Holds a key down for the given time. */
	public static void hold(int key, int millis) {
		call(canvas(), "keyPressed", key);
		pause(millis);
		call(canvas(), "keyReleased", key);
		pause(120);
	}

	public static void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void waitFor(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " (state " + state() + ", screen " + screen() + ")");
			}
			pause(10);
		}
	}
}
