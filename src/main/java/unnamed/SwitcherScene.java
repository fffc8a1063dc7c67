/*
 * Runs a dark-room puzzle layer. Until the switcher item is selected, paint blacks out the screen
 * and shows the room only inside a spotlight-sized window around the cursor. onAction maps each
 * action code to the next dialogue line, and action 220 enables the collectibles. After that, each
 * selection removes an item and its tray bubble until nine are gone. A nested Location4Scene is
 * then entered, and its event 247 resumes the chain, which ends with hide.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Dark room scene: a spotlight follows the cursor until the switcher
 * is used, after which nine items have to be collected.
 */
public final class SwitcherScene extends Layer {
    private int collected;
    /**
     * Stays false until action 220; before that, a selection is checked only for the switcher.
     */
    private boolean started = false;
    private boolean launched;
    private SpriteFrame spotlight;
    private Location4Scene puzzle;

    public SwitcherScene(Layer parent) {
        super(parent);
        this.collected = 0;
        this.launched = false;
        loadBackground("/bg4.png");
        this.spotlight = SpriteFrame.load("/loc4/spotlight.png");
        GameItem sw = addItem(new GameItem("/loc4/switcher.png", "/loc4/s_switcher.png", true, 139));
        // Doubles the hit box around the sprite's centre; for example, a 20x10 switcher at (50,40)
        // becomes 40x20 at (40,35).
        sw.setBounds(sw.x - (sw.width / 2), sw.y - (sw.height / 2), sw.width * 2, sw.height * 2);
        // Each collectible is added both as a child item and as a tray bubble, which lets
        // onItemSelected remove both.
        BubbleTray.addBubble(addItem(new GameItem("/loc4/covrik.png", "/loc4/s_covrik.png", false, 134)));
        BubbleTray.addBubble(addItem(new GameItem("/loc4/kubok.png", "/loc4/s_kubok.png", false, 135)));
        BubbleTray.addBubble(addItem(new GameItem("/loc4/web.png", "/loc4/s_web.png", false, 136)));
        BubbleTray.addBubble(addItem(new GameItem("/loc4/cup.png", "/loc4/s_cup.png", false, 137)));
        BubbleTray.addBubble(addItem(new GameItem("/loc4/boot.png", "/loc4/s_boot.png", false, 138)));
        BubbleTray.addBubble(addItem(new GameItem("/loc4/coin1.png", "/loc4/s_coin1.png", false, 119)));
        BubbleTray.addBubble(addItem(new GameItem("/loc4/coin2.png", "/loc4/s_coin2.png", false, 119)));
        BubbleTray.addBubble(addItem(new GameItem("/loc4/coin3.png", "/loc4/s_coin3.png", false, 119)));
        BubbleTray.addBubble(addItem(new GameItem("/loc4/coin4.png", "/loc4/s_coin4.png", false, 119)));
        // The puzzle is built now with this layer as its parent, but it is entered only at action
        // 234.
        this.puzzle = new Location4Scene(this);
    }

    public final void paint(Graphics gfx) {
        // A non-null spotlight means the switcher has not been used yet; once cleared, the normal
        // Layer paint runs.
        if (this.spotlight != null) {
            gfx.setColor(0);
            gfx.fillRect(0, 0, 176, 208);
            int savedClipX = gfx.getClipX();
            int savedClipY = gfx.getClipY();
            int savedClipW = gfx.getClipWidth();
            int savedClipH = gfx.getClipHeight();
            int mw = this.spotlight.fullWidth;
            int mh = this.spotlight.fullHeight;
            // The clip is a spotlight-sized box centred on the cursor, so the background and items
            // appear only inside it.
            gfx.setClip(cursorX - (mw / 2), cursorY - (mh / 2), mw, mh);
            gfx.translate(this.offsetX, this.offsetY);
            if (this.background != null) {
                this.background.drawAligned(gfx, 0, 0, 20);
            }
            paintChildren(gfx);
            gfx.translate(-this.offsetX, -this.offsetY);
            // The clip is restored before drawing the spotlight so it can overlay the black fill;
            // anchor 3 (HCENTER|VCENTER) centres it on the cursor.
            gfx.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
            this.spotlight.drawAligned(gfx, cursorX, cursorY, 3);
            if (this.child != null) {
                this.child.paint(gfx);
                return;
            } else if (this.focused != null) {
                this.focused.drawHint(gfx, cursorX, cursorY);
                return;
            } else {
                return;
            }
        }
        super.paint(gfx);
    }

