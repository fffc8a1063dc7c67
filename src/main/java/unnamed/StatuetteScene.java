/*
 * Builds a scene with a statuette, registered with BubbleTray, and a paper item. Selecting paper
 * forwards the selection upward and dispatches action 246, which onAction turns into 247; child
 * event 240 enables every statuette item.
 */
package unnamed;

public final class StatuetteScene
		extends Layer
{
	public StatuetteScene(Layer parent)
	{
		super(parent);
		loadBackground("/bg5_polka.png");
		GameItem statuette = addItem(new GameItem("/loc5/statuette.png", "/loc5/s_statuette.png", false, 116));
		BubbleTray.addBubble(statuette);
		addItem(new GameItem("/loc5/paper.png", "/loc5/s_paper.png", true, 151));
	}

	public final void onItemSelected(GameItem item)
	{
		// Without a parent, a selection neither reaches anyone nor dispatches 246.
		if (parent != null)
		{
			parent.onChildEvent(255, this, item);
			if (item.typeId == 151)
			{
				dispatch(246);
			}
		}
	}

	public final void onAction(int actionId)
	{
		switch (actionId)
		{
		case 246:
			dispatch(247);
			break;
		default:
		}
	}

	public final void onChildEvent(int eventCode, Layer source, GameItem item)
	{
		if (eventCode == 240)
		{
			for (int i = 0; i < children.size(); i++)
			{
				if (((GameItem) children.elementAt(i)).typeId == 116)
				{
					((GameItem) children.elementAt(i)).setEnabled(true);
				}
			}
		}
	}
}
