/*
 * Connects the MIDP canvas to the game state and its loop gates. Key callbacks OR action bits from
 * AppResources.keyToAction into pending masks under this object's monitor. Each update copies them
 * into per-tick masks, clears them, and then calls state.update. paint opens the render gate after
 * drawing. hideNotify closes the update gate before state.onHide, and showNotify reopens it only
 * after state.onShow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import ru.lanvetia.general.MIDlet;

public final class GameScreen
		extends FullScreenCanvas
{
	public MIDlet midlet;
	private GameState state;
	private Gate renderLock;
	private Gate updateLock;
	private int pendingHeld;
	private boolean pendingRelease;
	private int pendingReleased;
	private int pressed;
	/**
	 * Keys pressed since the previous update, not keys currently down; pressed is the latched down
	 * state.
	 */
	private int held;
	private int released;
	private int lastKey;

	public GameScreen(MIDlet midlet)
	{
		this.midlet = midlet;
		state = UiFactory.create(this);
		renderLock = GameLoop.getRenderLock();
		updateLock = GameLoop.getUpdateLock();
		pendingRelease = false;
	}

	@Override
	public final synchronized void keyPressed(int keyCode)
	{
		pendingHeld |= AppResources.keyToAction(keyCode);
	}

	@Override
	public final void keyRepeated(int keyCode)
	{
	}

	@Override
	public final synchronized void keyReleased(int keyCode)
	{
		pendingReleased |= AppResources.keyToAction(keyCode);
	}

	@Override
	public final void paint(Graphics g)
	{
		state.paint(g);
		renderLock.openGate();
	}

	public final void update(long tick)
	{
		// Taking the monitor stops key callbacks from adding bits between the copy and the reset.
		synchronized (this)
		{
			held = pendingHeld;
			released = pendingReleased;
			// Latches new presses and clears releases. For example, pressed 01 with new 10 and
			// released 01 gives 10. A key pressed and released within one tick ends up not
			// pressed, though its held bit is still set for that tick.
			pressed = (pressed | held) & ~released;
			pendingHeld = 0;
			pendingReleased = 0;
		}
		state.update(tick);
		if (pendingRelease)
		{
			keyReleased(lastKey);
			pendingRelease = false;
		}
	}

	@Override
	public final void hideNotify()
	{
		updateLock.close();
		state.onHide();
	}

	@Override
	public final void showNotify()
	{
		state.onShow();
		updateLock.openGate();
	}

	public final boolean isHeld(int mask)
	{
		if ((held & mask) != 0)
		{
			return true;
		}
		return false;
	}

	public final boolean wasReleased(int mask)
	{
		if ((released & mask) != 0)
		{
			return true;
		}
		return false;
	}

	public final boolean isPressed(int mask)
	{
		if ((pressed & mask) != 0)
		{
			return true;
		}
		return false;
	}

	public final void saveState()
	{
		if (state != null)
		{
			state.saveState();
		}
	}

	/**
	 * Завершает работу приложения, вызывая {@code destroyApp(false)} у мидлета.
	 */
	public final void quit()
	{
		midlet.destroyApp(false);
	}
}
