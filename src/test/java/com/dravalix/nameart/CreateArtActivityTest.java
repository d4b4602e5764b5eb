/*
 * Robolectric tests that drive CreateArtActivity through its click methods and synthetic touch
 * events. They then check the StickerView's sticker list, each sticker's place, the draw mode and
 * the pixels it renders. Helpers build multi-pointer MotionEvents, render the view into a bitmap,
 * pick a one-colour photo through the shadow content resolver and decode the saved PNG.
 * startCanvas builds a new activity for each test.
 */
package com.dravalix.nameart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;

import com.dravalix.nameart.Util.AppConstants;
import com.dravalix.nameart.view.ImageSticker;
import com.dravalix.nameart.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmaps and canvases really draw, so pixel reads and sameAs
 * comparisons mean something.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateArtActivityTest {

    private CreateArtActivity activity;
    private StickerView view;

    @Before
    public void startCanvas() {
        // Making the activity visible lays out the view and gives it the nonzero size that
        // onClickSticker divides and screen allocates by.
        activity = Robolectric.buildActivity(CreateArtActivity.class).setup().visible().get();
        view = (StickerView) activity.findViewById(R.id.stickerView);
    }

    /** Sends the view a touch event with one pointer for each (x, y) pair. */
    private void touch(int action, float... xy) {
        // Arguments come as x, y pairs, so a trailing odd value is dropped by the integer
        // division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
        }
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private Bitmap screen() {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    private ImageSticker addSticker() {
        activity.onClickSticker(null);
        // The last entry of getImages is taken to be the sticker just added.
        return (ImageSticker) view.getImages().get(view.getImages().size() - 1);
    }

    /** Half the placed sticker's width (it is square). */
    private float halfSize(ImageSticker sticker) {
        // With angle 0, half the picture's width times its scale is the distance from the centre
        // to either handle along each axis.
        return BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker).getWidth() * sticker.getScaleX() / 2;
    }

    @Test
    public void addedStickerDraws() {
        Bitmap before = screen();
        addSticker();
        assertEquals(1, view.getImages().size());
        assertFalse(screen().sameAs(before));
    }

    @Test
    public void oneFingerDragMovesTheSticker() {
        ImageSticker sticker = addSticker();
        float x = sticker.getCenterX(), y = sticker.getCenterY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A single pointer moving 30 and 40 px from its down point must move the centre by exactly
        // that amount.
        touch(MotionEvent.ACTION_MOVE, x + 30, y + 40);
        touch(MotionEvent.ACTION_UP, x + 30, y + 40);
        assertEquals(x + 30, sticker.getCenterX(), 0.01f);
        assertEquals(y + 40, sticker.getCenterY(), 0.01f);
    }

    @Test
    public void twoFingerSpreadScalesAndTurnRotates() {
        ImageSticker sticker = addSticker();
        float x = sticker.getCenterX(), y = sticker.getCenterY(), scale = sticker.getScaleX();
        touch(MotionEvent.ACTION_DOWN, x - 20, y);
        // Pointer index 1, shifted into the action, marks the second finger as the one going down;
        // the midpoint is then x, and that becomes the anchor.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
        // The spread goes from 40 to 80 around the same midpoint, so the scale doubles and the
        // centre stays put.
        touch(MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y);
        assertEquals(2 * scale, sticker.getScaleX(), 0.001f);
        // This is still measured from the horizontal anchor: the pair is now vertical, so the
        // angle is pi/2, while the spread is still 80 and the midpoint is still x.
        touch(MotionEvent.ACTION_MOVE, x, y - 40, x, y + 40);
        assertEquals(Math.PI / 2, sticker.getAngle(), 0.001);
        assertEquals(x, sticker.getCenterX(), 0.01f);
    }

    @Test
    public void handlesRemoveTheStickerOrSendItBack() {
        ImageSticker first = addSticker();
        ImageSticker second = addSticker();
        float half = halfSize(second);
        // With angle 0, centre plus half on both axes is the bottom-right corner, the send-to-back
        // handle, so second moves to index 0.
        tap(second.getCenterX() + half, second.getCenterY() + half);
        assertSame(second, view.getImages().get(0));

        // Centre minus half is first's top-left corner, the remove handle, which leaves only
        // second.
        tap(first.getCenterX() - half, first.getCenterY() - half);
        assertEquals(1, view.getImages().size());
        assertSame(second, view.getImages().get(0));
    }

    @Test
    public void textureAndColourChangeTheBackground() {
        Bitmap white = screen();
        activity.onClickTexture(null);
        Bitmap texture = screen();
        assertFalse(texture.sameAs(white));
        activity.onClickColour(null);
        assertEquals(AppConstants.drawModeColor, view.getDrawMode());
        // onClickColour moves to index 1, so the colour after one click is not white and differs
        // from both earlier screens.
        assertFalse(screen().sameAs(texture));
        assertFalse(screen().sameAs(white));
    }

    /** Picks a photo of one colour through the activity's picker. */
    private void pickPhoto(int width, int height, int colour) {
        activity.onClickPhoto(null);
        // Robolectric records the started intent without launching anything, and the same intent
        // is answered below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://photos/" + width + "x" + height);
        // The shadow content resolver serves the PNG bytes for this URI, and receiveResult
        // delivers them to onActivityResult with RESULT_OK and the request code the picker was
        // started with.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void pickedPhotoBecomesTheBackground() {
        pickPhoto(300, 200, 0xFF3366CC);
        assertEquals(AppConstants.drawModeImage, view.getDrawMode());
        assertEquals(300, view.getBitmap().getWidth());
        assertEquals(0xFF3366CC, screen().getPixel(view.getWidth() / 2, view.getHeight() / 2));
    }

    @Test
    public void aWidePhotoAfterATallOneSpansTheWholeWidth() {
        pickPhoto(50, 1000, 0xFFCC3366);
        // Drawing once with the tall photo before picking the wide one means the check below sees
        // a view that has already drawn another photo.
        screen();
        pickPhoto(300, 200, 0xFF3366CC);
        // The left edge at mid height must already show the wide photo's colour.
        assertEquals(0xFF3366CC, screen().getPixel(0, view.getHeight() / 2));
    }

    @Test
    public void saveWritesAPngOfTheViewsSize() throws IOException {
        addSticker();
        activity.onClickSave(null);
        // The toast text is taken to be "Saved to " followed by the absolute path.
        String path = ShadowToast.getTextOfLatestToast().substring("Saved to ".length());
        assertTrue(path.endsWith(".png"));
        Bitmap saved;
        try (InputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(view.getWidth(), saved.getWidth());
        assertEquals(view.getHeight(), saved.getHeight());
    }
}
