/*
 * Owns the current level scene and drives it frame by frame. startLevel builds the scene for
 * levels 1 to 9 and enters it; update moves the cursor, updates the scene and reacts to its state;
 * render paints the scene, the bubble tray and the cursor in that order. State -1 clears the tray
 * and shows UI screen 24, while state 1 clears the tray, calls loadLevel, which drops the scene,
 * and shows screen 22 for the current level.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class GameManager
{
  private MainCanvasScene ui;
  private GameScreen input;
  private Layer scene;
  /**
   * Static, so the level number stays visible after the manager's scene is dropped; highestLevel
   * keeps the largest level started.
   */
  public static int currentLevel;
  public static int highestLevel = 1;
  private static Random random = new Random(System.currentTimeMillis());

  public GameManager(MainCanvasScene ui, GameScreen input)
  {
    this.ui = ui;
    this.input = input;
    this.scene = null;
    currentLevel = 0;
  }

  private void loadLevel(int level)
  {
    BubbleTray.reset();
    // level 9 shares the picture of level 7
    if (level == 9)
      level = 7;
    String resource = "/loc" + level + ".png";
    // Frees the level picture from the sprite cache and clears the scene, so hasScene returns
    // false and update or render need a new startLevel first.
    SpriteFrame.takeFromCache(resource);

    scene = null;

    System.gc();
  }

  public final void update(int deltaMs)
  {
    Layer.moveCursor(deltaMs, input);

    scene.update(deltaMs);

    // Other state values need no action from the manager in this frame.
    switch (scene.state)
    {
      case -1:
        BubbleTray.clearBubbles();
        ui.showScreen(24, -1);
        break;

      case 1:
        BubbleTray.clearBubbles();
        loadLevel(currentLevel);
        ui.showScreen(22, currentLevel);
        break;

      default:
        break;
    }
  }

  public final void render(Graphics g)
  {
    scene.paint(g);

    BubbleTray.draw(g);

    Layer.paintCursor(g);
  }

  public final boolean hasScene()
  {
    return scene != null;
  }

  public final void startLevel(int level)
  {
    // Level 0 builds nothing; it only calls show(-1) on the scene already running.
    if (level != 0)
    {
      Layer.init(ui);
      Layer.selectCursorSprite(0);
      currentLevel = level;

      if (highestLevel < currentLevel)
        highestLevel = currentLevel;

      switch (level)
      {
        case 1:
          scene = new Location1Scene2(null);
          break;

        case 2:
          scene = new Location2Scene(null);
          break;

        case 3:
          scene = new CollectScreen(null);
          break;

        case 4:
          scene = new SwitcherScene(null);
          break;

        case 5:
          scene = new LibraryScene(null);
          break;

        case 6:
          scene = new AnimalScene(null);
          break;

        case 7:
          scene = new RoomScreen(null);
          break;

        case 8:
          scene = new Location8Scene(null);
          break;

        case 9:
          scene = new OfficeScene(null);
          break;
      }
      // Levels outside 1 to 9 leave scene as it was before this call.
      scene.enter();
    }
    else
      scene.show(-1);
  }

  public final void restartLevel()
  {
    loadLevel(currentLevel);
    ui.showScreen(0, 0);
  }

  public final void sendEvent(int i)
  {
    scene.show(i);
  }

  public static final int interpolate(int a, int b, int max, int t)
  {
    // Linear blend: interpolate(0, 100, 10, 3) = (0*7 + 100*3) / 10 = 30; a max of 0 returns b
    // directly.
    return max == 0 ? b : (a * (max - t) + b * t) / max;
  }

  public static final int randomBetween(int min, int maxInclusive)
  {
    int range = maxInclusive - min + 1;
    // Example: randomBetween(1, 6) gives range 6 and a remainder magnitude of 0 to 5, so the
    // result is 1 to 6.
    return min + Math.abs(random.nextInt() % range);
  }
}
