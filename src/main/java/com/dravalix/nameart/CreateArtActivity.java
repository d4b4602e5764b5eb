/*
 * Hosts a StickerView and turns button clicks into changes on it. onClickSticker adds a sticker in
 * a centred square, the photo, texture and colour clicks switch the background mode, and
 * onClickSave writes getFinalBitmap to a PNG. The activity also listens for the view's handle
 * taps, removing a sticker or moving it to index 0 of getImages. Every change to the view is
 * followed by invalidate so that the next frame shows it.
 */
package com.dravalix.nameart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.dravalix.nameart.Util.AppConstants;
import com.dravalix.nameart.view.ImageSticker;
import com.dravalix.nameart.view.StickerView;
import com.dravalix.nameart.view.TouchHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The sticker canvas: stickers over a colour, texture or photo background, saved as a PNG.
 */
public class CreateArtActivity extends AppCompatActivity implements StickerView.ActionListener {
    private static final int PICK_PHOTO = 1;
    /**
     * Cycled by onClickColour. colourIndex starts on white, so the first click gives the second
     * entry, and white comes back only after the last entry.
     */
    private static final int[] COLOURS = {Color.WHITE, 0xFFFFF59D, 0xFF80DEEA, 0xFFF48FB1, 0xFF212121};
    private StickerView stickerView;
    private int colourIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_art);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        stickerView.setOnActionListener(this);
    }

    public void onClickSticker(View view) {
        // The frame is a centred square a third of the view's shorter side: a 900 by 1200 view
        // gives size 300, left 300 and top 450. It reads the view's size, so the view must already
        // have been laid out.
        float size = Math.min(stickerView.getWidth(), stickerView.getHeight()) / 3f;
        float left = (stickerView.getWidth() - size) / 2f;
        float top = (stickerView.getHeight() - size) / 2f;
        // The sticker is added before drawLastSticker, which is handed the frame for the sticker
        // added last.
        stickerView.addSticker(new ImageSticker(R.drawable.sticker));
        stickerView.drawLastSticker(this, new RectF(left, top, left + size, top + size));
        stickerView.invalidate();
    }

    public void onClickPhoto(View view) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer to this activity's own picker that carries a URI is read; a
        // cancelled pick leaves the background unchanged.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap photo = BitmapFactory.decodeStream(in);
                // BitmapFactory.decodeStream gives null for data it cannot decode, and then the
                // bitmap and mode stay as they were.
                if (photo != null) {
                    stickerView.setBitmap(photo);
                    stickerView.setDrawMode(AppConstants.drawModeImage);
                    stickerView.invalidate();
                }
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onClickTexture(View view) {
        stickerView.setDrawMode(AppConstants.drawModeTexture);
        stickerView.invalidate();
    }

    public void onClickColour(View view) {
        colourIndex = (colourIndex + 1) % COLOURS.length;
        stickerView.setBgColor(COLOURS[colourIndex]);
        stickerView.setDrawMode(AppConstants.drawModeColor);
        stickerView.invalidate();
    }

    public void onClickSave(View view) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(folder, "NameArt_" + System.currentTimeMillis() + ".png");
        // The folder is created before the stream is opened, so the first save doesn't fail for
        // want of a Pictures folder; the millisecond timestamp keeps file names from colliding.
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            stickerView.getFinalBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, getString(R.string.saved_to, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStickerMoved(Object imageSticker, TouchHandler.StickerTouchEvent state) {
    }

    /** The first handle removes the sticker. */
    @Override
    public void onStickerPressed(Object imageSticker, boolean test) {
        stickerView.removeSticker(imageSticker);
    }

    /** The second handle sends the sticker to the back of the drawing order. */
    @Override
    public void onStickerTapped(Object imageSticker, boolean test) {
        // Removing first keeps the sticker from being listed twice once it is reinserted at index
        // 0.
        stickerView.getImages().remove(imageSticker);
        stickerView.getImages().add(0, imageSticker);
        stickerView.invalidate();
    }
}
