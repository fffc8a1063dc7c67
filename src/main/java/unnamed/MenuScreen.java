/*
 * Builds and drives the game's menu and text screens: a numbered screen is chosen with showScreen,
 * which fills the inherited item list with wrapped text blocks, attaches a command and parameter
 * to each selectable item and to each soft key, and sets the layout mode. Key input reaches
 * runCommand either directly or through queueCommand, and update runs a queued command on the next
 * tick. Commands that send an SMS clear ready, and update then waits until onSent or onSendFailed
 * shows a result screen and sets ready again. Painting draws either the shared menu background or
 * a tiled frame picked by screenMode, then scroll arrows, the diary page counter, the list and the
 * soft keys. Icons, frame pieces and the background image are static, so every instance shares
 * them and the first constructor loads them.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends ItemList implements Lifecycle
{
    /**
     * Receives the exit, sound, save, action and event requests made by runCommand; only the exit
     * command checks it for null.
     */
    private MainCanvasScene mainScene;
    /**
     * Records which SMS was last sent: runCommand sets 6 for the purchase SMS and sendToFriend
     * sets 9, and onSent and onSendFailed pick their result screen from it.
     */
    private int smsScreen;
    
    /**
     * The order of these paths fixes the icons indices used below, such as 1 for the selection
     * marker, 2 and 3 for the soft key backgrounds, 11 and 12 for the scroll arrows and 13 for the
     * scroll pin, so new paths must go at the end.
     */
    private static String[] imagePaths = { "/gfx/stripe.png", "/gfx/lense.png", "/gfx/soft_left.png", 
            "/gfx/soft_right.png", "/gfx/menu.png", "/gfx/pause.png", 
            "/gfx/left.png", "/gfx/right.png", "/gfx/ok.png", 
            "/gfx/v.png", "/gfx/stop.png", "/gfx/up.png", 
            "/gfx/down.png", "/gfx/pin.png" };
    
    /**
     * Filled once by the first constructor and shared by all instances; an entry is null when
     * SpriteFrame.load returns null for its path.
     */
    private static SpriteFrame[] icons;
    /**
     * Icons for the current soft key labels, recomputed by setSoftKey; null means drawSoftKeys
     * draws the label as text.
     */
    private static SpriteFrame softLeft;
    private static SpriteFrame softRight;
    
    /**
     * The position of each name is the frame type passed to drawFrame, frameWidth and frameHeight,
     * and the value setMode stores in screenMode: 0 dlg, 1 paper, 3 tip (used by drawDialog), 4
     * diary.
     */
    public static final String[] frameNames = { "dlg", "paper", "frame", "tip", "diary" };
    
    /**
     * Widest and tallest loaded piece for each frame type, used to inset the text area so the
     * border fits inside the 176 by 208 screen.
     */
    public static int[] frameWidths;
    public static int[] frameHeights;
    /**
     * Pieces of each frame type by index 1 to 9, laid out like a phone keypad: 7, 8 and 9 are top
     * left, top and top right, 4, 5 and 6 are left, fill and right, 1, 2 and 3 are the bottom row.
     */
    public static SpriteFrame[][] frames;
    
    /**
     * -1 selects the full-screen background layout; any other value is a frame type index into
     * frames.
     */
    private int screenMode;
    /**
     * Index into Strings.strings of the diary page shown on screen 23; diary pages start at 92.
     */
    private int diaryPage;
    /**
     * Runs from -600 up past 600 and then wraps back to -600; paint shows the scroll arrows only
     * while it is positive, so they blink.
     */
    private int blinkTimer;
    
    /**
     * Loaded lazily by setMode(-1) and dropped by releaseBackground; while null, paint fills the
     * screen with black instead.
     */
    private static Image backgroundImage;

    public MenuScreen(MainCanvasScene mainScene, GameScreen gameScreen)
    {
        super(gameScreen, 36);
        this.mainScene = mainScene;
        // Starts at the beginning of the hidden half of the blink cycle, so the arrows first
        // appear after about 600 time units.
        blinkTimer = -600;
        // 92 is the first diary page string, so the counter in paint starts at "1/...".
        diaryPage = 92;
        
        // Only the first instance loads the icons; later instances reuse the static array.
        if (icons == null)
        {
            icons = new SpriteFrame[imagePaths.length];
            
            for (int i = 0; i < icons.length; i++)
            {
                // A path that fails to load leaves a null entry, which the draw methods test
                // before use.
                icons[i] = SpriteFrame.load(imagePaths[i]);
            }
        }
        
        if (frames == null)
        {
            // frameWidths and frameHeights are allocated together with frames, so frameWidth and
            // frameHeight return 0 until this block has run.
            frames = new SpriteFrame[frameNames.length][];
            frameWidths = new int[frameNames.length];
            frameHeights = new int[frameNames.length];
            
            for (int i = 0; i < frames.length; i++)
            {
                // Ten slots so the keypad numbers 1 to 9 can be used directly as indices; slot 0
                // is never filled.
                frames[i] = new SpriteFrame[10];
                
                int finalWidth = 0;
                int finalHeight = 0;
                
                // Loads name_1.png to name_9.png for this frame type; a missing piece leaves its
                // slot null and does not count toward the size.
                for (int j = 1; j < frames[i].length; j++)
                {
                    SpriteFrame sprite;
                    if ((sprite = SpriteFrame.load("/gfx/" + frameNames[i] + "_" + j + ".png")) != null)
                    {
                        // Takes the largest piece size, so the text area is inset far enough for
                        // the biggest corner or edge. Example: pieces 8, 12 and 10 pixels wide
                        // give a frame width of 12.
                        finalWidth = Math.max(finalWidth, sprite.fullWidth);
                        finalHeight = Math.max(finalHeight, sprite.fullHeight);
                        frames[i][j] = sprite;
                    }
                }
                
                // Stays 0 when no piece loaded, so setBounds on screens 21 to 24 then uses the
                // whole 176 by 208 screen.
                frameWidths[i] = finalWidth;
                frameHeights[i] = finalHeight;
            }
        }
        
        // Starts in the background layout so the object has bounds and a layout before any screen
        // is shown.
        setMode(-1);
    }

    /**
     * Stores the layout mode; only mode -1 loads the background and resets the bounds, so callers
     * using a frame mode set the bounds themselves before calling this. Ends with layout so the
     * list adapts to the new bounds.
     */
    private void setMode(int screenMode)
    {
        this.screenMode = screenMode;
        
        if (this.screenMode == -1)
        {
            if(backgroundImage == null)
            {
                try
                {
                    // A load failure is swallowed and leaves backgroundImage null; paint then
                    // fills black, and the next call to setMode(-1) tries again.
                    backgroundImage = Image.createImage("/menu.png");
                }
                catch(Exception e) { }
            }

            // Places the list in a fixed area of the background image and leaves two font lines
            // spare. Example: with a 15 pixel font the area is 116 by 102 at (60, 76).
            setBounds(60, 76, 116, 132 - AppResources.font.getHeight() * 2);
        }
        
        layout();
    }

    /**
     * Frees the shared background image for memory; the next call to setMode(-1) reloads it, and
     * paint fills black until then.
     */
    public final void releaseBackground()
    {
        backgroundImage = null;
        System.gc();
    }
    
    // Splits the text at "[img=...]" tags into text blocks and images
    private void showText(String text)
    {
        // Example: "A[img=1.png]B" finds the tag at 1 and "]" at 11, adds text "A", then the image
        // "/data/img1.png", and sets to to 12; the next pass finds no tag and adds "B". The outer
        // catch stops at the first exception and keeps the items added so far.
        try
        {
            boolean loop;
            
            int from;
            int end;
            int to = 0;
            
            for (loop = true; loop;)
            {
                // No further tag from the current position, so the rest of the string becomes the
                // final block; an empty remainder still adds a block.
                if ((from = text.indexOf("[img=", to)) < 0)
                {
                    loop = false;
                    String lastTextBlock = text.substring(to);
                    addItem(new TextBlock(TextWrap.wrapText(lastTextBlock, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff));
                }
                else if ((end = text.indexOf("]", from + 5)) >= 0)
                {
                    // The text between the previous tag (or the start) and this tag; it is empty
                    // when two tags are adjacent or the text starts with a tag.
                    String textBeforeImage = text.substring(to, from);
                    // The characters between "[img=" and "]" are appended to "/data/img" as
                    // written, so a tag value such as "1.png" loads "/data/img1.png".
                    String imagePath = text.substring(from + 5, end);
                    // The next search starts right after the closing bracket.
                    to = end + 1;
                    
                    Image image = null;
                    try
                    {
                        // A missing or unreadable image is swallowed, leaving image null so only
                        // the text is added.
                        image = Image.createImage("/data/img" + imagePath);
                    }
                    catch (Exception e)
                    {
                    }

                    // The preceding text is always added before the image, which keeps the text
                    // and images in their order in the source string.
                    addItem(new TextBlock(TextWrap.wrapText(textBeforeImage, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff));
                    if (image != null)
                    {
                        addItem(new ImageSprite(image));
                    }
                }
                else
                {
                    // A "[img=" without a closing "]" is not a tag: the rest of the string, tag
                    // characters included, becomes plain text and the loop ends.
                    loop = false;
                    String lastTextBlock = text.substring(to);
                    addItem(new TextBlock(TextWrap.wrapText(lastTextBlock, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff));
                }
            }
        }
        catch (Exception ex)
        {
        }
    }
    
    /**
     * Shows the main menu with the cursor on the entry built from Strings.strings[42], which is
     * item 1, or item 2 when the full version adds the Strings.strings[9] entry before it.
     */
    public final void resetMenu()
    {
        int playItem = 0;
        playItem++;
        
        if (MainCanvasScene.isFullVersion())
        {
            playItem++;
        }
        
        showScreen(0);
        // Written after showScreen(0) has built the list, so this index is the one selected on the
        // new list.
        this.selectedItems[0] = playItem;
    }

    /**
     * Rebuilds the item list and soft keys for the given screen number. Items added with
     * addItemMarks carry a command and parameter for runCommand; case 1 of runCommand runs the
     * selected item's pair, so (0, n) opens screen n and (13, n) asks mainScene for action n. Mode
     * 0 is used for selectable menus and mode 1 for plain text. recalcLayout always runs at the
     * end, even for an unknown screen number.
     */
    public final void showScreen(int screen, int param)
    {
        this.selectedList = screen;
        // Every screen starts with the scroll bar shown; none of the cases here hide it.
        this.hideScrollBar = false;
        
        TextBlock itemBlock;
        
        switch (this.selectedList)
        {
        
            case 0:
            {
                // Main menu. The order of the addItemMarks calls fixes the item indices that
                // resetMenu relies on.
                setMode(-1);
                this.mode = 0;
                
                // When Platform reports it is available, the first entry runs command 16, which
                // opens the URL through Platform.requestUrl; otherwise it opens the fallback text
                // screen 26.
                if (Platform.isAvailable())
                {
                    this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[16], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 16, -1);
                }
                else
                {
                    this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[16], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 0, 26);
                }
                
                if(MainCanvasScene.isFullVersion())
                {
                    // Full version only; opens screen 6, the SMS details screen.
                    this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[9], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 0, 6);
                }
                
                // After the first level it opens screen 18, the continue and level-select menu;
                // before that it goes straight to screen 21, the introduction text.
                if (GameManager.highestLevel > 1)
                {
                    this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[42], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 0, 18);
                }
                else
                {
                    this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[42], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 0, 21);
                }
                
                this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[18], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 0, 1);
                this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[19], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 0, 2);
                this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[26], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 0, 3);
                
                // The send-to-friend entry needs friendText and is left out when noSmsText is set.
                if (MainCanvasScene.noSmsText == null && MainCanvasScene.friendText != null)
                {
                    this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[55], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 0, 9);
                }
                
                // With a site URL, Platform opens it through command 10 if available, and
                // otherwise screen 12 shows the address as text.
                if(MainCanvasScene.siteUrl != null)
                {
                    if (Platform.isAvailable())
                    {
                        this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[65], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 10, -1);
                    }
                    else 
                    {
                        this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[65], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 0, 12);
                    }
                }
                
                this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[0], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 0, 4);
                // The left key runs command 1, which runs whichever item is selected; the right
                // key opens screen 4, the exit confirmation.
                this.setSoftKey(0, Strings.strings[2], 1, -1);
                this.setSoftKey(1, Strings.strings[0], 0, 4);
                break;
            }
            
            case 3:
                setMode(-1);
                this.mode = 1;
                itemBlock = new TextBlock(TextWrap.wrapText(Strings.strings[29], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                this.setSoftKey(1, Strings.strings[5], 0, 0);
                break;
            
            case 4:
                setMode(-1);
                this.mode = 1;
                itemBlock = new TextBlock(TextWrap.wrapText(Strings.strings[27], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                // Confirming runs command 2, which asks mainScene to exit.
                this.setSoftKey(0, Strings.strings[3], 2, -1);
                this.setSoftKey(1, Strings.strings[4], 0, 0);
                break;
                
            // Screens 19 and 20 show Strings.strings[param] in frame types dlg and paper, keeping
            // the bounds of the previous screen. The left key runs command 15 with the same string
            // index, which runCommand turns into an event for mainScene.
            case 19:
                setMode(0);
                this.mode = 1;
                showText(Strings.strings[param]);
                setSoftKey(0, Strings.strings[11], 15, param);
                break;
                
            case 20:
                setMode(1);
                this.mode = 1;
                showText(Strings.strings[param]);
                setSoftKey(0, Strings.strings[11], 15, param);
                break;
                
            case 6:
            {
                // Screen 6 builds the SMS details text; the text is wrapped to clipWidth instead
                // of innerWidth.
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[43];
                
                // Without noSmsText the screen offers a left key that sends the purchase SMS
                // through command 5; with it, the text instead tells the user the code and short
                // number to send manually.
                if (MainCanvasScene.noSmsText == null)
                {
                    text = text + " " + Strings.strings[44];
                    this.setSoftKey(0, Strings.strings[9], 5, -1);
                    this.setSoftKey(1, Strings.strings[10], 0, 0);
                }
                else 
                {
                    this.setSoftKey(1, Strings.strings[10], 0, 0);
                    text = text + " " + Strings.strings[45] + " " + MainCanvasScene.code
                            + " " + Strings.strings[46] + " " + MainCanvasScene.shortNumber;
                }
                
                text = text + "\n";
                text = text + Strings.strings[47] + " " + MainCanvasScene.paymentText;
                
                // Lists the code of each extra game that has a name, under one line with the short
                // number.
                if (MainCanvasScene.game1Name != null || MainCanvasScene.game2Name != null || MainCanvasScene.game3Name != null)
                {
                    text += "\n" + Strings.strings[48] + " " + MainCanvasScene.shortNumber + "\n";
                    
                    if(MainCanvasScene.game1Name != null)
                    {
                        text += "\n" + MainCanvasScene.game1Name + " : " + MainCanvasScene.game1Code;
                    }
                    
                    if(MainCanvasScene.game2Name != null)
                    {
                        text += "\n" + MainCanvasScene.game2Name + " : " + MainCanvasScene.game2Code;
                    }
                    
                    if(MainCanvasScene.game3Name != null)
                    {
                        text += "\n" + MainCanvasScene.game3Name + " : " + MainCanvasScene.game3Code;
                    }
                }
                
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.clipWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                break;
            }
            
            // Screen 7 is the purchase failure text, reached from onSendFailed; it repeats the
            // code and short number for sending manually.
            case 7:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[51];
                text += "\n\n" + Strings.strings[53] + " " + Strings.strings[45]
                        + " " + MainCanvasScene.code
                        + " " + Strings.strings[46]
                        + " " + MainCanvasScene.shortNumber;
                
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.clipWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                this.setSoftKey(0, Strings.strings[11], 0, 0);
                break;
            }
            
            case 1: // Toggle sound
            {
                String text;
                setMode(-1);
                this.mode = 0;
                text = Strings.strings[37] + " " + (MainCanvasScene.soundEnabled ? Strings.strings[7] : Strings.strings[8]);
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                // A single item whose command 3 toggles the sound; runCommand then shows this
                // screen again so the on or off label is rebuilt.
                this.addItemMarked(itemBlock, 3);
                this.setSoftKey(0, Strings.strings[6], 1, -1);
                this.setSoftKey(1, Strings.strings[5], 0, 0);
                break;
            }
            
            case 11:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[52];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.clipWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                this.setSoftKey(0, Strings.strings[11], 0, 0);
                break;
            }
            
            // Screen 10 (send-to-friend failure) and screen 8 (purchase success) share this code
            // and differ only in the text.
            case 8:
            case 10:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                
                if (selectedList == 10)
                {
                    text = Strings.strings[51];
                }
                else
                {
                    text = Strings.strings[54];
                }
                
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.clipWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                this.setSoftKey(0, Strings.strings[11], 0, 0);
                break;
            }
            
            case 9:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[56];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.clipWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                // The left key runs command 7, which opens the text input form for the friend's
                // number.
                this.setSoftKey(0, Strings.strings[11], 7, -1);
                this.setSoftKey(1, Strings.strings[5], 0, 0);
                break;
            }
            
            case 12: // WWW state
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[66] + " " + MainCanvasScene.siteUrl;
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                
                this.setSoftKey(1, Strings.strings[5], 0, 0);
                break;
            }
            
            case 15:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[63];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                // Both keys run command 9: 1 turns sound on and 0 turns it off, and resetMenu then
                // shows the main menu.
                this.setSoftKey(0, Strings.strings[3], 9, 1);
                this.setSoftKey(1, Strings.strings[4], 9, 0);
                break;
            }
            
            case 16:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[67];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                this.setSoftKey(0, Strings.strings[11], 0, 0);
                break;
            }
            
            case 18:
            {
                setMode(-1);
                this.mode = 0;
                
                // Continue is offered only between the first and the last level; it runs command
                // 13 with highestLevel, which passes the level to mainScene.requestAction.
                if (GameManager.highestLevel > 1 && GameManager.highestLevel < MainCanvasScene.getPlayerCount())
                {
                    this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[1], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 13, GameManager.highestLevel);
                }
                
                // Screen 27 asks to confirm starting over and screen 25 lists the levels reached.
                this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[41], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 0, 27);
                this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[39], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 0, 25);
                this.setSoftKey(0, Strings.strings[3], 1, -1);
                this.setSoftKey(1, Strings.strings[4], 0, 0);
                break;
            }
            
            case 21:
            {
                // The frame inset is applied before setMode(0), since only mode -1 resets the
                // bounds. Example: a frame 10 wide and 12 high gives a text area of 156 by 184 at
                // (10, 12).
                this.setBounds(MenuScreen.frameWidth(0), MenuScreen.frameHeight(0), 176 - MenuScreen.frameWidth(0) * 2, 208 - MenuScreen.frameHeight(0) * 2);
                setMode(0);
                this.mode = 1;
                
                showText(Strings.strings[82]);
                // Command 15 with parameter 82 is mapped by runCommand to requestAction(1) and not
                // to an event.
                this.setSoftKey(0, Strings.strings[11], 15, 82);
                break;
            }
            
            case 26:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[17];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                this.setSoftKey(1, Strings.strings[5], 0, 0);
                break;
            }
            
            case 27:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[40];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                // Confirming runs command 17, which resets highestLevel to 1 and shows screen 21;
                // declining returns to screen 18.
                this.setSoftKey(0, Strings.strings[3], 17, -1);
                this.setSoftKey(1, Strings.strings[4], 0, 18);
                break;
            }
            
            case 29:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[31];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                // Screens 28 and 29 return to the submenu on screen 2.
                this.setSoftKey(1, Strings.strings[5], 0, 2);
                break;
            }
            
            case 28:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[32];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                this.setSoftKey(1, Strings.strings[5], 0, 2);
                break;
            }
            
            // Submenu with three entries opening screens 28, 29 and 30.
            case 2:
            {
                String text;
                setMode(-1);
                this.mode = 0;
                
                text = Strings.strings[20];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItemMarks(itemBlock, 0, 28);
                
                text = Strings.strings[25];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItemMarks(itemBlock, 0, 29);
                
                text = Strings.strings[21];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItemMarks(itemBlock, 0, 30);
                this.setSoftKey(0, Strings.strings[2], 1, -1);
                this.setSoftKey(1, Strings.strings[5], 0, 0);
                break;
            }
            
            // Submenu whose entries open screens 31 to 33; its right key returns to screen 2.
            case 30:
            {
                String text;
                setMode(-1);
                this.mode = 0;
                
                text = Strings.strings[22];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItemMarks(itemBlock, 0, 31);
                
                text = Strings.strings[23];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItemMarks(itemBlock, 0, 32);
                
                text = Strings.strings[24];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItemMarks(itemBlock, 0, 33);
                this.setSoftKey(0, Strings.strings[2], 1, -1);
                this.setSoftKey(1, Strings.strings[5], 0, 2);
                break;
            }
            
            case 31:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[33];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                this.setSoftKey(1, Strings.strings[5], 0, 30);
                break;
            }
            
            case 32:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[34];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                this.setSoftKey(1, Strings.strings[5], 0, 30);
                break;
            }
            
            case 33:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[35];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                this.setSoftKey(1, Strings.strings[5], 0, 30);
                break;
            }
            
            case 34:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[50];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.clipWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                this.setSoftKey(0, Strings.strings[11], 0, 0);
                break;
            }
            
            case 35:
            {
                String text;
                setMode(-1);
                this.mode = 1;
                text = Strings.strings[49];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.clipWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItem(itemBlock);
                this.setSoftKey(0, Strings.strings[11], 0, 0);
                break;
            }
            
            // Screen 22 shows the text for level param, found at index 83 + param - 1: param 1
            // reads Strings.strings[83] and param 3 reads Strings.strings[85].
            case 22:
            {
                String text;
                
                // A missing or empty text skips the screen: the same next step is queued at once
                // and runs on the next update.
                if ((text = Strings.strings[83 + param - 1]) != null && text.length() != 0)
                {
                    this.setBounds(MenuScreen.frameWidth(0), MenuScreen.frameHeight(0), 176 - MenuScreen.frameWidth(0) * 2, 208 - MenuScreen.frameHeight(0) * 2);
                    setMode(0);
                    this.mode = 1;
                    
                    showText(text);
                    
                    // The key leads to the next level through command 13 while levels remain,
                    // otherwise to screen 6 in the full version or to the main menu.
                    if (param < MainCanvasScene.getPlayerCount())
                    {
                        this.setSoftKey(0, Strings.strings[1], 13, param + 1);
                    }
                    else if(MainCanvasScene.isFullVersion())
                    {
                        this.setSoftKey(0, Strings.strings[1], 0, 6);
                    }
                    else
                    {
                        this.setSoftKey(0, Strings.strings[1], 0, 0);
                    }
                }
                else if (param < MainCanvasScene.getPlayerCount())
                {
                    // queueCommand only records the command; update runs it on its next call,
                    // after this showScreen has returned.
                    queueCommand(13, param + 1);
                }
                else if(MainCanvasScene.isFullVersion())
                {
                    queueCommand(0, 6);
                }
                else
                {
                    queueCommand(0, 0);
                }
                break;
            }
            
            case 23:
                // Diary page in frame type 4. diaryPage is stored here so update can step pages
                // and paint can show the page number.
                this.setBounds(MenuScreen.frameWidth(4), MenuScreen.frameHeight(4), 176 - MenuScreen.frameWidth(4) * 2, 208 - MenuScreen.frameHeight(4) * 2);
                setMode(4);
                this.mode = 1;
                this.diaryPage = param;
                showText(Strings.strings[param]);
                this.setSoftKey(0, Strings.strings[1], 15, param);
                break;

            case 24:
            {
                setBounds(MenuScreen.frameWidth(0), MenuScreen.frameHeight(0), 176 - MenuScreen.frameWidth(0) * 2, 208 - MenuScreen.frameHeight(0) * 2);
                setMode(0);
                this.mode = 0;
                // Two items: command 13 with 0 for mainScene.requestAction, and command 14 for
                // mainScene.onReset.
                this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[1], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 13, 0);
                this.addItemMarks(new TextBlock(TextWrap.wrapText(Strings.strings[0], MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff), 14, -1);
                this.setSoftKey(0, Strings.strings[11], 1, -1);
                break;
            }
                
            case 25:
            {
                String text;
                setMode(-1);
                this.mode = 0;
                // Level 1 reopens the introduction on screen 21; each later level up to
                // highestLevel runs command 13 with its number.
                text = "1. " + Strings.strings[73];
                itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                this.addItemMarks(itemBlock, 0, 21);
                for(int i = 2; i <= GameManager.highestLevel; i++)
                {
                    // Level i reads Strings.strings[74 + i - 2]. Example: with highestLevel 3,
                    // level 2 reads index 74 and level 3 reads index 75.
                    text = i + "." + Strings.strings[74 + i - 2];
                    itemBlock = new TextBlock(TextWrap.wrapText(text, MainCanvasScene.fontHolder, this.innerWidth), MainCanvasScene.fontHolder, 0xff);
                    this.addItemMarks(itemBlock, 13, i);
                }
                this.setSoftKey(0, Strings.strings[3], 1, -1);
                this.setSoftKey(1, Strings.strings[4], 0, 18);
                break;
            }
            
            default:
                break;
        }
        
        recalcLayout();
    }

    /**
     * On the scrolling text screens 19 to 23, the left key shows Strings.strings[15] and the held
     * keys page down until the end is reached. Only then does the key show Strings.strings[11]
     * again and pass input to the inherited handler, which runs the key's command.
     */
    public final void pollKeys()
    {
        if (this.selectedList == 19 || this.selectedList == 20
                || this.selectedList == 21 || this.selectedList == 22 || this.selectedList == 23)
        {
            // The text counts as fully read when it fits in the viewport or when the offset has
            // reached the last page start, totalHeight - 1 - clipHeight.
            if (this.totalHeight <= this.clipHeight || this.scrollOffsets[this.selectedList] >= this.totalHeight - 1 - this.clipHeight)
            {
                // Only the label changes; the command and parameter the screen set are passed back
                // unchanged.
                this.setSoftKey(0, Strings.strings[11], this.softKeyCommands[0], this.softKeyParams[0]);
                super.pollKeys();
            }
            else
            {
                this.setSoftKey(0, Strings.strings[15], this.softKeyCommands[0], this.softKeyParams[0]);
                
                // Holding key code 1, 4 or 4096 pages down instead of running the soft key
                // command.
                if (this.display.isHeld(1) || this.display.isHeld(4) || this.display.isHeld(4096))
                {
                    // Advances by one viewport. Example: totalHeight 300 and clipHeight 120 take
                    // the offset from 0 to 120, then to 240, which is clamped to 179.
                    this.scrollOffsets[this.selectedList] += this.clipHeight;
                    
                    if (scrollOffsets[selectedList] >= totalHeight - 1 - clipHeight)
                    {
                        scrollOffsets[selectedList] = totalHeight - 1 - clipHeight;
                        this.setSoftKey(0, Strings.strings[11], this.softKeyCommands[0], this.softKeyParams[0]);
                    }
                    
                    // Keeps the scroll bar pin in step with the new offset.
                    updateScrollThumb();
                }
                else
                {
                    super.pollKeys();
                }
            }
        }
        else
        {
            super.pollKeys();
        }
    }
    
    /**
     * Advances the blink timer, then acts on state: 0 handles input, 1 runs the command stored by
     * queueCommand, and 2 waits for ready to become true again.
     */
    public final void update(long time)
    {
        // Casting time to int and wrapping at 600 keeps the value between -600 and 600 plus one
        // tick.
        this.blinkTimer += (int)time;
        
        if (this.blinkTimer > 600)
        {
            this.blinkTimer = -600;
        }
        
        switch (this.state)
        {
            case 0:
            
                // On the diary, key codes 32 and 64 turn pages. Paging forward stops at page 92 +
                // currentLevel - 1, so only the pages for levels reached can be read; paging back
                // stops at 92.
                if (selectedList == 23)
                {
                    if (display.isHeld(32) && diaryPage > 92)
                    {
                        diaryPage--;
                        // showScreen rebuilds the page, and the early return skips the inherited
                        // update for this tick.
                        showScreen(23, diaryPage);
                        return;
                    }
                    
                    if (display.isHeld(64) && diaryPage < 92 + GameManager.currentLevel - 1)
                    {
                        diaryPage++;
                        showScreen(23, diaryPage);
                        return;
                    }
                    
                    super.update(time);
                    return;
                }
                
                super.update(time);
                break;
                
            case 1: // Transition state
                // Runs the stored command. An SMS command clears ready, so control moves to state
                // 2 until onSent or onSendFailed sets it again; otherwise it returns to state 0 at
                // once.
                runCommand(pendingCommand, pendingParam);
                if (this.ready)
                {
                    this.state = 0;
                    break;
                }
                
                this.state = 2;
                break;
            
            case 2: // Transition state
                if (this.ready)
                {
                    this.state = 0;
                    break;
                }
                
                break;
        }
        
        return;
    }

    /**
     * Maps a soft key label to an icon by comparing it with specific entries of Strings.strings: 4
     * for string 10, 5 for 14, 7 for 15, 8 for confirm-style labels, 9 for 3, 6 and 7, and 10 for
     * cancel-style labels. Any other label gets null, so the text is drawn instead.
     */
    private static SpriteFrame iconFor(String text)
    {
        if (text.equals(Strings.strings[10]))
        {
            return icons[4];
        }
        
        if (text.equals(Strings.strings[14]))
        {
            return icons[5];
        }
        
        if (text.equals(Strings.strings[15]))
        {
            return icons[7];
        }
        
        if (text.equals(Strings.strings[11]) || text.equals(Strings.strings[1])
                || text.equals(Strings.strings[13]) || text.equals(Strings.strings[2])
                || text.equals(Strings.strings[9]))
        {
            return icons[8];
        }
        
        if (text.equals(Strings.strings[3]) || text.equals(Strings.strings[7])
                || text.equals(Strings.strings[6]))
        {
            return icons[9];
        }
        
        if (text.equals(Strings.strings[0]) || text.equals(Strings.strings[4])
                || text.equals(Strings.strings[5]) || text.equals(Strings.strings[8])
                || text.equals(Strings.strings[12]))
        {
            return icons[10];
        }
        
        return null;
    }
    
    /**
     * Recomputes both icons after each change, because the caller may change either side and the
     * fields hold only the icon, not the label.
     */
    public final void setSoftKey(int side, String name, int command, int param)
    {
        super.setSoftKey(side, name, command, param);
        softLeft = iconFor(this.softKeyLabels[0]);
        softRight = iconFor(this.softKeyLabels[1]);
    }

    /**
     * Draws the selection marker icon at the item position; the inherited drawing is used only
     * when that icon failed to load.
     */
    public final void drawSelection(Graphics g, int x, int y, int width, int height)
    {
        if (icons[1] != null)
        {
            icons[1].drawAligned(g, x, y, 24);
            return;
        }
        else
        {
            super.drawSelection(g, x, y, width, height);
        }
    }

    /**
     * Draws nothing when the content fits. Otherwise it tiles the stripe down the bar area,
     * clipped to the bar, and places the pin. Without the stripe or the pin it uses the inherited
     * bar.
     */
    public final void drawScrollBar(Graphics g, int x, int y, int width, int height, int scrollOffset, int scrollSize)
    {
        if (this.totalHeight > this.clipHeight)
        {
            SpriteFrame stripeSprite = icons[0];
            SpriteFrame pinSprite = icons[13];
            
            if (stripeSprite != null && pinSprite != null)
            {
                int saveClipX = g.getClipX();
                int saveClipY = g.getClipY();
                int saveClipWidth = g.getClipWidth();
                int saveClipHeight = g.getClipHeight();
                g.setClip(x, y, width, height);
                
                for (int i = y; i < y + height; i += stripeSprite.fullHeight)
                {
                    stripeSprite.drawAligned(g, x + width - 1, i, 24);
                }
                
                g.setClip(saveClipX, saveClipY, saveClipWidth, saveClipHeight);
                // Adds a term that grows with the offset, so the pin travels further as the
                // content scrolls. Example: offset 10, size 20 and height 100 give 10*20/74 = 2,
                // so the pin is drawn at y + 12.
                int pinOffset = scrollOffset * scrollSize / (height - scrollSize - 6);
                pinSprite.drawAligned(g, x + width / 2, y + scrollOffset + pinOffset, 3);
            }
            else
            {
                super.drawScrollBar(g, x, y, width, height, scrollOffset, scrollSize);
            }
        }
    }

    /**
     * Draws each soft key as a background and icon when iconFor found one, otherwise as text in
     * the bottom corners of the 176 by 208 screen.
     */
    public final void drawSoftKeys(Graphics g)
    {
        g.setColor(0xff);
        
        if (softLeft != null)
        {
            if (icons[2] != null)
            {
                icons[2].drawAligned(g, 0, 208, 36);
            }
            
            softLeft.drawAligned(g, 1, 207, 36);
        }
        else
        {
            MainCanvasScene.drawText(g, MainCanvasScene.fontHolder, this.softKeyLabels[0], 1, 207, 36);
        }
        
        if (softRight != null)
        {
            if (icons[3] != null)
            {
                icons[3].drawAligned(g, 176, 208, 40);
            }
            
            softRight.drawAligned(g, 173, 207, 40);
        }
        else
        {
            MainCanvasScene.drawText(g, MainCanvasScene.fontHolder, this.softKeyLabels[1], 173, 207, 40);
        }
    }
 
    /**
     * Returns 0 before the first constructor has loaded the frames, which lets the screen bounds
     * fall back to the full screen.
     */
    public static final int frameWidth(int type)
    {
        if (frameWidths == null)
        {
            return 0;
        }
        
        return frameWidths[type];
    }

    public static final int frameHeight(int type)
    {
        if (frameHeights == null)
        {
            return 0;
        }
        
        return frameHeights[type];
    }
    
    /**
     * Draws a tip frame (type 3) with the text centred on its bottom edge. The clip is opened to
     * the full screen so the frame border outside the rectangle shows, and the caller's clip is
     * restored afterward.
     */
    public static final void drawDialog(Graphics g, Object font, String lead, int x, int y, int width, int height)
    {
        int saveClipX = g.getClipX();
        int saveClipY = g.getClipY();
        int saveClipWidth = g.getClipWidth();
        int saveClipHeight = g.getClipHeight();
        g.setClip(0, 0, 176, 208);
        drawFrame(g, 3, x, y, width, height);
        MainCanvasScene.drawText(g, font, lead, x + width / 2, y + height - 1, 33);
        g.setClip(saveClipX, saveClipY, saveClipWidth, saveClipHeight);
    }
 
    /**
     * Draws the frame pieces around and inside the rectangle and returns true, or returns false
     * when frames are not loaded so the caller can fill a plain rectangle. As the constructor
     * builds frames, every row is non-null, so once they are loaded this returns true even when
     * some pieces are missing.
     */
    public static final boolean drawFrame(Graphics g, int type, int x, int y, int width, int height)
    {
        if (frames != null && frames[type] != null)
        {
            SpriteFrame[] images = frames[type];
            int saveClipX = g.getClipX();
            int saveClipY = g.getClipY();
            int saveClipWidth = g.getClipWidth();
            int saveClipHeight = g.getClipHeight();
            g.setClip(x, y, width, height);
            
            SpriteFrame fillSprite;
            // The fill piece, slot 5, is tiled from the top-left corner and clipped to the
            // rectangle, so partial tiles at the right and bottom are cut off.
            if ((fillSprite = images[5]) != null)
            {
                for (int i = y; i < y + height; i += fillSprite.fullHeight)
                {
                    for (int j = x; j < x + width; j += fillSprite.fullWidth)
                    {
                        fillSprite.drawAligned(g, j, i, 20);
                    }
                }
            }
            
            // Edges are clipped to the rectangle's rows but not its columns, so the left and right
            // pieces can sit outside the rectangle without overrunning the corners vertically.
            g.setClip(saveClipX, y, saveClipWidth, height);
            SpriteFrame leftSprite = images[4];
            SpriteFrame rightSprite = images[6];
            
            // Both side pieces must be present, and they step by the left piece's height.
            if (leftSprite != null && rightSprite != null)
            {
                for (int i = y; i < y + height; i += leftSprite.fullHeight)
                {
                    leftSprite.drawAligned(g, x, i, 24);
                    rightSprite.drawAligned(g, x + width, i, 20);
                }
            }
            
            // The same idea horizontally: the top and bottom pieces are clipped to the rectangle's
            // columns so they stop where the corners start.
            g.setClip(x, saveClipY, width, saveClipHeight);
            SpriteFrame topSprite = images[8];
            SpriteFrame bottomSprite = images[2];
            
            if (topSprite != null && bottomSprite != null)
            {
                for (int i = x; i < x + width; i += topSprite.fullWidth)
                {
                    topSprite.drawAligned(g, i, y, 36);
                    bottomSprite.drawAligned(g, i, y + height, 20);
                }
            }
            
            // Corners are drawn with the caller's clip restored, since they lie fully outside the
            // rectangle's corners.
            g.setClip(saveClipX, saveClipY, saveClipWidth, saveClipHeight);
            if (images[1] != null)
            {
                images[1].drawAligned(g, x, y + height, 24);
            }
            
            if (images[7] != null)
            {
                images[7].drawAligned(g, x, y, 40);
            }
            
            if (images[9] != null)
            {
                images[9].drawAligned(g, x + width, y, 36);
            }
            
            if (images[3] != null)
            {
                images[3].drawAligned(g, x + width, y + height, 20);
            }
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Draws the background or frame, then the scroll arrows and the diary counter, then the
     * inherited list, with the soft keys last so they stay on top.
     */
    public final void paint(Graphics g)
    {
        g.setColor(0);
        
        if (this.screenMode == -1)
        {
            if (backgroundImage != null)
            {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image fills from the screen
                // origin.
                g.drawImage(backgroundImage, 0, 0, 20);
            }
            
            else
            {
                g.fillRect(0, 0, 176, 208);
            }
        }
        else
        {
            // Screens 21, 22 and 24 clear the whole screen first, because their frame may not
            // cover the area outside the text rectangle.
            if (selectedList == 21 || selectedList == 22 || selectedList == 24)
            {
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
            }
            
            // When the frame is drawn nothing more is needed; without frames the text area is
            // filled with the current color, black.
            if (drawFrame(g, screenMode, clipX, clipY, clipWidth, clipHeight))
            {
                ;
            }
            
            else
            {
                g.fillRect(clipX, clipY, clipWidth, clipHeight);
            }
            
            // Arrows show only for content taller than the viewport and only during the positive
            // half of the blink cycle; the up arrow needs some scrolling done and the down arrow
            // needs more to come.
            if (this.totalHeight > this.clipHeight && this.blinkTimer > 0)
            {
                if (this.scrollOffsets[this.selectedList] > 0)
                {
                    icons[11].drawAligned(g, this.clipX + this.clipWidth / 2, this.clipY - 2, 33);
                }
                
                if (this.scrollOffsets[this.selectedList] < this.totalHeight - 1 - this.clipHeight)
                {
                    icons[12].drawAligned(g, this.clipX + this.clipWidth / 2, this.clipY + this.clipHeight + 2, 17);
                }
            }
        }
        
        if (selectedList == 23)
        {
            // Shows the page number out of the levels reached. Example: diaryPage 94 with
            // currentLevel 5 shows "3/5".
            String text = diaryPage - 92 + 1 + "/" + GameManager.currentLevel;
            int textWidth = MainCanvasScene.getFontWidth(MainCanvasScene.fontHolder, text);
            int textHeight = MainCanvasScene.getFontHeight(MainCanvasScene.fontHolder);
            MainCanvasScene.drawText(g, MainCanvasScene.fontHolder, text, 88, 206, 33);
            
            if (icons[6] != null)
            {
                // The left and right arrows sit 4 pixels beside the centred counter text, using
                // its measured width.
                icons[6].drawAligned(g, (176 - textWidth) / 2 - 4, 206 - textHeight / 2, 10);
            }
            
            if (icons[7] != null)
            {
                icons[7].drawAligned(g, (176 + textWidth) / 2 + 4, 206 - textHeight / 2, 6);
            }
        }
        
        super.paint(g);
        this.drawSoftKeys(g);
    }

    /**
     * Stores one pending command; a second call before the next update replaces the first. State 1
     * makes update run it on its next call.
     */
    public final void queueCommand(int type, int param)
    {
        this.pendingCommand = type;
        this.pendingParam = param;
        this.state = 1;
    }

    /**
     * Runs a command number with its parameter. Command 1 reads the selected item's mark from
     * itemMarks and runs that pair recursively, which is how menu items and the run-selected soft
     * key work.
     */
    public final void runCommand(int command, int param)
    {
        switch(command)
        {
            case 0:
                showScreen(param);
                return;
                
            case 1: // Run the command of the selected item
            {
                // Each mark is an int array of command and parameter in item order, indexed by the
                // current list's selected item.
                int[] mark = (int[])itemMarks.elementAt(selectedItems[selectedList]);
                runCommand(mark[0], mark[1]);
                return;
            }
                
            case 2:
                if (mainScene != null)
                {
                    mainScene.exit();
                }
                break;
                
            case 3:
                // The new sound setting is saved at once; the sound plays only when sound was just
                // turned on.
                mainScene.setSoundEnabled(!MainCanvasScene.soundEnabled);
                mainScene.saveState();
                
                if (MainCanvasScene.soundEnabled)
                {
                    mainScene.playSound(0, -1);
                }
                
                // Rebuilding screen 1 updates the on or off text of its single item.
                showScreen(1);
                return;
                
            case 5:
                // Sends the purchase SMS only in the full version, and then waits: update stays in
                // state 2 until onSent or onSendFailed sets ready again.
                if (MainCanvasScene.isFullVersion())
                {
                    ready = false;
                    smsScreen = 6;
                    SmsSender.send(this, MainCanvasScene.code, MainCanvasScene.shortNumber);
                    return;
                }
                
                break;
                
            case 7:
            {
                // Opens the form for the friend's number, taking the display away from the game
                // canvas.
                TextInputForm textInputForm = new TextInputForm(this, 
                        Strings.strings[55], Strings.strings[57],
                        "", 128, 3, Strings.strings[11], Strings.strings[12], 
                        true);
                
                Display.getDisplay(MainCanvasScene.input.midlet).setCurrent(textInputForm);
                return;
            }
            
            case 8:
                mainScene.saveState();
                showScreen(1);
                return;
                
            case 9:
                mainScene.setSoundEnabled(param == 1);
               
                if (MainCanvasScene.soundEnabled)
                {
                    mainScene.playSound(0, -1);
                }
                
                resetMenu();
                return;
                
            case 10:
            {
                // Platform.requestUrl returning 0 goes back to the main menu and 1 shows screen
                // 16; any other value shows screen 12, which gives the address as text.
                int arg = Platform.requestUrl(MainCanvasScene.input.midlet, MainCanvasScene.siteUrl);
                
                switch (arg)
                {
                    case 0:
                        showScreen(0);
                        return;
                    case 1:
                        showScreen(16);
                        return;
                    default:
                        showScreen(12);
                        return;
                }
            }
            
            case 11:
                return;
                
            case 12:
            {
                // Sends the code followed by the parameter; smsScreen is left as it was, so the
                // callbacks choose their result screen from its earlier value.
                ready = false;
                String text = MainCanvasScene.code + " " + param;
                SmsSender.send(this, text, MainCanvasScene.shortNumber);
                return;
            }
            
            case 13:
                mainScene.requestAction(param);
                return;
                
            case 14:
                mainScene.onReset();
                return;
                
            case 15:
                // String 82, the introduction text, starts play with requestAction(1); any other
                // string index is passed on as an event.
                switch(param)
                {
                    case 82:
                        mainScene.requestAction(1);
                        return;

                    default:
                        mainScene.sendEvent(param);
                        return;
                }
                
            case 16:
            {
                int arg = Platform.requestUrl(MainCanvasScene.input.midlet, "http://wap.gamesite.example");
                
                switch (arg)
                {
                    case 0:
                        showScreen(0);
                        return;
                    case 1:
                        showScreen(16);
                        return;
                    default:
                        showScreen(26);
                        return;
                }
            }
            
            case 17:
                // Resets progress before the introduction, so the main menu then sends the player
                // straight to screen 21.
                GameManager.highestLevel = 1;
                showScreen(21);
                return;
                
            default:
                break;
        }
    }
    
    /**
     * Called when an SMS was sent: the purchase SMS shows screen 8 and the friend SMS shows screen
     * 11. ready is set last so update leaves state 2 only after the result screen is built.
     */
    public final void onSent()
    {
        if (MainCanvasScene.isFullVersion() && smsScreen == 6)
        {
            showScreen(8);
        }
        
        if (smsScreen == 9)
        {
            showScreen(11);
        }
        
        this.ready = true;
    }
    
    /**
     * Called when an SMS failed: the purchase SMS shows screen 7 with the manual instructions and
     * the friend SMS shows screen 10.
     */
    public final void onSendFailed()
    {
        if (MainCanvasScene.isFullVersion() && smsScreen == 6)
        {
            showScreen(7);
        }
        
        if (smsScreen == 9)
        {
            showScreen(10);
        }
        
        ready = true;
    }
 
    /**
     * Gives the display back to the game canvas, then sends friendText to the number and waits,
     * with smsScreen set to 9 so the callbacks show the friend result screens.
     */
    public final void sendToFriend(String number)
    {
        Display.getDisplay(MainCanvasScene.input.midlet).setCurrent(MainCanvasScene.input);
        this.ready = false;
        this.smsScreen = 9;
        SmsSender.send(this, MainCanvasScene.friendText, number);
    }
    
    /**
     * Gives the display back to the game canvas and shows the main menu.
     */
    public final void returnToMain()
    {
        Display.getDisplay(MainCanvasScene.input.midlet).setCurrent(MainCanvasScene.input);
        showScreen(0);
        return;
    }
    
}
