/*
 * Shows the table scene with a letter, a phone and a coin, and puts the coin into the bubble tray
 * as well. The phone opens the Location1Scene overlay only after the letter has been selected.
 * Event 1 from the overlay discards it and passes the event up, and event 240 enables the coin
 * items.
 */
package unnamed;

public final class TableScene
		extends Layer
{
	private Layer overlay;
	/**
	 * Set once item 117 is selected and never cleared.
	 */
	private boolean letterRead = false;

	public TableScene(Layer parent)
	{
		super(parent);
		loadBackground("/bg1_table.png");
		addItem(new GameItem(null, "/loc1/s_letter.png", true, 117));
		addItem(new GameItem(null, "/loc1/s_phone.png", true, 118));
		GameItem coin = addItem(new GameItem("/loc1/coin8.png", "/loc1/s_coin8.png", false, 119));
		BubbleTray.addBubble(coin);
		overlay = new Location1Scene(this);
	}

	public final void enter()
	{
		super.enter();
	}

	@Override
	public final void onChildEvent(int eventCode, Layer source, GameItem item)
	{
		if (eventCode == 1)
		{
			// After the overlay is dropped, the phone dispatches 180 instead of entering it.
			overlay.leave();
			overlay = null;
			parent.onChildEvent(1, source, item);
			return;
		}
		if (eventCode == 240)
		{
			// Every child is cast to GameItem, so this assumes the children list holds only items.
			for (int i = 0; i < children.size(); i++)
			{
				if (((GameItem) children.elementAt(i)).typeId == 119)
				{
					((GameItem) children.elementAt(i)).setEnabled(true);
				}
			}
		}
	}

	public final void onItemSelected(GameItem item)
	{
		switch (item.typeId)
		{
		case 117:
			showNote(173);
			letterRead = true;
			return;
		case 118:
			if (overlay != null)
			{
				if (letterRead)
				{
					overlay.enter();
					return;
				}
				dispatch(179);
				return;
			}
			dispatch(180);
			break;
		case 119:
			parent.onChildEvent(255, this, item);
			return;
		default:
		}
	}

	public final void onAction(int actionId)
	{
		if (actionId == 173)
		{
			dispatch(175);
		}
	}
}
