/*
 * Runs a scene with a background, two objects that open the table and statue sub-scenes, and six
 * coin items registered in the bubble tray. Entering dispatches id 30, and onAction chains the ids
 * 30 → 176 → diary 92 → 177. The coin hunt stays locked until some layer reports event 1. After
 * that, each event 255 removes one coin. Once collectedCount reaches 8 the scene dispatches 182,
 * and update hides it.
 */
package unnamed;

public final class Location1Scene2 extends Layer {

	private Layer table;
	private Layer statue;
	private int collectedCount;
	private boolean coinsEnabled;
	/**
	 * Makes sure that repeated action 92 dispatches 177 only the first time.
	 */
	private boolean finishing;

	public Location1Scene2(Layer parentScene) {
		super(parentScene);

		this.loadBackground("/bg1.png");
		table = new TableScene(this);
		statue = new StatueScene(this);
		// Table and statue get true as the third argument, while the coins get false; event 1 is
		// the only place that later calls setEnabled(true) on the coins.
		addItem(new GameItem(null, "/loc1/s_table.png", true, 115));
		addItem(new GameItem(null, "/loc1/s_statue.png", true, 116));
		BubbleTray.addBubble(addItem(new GameItem("/loc1/coin1.png", "/loc1/s_coin1.png", false, 119)));
		BubbleTray.addBubble(addItem(new GameItem("/loc1/coin2.png", "/loc1/s_coin2.png", false, 119)));
		BubbleTray.addBubble(addItem(new GameItem("/loc1/coin3.png", "/loc1/s_coin3.png", false, 119)));
		BubbleTray.addBubble(addItem(new GameItem("/loc1/coin4.png", "/loc1/s_coin4.png", false, 119)));
		BubbleTray.addBubble(addItem(new GameItem("/loc1/coin5.png", "/loc1/s_coin5.png", false, 119)));
		BubbleTray.addBubble(addItem(new GameItem("/loc1/coin6.png", "/loc1/s_coin6.png", false, 119)));
		collectedCount = 0;
		coinsEnabled = false;
		finishing = false;
	}

	public final void enter() {
		super.enter();
		BubbleTray.setTrayActive(false);
		dispatch(30);
	}

	public final void onAction(int id) {
		switch (id) {
			case 30:
				dispatch(176);
				break;
			case 92:
				if (!finishing) {
					dispatch(177);
				}
				finishing = true;
				break;
			case 176:
				openDiary(92);
				break;
		}
	}

	public final void onChildEvent(int type, Layer sender, GameItem item) {
		if (type == 255) {
			// A coin reported before the unlock is ignored and stays where it is.
			if (coinsEnabled) {
				collectedCount++;
				// The sender removes the item itself, so this path serves coins in this layer
				// (onItemSelected passes this) and coins in any layer that reports here.
				sender.removeItem(item);
				BubbleTray.removeBubble(item);
				if (collectedCount >= 8) dispatch(182);
			}
		}
		else if (type == 1) {
			coinsEnabled = true;
			BubbleTray.setTrayActive(true);
			// Enables each child whose typeId is 119, which means each of the six coins; the cast
			// assumes every child is a GameItem.
			for (int i = 0; i < children.size(); i++) {
				if (((GameItem) children.elementAt(i)).typeId == 119)
					((GameItem) children.elementAt(i)).setEnabled(true);
			}
			// Both sub-scenes receive event 240 so they learn of the unlock.
			table.onChildEvent(240, this, null);
			statue.onChildEvent(240, this, null);
		}
	}

	public final void update(int timeStep) {
		// The check also needs coinsEnabled, so the count alone cannot close the scene before the
		// unlock; the return skips super.update for that frame.
		if ((collectedCount >= 8) && (coinsEnabled)) {
			hide();
			return;
		}
		super.update(timeStep);
	}

	public final void onItemSelected(GameItem item) {
		switch (item.typeId) {
			case 115:
				table.enter();
				break;
			case 116:

				statue.enter();
				break;
			case 119:
				onChildEvent(255, this, item);
				break;
		}
	}

	public final void onDialogue(int line) {
		BubbleTray.setLeftSide(true);
		BubbleTray.setSpriteIndex(1);
		switch (line) {
			case 184:
			case 186:
				BubbleTray.setLeftSide(false);
			case 183:
			case 185:
			case 187:
				BubbleTray.setSpriteIndex(2);
				break;
			case 30:
			case 176:
				BubbleTray.setLeftSide(false);
				break;
		}
	}

}
