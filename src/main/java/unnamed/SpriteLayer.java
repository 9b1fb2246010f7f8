/*
 * A Layer of TransformableShape items with undo and redo. Add, remove, move, resize and rotate
 * change the shape at once; when their flag is true they also push a matching command onto
 * undoStack and clear redoStack. When the flag is false nothing is recorded, and a removal then
 * drops the shape from the lists outright. items keeps stacking order alongside two lists split by
 * type, and lookups hit-test a 1x1 rectangle mapped by toLayerRect.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class SpriteLayer extends Layer {
    private LinkedList textSprites;
    private LinkedList imageSprites;
    private UndoRedoListener offsetListener;

    public SpriteLayer(ViewportBase viewportBase) {
        super(viewportBase);
        // Three canvases are created, sized bounds, clip and bounds, width by height.
        int[] ai = new int[3];
        int[] ai1 = new int[3];
        ai[0] = viewportBase.viewInfo.getBoundsWidth();
        ai[1] = viewportBase.viewInfo.getClipWidth();
        ai[2] = viewportBase.viewInfo.getBoundsWidth();
        ai1[0] = viewportBase.viewInfo.getBoundsHeight();
        ai1[1] = viewportBase.viewInfo.getClipHeight();
        ai1[2] = viewportBase.viewInfo.getBoundsHeight();
        this.initPoints(3, ai, ai1);
        this.textSprites = new LinkedList();
        this.imageSprites = new LinkedList();
        // Any existing bitmap is recycled before a bounds-sized ARGB_8888 one replaces it.
        if (bitmap != null) bitmap.recycle();
        bitmap = Bitmap.createBitmap(viewportBase.viewInfo.getBoundsWidth(), viewportBase.viewInfo.getBoundsHeight(), Bitmap.Config.ARGB_8888);
    }

    @Override
    public void addItem(TransformableShape sprite, boolean flag) {
        LinkedList linkedlist;
        Iterator iterator;
        linkedlist = new LinkedList();
        // Counts the CreateCommands waiting on the redo stack; that many items are then trimmed
        // from the end of items.
        iterator = this.redoStack.iterator();
        do {
            if (!iterator.hasNext())
                break;
            XmlWritable command = (XmlWritable) iterator.next();
            if (command instanceof CreateCommand)
                linkedlist.add(command);
        } while (true);
        // drop the items that pending create commands would recreate, keeping image sprites
        for (int i = 0; i < linkedlist.size() && items.size() != 0; i++)
            if (!(items.getLast() instanceof ImageSprite))
                items.removeLast();

        // Trimming stops for good once the last item is an ImageSprite, because the tail then
        // never changes. Example: two pending CreateCommands and items [A, B, C] with no images
        // leave [A] before the new sprite is appended.
        items.add(sprite);
        if (flag) {
            // When the undo stack is full, pollLast drops the oldest entry, since push adds at the
            // head; a dropped creation of a Stroke is passed to discardStroke. With a limit of 0
            // and an empty stack, pollLast yields null and the method throws.
            int j = this.viewport.viewInfo.getUndoLimit();
            if (undoStack.size() == j) {
                XmlWritable lastCommand = (XmlWritable) undoStack.pollLast();
                if (lastCommand == null)
                    throw new IllegalArgumentException(String.format("addSprite : lastCommand is null"));
                if ((lastCommand instanceof CreateCommand) && (((CreateCommand) lastCommand).element instanceof Stroke))
                    discardStroke(((Stroke) ((CreateCommand) lastCommand).element));
            }
            undoStack.push(new CreateCommand(sprite, this));
            redoStack.clear();
        }
        sprite.setDirty(true);
        if (viewport.toolbar != null)
            viewport.toolbar.setUndoRedo(viewport.layers.canUndo(), viewport.layers.canRedo());
        if (offsetListener != null)
            offsetListener.onUndoRedoChanged(canUndo(), canRedo());
        // ImageSprite instances go into textSprites and TextItem instances into imageSprites; an
        // unrecorded removal takes the shape out of both.
        if (sprite instanceof ImageSprite)
            textSprites.add((ImageSprite) sprite);
        if (sprite instanceof TextItem)
            imageSprites.add((TextItem) sprite);
    }

    @Override
    public void removeItem(TransformableShape sprite, boolean flag) {
        // A recorded removal only marks the shape not dirty and leaves it in items for the
        // ToolCommand, and the hit tests skip shapes that are not dirty. An unrecorded removal
        // takes it out of all three lists and calls render.
        if (flag) {
            undoStack.push(new ToolCommand(sprite, this));
            redoStack.clear();
        }
        if (flag)
            sprite.setDirty(false);
        else {
            textSprites.remove(sprite);
            imageSprites.remove(sprite);
            items.remove(sprite);
            sprite.render();
        }
    }

    @Override
    public void moveItem(TransformableShape sprite, Point2 point2, Point2 point3, boolean flag) {
        sprite.setPosition(point2);

        Point2 point4;
        if (flag) {
            MoveAction moveAction = new MoveAction(sprite, this);
            // The end point is the top-left of getBounds2, read after setPosition, so it reflects
            // where the shape actually ended up rather than point2.
            point4 = new Point2(sprite.getBounds2().left, sprite.getBounds2().top);
            moveAction.setStartPoint(point3);
            moveAction.setEndPoint(point4);
            undoStack.push(moveAction);
            redoStack.clear();
        }
    }

    @Override
    public void resizeItem(TransformableShape sprite, RectF rectF1, RectF rectF2, boolean flag) {
        // rectF1 is the new bounds and rectF2 the previous ones; they are stored as the action's
        // end and start.
        sprite.setBounds(rectF1);
        if (flag) {
            BoundsAction boundsaction = new BoundsAction(sprite, this);
            boundsaction.setStartBounds(rectF2);
            boundsaction.setEndBounds(rectF1);
            undoStack.push(boundsaction);
            redoStack.clear();
        }

    }

    @Override
    public void rotateItem(TransformableShape sprite, float float1, boolean flag) {
        RotateAction rotateaction;
        // The value is applied through setScale and stored as the action's angle.
        sprite.setScale(float1);
        if (flag) {
            rotateaction = new RotateAction(sprite, this);
            rotateaction.setAngle(float1);
            undoStack.push(rotateaction);
            redoStack.clear();
        }
    }

    public void initPoints(int i, int[] ai, int[] ai1) {
        // Existing canvases are released first. ai and ai1 need at least i entries, or the
        // indexing throws ArrayIndexOutOfBoundsException.
        resetPoints();
        for (int j = 0; j < i; j++)
            canvases.add(new DrawingCanvas(ai[j], ai1[j]));

        return;
    }

    @Override
    protected void resetPoints() {
        if (canvases != null)
            releaseCanvases();
        canvases = new Vector();
    }

    public TransformableShape findTextSpriteAt(Point2 point) {
        // Items are scanned from last to first, so the topmost matching ImageSprite is found
        // first. reset() is called on each candidate, and the candidate is returned only if
        // isFinished() is then true; otherwise the scan goes on.
        RectF rectF = new RectF(point.x, point.y, point.x + 1.0F, 1.0F + point.y);
        rectF = toLayerRect(rectF);
        for (int i = items.size() - 1; i >= 0; i--) {
            TransformableShape sprite = (TransformableShape) items.get(i);
            if ((sprite instanceof ImageSprite)
                    && sprite.isDirty()
                    && sprite.intersectsRect(rectF)) {
                sprite.reset();
                if (sprite.isFinished())
                    return sprite;
            }
        }

        return null;
    }

    @Override
    public TransformableShape findSpriteAt(Point2 point) {
        RectF rectF = new RectF(point.x, point.y, point.x + 1.0F, 1.0F + point.y);
        rectF = toLayerRect(rectF);
        // TextItems are searched before ImageSprites, so a hit TextItem wins even when an image
        // lies on top of it. Each list is reversed so the newest item is tested first.
        Class[] aclass = {TextItem.class, ImageSprite.class};
        Class[] aclass1 = aclass;
        int i = aclass1.length;
        for (int j = 0; j < i; j++) {
            Class class1 = aclass1[j];
            LinkedList linkedlist = getItems(class1);
            Collections.reverse(linkedlist);
            for (Object obj : linkedlist) {
                TransformableShape sprite = (TransformableShape) obj;
                if (sprite.isDirty() && sprite.intersectsRect(rectF)) {
                    sprite.reset();
                    if (sprite.isFinished())
                        return sprite;
                }
            }
        }

        return null;
    }

    public TransformableShape getActiveTextSprite() {
        // Scans from first to last with no reset, dirty or position check, and returns the
        // earliest ImageSprite whose isFinished() is true, or null.
        int i = items.size();
        for (int j = 0; j < i; j++) {
            TransformableShape sprite = (TransformableShape) items.get(j);
            if ((sprite instanceof ImageSprite)
                    && sprite.isFinished())
                return sprite;
        }

        return null;
    }
}
