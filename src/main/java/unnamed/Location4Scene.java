/*
 * Runs a memory puzzle in which a random four-symbol pattern is shown on four circle positions and
 * the player must repeat it with four buttons. update moves a phase value through a cycle timed by
 * phaseTimer: phase 0 waits 2000 ms and builds a new pattern, phase 1 replays it over 4000 ms,
 * phase 2 takes button presses through onItemSelected, and phase 3 shows the solved pattern for
 * 2000 ms. Each solved pattern swaps one jewel's images, and after the fourth the parent receives
 * event 247. A wrong press resets progress to phase 0, and the parent layer stays hidden while
 * this scene is entered.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

public final class Location4Scene extends Layer {

	private static final String[] CIRCLE_IMAGES = {"/loc4/circle.png", "/loc4/circle_red.png", "/loc4/circle_green.png", "/loc4/circle_gold.png", "/loc4/circle_blue.png", "/loc4/s_circle.png", "/loc4/tile.png"};
	/**
	 * Indexes 0 to 4 are circle looks, 5 marks the next expected position and 6 is the background
	 * tile.
	 */
	private SpriteFrame[] circleSprites = new SpriteFrame[CIRCLE_IMAGES.length];
	private GameItem selectedButton;
	private int jewelIndex;
	private int stepIndex;
	private int[] pattern;
	private GameItem[] jewels;
	private int phase;
	private int phaseTimer;

	public Location4Scene(Layer parent) {
		super(parent);

		for (int i = 0; i < circleSprites.length; i++) {
			circleSprites[i] = SpriteFrame.load(CIRCLE_IMAGES[i]);
		}
		SpriteFrame buttonSprite;
		if ((buttonSprite = SpriteFrame.load("/loc4/button_blue.png")) != null) {
			width = buttonSprite.fullWidth;
			height = buttonSprite.fullHeight;
		}
		else {
			width = Math.min(176, 208);
			height = width;
		}
		// Shift binds looser than minus, so this is (176 - width) / 2, centring the scene; a width
		// of 120 gives offsetX 28.
		offsetX = 176 - width >> 1;
		offsetY = 208 - height >> 1;
		jewelIndex = 0;
		addItem(new GameItem("/loc4/button_red.png", "/loc4/s_button_red.png", true, 104));
		addItem(new GameItem("/loc4/button_green.png", "/loc4/s_button_green.png", true, 105));
		addItem(new GameItem("/loc4/button_gold.png", "/loc4/s_button_gold.png", true, 106));
		addItem(new GameItem("/loc4/button_blue.png", "/loc4/s_button_blue.png", true, 107));
		jewels = new GameItem[4];
		jewels[0] = addItem(new GameItem("/loc4/jewel_blue.png", "/loc4/s_jewel_blue.png", false, -1));
		jewels[1] = addItem(new GameItem("/loc4/jewel_green.png", "/loc4/s_jewel_green.png", false, -1));
		jewels[2] = addItem(new GameItem("/loc4/jewel_violet.png", "/loc4/s_jewel_violet.png", false, -1));
		jewels[3] = addItem(new GameItem("/loc4/jewel_red.png", "/loc4/s_jewel_red.png", false, -1));
		// A pattern is built here so painting has an array before phase 0 builds a fresh one.
		pattern = buildPattern();
		selectedButton = null;
		phase = 0;
		phaseTimer = 0;
		stepIndex = 0;
	}

	public final void enter() {
		super.enter();
		parent.visible = false;
	}

	public final void leave() {
		super.leave();
		parent.visible = true;
	}

	public final void paintChildren(Graphics g) {
		if (children != null) {
			Enumeration e = children.elements();
			GameItem child;
			while (e.hasMoreElements()) {
				// Passing 2 instead of 0 draws the last pressed button in its changed state.
				if ((child = (GameItem) e.nextElement()) == selectedButton) child.drawSecondary(g, 0, 2);
				else child.drawSecondary(g, 0, 0);
			}
		}
	}

	private void drawCircle(Graphics g, int row, int type) {
		SpriteFrame circle = circleSprites[type];
		switch (row) {
			case 0:
				circle.drawAligned(g, width >> 1, 4, 17);
				break;
			case 1:
				circle.drawAligned(g, width - 4, height >> 2, 10);
				break;
			case 2:
				circle.drawAligned(g, width >> 1, (height >> 1) - 4, 33);
				break;
			case 3:
				circle.drawAligned(g, 4, height >> 2, 6);
				break;
		}
	}

	public final void paintSelf(Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// Drawing is limited to the scene box, and the old clip is restored before
		// super.paintSelf.
		g.clipRect(0, 0, width, height);
		SpriteFrame cell;
		// Fills the box with the tile image, or with a flat colour if the tile failed to load.
		if ((cell = circleSprites[6]) != null) {
			for (int cellY = 0; cellY < height; cellY += cell.fullHeight) {
				for (int cellX = 0; cellX < width; cellX += cell.fullWidth) {
					cell.drawAligned(g, cellX, cellY, 20);
				}
			}
		}
		else {
			g.setColor(32767);
			g.fillRect(0, 0, width, height);
		}
		switch (phase) {
			case 0:
				for (int i = 0; i < 4; i++) drawCircle(g, i, 0);
				break;
			case 1:
				// step picks the one circle lit during the replay, advancing as phaseTimer runs
				// toward 4000.
				int step = GameManager.interpolate(0, pattern.length, 4000, phaseTimer);
				for (int i = 0; i < pattern.length; i++) {
					if (i == step) drawCircle(g, i, pattern[step]);
					else drawCircle(g, i, 0);
				}
				break;
			case 2:
				for (int i = 0; i < stepIndex; i++) drawCircle(g, i, pattern[i]);
				// Circles already matched show their symbol, the expected one uses the marker
				// sprite, and later ones stay plain.
				drawCircle(g, stepIndex, 5);
				for (int i = stepIndex + 1; i < pattern.length; i++) drawCircle(g, i, 0);
				break;
			case 3:
				for (int i = 0; i < pattern.length; i++) drawCircle(g, i, pattern[i]);
				break;
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		super.paintSelf(g);
	}

	public final void onItemSelected(GameItem item) {
		selectedButton = item;
		int symbol = 0;
		// The first character of the button's string selects symbol 1 to 4, and any other
		// character leaves 0.
		switch (Strings.strings[item.typeId].charAt(0)) {
			case '1':
				symbol = 1;
				break;
			case '2':
				symbol = 2;
				break;
			case '3':
				symbol = 3;
				break;
			case '4':
				symbol = 4;
				break;
		}
		// A match advances stepIndex, and after four matches one jewel changes and phase 3 starts.
		if (symbol == pattern[stepIndex]) {
			stepIndex++;
			if (stepIndex >= pattern.length) {
				jewels[jewelIndex].swapImages();
				jewelIndex++;
				phaseTimer = 0;
				selectedButton = null;
				phase = 3;
			}
		}
		else {
			// Any wrong symbol discards all progress on this pattern, though jewels already earned
			// stay.
			stepIndex = 0;
			phaseTimer = 0;
			selectedButton = null;
			phase = 0;
		}
	}

	private int[] buildPattern() {
		int[] buff = new int[4];
		for (int i = 0; i < buff.length; i++) {
			buff[i] = GameManager.randomBetween(1, 4);
		}
		return buff;
	}

	public final void update(int elapsedTime) {
		// Keeps the cursor inside the scene box, stopping 8 pixels short of the right and bottom
		// edges.
		if (cursorX <= offsetX) cursorX = offsetX;
		else if (cursorX >= offsetX + width - 8) cursorX = offsetX + width - 8;
		if (cursorY <= offsetY) cursorY = offsetY;
		else if (cursorY >= offsetY + height - 8) cursorY = offsetY + height - 8;
		phaseTimer += elapsedTime;
		switch (phase) {
			case 0:
				if (phaseTimer >= 2000) {
					phaseTimer = 0;
					pattern = buildPattern();
					stepIndex = 0;
					phase = 1;
				}
				break;
			case 1:
				if (phaseTimer >= 4000) {
					phaseTimer = 0;
					phase = 2;
				}
				break;
			case 2:
				// Children, and so the buttons, are updated only in this phase, so presses count
				// only while input is expected.
				super.update(elapsedTime);
				// Releasing the masked keys clears the pressed-button highlight.
				if (MainCanvasScene.input.wasReleased(524164)) {
					selectedButton = null;
				}
				break;
			case 3:
				if (phaseTimer >= 2000) {
					phaseTimer = 0;
					// Once all four jewels are earned the parent is notified; otherwise a new
					// round begins at phase 0.
					if (jewelIndex >= 4) {
						parent.onChildEvent(247, this, null);
					}
					else phase = 0;
				}
				break;
		}
		selectCursorSprite(0);
	}

}
