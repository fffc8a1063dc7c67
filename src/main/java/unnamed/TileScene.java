package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Tiled puzzle layer: five items must be activated in a random order.
 */
public final class TileScene extends Layer {
    private static final String[] TILE_PATHS = {"/loc7/tile_2.png", "/loc7/tile_1.png", "/loc7/vint.png", "/loc7/riska.png"};
    private SpriteFrame[] tiles;
    private int[] order;
    private int hits;
    private int shelfY;

    public TileScene(Layer parent) {
        super(parent);
        this.tiles = new SpriteFrame[TILE_PATHS.length];
        for (int i = 0; i < this.tiles.length; i++) {
            this.tiles[i] = SpriteFrame.load(TILE_PATHS[i]);
        }
        // The width is five inner tiles plus one edge tile on each side, and the height equals the
        // width, capped so the panel fits above the bubble tray.
        this.width = (this.tiles[0].fullWidth * 5) + (2 * this.tiles[1].fullWidth);
        this.height = Math.min(this.width, 208 - BubbleTray.getBaseHeight());
        this.offsetX = (176 - this.width) >> 1;
        this.offsetY = (208 - this.height) >> 1;
        this.order = shuffleOrder();
        this.hits = 0;
        SpriteFrame tile = this.tiles[0];
        SpriteFrame edge = this.tiles[1];
        // The first item starts a quarter tile in from the left edge, and each next item is one
        // tile width further right.
        int pos = edge.fullWidth + (tile.fullWidth / 4);
        for (int i = 0; i < 5; i++) {
            addItem(new RailBubble(this, i, pos));
            pos += tile.fullWidth;
        }
        GameItem item = (GameItem) this.children.elementAt(0);
        if (item != null) {
            // The shelf line sits half the first item's height above the bottom, and paintSelf
            // centres its markers on it.
            this.shelfY = this.height - (item.height / 2);
        }
    }

    public final void paintSelf(Graphics gfx) {
        int savedClipX = gfx.getClipX();
        int savedClipY = gfx.getClipY();
        int savedClipW = gfx.getClipWidth();
        int savedClipH = gfx.getClipHeight();
        gfx.clipRect(0, 0, this.width, this.height);
        SpriteFrame tile = this.tiles[0];
        SpriteFrame edge = this.tiles[1];
        for (int y = 0; y < this.height; y += tile.fullHeight) {
            // Tile 0 fills the area between the two edges; the clip cuts off partial tiles at the
            // panel border.
            for (int x = edge.fullWidth; x < this.width - edge.fullWidth; x += tile.fullWidth) {
                tile.drawAligned(gfx, x, y, 20);
            }
        }
        for (int y = 0; y < this.height; y += tile.fullHeight) {
            edge.drawAligned(gfx, 0, y, 20);
            // Anchor 24 (TOP|RIGHT) puts the right edge flush with the panel width.
            edge.drawAligned(gfx, this.width, y, 24);
        }
        SpriteFrame screw = this.tiles[2];
        if (screw != null) {
            // A screw goes in each corner, 2 pixels in, with each anchor chosen so the sprite
            // stays inside the panel.
            screw.drawAligned(gfx, 2, 2, 20);
            screw.drawAligned(gfx, this.width - 2, 2, 24);
            screw.drawAligned(gfx, this.width - 2, this.height - 2, 40);
            screw.drawAligned(gfx, 2, this.height - 2, 36);
        }
        SpriteFrame mark = this.tiles[3];
        if (mark != null) {
            int pos = edge.fullWidth;
            for (int i = 0; i < 5; i++) {
                // Marker positions match the item slots, one tile apart, and are centred on shelfY
                // with anchor 3.
                mark.drawAligned(gfx, pos, this.shelfY, 3);
                pos += tile.fullWidth;
            }
        }
        gfx.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
        // The Layer frame is drawn last, after the clip is restored, so it lies over the tiles.
        super.paintSelf(gfx);
    }

    public final void onAction(int action) {
        switch (action) {
            case 270:
                this.parent.onChildEvent(247, this, null);
                break;
        }
    }

    /**
     * Keeps drawing values and accepts only unseen ones, so once all five slots are filled, each
     * of 0..4 appears exactly once, assuming randomBetween(0, 4) can return every one of them.
     */
    private int[] shuffleOrder() {
        int[] result = new int[5];
        int i = 0;
        while (i < 5) {
            int val = GameManager.randomBetween(0, 4);
            boolean duplicate = false;
            int j = 0;
            while (j < i && !duplicate) {
                duplicate = result[j] == val;
                j++;
            }
            if (!duplicate) {
                result[i] = val;
                i++;
            }
        }
        return result;
    }

    public final void onItemSelected(GameItem item) {
        // Selections are routed through onChildEvent as event 255.
        onChildEvent(255, this, item);
    }

    public final void onChildEvent(int event, Layer sender, GameItem item) {
        switch (event) {
            case 2:
                if (item.typeId == this.order[this.hits]) {
                    this.hits++;
                    if (this.hits >= 5) {
                        dispatch(270);
                        return;
                    }
                    return;
                }
                // A mistake restarts from the first entry of the same order, not a new shuffle.
                this.hits = 0;
                for (int i = 0; i < this.children.size(); i++) {
                    ((RailBubble) this.children.elementAt(i)).setSpeed(-1);
                }
                return;
            case 255:
                // Only an item whose y is 0 responds to a selection.
                if (item.y == 0) {
                    ((RailBubble) item).setSpeed(1);
                    return;
                }
                return;
        }
    }

    public final void enter() {
        super.enter();
        // Hiding the parent stops it drawing itself (unless dirty) while the panel is active;
        // leave restores it.
        this.parent.visible = false;
        dispatch(35);
    }

    public final void leave() {
        super.leave();
        this.parent.visible = true;
    }

    public final void update(int dt) {
        // The cursor is kept inside the panel, with 8 pixels left free at the right and bottom.
        if (cursorX <= this.offsetX) {
            cursorX = this.offsetX;
        } else if (cursorX >= (this.offsetX + this.width) - 8) {
            cursorX = (this.offsetX + this.width) - 8;
        }
        if (cursorY <= this.offsetY) {
            cursorY = this.offsetY;
        } else if (cursorY >= (this.offsetY + this.height) - 8) {
            cursorY = (this.offsetY + this.height) - 8;
        }
        super.update(dt);
        // Forces the arrow sprite after Layer.update, which would otherwise pick sprite 1 while an
        // item is focused.
        selectCursorSprite(0);
    }
}
