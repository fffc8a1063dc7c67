/*
 * Runs the library level as a chain of numbered messages. After diary action 96 the scene plays
 * messages 238 to 243, each action handler dispatching the next. The collectables start with their
 * bubbles in the tray but disabled. The shelf (149) and signal item (150) must be used in order:
 * the shelf first marks the signal as seen, the signal then sets the flag, and the shelf then
 * enters the StatuetteScene. An item of type 151 reported under event 255 enables the items and
 * tray; six collections dispatch 248, whose chain ends by hiding the scene at 252.
 */
package unnamed;

public final class LibraryScene extends Layer {
    /**
     * Counts picks of the six listed collectable ids; at exactly six the ending chain starts.
     */
    private int collectedCount = 0;
    private boolean started = false;
    /**
     * Set once the signal has been used after the shelf; it lets the shelf open the statuette
     * layer.
     */
    private boolean hasFlag = false;
    /**
     * Set by the first shelf use; the signal item does nothing until it is true.
     */
    private boolean signalSeen = false;
    private StatuetteScene shelf;

    public LibraryScene(Layer parent) {
        super(parent);
        loadBackground("/bg5.png");
        BubbleTray.addBubble(addItem(new GameItem("/loc5/book.png", "/loc5/s_book.png", false, 140)));
        BubbleTray.addBubble(addItem(new GameItem("/loc5/clocks.png", "/loc5/s_clocks.png", false, 146)));
        BubbleTray.addBubble(addItem(new GameItem("/loc5/key.png", "/loc5/s_key.png", false, 126)));
        BubbleTray.addBubble(addItem(new GameItem("/loc5/medalion.png", "/loc5/s_medalion.png", false, 147)));
        BubbleTray.addBubble(addItem(new GameItem("/loc5/vasa.png", "/loc5/s_vasa.png", false, 148)));
        // Decoy pieces share id -1; picking one only dispatches message 101.
        addItem(new GameItem(null, "/loc5/s_bird.png", false, -1));
        addItem(new GameItem(null, "/loc5/s_bust.png", false, -1));
        addItem(new GameItem(null, "/loc5/s_cat.png", false, -1));
        addItem(new GameItem(null, "/loc5/s_faraon.png", false, -1));
        addItem(new GameItem(null, "/loc5/s_plita.png", false, -1));
        addItem(new GameItem(null, "/loc5/s_polka.png", true, 149));
        addItem(new GameItem(null, "/loc5/s_signalka.png", true, 150));
        // Built with this scene as parent; it is entered only later from the shelf pick.
        shelf = new StatuetteScene(this);
    }

    public final void enter() {
        super.enter();
        openDiary(96);
        BubbleTray.setTrayActive(false);
    }

    public final void onItemSelected(GameItem item) {
        onChildEvent(255, this, item);
    }

    public final void onChildEvent(int event, Layer child, GameItem item) {
        if (event == 255) {
            switch (item.typeId) {
                default:
                    break;
                case -1:
                    dispatch(101);
                    break;
                case 116:
                case 126:
                case 140:
                case 146:
                case 147:
                case 148:
                    collectedCount++;
                    child.removeItem(item);
                    BubbleTray.removeBubble(item);
                    if (collectedCount == 6) {
                        // Clears the inherited child reference before the ending messages begin.
                        this.child = null;
                        dispatch(248);
                    }
                    break;
                case 149:
                    // Before the signal is used, the shelf plays 244 and arms the signal; after
                    // it, the shelf opens the statuette layer.
                    if (hasFlag) {
                        shelf.enter();
                    } else {
                        dispatch(244);
                        signalSeen = true;
                    }
                    break;
                case 150:
                    if (signalSeen) {
                        hasFlag = true;
                        dispatch(245);
                    }
                    break;
                case 151:
                    // The type-151 item is removed from the layer that reported it, then the
                    // decoys and the collectables here are enabled.
                    child.removeItem(item);
                    BubbleTray.setTrayActive(true);
                    for (int i = 0; i < children.size(); i++) {
                        switch (((GameItem) children.elementAt(i)).typeId) {
                            default:
                                break;
                            case -1:
                            case 126:
                            case 140:
                            case 146:
                            case 147:
                            case 148:
                                ((GameItem) children.elementAt(i)).setEnabled(true);
                                break;
                        }
                    }
                    // Forwards event 240 with no item to the statuette layer after the items here
                    // are enabled.
                    shelf.onChildEvent(240, this, null);
                    break;
            }
        }
    }

    public final void onAction(int action) {
        switch (action) {
            default:
                break;
            case 96:
                if (!started) {
                    started = true;
                    dispatch(238);
                }
                break;
            case 238:
                // Each intro action dispatches the next message; 243 has no case, so the chain
                // stops there and play begins.
                dispatch(239);
                break;
            case 239:
                dispatch(240);
                break;
            case 240:
                dispatch(241);
                break;
            case 241:
                dispatch(242);
                break;
            case 242:
                dispatch(243);
                break;
            case 248:
                dispatch(249);
                break;
            case 249:
                dispatch(250);
                break;
            case 250:
                dispatch(251);
                break;
            case 251:
                dispatch(252);
                break;
            case 252:
                // The last ending message hides the scene.
                hide();
                break;
        }
    }

    public final void onDialogue(int line) {
        // Defaults for any line: left side, sprite 1.
        BubbleTray.setLeftSide(true);
        BubbleTray.setSpriteIndex(1);
        switch (line) {
            default:
                break;
            case 239:
            case 241:
            case 243:
            case 249:
            case 251:
                // These lines move to the right and fall through to sprite 3; the even lines below
                // keep the left side with sprite 3. Example: 239 gives right and sprite 3, 238
                // gives left and sprite 3, 244 keeps left and sprite 1.
                BubbleTray.setLeftSide(false);
            case 238:
            case 240:
            case 242:
            case 248:
            case 250:
            case 252:
                BubbleTray.setSpriteIndex(3);
                break;
        }
    }
}
