/*
 * Runs a pick-up scene. Six items are each also shown as a bubble in BubbleTray and must all be
 * picked; five decorative items only answer with action 101. Entering opens diary 94 with the tray
 * off. Action 94 starts a chain, once, in which each of actions 210 to 216 dispatches the next,
 * and 217 arms the scene. Picking the sixth item dispatches 218, then 219 hides the layer.
 */
package unnamed;

/**
 * Tool collection — pick up all 6 scattered items.
 */
public final class CollectScreen extends Layer {

    private int collected;
    /**
     * This stays false until action 217, so picks made while the opening chain plays are ignored.
     */
    private boolean ready = false;
    private boolean started;

    public CollectScreen(Layer parent) {
        super(parent);

        collected = 0;
        started = false;

        loadBackground("/bg3.png");

        BubbleTray.addBubble(addItem(new GameItem("/loc3/bolt.png", "/loc3/s_bolt.png", false, 127)));
        BubbleTray.addBubble(addItem(new GameItem("/loc3/pen.png", "/loc3/s_pen.png", false, 128)));
        BubbleTray.addBubble(addItem(new GameItem("/loc3/scotch.png", "/loc3/s_scotch.png", false, 129)));
        BubbleTray.addBubble(addItem(new GameItem("/loc3/screpka.png", "/loc3/s_screpka.png", false, 130)));
        BubbleTray.addBubble(addItem(new GameItem("/loc3/screw.png", "/loc3/s_screw.png", false, 131)));
        BubbleTray.addBubble(addItem(new GameItem("/loc3/wire.png", "/loc3/s_wire.png", false, 132)));

        // Decorative elements
        addItem(new GameItem(null, "/loc3/s_flowers.png", false, -1));
        addItem(new GameItem(null, "/loc3/s_mobile.png", false, -1));
        addItem(new GameItem(null, "/loc3/s_pig.png", false, -1));
        addItem(new GameItem(null, "/loc3/s_screpka2.png", false, -1));
        addItem(new GameItem(null, "/loc3/s_tie.png", false, -1));
    }

    public final void enter() {
        super.enter();
        openDiary(94);
        BubbleTray.setTrayActive(false);
    }

    public final void onItemSelected(GameItem item) {
        if (!ready) return;

        // The collectables carry typeIds 127 to 132 and the decorations -1, so only the six
        // collectables reach this count.
        if (item.typeId > 0) {
            removeItem(item);
            BubbleTray.removeBubble(item);
            ++collected;

            if (collected == 6) {
                dispatch(218);
            }
        } else {
            dispatch(101); // decorative item
        }
    }

    public final void onAction(int action) {
        switch (action) {
        case 94:
            if (!started) {
                started = true;
                dispatch(210);
            }
            break;

        case 210: dispatch(211); break;
        case 211: dispatch(212); break;
        case 212: dispatch(213); break;
        case 213: dispatch(214); break;
        case 214: dispatch(215); break;
        case 215: dispatch(216); break;
        case 216: dispatch(217); break;
        case 217:
            ready = true;
            BubbleTray.setTrayActive(true);
            // This enables every child, decorative ones included, which lets the decorations
            // answer with action 101 from now on.
            for (int i = 0; i < children.size(); ++i) {
                ((GameItem) children.elementAt(i)).setEnabled(true);
            }
            break;
        case 218: dispatch(219); break;
        case 219: hide(); break;
        }
    }

    public final void onDialogue(int line) {
        BubbleTray.setLeftSide(true);
        BubbleTray.setSpriteIndex(1);

        switch (line) {
        case 210: case 212: case 214: case 216: case 218:
            BubbleTray.setSpriteIndex(5);
            break;
        case 211: case 213: case 215: case 219:
            BubbleTray.setLeftSide(false);
            BubbleTray.setSpriteIndex(5);
            break;
        }
    }

}
