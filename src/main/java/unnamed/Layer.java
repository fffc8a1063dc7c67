/*
 * Builds a point-and-click scene from nested layers. Each layer holds a list of GameItems, an
 * optional background and a link to at most one active child layer, which takes over update and
 * painting while it is set. A shared static cursor, moved by moveCursor, is hit-tested in update
 * to choose the focused item, and key input then selects it, leaves the layer, exits the level or
 * opens the diary. show passes actions down to the deepest active child's onAction, and dispatch
 * lets onDialogue walk up the parent chain before the line reaches BubbleTray. init must run
 * before canvas or the cursor sprites are used.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Screen layer with cursor handling.
 */
public class Layer {
    public static final String[] imagePaths = {"/gfx/arrow.png", "/gfx/lense.png"};
    /**
     * Filled once by init from imagePaths; selectCursorSprite picks index 0 or 1 from it.
     */
    public static SpriteFrame[] cachedSprites = null;
    public static boolean paused = false;
    public static int cursorX = 0;
    public static int cursorY = 0;
    /**
     * Pixels moved per frame while a direction is pressed; moveCursor raises it to 4 and then 8
     * the longer the cursor keeps moving.
     */
    public static int cursorStep = 2;
    public static int cursorHoldTime = 0;
    public static SpriteFrame cursorSprite = null;
    public static MainCanvasScene canvas = null;
    public Layer parent;
    public Layer child;
    public SpriteFrame background;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    /**
     * -1 after construction or leave, 0 after show or enter, 1 after hide.
     */
    public int state;
    public Vector children;
    public GameItem focused;
    public boolean visible;
    public boolean dirty;

    public Layer(Layer parent) {
        this.parent = parent;
        this.child = null;
        this.children = null;
        this.offsetY = 0;
        this.offsetX = 0;
        this.state = -1;
        this.focused = null;
        this.visible = true;
        this.dirty = false;
        // These defaults cover the full 176x208 screen until loadBackground takes the size from a
        // sprite.
        this.width = 176;
        this.height = 208;
    }

    public final void loadBackground(String path) {
        this.background = SpriteFrame.load(path);
        if (this.background != null) {
            this.width = this.background.fullWidth;
            this.height = this.background.fullHeight;
            // Centres the layer horizontally; for example, a 120-wide background gives (176 - 120)
            // >> 1 = 28.
            this.offsetX = (176 - this.width) >> 1;
            // Nested layers are centred in the space above half the tray height, while the root
            // layer sits above two thirds of the tray and is never placed more than 8 pixels down.
            if (this.parent != null) {
                this.offsetY = (208 - BubbleTray.getBaseHeight() / 2 - this.height) >> 1;
            } else {
                this.offsetY = (208 - 2 * BubbleTray.getBaseHeight() / 3 - this.height);
                if (this.offsetY > 8) {
                    this.offsetY = 8;
                }
            }
        }
    }

    public void onAction(int action) {
    }

    public final void show(int action) {
        this.state = 0;
        this.dirty = true;
        // Only the deepest active layer runs onAction; its ancestors just mark themselves as
        // shown.
        if (this.child != null) {
            this.child.show(action);
        } else {
            onAction(action);
        }
    }

    public void enter() {
        this.state = 0;
        resumeInput();
        // Centres the shared cursor on this layer. Registering as the parent's child sends the
        // parent's update and paint calls here from then on.
        cursorY = this.offsetY + this.height / 2;
        cursorX = this.offsetX + this.width / 2;
        if (this.parent != null) {
            this.parent.child = this;
        }
    }

    public final void exitLevel() {
        BubbleTray.reset();
        canvas.showScreen(24, -1);
    }

    public void leave() {
        this.state = -1;
        if (this.parent != null) {
            this.parent.child = null;
        }
    }

    public final void hide() {
        this.state = 1;
        if (this.parent != null) {
            this.parent.child = null;
        }
    }

    public void onChildEvent(int event, Layer sender, GameItem item) {
    }

