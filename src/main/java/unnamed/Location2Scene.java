package unnamed;

public final class Location2Scene extends Layer
{
	/**
	 * Counts removed collectibles; 6 matches the number added in the constructor.
	 */
	private int collectedCount;
	private boolean ready;
	/**
	 * Guards action 93 so the introductory chain starts only once.
	 */
	private boolean started;
	private DonutScene catchGame;
	
	public Location2Scene(Layer parent)
	{
		super(parent);
		ready = false;
		collectedCount = 0;
		started = false;
		
		loadBackground("/bg2.png");
		
		addItem(new GameItem("/loc2/director.png", "/loc2/s_director.png", true, 121));
		
		// addItem returns the item it added, so the same object is registered with the bubble
		// tray.
		BubbleTray.addBubble(addItem(new GameItem("/loc2/banknote.png", "/loc2/s_banknote.png", false, 124)));
		BubbleTray.addBubble(addItem(new GameItem("/loc2/battery.png", "/loc2/s_battery.png", false, 122)));
		BubbleTray.addBubble(addItem(new GameItem("/loc2/coin.png", "/loc2/s_coin.png", false, 119)));
		BubbleTray.addBubble(addItem(new GameItem("/loc2/instruction.png", "/loc2/s_instruction.png", false, 123)));
		BubbleTray.addBubble(addItem(new GameItem("/loc2/key.png", "/loc2/s_key.png", false, 126)));
		BubbleTray.addBubble(addItem(new GameItem("/loc2/salfetka.png", "/loc2/s_salfetka.png", false, 125)));
		
		// Created up front but entered only at action 200.
		catchGame = new DonutScene(this);
	}
	
	public final void enter()
	{
		super.enter();
		openDiary(93);
		BubbleTray.setTrayActive(false);
	}
	
	/**
	 * Event 247 from the mini-game leaves it and drops the reference, then starts the closing
	 * dialogue at 202.
	 */
	public final void onChildEvent(int event, Layer source, GameItem item)
	{
		if (event == 247)
		{
			catchGame.leave();
			catchGame = null;
			dispatch(202);
		}
	}
	
	public final void onItemSelected(GameItem item)
	{
	    // Before action 199, the director plays 194 and any other item plays 209; afterwards, the
	    // director plays 172 and other items are collected.
	    if (ready)
	    {
	        if (item.typeId == 121)
	        {
	            dispatch(172);
	        }
	        else
	        {
	            removeItem(item);
	            BubbleTray.removeBubble(item);
	            ++collectedCount;
	            if (collectedCount == 6)
	            {
	                dispatch(200);
	            }
	        }
	    } else if (item.typeId == 121) {
			dispatch(194);
		} else
		{
			dispatch(209);
		}
	}
	
	public final void onAction(int action)
	{
		switch (action)
		{
			case 93:
				if (!started)
				{
					started = true;
					dispatch(188);
				}
				break;
			case 188:
				dispatch(189);
				break;
			case 189:
				dispatch(190);
				break;
			case 190:
				dispatch(191);
				break;
			case 191:
				dispatch(192);
				break;
			case 192:
				dispatch(193);
				break;
			case 194:
				dispatch(195);
				break;
			case 195:
				dispatch(196);
				break;
			case 196:
				dispatch(197);
				break;
			case 197:
				dispatch(198);
				break;
			case 198:
				dispatch(199);
				break;
			case 199:
				ready = true;
				BubbleTray.setTrayActive(true);
				// Enables only the six collectible type ids; the director is left as it was.
				for (int i = 0; i < children.size(); ++i)
				{
					switch (((GameItem) children.elementAt(i)).typeId)
					{
						case 124:
						case 122:
						case 119:
						case 123:
						case 126:
						case 125:
							((GameItem) children.elementAt(i)).setEnabled(true);
							break;
						default:
							break;
					}
				}
				break;
			case 200:
				catchGame.enter();
				break;
			case 202:
				dispatch(203);
				break;
			case 203:
				dispatch(204);
				break;
			case 204:
				dispatch(205);
				break;
			case 205:
				dispatch(206);
				break;
			case 206:
				dispatch(207);
				break;
			case 207:
				dispatch(208);
				break;
			case 208:
				hide();
			default:
				break;
		}
	}
	
	public final void onDialogue(int line)
	{
		// Every line starts on the left side with sprite 1. The groups below fall through: for
		// example, 197 ends on the right with sprite 4, 188 on the left with sprite 4, and 33 on
		// the right with sprite 1.
		BubbleTray.setLeftSide(true);
		BubbleTray.setSpriteIndex(1);
		
		switch (line)
		{
			case 33:
				BubbleTray.setLeftSide(false);
				break;
			case 189:
			case 191:
			case 197:
			case 203:
			case 205:
			case 207:
				BubbleTray.setLeftSide(false);
			case 188:
			case 190:
			case 192:
			case 202:
			case 204:
			case 206:
			case 208:
				BubbleTray.setSpriteIndex(4);
				return;
			case 195:
			case 198:
				BubbleTray.setLeftSide(false);
			case 194:
			case 196:
				BubbleTray.setSpriteIndex(3);
				return;
			default:
				break;
		}
	}
}
