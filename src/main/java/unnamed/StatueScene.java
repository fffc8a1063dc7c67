/*
 * A single-coin close-up layer. The coin (119) is added with its flag false and a tray bubble,
 * event 240 enables it, and picking it is passed to the parent as event 255; picks of other items
 * are ignored.
 */
package unnamed;

public final class StatueScene extends Layer {
    public StatueScene(Layer parent) {
        super(parent);
        loadBackground("/bg1_statue.png");
        BubbleTray.addBubble(addItem(new GameItem("/loc1/coin7.png", "/loc1/s_coin7.png", false, 119)));
    }

    public final void onItemSelected(GameItem item) {
        if (item.typeId == 119) {
            parent.onChildEvent(255, this, item);
        }
    }

    public final void onChildEvent(int event, Layer child, GameItem item) {
        // Only event 240 is handled; it enables every child with type id 119.
        if (event == 240) {
            for (int i = 0; i < children.size(); i++) {
                if (((GameItem) children.elementAt(i)).typeId == 119) {
                    ((GameItem) children.elementAt(i)).setEnabled(true);
                }
            }
        }
    }
}
