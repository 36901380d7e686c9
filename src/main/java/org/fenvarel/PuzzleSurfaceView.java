/*
 * Draws a 20 by 20 board onto a SurfaceView from a background thread. The caller passes in a board
 * grid, a one-element mode array, the starting cells and their count. The view keeps those
 * references, so later changes to board or mode[0] show up in the next frame. onSizeChanged sizes
 * the cells; surfaceCreated then lays out start positions, scales the bitmaps and launches
 * DrawLoop, which calls drawBoard until surfaceDestroyed clears running. In mode 0, newly filled
 * cells slide into place with a shrinking animation and blinking hints mark open cells; other
 * modes draw static tiles.
 */
package org.fenvarel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class PuzzleSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Image for fixed pieces; drawBoard resets it to pieceBitmap every frame.
     */
    Bitmap currentBitmap;
    Bitmap pieceBitmap;
    Bitmap flagBitmap;
    Bitmap blockBitmap;
    Bitmap gridBitmap;
    /**
     * Animation set for the current frame; drawBoard always points it at animFramesA.
     */
    Bitmap[] animFrames;
    /**
     * Shared with DrawLoop: set true on construction, cleared by surfaceDestroyed or by a failed
     * frame, and read by the render thread on each pass.
     */
    boolean running = false;
    /**
     * Blink counter that cycles 1 to 20 and then 0; see drawBoard.
     */
    int frame;
    /**
     * Pixel size of one cell, set in onSizeChanged as the view size divided by gridSize; for
     * example, a 720 px wide view gives 36.
     */
    private float cellWidth;
    private float cellHeight;
    private int gridSize = 20;       //定义一个20*20的网格
    int[][][] tileMap = new int[gridSize][gridSize][1]; //坐标记录表
    private Rect cellRect = new Rect(); //网格矩形
    Bitmap[] animFramesA = new Bitmap[4]; //定义一个存放动画的Bitmap数组
    Bitmap[] animFramesB = new Bitmap[4]; //定义一个存放动画的Bitmap数组
    SurfaceHolder holder;
    Resources resources;
    //记录小人固定不动的位置
    private int[][] fixedCells = new int[gridSize][gridSize];
    //记录小人锁紧的位置
    private int[][] lockedCells = new int[gridSize][gridSize];
    //记录往下掉的小人的位置
    private int[][] movedCells = new int[gridSize][gridSize];
    //记录找到的空的位置
    private int[][] moveTargets = new int[3][2];

    int frameCount = 0;
    /**
     * Board cells indexed [column][row]: i runs along x and j along y when drawn.
     */
    int[][] board;

    //记录移动的小人的位置的坐标
    private int[][][] positions;
    ///记录所有的小人的位置
    private int[][] filledCells;
    /**
     * Number of starting cells in initialCells, and the capacity of moveTargets.
     */
    int count;
    /**
     * Starting cells as {column, row} pairs, count of them.
     */
    private int[][] initialCells;
    /**
     * Only mode[0] is read: 0 animates pieces, 1 draws flag tiles, and any other value draws block
     * tiles.
     */
    int[] mode;

    /**
     * Points to pieceBitmap on blink-on frames and is null otherwise; null suppresses the hints.
     */
    private Bitmap highlightBitmap;

    public PuzzleSurfaceView(Context context, int[][] board,
                             int[] mode, int[][] initialCells, int count) {
        super(context);
        this.board = board;  //1表示方块，0表示舞台，网格是20*20的
        // Per-cell pixel offsets {x, y}, filled in by surfaceCreated and moved by drawBoard.
        positions = new int[gridSize][gridSize][2];
        filledCells = new int[gridSize][gridSize];
        this.count = count;
        // Replaces the 3-slot default with one target slot per starting cell.
        moveTargets = new int[count][2];
        this.initialCells = initialCells;
        this.mode = mode;
        holder = getHolder();
        // running is already true before the surface exists, so DrawLoop starts drawing as soon as
        // surfaceCreated launches it.
        running = true;
        resources = getResources();
        // Registers for surface lifecycle callbacks, which start and stop drawing.
        holder.addCallback(this);
        setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Decodes a drawable and stretches it to exactly width by height pixels. If decoding fails it
     * returns null; if scaling fails it returns the unscaled image.
     */
    private Bitmap loadScaledBitmap(int rid, float width, float height) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(this.resources,
                    rid);
            int imageWidth = bmp.getWidth();
            int imageHeight = bmp.getHeight();
            float scaleWidth = width / imageWidth;
            float scaleHeight = height / imageHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imageWidth, imageHeight, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //SurfaceView的宽度和高度
        int surfaceWidth = getWidth();
        int surfaceHeight = getHeight();
        // Each axis is divided separately, so cells may be non-square: 720 by 1000 px gives 36 by
        // 50 px cells. surfaceCreated reads these values, so they must be set first.
        cellWidth = (float) surfaceWidth / gridSize;
        cellHeight = (float) surfaceHeight / gridSize;

    }

    /**
     * Like loadScaledBitmap, but for animation step s: step 1 is cell size, and larger steps are s
     * times 0.6 of it, so steps 2, 3 and 4 give 1.2, 1.8 and 2.4 cell sizes.
     */
    private Bitmap loadScaledBitmapStep(int rid, float width, float height, int s) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(this.resources,
                    rid);
            int imageWidth = bmp.getWidth();
            int imageHeight = bmp.getHeight();
            float scaleWidth;
            float scaleHeight;
            if (s == 1) {
                scaleWidth = s * (width / imageWidth);
                scaleHeight = s * (height / imageHeight);
            } else {
                scaleWidth = s * 0.6F * (width / imageWidth);
                scaleHeight = s * 0.6F * (height / imageHeight);
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imageWidth, imageHeight, matrix, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder sHolder) {
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                //设置小人的位置
                positions[i][j][0] = (int) ((cellWidth) * i - 3);
                positions[i][j][1] = (int) ((cellHeight) * j + 4);
            }
        }
        pieceBitmap = loadScaledBitmap(R.drawable.aa, cellWidth, cellHeight);
        flagBitmap = loadScaledBitmap(R.drawable.cc, cellWidth, cellHeight);
        blockBitmap = loadScaledBitmap(R.drawable.bb, cellWidth, cellHeight);
        //基础房子
        gridBitmap = loadScaledBitmap(R.drawable.dd, cellWidth, cellHeight);
        //设置小人跳的动画
        for (int i = 0; i < 4; i++) {
            // Frame i is step i+1, so animFramesA grows from cell size up to 2.4 cells.
            animFramesA[i] = loadScaledBitmapStep(R.drawable.aa, cellWidth, cellHeight, i + 1);
            animFramesB[i] = loadScaledBitmapStep(R.drawable.cc, cellWidth, cellHeight, i + 1);
        }
        //画主界面
        new Thread(new DrawLoop(this)).start();
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only clears the flag; DrawLoop exits on its next check rather than at once.
        running = false;
    }

    /**
     * Renders one frame: it locks the canvas, draws the background, grid and base tiles, then the
     * pieces for the current mode, and posts the canvas in finally. If lockCanvas returns null,
     * the first draw throws and the exception ends DrawLoop.
     */
    final void drawBoard() {
        int i;
        int j;
        int k;
        int m;
        int n;
        Canvas canvas = this.holder.lockCanvas();
        try {
        frameCount++;
        //将Canvas背景设为透明
        Paint clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clears every pixel to transparent before painting, so nothing left in the buffer shows
        // through.
        canvas.drawPaint(clearPaint);
        //坐标记录背景
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(R.color.puzzle_background));
        //高亮显示hilite
        Paint hilitePaint = new Paint();
        hilitePaint.setColor(getResources().getColor(R.color.puzzle_hilite));
        //设置画笔的颜色
        Paint lightPaint = new Paint();
        lightPaint.setColor(getResources().getColor(R.color.puzzle_light));
        //填充canvas
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);

        for (i = 0; i < gridSize - 1; i++) {
            canvas.drawLine(0, (i + 1) * cellHeight, getWidth(), (i + 1) * cellHeight, lightPaint);
            canvas.drawLine(0, (i + 1) * cellHeight + 1, getWidth(), (i + 1) * cellHeight + 1, hilitePaint);
            canvas.drawLine((i + 1) * cellWidth, 0, (i + 1) * cellWidth, getHeight(), lightPaint);
            canvas.drawLine((i + 1) * cellWidth + 1, 0, (i + 1) * cellWidth + 1, getHeight(), hilitePaint);
        }
        // The base tile is stamped into all 400 cells after the lines.
        for (i = 0; i < gridSize; i++) {
            for (j = 0; j < gridSize; j++) {
                canvas.drawBitmap(gridBitmap, i * (cellWidth), j * (cellHeight), lightPaint);
            }
        }
        int currentFrame = 0;
        Paint paint = new Paint();
        Rect rect = new Rect();
        currentBitmap = pieceBitmap;
        animFrames = animFramesA;
        // frame runs 1 to 20 and then 0, a 21-frame cycle; values 11 to 20 turn the hints on, so
        // they show for 10 of every 21 frames, at least about 630 ms per cycle given DrawLoop's 30
        // ms sleep.
        if (frame >= 20) {
            frame = 0;
        } else {
            frame++;
        }
        if (frame > 10) {
            highlightBitmap = pieceBitmap;
        } else {
            highlightBitmap = null;
        }
        if (mode[0] == 0) {
            int filledCount = 0;
            // (0,0) can never be a target, because column 0 needs a row above 1, so zeroed slots
            // mark unused entries.
            for (k = 0; k < count; k++) {
                moveTargets[k][0] = 0;
                moveTargets[k][1] = 0;
            }
            m = 0;
            for (i = 0; i < gridSize; i++) {
                for (j = 0; j < gridSize; j++) {
                    // A target is an empty cell whose predecessor in reading order (left to right,
                    // then down) is filled; for column 0, the predecessor is the last column of
                    // the row above.
                    if ((i > 0) && (board[i][j] == 0) && (board[(i - 1)][j] == 1)) {
                        moveTargets[m][0] = i;
                        moveTargets[m][1] = j;
                        // m has no bound check, so the board must never yield more than count
                        // targets; one more throws out of drawBoard and stops DrawLoop.
                        m++;
                    } else if ((i == 0) && (j > 1) && (board[i][j] == 0) && (board[(gridSize - 1)][(j - 1)] == 1)) {
                        moveTargets[m][0] = i;
                        moveTargets[m][1] = j;
                        m++;
                    }
                    if (board[i][j] == 1) {
                        filledCount++;
                    }
                }
            }
            // On blink-on frames, still-empty starting cells and every target get the piece image
            // as a hint.
            if (highlightBitmap != null) {
                for (k = 0; k < count; k++) {
                    if (board[initialCells[k][0]][initialCells[k][1]] == 0) {
                        //画空的地面
                        canvas.drawBitmap(highlightBitmap, initialCells[k][0] * cellWidth, initialCells[k][1] * cellHeight, lightPaint);
                    }
                }
                for (k = 0; k < count; k++) {
                    if ((moveTargets[k][0] != 0) || (moveTargets[k][1] != 0)) {
                        //画合适的位置
                        canvas.drawBitmap(highlightBitmap, moveTargets[k][0] * cellWidth, moveTargets[k][1] * cellHeight, lightPaint);
                    }
                }
            }
            // takenCount counts cells already taken in, so filledCount - takenCount is how many
            // filled cells are new this frame.
            int takenCount = 0;
            for (i = 0; i < gridSize; i++) {
                for (j = 0; j < gridSize; j++) {
                    if (filledCells[i][j] == 1) {
                        takenCount++;
                    }
                }
            }
            // More than 4 new cells (for example filledCount = 10, takenCount = 3) are placed at
            // once. All of them snap to their cell, and only the last one in scan order is reset to
            // the start offset and animated via movedCells. Otherwise each new cell becomes a
            // locked, animated piece.
            if (filledCount - takenCount > 4) {
                int targetY = 0;
                int targetX = 0;
                // Scan order leaves targetX and targetY at the last new cell: the highest column,
                // then the highest row within it.
                for (i = 0; i < gridSize; i++) {
                    for (j = 0; j < gridSize; j++) {
                        if ((board[i][j] == 1) && (filledCells[i][j] == 0)) {
                            positions[i][j][1] = (int) (j * cellHeight);
                            positions[i][j][0] = (int) (i * cellWidth);
                            targetY = j;
                            targetX = i;
                        }
                    }
                }
                // The chosen cell goes back to its start offset so the animated loop can slide it
                // in.
                positions[targetX][targetY][0] = (int) ((cellWidth) * targetX - 3);
                positions[targetX][targetY][1] = (int) ((cellHeight) * targetY + 4);
                movedCells[targetX][targetY] = 1;
                for (i = 0; i < gridSize; i++) {
                    for (j = 0; j < gridSize; j++) {
                        // Every filled cell not already locked becomes fixed and is drawn with the
                        // plain piece image.
                        if ((board[i][j] == 1) && (lockedCells[i][j] != 1)) {
                            fixedCells[i][j] = 1;
                            filledCells[i][j] = 1;
                        }
                    }
                }
                // Cleared so the chosen cell is drawn only by the animated loop, through
                // movedCells.
                fixedCells[targetX][targetY] = 0;
            } else {
                for (i = 0; i < gridSize; i++) {
                    for (j = 0; j < gridSize; j++) {
                        // With few new cells, each filled cell that is not fixed is locked and
                        // slides in from its current position with the animation.
                        if ((board[i][j] == 1) && (fixedCells[i][j] != 1)) {
                            lockedCells[i][j] = 1;
                            filledCells[i][j] = 1;
                        }
                    }
                }
            }
            // Fixed cells use the plain piece image and are nudged toward the cell corner like
            // animated ones; cells that were snapped do not move.
            for (i = 0; i < gridSize; i++) {
                for (j = 0; j < gridSize; j++) {
                    if (fixedCells[i][j] == 1) {
                        n = positions[i][j][0];
                        m = positions[i][j][1];

                        if ((int) (i * cellWidth) - n < 0) {
                            currentFrame = 0;
                        }
                        canvas.drawBitmap(currentBitmap, n, m, lightPaint);
                        if (positions[i][j][0] < i * cellWidth) {
                            positions[i][j][0] = (n + 1);
                        }
                        if (positions[i][j][1] > j * cellHeight) {
                            positions[i][j][1] = (m - 2);
                        }
                    }
                }
            }
            for (i = 0; i < gridSize; i++) {
                for (j = 0; j < gridSize; j++) {
                    if ((lockedCells[i][j] == 1) || (movedCells[i][j] == 1)) {
                        n = positions[i][j][0];
                        m = positions[i][j][1];
                        // The frame index is the x distance still to travel, 3 at the start offset
                        // down to 0 (clamped once past the corner), so the largest image shows
                        // first and shrinks to cell size.
                        currentFrame = (int) (i * cellWidth) - n;
                        if (currentFrame < 0) {
                            currentFrame = 0;
                        }
                        canvas.drawBitmap(this.animFrames[currentFrame], n, m, lightPaint);
                        if (positions[i][j][0] < i * cellWidth) {
                            positions[i][j][0] = (n + 1);
                        }
                        if (positions[i][j][1] > j * cellHeight) {
                            positions[i][j][1] = (m - 2);
                        }
                    }
                }
            }
        } else if (mode[0] == 1) {
            // In mode 1, each filled cell gets the flag image at its cell corner, with no
            // animation.
            for (i = 0; i < gridSize; i++) {
                for (j = 0; j < gridSize; j++) {
                    if (board[i][j] == 1) {
                        rect.set((int) (i * cellWidth), (int) (j * cellHeight), (int) (i * cellWidth + cellWidth), (int) (j * cellHeight + cellHeight));
                        canvas.drawBitmap(this.flagBitmap, (int) (i * cellWidth), (int) (j * cellHeight), lightPaint);
                    }
                }
            }
        } else {
            // For any other mode, filled cells get the block image.
            for (i = 0; i < gridSize; i++) {
                for (j = 0; j < gridSize; j++) {
                    if (board[i][j] == 1) {
                        canvas.drawBitmap(this.blockBitmap, (int) (i * cellWidth), (int) (j * cellHeight), lightPaint);
                    }
                }
            }
        }
        } finally {
        //将Canvas内容发送到SurfaceView上
        if (canvas != null)
            this.holder.unlockCanvasAndPost(canvas);
        }
    }
}