    public final GameItem addItem(GameItem item) {
        if (this.children == null) {
            this.children = new Vector();
        }
        this.children.addElement(item);
        return item;
    }

    public final void removeItem(GameItem item) {
        if (this.focused == item) {
            this.focused = null;
        }
        // children stays null until the first addItem, so this relies on an item having been added
        // first.
        this.children.removeElement(item);
    }

    public void onItemSelected(GameItem item) {
    }

    public final void showNote(int line) {
        canvas.setBoundsAndSelect(20, line, 29, 35, 117, 138);
    }

    public final void dispatch(int line) {
        // onDialogue runs before showLine, so any BubbleTray settings it makes are already in
        // place when the line is shown.
        onDialogue(line);
        BubbleTray.showLine(line);
    }

    public final void openDiary(int page) {
        canvas.showScreen(23, page);
    }

    public void onDialogue(int line) {
        if (this.parent != null) {
            this.parent.onDialogue(line);
        }
    }

    public void update(int dt) {
        // While a child is active, this layer neither hit-tests nor ticks its own items.
        if (this.child != null) {
            this.child.update(dt);
            return;
        }
        BubbleTray.reset();
        GameItem newFocused = null;
        if (this.children != null) {
            Enumeration chEnum = this.children.elements();
            while (chEnum.hasMoreElements()) {
                GameItem item = (GameItem) chEnum.nextElement();
                // The cursor is converted to layer-local coordinates; where items overlap, the
                // last matching item in the list wins.
                if (item.contains(cursorX - this.offsetX, cursorY - this.offsetY)) {
                    newFocused = item;
                }
            }
            // setActive is called only when focus changes: false on the old item, then true on the
            // new one.
            if (newFocused != this.focused) {
                if (this.focused != null) {
                    this.focused.setActive(false);
                }
                this.focused = newFocused;
                if (this.focused != null) {
                    this.focused.setActive(true);
                }
            }
            Enumeration chEnum2 = this.children.elements();
            while (chEnum2.hasMoreElements()) {
                GameItem item = (GameItem) chEnum2.nextElement();
                item.tick(dt);
            }
        }
        // Keys are read only while the canvas is in state 9; in other states, focus is still
        // tracked and the items still tick.
        if (canvas.getState() == 9) {
            if (this.focused == null) {
                selectCursorSprite(0);
                MainCanvasScene.menu.setSoftKey(0, Strings.strings[5], -1, -1);
                MainCanvasScene.menu.setSoftKey(1, Strings.strings[10], -1, -1);
                if (MainCanvasScene.input.isHeld(1)) {
                    exitLevel();
                    return;
                }
                // With nothing focused, this key leaves the layer only when the cursor is outside
                // its rectangle; inside, it does nothing.
                if (MainCanvasScene.input.isHeld(4100)) {
                    if (cursorX < this.offsetX || cursorX > this.offsetX + this.width || cursorY < this.offsetY || cursorY > this.offsetY + this.height) {
                        leave();
                        return;
                    }
                    return;
                }
                if (MainCanvasScene.input.isHeld(2)) {
                    // The diary page follows the level: level 1 opens page 92 and level 3 opens
                    // page 94.
                    openDiary(92 + GameManager.currentLevel - 1);
                    return;
                }
                return;
            }
            selectCursorSprite(1);
            MainCanvasScene.menu.setSoftKey(0, Strings.strings[11], -1, -1);
            // Selecting the focused item returns at once, so the second soft key and the diary key
            // are skipped in that frame.
            if (MainCanvasScene.input.isHeld(4101)) {
                onItemSelected(this.focused);
                return;
            }
            MainCanvasScene.menu.setSoftKey(1, Strings.strings[10], -1, -1);
            if (MainCanvasScene.input.isHeld(2)) {
                openDiary(92 + GameManager.currentLevel - 1);
            }
        }
    }

