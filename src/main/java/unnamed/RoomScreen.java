/*
 * Runs a room with three picks. The papers dispatch 258 and unlock the cupboard, and the cupboard
 * opens a BookScene. An item with typeId 141 arriving through onChildEvent unlocks the safe, and
 * the safe opens a TileScene. Event 247 closes that TileScene and leads through action 271 to
 * hiding the room.
 */
package unnamed;

/**
 * Room with papers, a safe and a cupboard.
 */
public final class RoomScreen extends Layer {

    private boolean started;
    private BookScene panel;
    private GameItem safe;
    private GameItem cupboard;
    private TileScene minigame;

    public RoomScreen(Layer parent) {
        super(parent);
        loadBackground("/bg7.png");

        started = false;

        panel = new BookScene(this);

        addItem(new GameItem(null, "/loc7/s_papers.png", true, 165));
        safe = addItem(new GameItem(null, "/loc7/s_safe.png", false, 166));
        cupboard = addItem(new GameItem(null, "/loc7/s_shkaf.png", false, 167));

        minigame = new TileScene(this);
    }

    public final void enter() {
        super.enter();
        openDiary(98);
        BubbleTray.setTrayActive(false);
    }

    public final void onItemSelected(GameItem item) {
        // The room's own picks go through the same event 255 path that child scenes use, so all
        // item handling sits in one switch.
        onChildEvent(0xFF, this, item);
    }

    public final void onChildEvent(int event, Layer source, GameItem item) {
        if (event == 255) {
            switch (item.typeId) {
            case 165: // papers
                dispatch(258);
                cupboard.setEnabled(true);
                break;

            case 166: // safe
                minigame.enter();
                break;

            case 141:
                safe.setEnabled(true);
                break;

            case 167: // shkaf
                panel.enter();
                break;
            }
        } else if (event == 247) {
            minigame.leave();
            minigame = null;
            dispatch(271);
        }
    }

    public final void onAction(int action) {
        switch (action) {
        case 98:
            if (!started) {
                started = true;
                dispatch(257);
            }
            break;

        // Notes and dialogue alternate: 258 shows note 259, which dispatches 260, which shows note
        // 261, which dispatches 262.
        case 258: showNote(259); break;
        case 259: dispatch(260); break;
        case 260: showNote(261); break;
        case 261: dispatch(262); break;
        case 271: hide(); break;
        }
    }

    public final void onDialogue(int line) {
        BubbleTray.setLeftSide(true);
        BubbleTray.setSpriteIndex(1);

        switch (line) {
        case 35: BubbleTray.setLeftSide(false); break;
        }
    }

}
