/*
 * Runs a two-stage gathering scene. Entering opens diary 99, and onAction steps once through ids
 * 272 to 280; step 279 also turns the bubble tray back on. The first-stage items, typeIds 152 to
 * 156, count toward 281. Its follow-up 282 resets the count, enables and registers the seven
 * held-back items, and clears details, which unlocks them. Collecting those seven dispatches 284,
 * and that action hides the scene.
 */
package unnamed;

public final class Location8Scene extends Layer {

	private int placedCount;
	private boolean started;
	/**
	 * Holds the second-stage items until action 282. It is null after that, and the null is the
	 * flag that lets second-stage items count.
	 */
	private GameItem[] details;

	public Location8Scene(Layer parent) {
		super(parent);

		placedCount = 0;
		started = false;
		loadBackground("/bg8.png");
		BubbleTray.addBubble(addItem(new GameItem("/loc8/bagor.png", "/loc8/s_bagor.png", true, 152)));
		BubbleTray.addBubble(addItem(new GameItem("/loc8/nails.png", "/loc8/s_nails.png", true, 153)));
		BubbleTray.addBubble(addItem(new GameItem("/loc8/veslo.png", "/loc8/s_veslo.png", true, 154)));
		BubbleTray.addBubble(addItem(new GameItem("/loc8/doska1.png", "/loc8/s_doska1.png", true, 155)));
		BubbleTray.addBubble(addItem(new GameItem("/loc8/doska2.png", "/loc8/s_doska2.png", true, 155)));

		BubbleTray.addBubble(addItem(new GameItem("/loc8/hammer.png", "/loc8/s_hammer.png", true, 156)));
		// Second-stage items are added to the layer now but kept out of the bubble tray until 282.
		details = new GameItem[7];
		details[0] = addItem(new GameItem("/loc8/detail1.png", "/loc8/s_detail1.png", true, 157));
		details[1] = addItem(new GameItem("/loc8/detail2.png", "/loc8/s_detail2.png", true, 157));
		details[2] = addItem(new GameItem("/loc8/detail3.png", "/loc8/s_detail3.png", true, 157));
		details[3] = addItem(new GameItem("/loc8/detail4.png", "/loc8/s_detail4.png", true, 157));
		details[4] = addItem(new GameItem("/loc8/detail5.png", "/loc8/s_detail5.png", true, 157));
		details[5] = addItem(new GameItem("/loc8/telephone.png", "/loc8/s_telephone.png", true, 118));
		details[6] = addItem(new GameItem("/loc8/wire.png", "/loc8/s_wire.png", true, 132));
	}

	public final void enter() {
		super.enter();
		openDiary(99);
		BubbleTray.setTrayActive(false);
	}

	public final void onItemSelected(GameItem obj) {
		// Selection in this layer takes the same path as reports from other layers, with this as
		// the child.
		onChildEvent(255, this, obj);
	}

	public final void onChildEvent(int eventType, Layer child, GameItem obj) {
		if (eventType == 255) {
			switch (obj.typeId) {
				case 152:
				case 153:
				case 154:
				case 155:
				case 156:
					placedCount++;
					child.removeItem(obj);
					BubbleTray.removeBubble(obj);
					// Two items share typeId 155, so six removals are needed: 152, 153, 154, both
					// 155 items and 156.
					if (placedCount == 6) {
						dispatch(281);
					}
					break;
				case 118:
				case 132:
				case 157:
					// Before 282, details is still set, so these items are ignored and stay in
					// place.
					if (details != null) {
						break;
					}
					placedCount++;
					child.removeItem(obj);
					BubbleTray.removeBubble(obj);
					// placedCount was reset to 0 at 282, so 7 means the five details, the
					// telephone and the wire are all gone.
					if (placedCount == 7) dispatch(284);
					break;
			}
		}
	}

	public final void onAction(int id) {
		switch (id) {
			case 99:
				// started makes a repeated diary 99 start the dialogue chain only once.
				if (!started) {
					started = true;
					dispatch(272);
				}
				break;
			case 272:
				dispatch(273);
				break;
			case 273:
				dispatch(274);
				break;
			case 274:
				dispatch(275);
				break;
			case 275:
				dispatch(276);
				break;
			case 276:
				dispatch(277);
				break;
			case 277:
				dispatch(278);
				break;
			case 278:
				dispatch(279);
				break;
			case 279:
				dispatch(280);
				// Falls through into case 280, which does nothing.
				BubbleTray.setTrayActive(true);
			case 280:
				break;
			case 281:
				dispatch(282);
				break;
			case 282:
				// The count restarts so the second stage is counted on its own toward 7.
				placedCount = 0;
				for (int i = 0; i < details.length; i++) {
					details[i].setEnabled(true);
					BubbleTray.addBubble(details[i]);
				}
				details = null;
				dispatch(283);
				BubbleTray.setTrayActive(true);
				break;
			case 284:
				hide();
				break;
		}
	}

	public final void onDialogue(int line) {
		// Each line starts on the left with sprite 1. The first group moves to the right and falls
		// through to sprite 7, and the second group keeps the left side with sprite 7.
		BubbleTray.setLeftSide(true);
		BubbleTray.setSpriteIndex(1);
		switch (line) {
			case 273:
			case 275:
			case 277:
			case 279:
			case 281:
			case 284:
				BubbleTray.setLeftSide(false);
			case 274:
			case 276:
			case 278:
			case 282:
				BubbleTray.setSpriteIndex(7);
				break;
		}
	}

}
