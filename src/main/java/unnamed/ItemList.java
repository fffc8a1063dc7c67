/*
 * Shows a scrollable, selectable list of ListItem entries, with two soft-key slots and a small
 * state machine that runs queued commands one frame later. The arrays selectedItems, scrollOffsets
 * and itemFlags keep one entry per list, indexed by selectedList, so one widget can remember
 * selection and scroll for several lists. layout() clears the items and soft keys. Items are then
 * added, mode is set, and recalcLayout() computes heights and the scroll thumb. Each frame,
 * update() moves the selection or scrolls, then polls the soft keys, and paint() draws only while
 * state is STATE_ACTIVE. If ready is false after runCommand, the list waits in STATE_WAITING until
 * setReady.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class ItemList implements Lifecycle
{
	/**
	 * Screen ids that onSent and onSendFailed pass to showScreen; both start at 0 and nothing here
	 * changes them.
	 */
	private int sentScreen;
	private int failedScreen;
	
	/**
	 * maxItems sizes the per-list arrays, so it bounds selectedList, not the number of items; any
	 * selectedList at or above it indexes past the arrays.
	 */
	public ItemList(GameScreen display, int maxItems)
	{
		capacity = maxItems;
		
		ready = true;
		sentScreen = 0;
		failedScreen = 0;
		
		this.display = display;
		
		items = null;
		itemMarks = null;
		itemFlags = new int[capacity];
		selectedItems = new int[capacity];
		scrollOffsets = new int[capacity];
		
		for (int i = 0; i < capacity; ++i)
		{
			itemFlags[i] = 0;
			selectedItems[i] = 0;
			scrollOffsets[i] = 0;
		}
		
		// An empty label marks a soft-key slot as inactive for invokeSoftKey; -1 fills the command
		// and param slots.
		softKeyLabels = new String[] {"", ""};
		softKeyCommands = new int[] {-1, -1};
		softKeyParams = new int[] {-1, -1};
		
		items = new Vector();
		itemMarks = new Vector();
		
		// thumbWidth must be set before setBounds, which reads it to place the scroll bar: 0 + 176
		// - 5 gives thumbX 171.
		thumbWidth = 5;
		padding = 2;
		
		setBounds(0, 0, 176, 208);
		
		// Used by layout to choose textX and by paint to turn the anchor point into the top-left
		// corner of the selection rectangle.
		alignFlags = Graphics.HCENTER | Graphics.TOP;
	}
	private int capacity;
	public GameScreen display;
	
	public abstract void showScreen(int screen, int param);
	public abstract void runCommand(int command, int param);
	
	public final void showScreen(int screen) 
	{
		showScreen(screen, -1);
	}
	
	/**
	 * Runs at the end of every update path, including the command and waiting states, so soft keys
	 * are checked every frame; the first group of key codes fires slot 0, the second slot 1.
	 */
	public void pollKeys()
	{
		if (display.isHeld(1)
				|| display.isHeld(4)
				|| display.isHeld(4096))
		{
			invokeSoftKey(0);
		}
		
		if (display.isHeld(2)
				|| display.isHeld(4194304))
		{
			invokeSoftKey(1);
		}
	}
	/**
	 * Written by queueCommand and consumed once by update while in STATE_COMMAND.
	 */
	public int pendingCommand;
	public int pendingParam;

	public static final int STATE_ACTIVE = 0;
	public static final int STATE_COMMAND = 1;
	public static final int STATE_WAITING = 2;
	
	/**
	 * Static, so it hides or shows the scroll bar for every list at once.
	 */
	public static boolean hideScrollBar = false;
	
	public static final int MODE_MENU = 0;
	public static final int MODE_TEXT = 1;
	
	public int state = 0;
	/**
	 * When false after runCommand, update parks in STATE_WAITING until setReady sets it back to
	 * true; onSent and onSendFailed both do so.
	 */
	public boolean ready;
	public int selectedList;
	/**
	 * MODE_MENU or MODE_TEXT; layout sets -1, under which update only polls soft keys and paint
	 * draws no highlight.
	 */
	public int mode;
	
	public int clipX;
	public int clipY;
	public int clipHeight;
	public int clipWidth;
	public int innerWidth;

	/**
	 * Accumulates delta between steps; a step happens once it reaches 250 in menu mode or 50 in
	 * text mode.
	 */
	public int keyRepeatTimer;
	
	public int thumbX;
	public int thumbY;
	public int thumbWidth;
	public int trackHeight;
	/**
	 * thumbOffset and thumbLength are derived by updateScrollThumb from the current list's scroll
	 * offset.
	 */
	public int thumbOffset;
	public int thumbLength;
	public int padding;
	public int textX;
	
	public int alignFlags;
	public int maxItemWidth;
	/**
	 * Sum of all item heights, filled in by recalcLayout; comparing it with clipHeight decides
	 * whether scrolling and the scroll bar apply.
	 */
	public int totalHeight;

	public int[] scrollOffsets;
	public int[] itemFlags;
	public int[] selectedItems;
	
	public Vector items;
	/**
	 * Holds an int[2] per item, but only for items added while mode is not MODE_TEXT, so its
	 * indices match items only if no item was added in text mode.
	 */
	public Vector itemMarks;
	public String[] softKeyLabels;
	public int[] softKeyCommands;
	public int[] softKeyParams;
	
	/**
	 * delta is added straight to keyRepeatTimer, so it shares the unit of the 250 and 50
	 * thresholds.
	 */
	public void update(long delta)
	{
		int maxScroll;

		switch(state)
		{
			case ItemList.STATE_ACTIVE:
			{
				// While any of these keys reports isHeld, the timer is preset to 250, so the step
				// check below fires on this same frame instead of waiting out the repeat delay.
				if (display.isHeld(16)
						|| display.isHeld(8)
						|| display.isHeld(512)
						|| display.isHeld(32768))
				{
					keyRepeatTimer = 250;
				}
				
				if (display.isHeld(32)
						|| display.isHeld(64)
						|| display.isHeld(2048)
						|| display.isHeld(8192))
				{
					keyRepeatTimer = 250;
				}
				
				switch (mode)
				{
					case ItemList.MODE_MENU:
					{
						if (items.size() > 0)
						{
							if (display.isPressed(8)
								|| display.isHeld(8)
								|| display.isPressed(512)
								|| display.isHeld(512)
								|| display.isPressed(32)
								|| display.isHeld(32)
								|| display.isPressed(2048)
								|| display.isHeld(2048))
							{
								keyRepeatTimer = (int) (keyRepeatTimer + delta);
								if (keyRepeatTimer >= 250)
								{
									keyRepeatTimer = 0;
									markItemUnfocused(selectedItems[selectedList]);
									// When all items fit, the selection wraps from the first item
									// to the last and the scroll offset is left alone.
									if (totalHeight <= clipHeight)
									{
										if (selectedItems[selectedList] > 0)
										{
											selectedItems[selectedList]--;
										}
										else
										{
											selectedItems[selectedList] = items.size() - 1;
										}
									}
									else
									{
										// After moving up, maxScroll is the top of the new item;
										// the view scrolls up only if that top, less one font
										// height, is above the view. Example: items 20 high, new
										// index 3, font 12: top 60, offset capped at 48.
										if (selectedItems[selectedList] > 0)
										{
											selectedItems[selectedList]--;
											maxScroll = 0;
											for (int i = 0; i < selectedItems[selectedList]; ++i)
											{
												maxScroll += ((ListItem) items.elementAt(i)).height;
											}
											if (scrollOffsets[selectedList] > maxScroll - AppResources.font.getHeight())
											{
												scrollOffsets[selectedList] = maxScroll - AppResources.font.getHeight();
												if (scrollOffsets[selectedList] < 0)
												{
													scrollOffsets[selectedList] = 0;
												}
											}
										}
										else
										{
											// Wrapping to the last item aims one font height past
											// the end, then clamps to totalHeight - clipHeight, so
											// the view ends up at the bottom.
											selectedItems[selectedList] = items.size() - 1;
											scrollOffsets[selectedList] = totalHeight + AppResources.font.getHeight() - clipHeight;
											if (scrollOffsets[selectedList] > totalHeight - clipHeight)
											{
												scrollOffsets[selectedList] = totalHeight - clipHeight;
											}
										}
									}
									
									markItemFocused(selectedItems[selectedList]);
									updateScrollThumb();
								}
							}
							
							if (display.isPressed(16)
									|| display.isHeld(16)
									|| display.isPressed(32768)
									|| display.isHeld(32768)
									|| display.isPressed(64)
									|| display.isHeld(64)
									|| display.isPressed(8192)
									|| display.isHeld(8192))
							{
								keyRepeatTimer = (int) (keyRepeatTimer + delta);
								if (keyRepeatTimer >= 250)
								{
									keyRepeatTimer = 0;
									markItemUnfocused(selectedItems[selectedList]);
									if (totalHeight <= clipHeight)
									{
										if (selectedItems[selectedList] < items.size() - 1)
										{
											selectedItems[selectedList]++;
										}
										else
										{
											selectedItems[selectedList] = 0;
										}
									}
									else
									{
										if (selectedItems[selectedList] < items.size() - 1)
										{
											selectedItems[selectedList]++;
											maxScroll = 0;
											// Summing through the new item gives its bottom edge.
											// Example: items 20 high, new index 9, font 12, clip
											// 150: bottom 200, so the offset becomes 200 + 12 -
											// 150 = 62, unless that passes totalHeight -
											// clipHeight.
											for (int i = 0; i < selectedItems[selectedList] + 1; ++i)
											{
												maxScroll += ((ListItem) items.elementAt(i)).height;
											}
											if (scrollOffsets[selectedList] + clipHeight < maxScroll + AppResources.font.getHeight())
											{
												scrollOffsets[selectedList] = maxScroll + AppResources.font.getHeight() - clipHeight;
												if (scrollOffsets[selectedList] > totalHeight - clipHeight)
												{
													scrollOffsets[selectedList] = totalHeight - clipHeight;
												}
											}
										}
										else
										{
											// Wrapping to the first item also resets the view to
											// the top.
											selectedItems[selectedList] = 0;
											scrollOffsets[selectedList] = 0;
										}
									}
									
									markItemFocused(selectedItems[selectedList]);
									updateScrollThumb();
								}
							}
						}
						
						pollKeys();
						return;
					}
					case ItemList.MODE_TEXT:
					{
						// Text mode has no selection; it scrolls 6 pixels per step, and only when
						// the content is taller than the clip area.
						if (items.size() > 0 && totalHeight > clipHeight)
						{
							if (display.isPressed(8)
								|| display.isHeld(8)
								|| display.isPressed(512)
								|| display.isHeld(512))
							{
								keyRepeatTimer = (int) (keyRepeatTimer + delta);
								if (keyRepeatTimer >= 50)
								{
									keyRepeatTimer = 0;
	
									if (scrollOffsets[selectedList] > 0)
									{
										scrollOffsets[selectedList] -= 6;
										if(scrollOffsets[selectedList] < 0)
										{
											scrollOffsets[selectedList] = 0;
										}
									}
									updateScrollThumb();
								}
							}
							
							if (display.isPressed(16)
								|| display.isHeld(16)
								|| display.isPressed(32768)
								|| display.isHeld(32768))
							{
								keyRepeatTimer = (int) (keyRepeatTimer + delta);
								if (keyRepeatTimer >= 50)
								{
									keyRepeatTimer = 0;
	
									// The lower limit here is totalHeight - 1 - clipHeight, one
									// pixel less than menu mode's limit.
									if (scrollOffsets[selectedList] < totalHeight - 1 - clipHeight)
									{
										scrollOffsets[selectedList] += 6;
										if(scrollOffsets[selectedList] > totalHeight - 1 - clipHeight)
										{
											scrollOffsets[selectedList] = totalHeight - 1 - clipHeight;
										}
									}
									updateScrollThumb();
								}
							}
						}
						
						pollKeys();
						return;
					}
					default:
						pollKeys();
						return;
				}
			}
			// The command runs on the first update after queueCommand, not inside the key handler
			// that queued it.
			case ItemList.STATE_COMMAND:
				runCommand(pendingCommand, pendingParam);
				if (ready)
				{
					state = ItemList.STATE_ACTIVE;
				}
				else
				{
					state = ItemList.STATE_WAITING;
				}
				break;
			case ItemList.STATE_WAITING:
				if (ready)
				{
					state = ItemList.STATE_ACTIVE;
				}
				break;
			default:
				break;
		}
		
		pollKeys();
	}
	
	/**
	 * x2 and y2 are passed to drawRect as width and height, not as corner coordinates.
	 */
	public void drawSelection(Graphics graphics, int x1, int y1, int x2, int y2)
	{
		graphics.setColor(13615259);
		graphics.drawRect(x1, y1, x2, y2);
	}

	/**
	 * Draws nothing unless the content overflows. The thumb is inset 2 pixels inside the frame, y0
	 * shifts it down the track, and y2 is its length.
	 */
	public void drawScrollBar(Graphics graphics, int x, int y, int width, int height, int y0, int y2)
	{
		if (totalHeight > clipHeight)
		{
			graphics.setColor(13615259);
			graphics.drawRect(x, y, width, height - 1);
			graphics.setColor(13615259);
			graphics.fillRect(x + 2, y + 2 + y0, width - 3, y2);
		}
	}
	
	/**
	 * Only state 0 (STATE_ACTIVE) draws, so the list is not painted while a command is pending or
	 * the list is waiting.
	 */
	public void paint(Graphics graphics)
	{
		switch (state)
		{
			case 0:
				graphics.setClip(clipX, clipY, innerWidth, clipHeight);
				
				int itemTop = 0;
				int centerOffset = 0;
				
				// Content shorter than the clip area is centred vertically. Example: clipHeight
				// 208, totalHeight 100 gives an offset of 54.
				if (totalHeight < clipHeight)
				{
					centerOffset = (clipHeight - totalHeight) / 2;
				}
				
				for (int i = 0; i < items.size(); ++i)
				{
					ListItem item;
					// isInView skips items outside the clip, but itemTop still grows for every
					// item so later items keep their positions.
					if ((item = (ListItem) items.elementAt(i)).isInView(clipY + centerOffset + (itemTop - scrollOffsets[selectedList]), clipY, clipHeight))
					{
						if (mode == 0 && selectedItems[selectedList] == i)
						{
							graphics.setColor(65535);
							item.draw(graphics, textX, clipY + centerOffset + (itemTop - scrollOffsets[selectedList]), alignFlags);
							
							int x = textX;
							
							int y = clipY + centerOffset + (itemTop - scrollOffsets[selectedList]);
							
							int w = item.width;
							int h = item.height;
							
							// item.draw takes an anchor point, while drawRect needs the top-left
							// corner. With HCENTER, textX 85 and width 40, the rectangle starts at
							// x 65.
							if ((alignFlags & Graphics.HCENTER) != 0)
							{
								x -= w >> 1;
							}
							else if ((alignFlags & Graphics.RIGHT) != 0)
							{
								x -= w;
							}
							
							if ((alignFlags & Graphics.VCENTER) != 0)
							{
								y -= h >> 1;
							}
							else if ((alignFlags & Graphics.BOTTOM) != 0)
							{
								y -= h;
							}
							
							// The clip is widened so the outline can go past the list's clip area,
							// then narrowed again for the remaining items.
							graphics.setClip(0, 0, 176, 208);
							drawSelection(graphics, x, y, w, h);
							graphics.setClip(clipX, clipY, innerWidth, clipHeight);
						}
						else
						{
							graphics.setColor(255);
							item.draw(graphics, textX, clipY + centerOffset + (itemTop - scrollOffsets[selectedList]), alignFlags);
						}
					}
					itemTop += item.height;
				}
				
				// The scroll bar lies right of innerWidth, so the full-screen clip is restored
				// before drawing it.
				graphics.setClip(0, 0, 176, 208);
			
				if (!hideScrollBar)
				{
					drawScrollBar(graphics, thumbX, thumbY, thumbWidth, trackHeight, thumbOffset, thumbLength);
				}
				
				break;
			default:
				break;
		}
	}

	/**
	 * Only records the command; update runs it on the next frame, and a second call before then
	 * replaces the first.
	 */
	public void queueCommand(int command, int param)
	{
		pendingCommand = command;
		pendingParam = param;
		state = ItemList.STATE_COMMAND;
	}

	public void setSoftKey(int index, String label, int command, int param)
	{
		softKeyLabels[index] = label;
		softKeyCommands[index] = command;
		softKeyParams[index] = param;
	}
	
	/**
	 * Slots still holding the "" label set by the constructor or layout do nothing.
	 */
	public final void invokeSoftKey(int index)
	{
		if (softKeyLabels[index] != "")
		{
			queueCommand(softKeyCommands[index], softKeyParams[index]);
		}
	}
	
	/**
	 * trackHeight - 3 leaves room for the 2-pixel inset and the frame. Example: track 208, total
	 * 400, clip 208, scroll 100 gives offset 100*205/400 = 51 and length 208*205/400 = 106.
	 */
	public final void updateScrollThumb()
	{
		if (totalHeight > clipHeight)
		{
			thumbOffset = scrollOffsets[selectedList] * (trackHeight - 3) / totalHeight;
			thumbLength = clipHeight * (trackHeight - 3) / totalHeight;
			return;
		}
		
		thumbOffset = 0;
		thumbLength = trackHeight - 3;
	}
	
	/**
	 * Any item that is neither an ImageSprite nor a SeparatorItem is cast to TextLabel, so every
	 * other item type in the list must be a TextLabel or this throws ClassCastException.
	 */
	public final void markItemFocused(int id)
	{
		ListItem item = (ListItem) items.elementAt(id);
		
		if (!(item instanceof ImageSprite) && !(item instanceof SeparatorItem))
		{
			((TextLabel) item).color = 65535;
		}
	}
	
	public final void markItemUnfocused(int id)
	{
		ListItem item = (ListItem) items.elementAt(id);
		
		if (!(item instanceof ImageSprite) && !(item instanceof SeparatorItem))
		{
			((TextLabel) item).color = 255;
		}
	}
	
	/**
	 * Sets the track to the full clip height, but does not recompute innerWidth; layout and
	 * recalcLayout do that.
	 */
	public final void setBounds(int x, int y, int width, int height)
	{
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
		
		thumbX = clipX + clipWidth - thumbWidth;
		thumbY = clipY;
		trackHeight = clipHeight;
	}
	
	/**
	 * Clears items, marks and soft keys and sets mode to -1, but keeps selectedItems and
	 * scrollOffsets, so a list's selection survives a rebuild.
	 */
	public final void layout()
	{
		innerWidth = clipWidth - thumbWidth - padding;
		
		thumbX = clipX + clipWidth - thumbWidth;
		if ((alignFlags & Graphics.HCENTER) != 0)
		{
			textX = clipX + (innerWidth >> 1);
		}
		else
		{
			textX = clipX;
		}
		
		items.setSize(0);
		itemMarks.setSize(0);
		setSoftKey(0, "", -1, -1);
		setSoftKey(1, "", -1, -1);
		mode = -1;
	}
	
	/**
	 * Must run after the items are added and mode is set. When everything fits, innerWidth takes
	 * the full width because no scroll bar is drawn.
	 */
	public final void recalcLayout()
	{
		totalHeight = 0;
		maxItemWidth = 0;
		
		for (int i = 0; i < items.size(); ++i)
		{
			ListItem item = (ListItem) items.elementAt(i);
			totalHeight += item.height;
			if (item.width > maxItemWidth)
			{
				maxItemWidth = item.width;
			}
		}
		
		if (totalHeight <= clipHeight)
		{
			innerWidth = clipWidth;
		}
		else
		{
			innerWidth = clipWidth - thumbWidth - padding;
		}
		
		if (mode == ItemList.MODE_MENU)
		{
			if (items.size() > 0)
			{
				markItemFocused(selectedItems[selectedList]);
			}
			// A negative scroll offset asks for the view to scroll to the selection: the offset
			// becomes the selected item's top less one font height, clamped to 0 and to
			// totalHeight - clipHeight.
			if (scrollOffsets[selectedList] < 0)
			{
				if (totalHeight > clipHeight)
				{
					int maxScroll = 0;
					for (int itemTop = 0; itemTop < selectedItems[selectedList]; ++itemTop)
					{
						maxScroll += ((ListItem) items.elementAt(itemTop)).height;
					}
					scrollOffsets[selectedList] = maxScroll - AppResources.font.getHeight();
					if (scrollOffsets[selectedList] < 0)
					{
						scrollOffsets[selectedList] = 0;
					}
					
					if (scrollOffsets[selectedList] > totalHeight - clipHeight)
					{
						scrollOffsets[selectedList] = totalHeight - clipHeight;
					}
				}
				else
				{
					scrollOffsets[selectedList] = 0;
				}
			}
		}
		
		// Text mode always starts at the top, whatever offset was stored.
		if (mode == ItemList.MODE_TEXT)
		{
			scrollOffsets[selectedList] = 0;
		}
		
		updateScrollThumb();
	}
	
	public final void addItem(ListItem item)
	{
		addItemMarks(item, -1, -1);
	}
	
	public final void addItemMarked(ListItem item, int mark)
	{
		addItemMarks(item, mark, -1);
	}
	
	/**
	 * mark1 and mark2 are stored as a pair, with -1 meaning unset, as addItem and addItemMarked
	 * pass it.
	 */
	public final void addItemMarks(ListItem item, int mark1, int mark2)
	{
		if (mode != ItemList.MODE_TEXT)
		{
			if(itemMarks == null)
			{
				itemMarks = new Vector();
			}
			
			int[] marks = new int[] {mark1, mark2};
			itemMarks.addElement(marks);
		}
		items.addElement(item);
	}

	public final void setReady()
	{
		ready = true;
	}
	
	/**
	 * Shows a screen first and then sets ready, releasing a list parked in STATE_WAITING on its
	 * next update.
	 */
	public void onSent()
	{
		showScreen(sentScreen);
		setReady();
	}

	public void onSendFailed()
	{
		showScreen(failedScreen);
		setReady();
	}
}