    public final void enter() {
        super.enter();
        // Diary page 95 opens at once, and paused hides the cursor sprite until the switcher is
        // used.
        openDiary(95);
        BubbleTray.setTrayActive(false);
        pauseInput();
    }

    public final void onChildEvent(int event, Layer sender, GameItem item) {
        switch (event) {
            case 247:
                this.puzzle.leave();
                this.puzzle = null;
                dispatch(235);
                return;
        }
    }

    public final void onItemSelected(GameItem item) {
        if (this.started) {
            // Once started, every selection counts toward the nine, whatever the item's type.
            removeItem(item);
            BubbleTray.removeBubble(item);
            this.collected++;
            if (this.collected == 9) {
                dispatch(231);
                return;
            }
            return;
        }
        // Before the start, only the switcher (type 139) reacts. It disables itself, drops the
        // spotlight so the lit room is drawn, and shows the cursor again.
        switch (item.typeId) {
            case 119:
            default:
                return;
            case 139:
                item.setEnabled(false);
                this.spotlight = null;
                resumeInput();
                dispatch(223);
                return;
        }
    }

    public final void onAction(int action) {
        switch (action) {
            case 95:
                if (!this.launched) {
                    this.launched = true;
                    dispatch(221);
                    return;
                }
                return;
            case 220:
                // Enables the collectibles of types 119 and 134 to 138; the switcher, type 139,
                // stays disabled.
                this.started = true;
                BubbleTray.setTrayActive(true);
                for (int i = 0; i < this.children.size(); i++) {
                    switch (((GameItem) this.children.elementAt(i)).typeId) {
                        case 119:
                        case 134:
                        case 135:
                        case 136:
                        case 137:
                        case 138:
                            ((GameItem) this.children.elementAt(i)).setEnabled(true);
                            break;
                    }
                }
                return;
            case 221:
                dispatch(222);
                return;
            case 223:
                dispatch(224);
                return;
            case 224:
                dispatch(225);
                return;
            case 225:
                dispatch(226);
                return;
            case 226:
                dispatch(227);
                return;
            case 227:
                dispatch(228);
                return;
            case 228:
                dispatch(229);
                return;
            case 229:
                dispatch(230);
                return;
            case 230:
                dispatch(220);
                return;
            case 231:
                dispatch(232);
                return;
            case 232:
                dispatch(233);
                return;
            case 233:
                dispatch(234);
                return;
            case 234:
                // The tray is cleared before the puzzle becomes the active child.
                BubbleTray.reset();
                this.puzzle.enter();
                return;
            case 235:
                dispatch(236);
                return;
            case 236:
                dispatch(237);
                return;
            case 237:
                // The final line hides this layer, which also removes it from its parent's child
                // link.
                hide();
                return;
            default:
                return;
        }
    }

    public final void onDialogue(int line) {
        // These defaults of left side and sprite 1 apply to lines not listed below, for example
        // 221.
        BubbleTray.setLeftSide(true);
        BubbleTray.setSpriteIndex(1);
        // Lines in the first group move the bubble to the right and fall through to sprite 6,
        // while the second group keeps the left side and also uses sprite 6. For example, 223
        // gives right with 6, 224 gives left with 6.
        switch (line) {
            case 223:
            case 225:
            case 227:
            case 229:
            case 232:
            case 234:
            case 236:
                BubbleTray.setLeftSide(false);
                // falls through
            case 224:
            case 226:
            case 228:
            case 230:
            case 231:
            case 233:
            case 235:
            case 237:
                BubbleTray.setSpriteIndex(6);
                break;
            default:
                break;
        }
    }
}
