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
	/**
	 * Key codes the game canvas gets for these keys.
	 */
	public static final int DOWN = -2, LEFT = -3, RIGHT = -4, MIDDLE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	private static ClassLoader loader;
	/** The MainCanvasScene states seen while the game started, in order. */
	public static final java.util.List<Integer> startStates = new java.util.ArrayList<>();

	private Phone() {
	}

	/** Starts the game once per test JVM and waits for the sound question (screen 15). */
	public static synchronized void start() throws Exception {
		// Once per JVM. Later test classes reuse the game already running and whatever state it is
		// in.
		if (loader != null) {
			return;
		}
		Headless.main(new String[] {"--quiet", "--appclasspath", "target/lanvetia.jar", "--propertiesjad",
				"target/classes/META-INF/MANIFEST.MF", "ru.lanvetia.general.MIDlet"});
		// Game classes are loaded by the MIDlet's loader. type() and the game's static fields must
		// go through it, not the test class path.
		loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		waitFor(() -> {
			// A state is recorded only when it differs from the last one seen.
			if (startStates.isEmpty() || startStates.get(startStates.size() - 1) != state()) {
				startStates.add(state());
			}
			return state() == 8 && screen() == 15;
		}, "the sound question");
		settle();
	}

	/** Starts the game, answers No to the sound question and waits for the main menu. */
	public static void startAtMainMenu() throws Exception {
		start();
		press(RIGHT_SOFT);
		waitFor(() -> screen() == 0, "the main menu");
	}

	public static Class<?> type(String name) {
		try {
			// False so that looking up a class never runs its static initializer.
			return Class.forName("unnamed." + name, false, loader);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		// Walks up the superclasses so inherited fields are found too.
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

	public static Object get(Class<?> c, Object target, String name) {
		try {
			return field(c, name).get(target);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a static field of a game class between two updates of the game loop. */
	public static void set(String cls, String name, Object value) {
		between(() -> put(type(cls), null, name, value));
	}

	public static void set(Object target, String name, Object value) {
		between(() -> put(target.getClass(), target, name, value));
	}

	private static void put(Class<?> c, Object target, String name, Object value) {
		try {
			field(c, name).set(target, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads the saved settings and progress into the game, as its start does, between two updates. */
	public static void loadState() {
		between(() -> call(main(), "loadState"));
	}

	/** Calls a public method of a game object (or a static one, given the class). */
	public static Object call(Object target, String name, Object... args) {
		// The first public method with this name and argument count is taken. Overloads of equal
		// arity are not told apart.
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
		return get("GameState", "menu");
	}

	/** MainCanvasScene's state: 8 a menu screen, 9 a level. */
	public static int state() {
		return ((Number) get("MainCanvasScene", "state")).intValue();
	}

	/** The menu screen shown (MenuScreen.showScreen's case). */
	public static int screen() {
		Object menu = menu();
		// -1 while there is no menu.
		return menu == null ? -1 : (Integer) get(menu, "selectedList");
	}

	/** The level's top layer. */
	public static Object scene() {
		return get(get("MainCanvasScene", "gameManager"), "scene");
	}

	/** The game's MainCanvasScene. */
	public static Object main() {
		return get(canvas(), "state");
	}

	/** The layer that takes the keys now: the level's top layer or its open sub-layer. */
	public static Object layer() {
		Object layer = scene();
		// Follows the child chain down to the deepest open layer.
		while (get(layer, "child") != null) {
			layer = get(layer, "child");
		}
		return layer;
	}

	/** The text index of the dialogue line, page or diary page shown (screens 19, 20, 23), or -1. */
	public static int line() {
		// On these screens, softKeyParams[0] holds the text index shown.
		return state() == 8 && (screen() == 19 || screen() == 20 || screen() == 23) ? ((int[]) get(menu(), "softKeyParams"))[0] : -1;
	}

	/** Starts a level as the level list does, and waits for its first screen. */
	public static void startLevel(int level) {
		// Called from the test thread, so it must run between updates.
		between(() -> call(main(), "requestAction", level));
		waitFor(() -> (Integer) get("GameManager", "currentLevel") == level && line() >= 0, "level " + level);
		settle();
	}

	/** OK on the dialogue line shown: pages through it with More, or hands it back to the level. */
	public static void ok() {
		if (line() < 0) {
			throw new AssertionError("no dialogue (state " + state() + ", screen " + screen() + ")");
		}
		press(LEFT_SOFT);
		settle();
	}

	/** OK on each line until the level (or another screen) goes on; returns the lines seen. */
	public static java.util.List<Integer> talk() {
		return talkUntil(-1);
	}

	/** OK on each line until the level goes on or the given line is shown; returns the lines seen before it. */
	public static java.util.List<Integer> talkUntil(int until) {
		java.util.List<Integer> lines = new java.util.ArrayList<>();
		while (line() >= 0 && line() != until) {
			// More pages keep the same index, so each line is listed once.
			if (lines.isEmpty() || lines.get(lines.size() - 1) != line()) {
				lines.add(line());
			}
			ok();
		}
		return lines;
	}

	/** Puts the cursor on the item (by its text index) of the layer shown, and waits for the item's focus. */
	public static Object point(int typeId) {
		Object layer = layer();
		for (Object item : (java.util.Vector<?>) get(layer, "children")) {
			if ((Integer) get(item, "typeId") == typeId && (Boolean) get(item, "enabled")) {
				// The item's centre in screen coordinates: layer offset plus item position plus
				// half its size.
				cursor((Integer) get(layer, "offsetX") + (Integer) get(item, "x") + (Integer) get(item, "width") / 2,
						(Integer) get(layer, "offsetY") + (Integer) get(item, "y") + (Integer) get(item, "height") / 2);
				// Focus is set by the game loop, not by moving the cursor.
				waitFor(() -> get(layer, "focused") == item, "focus on item " + typeId);
				return item;
			}
		}
		throw new AssertionError("no item " + typeId + " to choose in " + layer.getClass().getSimpleName());
	}

	/** Chooses the item with the middle key. */
	public static void choose(int typeId) {
		point(typeId);
		press(MIDDLE);
	}

	public static void cursor(int x, int y) {
		between(() -> {
			put(type("Layer"), null, "cursorX", x);
			put(type("Layer"), null, "cursorY", y);
		});
	}

	/** Leaves the sub-layer shown by choosing outside it. */
	public static void leave() {
		Object layer = layer();
		cursor(1, 1);
		// Nothing may be focused, or the middle key would choose an item.
		waitFor(() -> get(layer, "focused") == null, "no focus");
		press(MIDDLE);
		waitFor(() -> layer() != layer, "leaving " + layer.getClass().getSimpleName());
	}

	public static String text(int index) {
		return ((String[]) get("Strings", "strings"))[index];
	}

	/** The first line of the menu item at the given place on the screen shown. */
	public static String item(int place) {
		return ((String[]) get(((java.util.Vector<?>) get(menu(), "items")).elementAt(place), "lines"))[0];
	}

	/** Moves the menu's focus down to the item of the given text, and selects it with the left soft key. */
	public static void pick(int text) {
		pick(text(text));
	}

	/** Moves the menu's focus down to the item that begins so (or whose first line begins the text), and selects it. */
	public static void pick(String text) {
		int screen = screen();
		for (int i = 0;; i++) {
			// selectedItems holds, for each screen, the place of the focused item.
			String item = item(((int[]) get(menu(), "selectedItems"))[screen]);
			if (item.startsWith(text) || text.startsWith(item)) {
				break;
			}
			// Gives up after 13 presses of Down.
			if (i > 12) {
				throw new AssertionError("no item " + text + " on screen " + screen);
			}
			press(DOWN);
		}
		press(LEFT_SOFT);
		settle();
	}

	/** Goes back to the main menu through the pause menu's Exit. */
	public static void toMainMenu() {
		startLevel(1);
		talk();
		cursor(1, 1);
		press(LEFT_SOFT);
		settle();
		pick(0);
		waitFor(() -> state() == 8 && screen() == 0, "the main menu");
	}

	/** The saved settings and progress (record store natalieStorage0). */
	public static java.io.DataInputStream saved() throws Exception {
		javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("natalieStorage0", false);
		// Record 1 holds two booleans followed by the highest level as an int.
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		return new java.io.DataInputStream(new java.io.ByteArrayInputStream(record));
	}

	/** The highest level reached, as saved. */
	public static int savedLevel() throws Exception {
		java.io.DataInputStream saved = saved();
		// The two booleans are skipped to reach the int.
		saved.readBoolean();
		saved.readBoolean();
		return saved.readInt();
	}

	/** Waits for the level's end screen (22). */
	public static void levelEnds(int level) {
		waitFor(() -> state() == 8 && screen() == 22 && (Integer) get("GameManager", "currentLevel") == level, "the end of level " + level);
	}

	/** Presses and releases a key, and waits until the game's update has taken each. */
	public static void press(int key) {
		hold(key, 0);
	}

	/** Holds a key down for the given time. */
	public static void hold(int key, int millis) {
		call(canvas(), "keyPressed", key);
		settle();
		pause(millis);
		call(canvas(), "keyReleased", key);
		settle();
	}

	/** Waits until an update of the game loop has begun and ended after this call. */
	public static void settle() {
		Object loop = get(MIDletBridge.getCurrentMIDlet(), "gameThread");
		// The first change of lastTime may end an update already under way. The second one began
		// after this call.
		for (int i = 0; i < 2; i++) {
			long last = (Long) get(loop, "lastTime");
			waitFor(() -> (Long) get(loop, "lastTime") != last, "the game loop");
		}
	}

	/**
	 * Runs a change (or a read) of game state from the test thread while the game loop stands between two updates: holds its
	 * update gate shut, as hiding the game does, until the loop waits at a gate, so that no update that sets the
	 * state itself is under way and overwrites the change.
	 */
	static void between(Runnable change) {
		Object gate = get("GameLoop", "updateLock");
		// The gate is reopened only if it was open before, so a hidden game stays hidden.
		boolean open = (Boolean) get(gate, "open");
		Thread loop = (Thread) get(MIDletBridge.getCurrentMIDlet(), "gameThread");
		call(gate, "close");
		try {
			waitFor(() -> {
				// a wait seen first, then a gate: the loop is not in an update, nor on its way into one
				Thread.State state = loop.getState();
				if (state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING) {
					return false;
				}
				StackTraceElement[] stack = loop.getStackTrace();
				for (int i = 1; i < stack.length; i++) {
					// The frame just above GameLoop.run must be in Gate, meaning the loop is
					// parked at the gate and not in an update.
					if (stack[i].getClassName().equals("unnamed.GameLoop") && stack[i].getMethodName().equals("run")) {
						return stack[i - 1].getClassName().equals("unnamed.Gate");
					}
				}
				return false;
			}, "the game loop between two updates");
			change.run();
		} finally {
			if (open) {
				call(gate, "openGate");
			}
		}
	}

	public static void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void waitFor(BooleanSupplier condition, String what) {
		// Twenty seconds. The failure names the state and screen reached.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " (state " + state() + ", screen " + screen() + ")");
			}
			pause(10);
		}
	}
}
