/*
 * Static factory whose only product is a MainCanvasScene bound to the given display.
 */
package unnamed;

public final class UiFactory
{
	public static final GameState create(GameScreen display)
	{
		return new MainCanvasScene(display);
	}
}
