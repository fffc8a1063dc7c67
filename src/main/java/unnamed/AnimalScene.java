/*
 * Runs a find-the-animals scene. Six animal items (ids 158 to 163) are added to the layer and each
 * is also pushed into the bubble tray; they are created with the flag false and are switched on
 * with setEnabled only when action 253 runs after the opening diary. Each animal picked is removed
 * from the layer and the tray and counted, and the sixth pick dispatches 255. The mirror (164)
 * then dispatches 256, which hides the scene, or 254 while animals remain.
 */
package unnamed;

public final class AnimalScene extends Layer {
    /**
     * Animals picked so far; the mirror compares it with 6 to choose between message 256 and 254.
     */
    private int collectedCount;
    /**
     * Keeps action 97 from dispatching the intro message 253 more than once.
     */
    private boolean started;

    public AnimalScene(Layer parent) {
        super(parent);
        loadBackground("/bg6.png");
        collectedCount = 0;
        started = false;
        BubbleTray.addBubble(addItem(new GameItem("/loc6/bear.png", "/loc6/s_bear.png", false, 158)));
        BubbleTray.addBubble(addItem(new GameItem("/loc6/eagle.png", "/loc6/s_eagle.png", false, 159)));
        BubbleTray.addBubble(addItem(new GameItem("/loc6/elefant.png", "/loc6/s_elefant.png", false, 160)));
        BubbleTray.addBubble(addItem(new GameItem("/loc6/giraffe.png", "/loc6/s_giraffe.png", false, 161)));
        BubbleTray.addBubble(addItem(new GameItem("/loc6/mouse.png", "/loc6/s_mouse.png", false, 162)));
        BubbleTray.addBubble(addItem(new GameItem("/loc6/rino.png", "/loc6/s_rino.png", false, 163)));
        // The mirror has no tray picture and gets no bubble, and unlike the animals its flag is
        // true.
        addItem(new GameItem(null, "/loc6/s_mirror.png", true, 164));
    }

    public final void enter() {
        super.enter();
        openDiary(97);
        // The tray stays inactive until action 253 turns it on.
        BubbleTray.setTrayActive(false);
    }

    public final void onItemSelected(GameItem item) {
        // Picks made on this layer reuse the child-event path, passing this layer as the child so
        // removeItem acts on it.
        onChildEvent(255, this, item);
    }

    public final void onChildEvent(int event, Layer child, GameItem item) {
        if (event == 255) {
            switch (item.typeId) {
                default:
                    break;
                case 158:
                case 159:
                case 160:
                case 161:
                case 162:
                case 163:
                    collectedCount++;
                    child.removeItem(item);
                    BubbleTray.removeBubble(item);
                    // Compared with ==, so message 255 fires only on the pick that brings the
                    // count to exactly six.
                    if (collectedCount == 6) {
                        dispatch(255);
                    }
                    break;
                case 164:
                    if (collectedCount == 6) {
                        dispatch(256);
                    } else {
                        dispatch(254);
                    }
                    break;
            }
        }
    }

    public final void onAction(int action) {
        switch (action) {
            default:
                break;
            case 97:
                if (!started) {
                    started = true;
                    dispatch(253);
                }
                break;
            case 253:
                BubbleTray.setTrayActive(true);
                // Only the six animal ids are enabled; the mirror and any other item are left as
                // they are.
                for (int i = 0; i < children.size(); i++) {
                    switch (((GameItem) children.elementAt(i)).typeId) {
                        default:
                            break;
                        case 158:
                        case 159:
                        case 160:
                        case 161:
                        case 162:
                        case 163:
                            ((GameItem) children.elementAt(i)).setEnabled(true);
                            break;
                    }
                }
                dispatch(254);
                break;
            case 256:
                hide();
                break;
        }
    }
}
