/*
 * Shows the books scene: a background and five selectable items with type ids 141 to 145.
 * Selecting an item dispatches the matching action 263 to 267. Item 141 also reports event 255 to
 * the parent first. Action 263 calls showNote(268), and action 268 dispatches 269.
 */
package unnamed;

public final class BookScene
		extends Layer
{
	public BookScene(Layer parent)
	{
		super(parent);
		loadBackground("/bg7_books.png");
		addItem(new GameItem(null, "/loc7/s_book.png", true, 141));
		addItem(new GameItem(null, "/loc7/s_book1.png", true, 142));
		addItem(new GameItem(null, "/loc7/s_book2.png", true, 143));
		addItem(new GameItem(null, "/loc7/s_book3.png", true, 144));
		addItem(new GameItem(null, "/loc7/s_book4.png", true, 145));
	}

	public final void onItemSelected(GameItem item)
	{
		switch (item.typeId)
		{
		case 141:
			// The parent may be null here, so the event is skipped when there is none; dispatch
			// still runs.
			if (parent != null)
			{
				parent.onChildEvent(255, this, item);
			}
			dispatch(263);
			return;
		case 142:
			dispatch(264);
			return;
		case 143:
			dispatch(265);
			return;
		case 144:
			dispatch(266);
			return;
		case 145:
			dispatch(267);
			return;
		default:
		}
	}

	public final void onAction(int actionId)
	{
		switch (actionId)
		{
		case 263:
			showNote(268);
			return;
		case 268:
			dispatch(269);
			break;
		default:
		}
	}
}
