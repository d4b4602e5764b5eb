/*
 * A plain holder whose package-private fields ImageSticker.setPos and TouchHandler read directly.
 * set overwrites all nine fields in one call, so a caller passes every flag even when only the
 * centre moves.
 */
package com.dravalix.nameart.view;

/**
 * A sticker's place as StickerView.renderSticker reads it and TouchHandler moves it: the centre,
 * and which of the uniform scale, the per-axis scale and the angle (radians) ImageSticker.setPos
 * applies.
 */
public class StickerRenderer {
    float centerX, centerY, scale, scaleX, scaleY, angle;
    boolean updateScale, updateScaleXY, updateAngle;

    public void set(float centerX, float centerY, boolean updateScale, float scale, boolean updateScaleXY,
                    float scaleX, float scaleY, boolean updateAngle, float angle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.updateScale = updateScale;
        this.scale = scale;
        this.updateScaleXY = updateScaleXY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.updateAngle = updateAngle;
        this.angle = angle;
    }
}
