/*
 * Runs the office level in three stages. At first only the camera (168) has its flag true; picking
 * it swaps in a camera_off picture, enables the papers and dispatches 286. Picking the papers
 * dispatches 287, whose action enables the six hidden objects and the tray. Each hidden object
 * picked removes the tray bubble with the same id, and the sixth dispatches 289, which clears the
 * layer, switches backgrounds and runs messages 290 to 295 before hiding.
 */
package unnamed;

public final class OfficeScene extends Layer {
    private int collectedCount;
    private boolean started;
    private GameItem papers;
    /**
     * Kept only until action 287 enables the six objects, then set to null.
     */
    private GameItem[] hiddenItems;

    public OfficeScene(Layer parent) {
        super(parent);
        loadBackground("/bg7.png");
        started = false;
        addItem(new GameItem("/loc7/camera_on.png", "/loc7/s_camera_on.png", true, 168));
        papers = addItem(new GameItem(null, "/loc7/s_papers.png", false, 165));
        hiddenItems = new GameItem[6];
        hiddenItems[0] = addItem(new GameItem(null, "/loc7/s_safe.png", false, 166));
        hiddenItems[1] = addItem(new GameItem(null, "/loc7/s_handle.png", false, 169));
        hiddenItems[2] = addItem(new GameItem(null, "/loc7/s_kubok.png", false, 135));
        hiddenItems[3] = addItem(new GameItem(null, "/loc7/s_monitor.png", false, 170));
        hiddenItems[4] = addItem(new GameItem(null, "/loc7/s_phone.png", false, 118));
        hiddenItems[5] = addItem(new GameItem(null, "/loc7/s_slot.png", false, 171));
    }

    public final void enter() {
        super.enter();
        openDiary(100);
        BubbleTray.setTrayActive(false);
        // The bubbles are separate objects that share ids with the hidden items, so they are
        // removed by id rather than by item.
        BubbleTray.addBubble(new GameItem("/loc7/bug.png", "/loc7/bug.png", false, 166));
        BubbleTray.addBubble(new GameItem("/loc7/bug.png", "/loc7/bug.png", false, 169));
        BubbleTray.addBubble(new GameItem("/loc7/bug.png", "/loc7/bug.png", false, 135));
        BubbleTray.addBubble(new GameItem("/loc7/bug.png", "/loc7/bug.png", false, 170));
        BubbleTray.addBubble(new GameItem("/loc7/bug.png", "/loc7/bug.png", false, 118));
        BubbleTray.addBubble(new GameItem("/loc7/bug.png", "/loc7/bug.png", false, 171));
    }

    public final void onItemSelected(GameItem item) {
        onChildEvent(255, this, item);
    }

    public final void onChildEvent(int event, Layer child, GameItem item) {
        if (event == 255) {
            switch (item.typeId) {
                default:
                    break;
                case 118:
                case 135:
                case 166:
                case 169:
                case 170:
                case 171:
                    collectedCount++;
                    child.removeItem(item);
                    BubbleTray.removeBubbleById(item.typeId);
                    // The count starts again from 0 at action 287, so only picks of the hidden
                    // objects reach 6 here.
                    if (collectedCount == 6) {
                        dispatch(289);
                    }
                    break;
                case 168: {
                    papers.setEnabled(true);
                    child.removeItem(item);
                    // The replacement keeps id 168 but has its flag false.
                    child.addItem(new GameItem("/loc7/camera_off.png", "/loc7/camera_off.png", false, 168));
                    dispatch(286);
                }
                break;
                case 165:
                    dispatch(287);
                    child.removeItem(item);
                    papers = null;
                    break;
            }
        }
    }

    public final void onAction(int action) {
        switch (action) {
            default:
                break;
            case 100:
                if (!started) {
                    started = true;
                    dispatch(285);
                }
                break;
            case 287:
                collectedCount = 0;
                for (int i = 0; i < hiddenItems.length; i++) {
                    hiddenItems[i].setEnabled(true);
                }
                hiddenItems = null;
                BubbleTray.setTrayActive(true);
                dispatch(288);
                break;
            case 289:
                // Clears focus and every child, so nothing can be picked during the ending
                // dialogue.
                focused = null;
                children.removeAllElements();
                loadBackground("/bg2.png");
                dispatch(290);
                break;
            case 290:
                dispatch(291);
                break;
            case 291:
                dispatch(292);
                break;
            case 292:
                dispatch(293);
                break;
            case 293:
                dispatch(294);
                break;
            case 294:
                // The background changes again just before the last message, 295, which hides the
                // scene.
                loadBackground("/bg1.png");
                dispatch(295);
                break;
            case 295:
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
            case 290:
            case 292:
            case 294:
                BubbleTray.setSpriteIndex(4);
                BubbleTray.setLeftSide(false);
                break;
            case 291:
            case 293:
                BubbleTray.setSpriteIndex(2);
                BubbleTray.setLeftSide(false);
                break;
        }
    }
}
