/*
 * onTouchEvent refreshes state from each MotionEvent, then acts on the action. A down asks the
 * callback which sticker was hit, pointer changes re-anchor, moves compute a new StickerRenderer
 * from start and startState, and up or cancel ends the gesture. The callback supplies both the hit
 * test and the sticker's current place, so TouchHandler keeps no sticker geometry of its own.
 */
package com.dravalix.nameart.view;

import android.view.MotionEvent;

/**
 * Turns up to two pointers into sticker moves: one finger drags the touched sticker, two fingers
 * also scale it by the change of their distance and turn it by the change of their direction.
 * Each move is measured from the place the sticker had when the current set of pointers went down.
 */
public class TouchHandler {
    /**
     * Pointers beyond the second are ignored, because the arrays below hold only two entries.
     */
    private static final int MAX_POINTERS = 2;

    public interface TouchCallback {
        Object findStickerAt(StickerTouchEvent state);

        void renderSticker(Object object, StickerRenderer renderer);

        void onTouchDown(Object object, StickerTouchEvent state);

        boolean onTouchMove(Object object, StickerRenderer renderer, StickerTouchEvent state);

        void onTouchUp(Object object, StickerTouchEvent state);
    }

    /**
     * The pointers of one touch event: their positions and pressures, and whether any is down.
     */
    public static class StickerTouchEvent {
        private final float[] xs = new float[MAX_POINTERS];
        private final float[] ys = new float[MAX_POINTERS];
        private final float[] pressures = new float[MAX_POINTERS];
        private int numTouchPoints;
        private boolean down;

        /**
         * Copies the arrays rather than sharing them, so startState keeps the anchor values after
         * state is overwritten by the next event.
         */
        public void set(StickerTouchEvent state) {
            System.arraycopy(state.xs, 0, xs, 0, MAX_POINTERS);
            System.arraycopy(state.ys, 0, ys, 0, MAX_POINTERS);
            System.arraycopy(state.pressures, 0, pressures, 0, MAX_POINTERS);
            numTouchPoints = state.numTouchPoints;
            down = state.down;
        }

        /** A pointer going up is left out; the last one keeps its place, with down false. */
        void set(MotionEvent event) {
            int action = event.getActionMasked();
            // On ACTION_POINTER_UP the lifting pointer is still in the event; skipping it means a
            // re-anchor uses only the fingers that stay down.
            int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            numTouchPoints = 0;
            // Entries past numTouchPoints keep old values, so readers must check numTouchPoints
            // first.
            for (int i = 0; i < event.getPointerCount() && numTouchPoints < MAX_POINTERS; i++) {
                if (i != lifted) {
                    xs[numTouchPoints] = event.getX(i);
                    ys[numTouchPoints] = event.getY(i);
                    pressures[numTouchPoints] = event.getPressure(i);
                    numTouchPoints++;
                }
            }
        }

        public boolean isDown() {
            return down;
        }

        public float getX() {
            return xs[0];
        }

        public float getY() {
            return ys[0];
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getPressures() {
            return pressures;
        }

        public int getNumTouchPoints() {
            return numTouchPoints;
        }

        float midX() {
            return numTouchPoints == 2 ? (xs[0] + xs[1]) / 2 : xs[0];
        }

        float midY() {
            return numTouchPoints == 2 ? (ys[0] + ys[1]) / 2 : ys[0];
        }

        /**
         * This is meaningful only with two pointers; with one, the second slot holds whatever was
         * last written there.
         */
        float spread() {
            return (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
        }

        float direction() {
            return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
        }
    }

    private final TouchCallback callback;
    private final StickerTouchEvent state = new StickerTouchEvent();
    private final StickerTouchEvent startState = new StickerTouchEvent();
    private final StickerRenderer start = new StickerRenderer();
    private final StickerRenderer moved = new StickerRenderer();
    private Object sticker;

    public TouchHandler(TouchCallback callback) {
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        state.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When no sticker is under the finger this is null; anchor then skips
                // renderSticker, and the callbacks still receive the null.
                sticker = callback.findStickerAt(state);
                anchor();
                callback.onTouchDown(sticker, state);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchoring keeps the sticker from jumping when a finger lands or lifts. With
                // fingers at x-20 and x+20, the midpoint is 20 px from the first finger, and
                // without a new anchor the sticker would shift by that much.
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                float scale = 1f;
                float turn = 0f;
                // Both the current and the anchored event need two pointers; the spread check
                // avoids dividing by zero when the two anchor fingers are on one spot.
                if (state.numTouchPoints == 2 && startState.numTouchPoints == 2 && startState.spread() > 0) {
                    // Fingers 40 px apart at the anchor and 80 px apart now give scale 2; a pair
                    // that turns from horizontal to vertical adds pi/2 to the angle.
                    scale = state.spread() / startState.spread();
                    turn = state.direction() - startState.direction();
                }
                // Every value is measured from start, not from the previous move, so small errors
                // don't add up over a gesture; the anchored flags pass through unchanged.
                moved.set(start.centerX + state.midX() - startState.midX(), start.centerY + state.midY() - startState.midY(),
                        start.updateScale, start.scale * scale, start.updateScaleXY, start.scaleX * scale,
                        start.scaleY * scale, start.updateAngle, start.angle + turn);
                callback.onTouchMove(sticker, moved, state);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                callback.onTouchUp(sticker, state);
                sticker = null;
                break;
        }
        return true;
    }

    /** Moves from here on are measured from the present pointers and the sticker's present place. */
    private void anchor() {
        startState.set(state);
        if (sticker != null) {
            // The callback fills start with the sticker's present place and flags.
            callback.renderSticker(sticker, start);
        }
    }
}
