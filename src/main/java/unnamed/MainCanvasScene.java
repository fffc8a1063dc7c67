/*
 * Drives the game from startup to play through a static byte state machine. update advances it,
 * and paint draws the current phase on a 176×208 canvas. It starts at 6 (intro frames), then goes
 * to 7 (frame animation), 1 (numbered logos), 2 and 3 (splash), 4 (strings and font) and 5 (saved
 * state, game manager, menu). From there it stays in 8 for the menu, 9 for play and 10 for a
 * one-update level start. showScreen, sendEvent and requestAction switch among 8, 9 and 10.
 * Settings and progress persist in one record-store record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import ru.lanvetia.general.MIDlet;

public final class MainCanvasScene extends GameState {

	/**
	 * Saved and loaded as the last field of the stored record.
	 */
	public static boolean soundEnabled = false;
	public static String noSmsText, paymentText, game1Name, game1Code, game2Name, game2Code, game3Name, game3Code, friendText, siteUrl, code, shortNumber;

	/**
	 * Current phase, 1 to 10. Both update and paint switch on it, so a new phase needs a case in
	 * each.
	 */
	private static byte state;
	/**
	 * Milliseconds. It counts up in phases 3, 6 and 7 and down in phase 1.
	 */
	private static int timer;
	private static Image logoImage;
	private static Image splashImage;
	/**
	 * Shared by two phases: it numbers the logos in phase 1 and the animation steps in phase 7.
	 */
	private static int frameIndex;
	private static SpriteFrame[] frames;
	private static GameManager gameManager;
	
	/**
	 * Level to pass to startLevel when phase 10 runs.
	 */
	private static int pendingAction = 0;

	/**
	 * Holds either a BitmapFont or a device Font; the static text helpers check which at each
	 * call.
	 */
	public static Object fontHolder;

	public MainCanvasScene(GameScreen gameCanvas) {
		super(gameCanvas);

		// Intro images resolve under /logo until phase 5 switches to /data, before the game
		// manager is built.
		SpriteFrame.basePath = "/logo";
		state = 6;

		// getAppProperty returns null for any property the descriptor does not define.
		code = MIDlet.getInstance().getAppProperty("Code");
		shortNumber = MIDlet.getInstance().getAppProperty("Short-Number");
		friendText = MIDlet.getInstance().getAppProperty("Friend-Text");
		siteUrl = MIDlet.getInstance().getAppProperty("SiteURL");
		noSmsText = MIDlet.getInstance().getAppProperty("No-SMS");

		Crc32.initCrcTable();
	}

	public final int getState() {
		return state;
	}

	public final void update(long delta) {
		switch (state) {
			case 1:
				// Loads /logo1.png, /logo2.png and so on, keeping each for 2000 ms; the first
				// image that fails to load ends the sequence and moves to phase 2.
				if (timer <= 0) {
					try {
						logoImage = Image.createImage("/logo" + (frameIndex + 1) + ".png");
						frameIndex++;
						timer = 2000;
					}
					catch (Exception e) {
						timer = 0;
						state = 2;
					}
				}
				else timer -= delta;
				break;
			case 2:
				SpriteFrame.takeFromCache("/logo/newedge.png");
				try {
					splashImage = Image.createImage("/splash");
				}
				catch (Exception e) {
				}
				// Phase 3 runs whether or not the splash loaded; without an image, paint skips the
				// draw.
				state = 3;
				timer = 0;
				break;
			case 3:
				timer += delta;
				if (timer >= 2000) {
					state = 4;
					// The device default font is fetched first so it can stand in if the bitmap
					// font fails to load.
					Font fntDefault = Font.getFont(0, 0, 0);
					try {
						// load localized strings
						Strings.loadStrings("/lang/ru.lng");
					}
					catch (Exception e) {
					}

					try {
						fontHolder = BitmapFont.load("/fonts/font");
					}
					catch (Exception e) {
						fontHolder = fntDefault;
					}
				}
				break;
			case 4:
				// Phase 4 lasts one update, so a paint between updates can show strings[28] before
				// the setup in phase 5.
				state = 5;
				break;
			case 5:
				// loadState runs before the game manager and menu exist, so the restored static
				// flags are in place when they are built.
				loadState();
				if (MainCanvasScene.isFullVersion()) {
					game1Name = MIDlet.getInstance().getAppProperty("Game1-Name");
					game1Code = MIDlet.getInstance().getAppProperty("Game1-Code");
					game2Name = MIDlet.getInstance().getAppProperty("Game2-Name");
					game2Code = MIDlet.getInstance().getAppProperty("Game2-Code");
					game3Name = MIDlet.getInstance().getAppProperty("Game3-Name");
					game3Code = MIDlet.getInstance().getAppProperty("Game3-Code");
					paymentText = MainCanvasScene.input.midlet.getAppProperty("Payment-Text");
					code = MainCanvasScene.input.midlet.getAppProperty("Code");
					shortNumber = MainCanvasScene.input.midlet.getAppProperty("Short-Number");
				}

				SpriteFrame.basePath = "/data";
				gameManager = new GameManager(this, MainCanvasScene.input);
				menu = new MenuScreen(this, MainCanvasScene.input);
				BubbleTray.init(this);
				showScreen(15, -1);
				state = 8;
				break;
			case 6:
				if (frames == null) {
					try {
						frames = new SpriteFrame[8];
						// Loads d0 to d3 into slots 0 to 3 and n0 to n3 into slots 4 to 7; any
						// failure skips the animation and goes straight to the logos.
						for (int i = 0; i < 4; i++) {
							frames[i] = SpriteFrame.create("/newedge/d" + i + ".png");
							frames[(i + 4)] = SpriteFrame.create("/newedge/n" + i + ".png");
						}
					}
					catch (Exception e) {
						state = 1;
					}
				}
				else {
					// Once the frames are loaded, the first pair is held for just over 2000 ms.
					timer += delta;
					if (timer > 2000) {
						timer = 0;
						frameIndex = 0;
						state = 7;
					}
				}
				break;
			case 7:
				timer += delta;
				// Each step lasts just over 100 ms. After three steps frameIndex reaches 4, the
				// frames are released, and frameIndex is reset for phase 1.
				if (timer > 100) {
					timer = 0;
					frameIndex += 1;
					if (frameIndex == 4) {
						frames = null;
						timer = 0;
						frameIndex = 0;
						state = 1;
					}
				}
				break;
			case 8:
				menu.update(delta);
				break;
			case 9:
				gameManager.update((int) delta);
				break;
			case 10:
				// The level start and the save happen in one update; until then, paint shows the
				// phase 10 box.
				state = 9;
				gameManager.startLevel(pendingAction);
				saveState();
				break;
		}
	}

	public final void paint(Graphics g) {
		// The clip covers the 176×208 canvas. The point 88,104 is its centre, and anchor 3 centres
		// an image there.
		g.setClip(0, 0, 176, 208);
		switch (state) {
			case 1:
				if (logoImage != null) {
					g.setColor(16777215);
					g.fillRect(0, 0, 176, 208);
					g.drawImage(logoImage, 88, 104, 3);
					// Dropping the image after the first paint means each logo is drawn once.
					logoImage = null;
				}
				break;
			case 3:
				if (splashImage != null) {
					g.setColor(0);
					g.fillRect(0, 0, 176, 208);
					g.drawImage(splashImage, 88, 104, 3);
					splashImage = null;
				}
				break;
			case 4:
				drawText(g, fontHolder, Strings.strings[28], 88, 208, 33);
				break;
			case 6:
				g.setColor(0);
				g.fillRect(0, 0, 176, 208);
				if (frames != null) {
					// Subtraction binds before >>, so y is (208 − h)/2 − 1, the row just above the
					// centred d frame. For a 60 px frame that is 73, and bottom anchor 33 places
					// the n frame right above it.
					frames[4].drawAligned(g, 88, (208 - frames[0].fullHeight >> 1) - 1, 33);
					frames[0].drawAligned(g, 88, 104, 3);
				}
				break;
			case 7:
				g.setColor(0);
				g.fillRect(0, 0, 176, 208);
				if (frames != null) {
					frames[4].drawAligned(g, 88, (208 - frames[0].fullHeight >> 1) - 1, 33);
					frames[0].drawAligned(g, 88, 104, 3);
					// frameIndex 0 to 2 overlays pair frameIndex+1 on the base pair; at 3 only the
					// base pair shows until the step that ends the animation.
					if (frameIndex < 3) {
						frames[(4 + frameIndex + 1)].drawAligned(g, 88, (208 - frames[0].fullHeight >> 1) - 1, 33);
						frames[(frameIndex + 1)].drawAligned(g, 88, 104, 3);
					}
				}
				break;
			case 8:
				// The scene is drawn behind the menu only when one exists.
				if (gameManager.hasScene()) {
					gameManager.render(g);
				}
				menu.paint(g);
				break;
			case 9:
				gameManager.render(g);
				((MenuScreen) menu).drawSoftKeys(g);
				break;
			case 10:
				g.setColor(0);
				g.fillRect(0, 0, 176, 208);
				// Passes frame style 0 the position (fw, fh) and the size (176 − 2fw, 208 − 2fh),
				// where fw and fh are its frame width and height. For example, fw 10 and fh 12
				// give 156×184.
				MenuScreen.drawFrame(g, 0, MenuScreen.frameWidth(0), MenuScreen.frameHeight(0), (176 - MenuScreen.frameWidth(0) * 2), (208 - MenuScreen.frameHeight(0) * 2));
				drawText(g, fontHolder, Strings.strings[28], 88, 104, 3);
				break;
		}
	}

	/**
	 * Writes one record in a fixed order: playerEnabled, paused, highestLevel, soundEnabled.
	 * loadState reads the same order, so the two methods must change together. Any storage error
	 * is ignored.
	 */
	public final void saveState() {
		try {
			RecordStore recordStore;
			if ((recordStore = RecordStore.openRecordStore("natalieStorage0", true)) != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeBoolean(GameState.playerEnabled);
				dos.writeBoolean(GameState.paused);
				dos.writeInt(GameManager.highestLevel);
				dos.writeBoolean(MainCanvasScene.soundEnabled);
				byte[] data = baos.toByteArray();
				// In a new store the first added record gets ID 1, which is the ID that every
				// later setRecord and getRecord uses.
				if (recordStore.getNumRecords() == 0) 
					recordStore.addRecord(data, 0, data.length);
				else recordStore.setRecord(1, data, 0, data.length);
				baos.close();
				dos.close();
				recordStore.closeRecordStore();
			}
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Reads the record that saveState writes. A read error stops at that field and leaves the
	 * later statics unchanged.
	 */
	public final void loadState() {
		try {
			RecordStore recordStore = null;
			if (((recordStore = RecordStore.openRecordStore("natalieStorage0", true)) != null) && (recordStore.getNumRecords() > 0)) {
				byte[] record = recordStore.getRecord(1);
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
				GameState.playerEnabled = dis.readBoolean();
				GameState.paused = dis.readBoolean();
				// Taking the max keeps a level already reached in this session from being lowered
				// by an older save.
				GameManager.highestLevel = Math.max(dis.readInt(), GameManager.highestLevel);
				MainCanvasScene.soundEnabled = dis.readBoolean();
			}
			if (recordStore != null) recordStore.closeRecordStore();
		}
		catch (Exception ex) {
		}
	}

	public final void onHide() {
		stopSound();
	}

	public final void onShow() {
		resumeSound();
	}

	public final void showScreen(int screen, int param) {
		// Any menu screen request returns the machine to the menu phase.
		state = 8;
		menu.showScreen(screen, param);
	}

	public final void setBoundsAndSelect(int screen, int param, int boundsX, int boundsY, int boundsWidth, int boundsHeight) {
		state = 8;
		menu.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		menu.showScreen(screen, param);
	}

	/**
	 * Only records the level; the level starts on the next update in phase 10.
	 */
	public final void requestAction(int action) {
		state = 10;
		pendingAction = action;
		((MenuScreen) menu).releaseBackground();
	}

	public final void sendEvent(int event) {
		state = 9;
		gameManager.sendEvent(event);
	}

	public final void setSoundEnabled(boolean on) {
		soundEnabled = on;
		setPlayerEnabled(on);
	}

	public final void onReset() {
		gameManager.restartLevel();
	}

	public static final int getPlayerCount() {
		return isFullVersion() ? 1 : 9;
	}

	public static final boolean isFullVersion() {
		return false;
	}

	/**
	 * Both helpers dispatch on the runtime font type, so fontHolder works whether or not the
	 * bitmap font loaded.
	 */
	public static final int getFontHeight(Object font) {
		return (font instanceof BitmapFont ? ((BitmapFont) font).lineHeight : ((Font) font).getHeight());
	}

	public static final int getFontWidth(Object font, String text) {
		return (font instanceof BitmapFont ? ((BitmapFont) font).measureWidth(text) : ((Font) font).stringWidth(text));
	}

	/**
	 * drawString does not accept VCENTER, so when the value 2 is set it is replaced by BOTTOM and
	 * y moves down half a line. For example, anchor 3 at y 104 with a 16 px font becomes anchor 33
	 * at y 112.
	 */
	public static final void drawText(Graphics g, Object font, String text, int x, int y, int anchor) {
		if ((font instanceof BitmapFont)) {
			((BitmapFont) font).drawText(g, text, x, y, anchor);
		}
		else {
			g.setFont((Font) font);
			if ((anchor & 0x2) == 2) g.drawString(text, x, y + ((Font) font).getHeight() / 2, anchor & 0xFFFFFFFD | 0x20);
			else g.drawString(text, x, y, anchor);
		}
	}

}