    public void paintSelf(Graphics gfx) {
        // A root layer placed 8 or more pixels down first fills the whole screen; the offsets are
        // negated because the graphics are already translated.
        if (this.parent == null && this.offsetY >= 8) {
            gfx.setColor(16301178);
            gfx.fillRect(-this.offsetX, -this.offsetY, 176, 208);
        }
        if (this.background != null) {
            this.background.drawAligned(gfx, 0, 0, 20);
        }
        int borderWidth = MenuScreen.frameWidth(2);
        int borderHeight = MenuScreen.frameHeight(2);
        // The frame is inset by half its border size on each side so that it stays within width by
        // height.
        MenuScreen.drawFrame(gfx, 2, borderWidth >> 1, borderHeight >> 1, this.width - borderWidth, this.height - borderHeight);
    }

    public void paintChildren(Graphics gfx) {
        if (this.children != null) {
            Enumeration chEnum = this.children.elements();
            while (chEnum.hasMoreElements()) {
                GameItem item = (GameItem) chEnum.nextElement();
                item.drawSecondary(gfx, 0, 0);
            }
        }
    }

    public void paint(Graphics gfx) {
        // dirty forces a hidden layer to paint once after show, and it is cleared after drawing.
        if (this.visible || this.dirty) {
            gfx.translate(this.offsetX, this.offsetY);
            paintSelf(gfx);
            paintChildren(gfx);
            gfx.translate(-this.offsetX, -this.offsetY);
            this.dirty = false;
        }
        // An active child paints on top of this layer, and only the innermost layer draws the
        // focused item's hint.
        if (this.child != null) {
            this.child.paint(gfx);
            return;
        }
        if (this.focused != null) {
            // The hint uses screen coordinates because the translate has already been undone.
            this.focused.drawHint(gfx, cursorX, cursorY);
        }
    }

    public static final void init(MainCanvasScene scene) {
        canvas = scene;
        // Sprites load only on the first call; later calls only replace canvas.
        if (cachedSprites == null) {
            cachedSprites = new SpriteFrame[imagePaths.length];
            for (int i = 0; i < cachedSprites.length; i++) {
                cachedSprites[i] = SpriteFrame.load(imagePaths[i]);
            }
        }
    }

    public static final void pauseInput() {
        paused = true;
    }

    public static final void resumeInput() {
        paused = false;
    }

    public static final void selectCursorSprite(int index) {
        cursorSprite = cachedSprites[index];
    }

    public static final void moveCursor(int dt, GameScreen input) {
        boolean moved = false;
        if (input.isPressed(2080)) {
            cursorX -= cursorStep;
            if (cursorX < 0) {
                cursorX = 0;
            }
            moved = true;
        }
        if (input.isPressed(8256)) {
            cursorX += cursorStep;
            // The cursor is clamped to the screen: x stays in 0..175 and y in 0..207.
            if (cursorX > 175) {
                cursorX = 175;
            }
            moved = true;
        }
        if (input.isPressed(520)) {
            cursorY -= cursorStep;
            if (cursorY < 0) {
                cursorY = 0;
            }
            moved = true;
        }
        if (input.isPressed(32784)) {
            cursorY += cursorStep;
            if (cursorY > 207) {
                cursorY = 207;
            }
            moved = true;
        }
        // For example, at dt 100 the hold time passes 600 after 7 moving frames (step 4) and
        // passes 1200 after 13 (step 8). Any frame with no direction pressed resets the step to 2.
        if (moved) {
            cursorHoldTime += dt;
            if (cursorHoldTime > 1200) {
                cursorStep = 8;
            } else if (cursorHoldTime > 600) {
                cursorStep = 4;
            }
        } else {
            cursorStep = 2;
            cursorHoldTime = 0;
        }
    }

    public static final void paintCursor(Graphics gfx) {
        // While input is paused, the cursor is not drawn.
        if (cursorSprite != null && !paused) {
            cursorSprite.drawAligned(gfx, cursorX, cursorY, 20);
        }
    }
}
