/*
 * Background render loop: redraws the puzzle view, then sleeps 30 ms, and repeats for as long as
 * the view's running flag stays true.
 */
package org.fenvarel;

class DrawLoop implements Runnable {
    final PuzzleSurfaceView view;

    DrawLoop(PuzzleSurfaceView view) {
        this.view = view;
    }

    public void run() {
        while (view.running) {
            try {
                view.drawBoard();
                Thread.sleep(30);
            } catch (Exception e) {

                // Any failure, including an interrupted sleep, clears the shared flag, so drawing
                // stops for good.
                e.printStackTrace();
                view.running = false;
                break;
            }
        }
    }
}
