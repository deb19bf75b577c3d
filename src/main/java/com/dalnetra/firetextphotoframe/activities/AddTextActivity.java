/*
 * Takes text from an input, renders it into a bitmap and hands it back through a static field
 * rather than the result intent. The caller therefore has to read textBitmap after it sees
 * RESULT_OK.
 */
package com.dalnetra.firetextphotoframe.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalnetra.firetextphotoframe.R;

/**
 * Text screen the editor starts under request code 7. Done draws the typed text into textBitmap
 * and returns RESULT_OK; back returns without a result, so the editor places nothing.
 */
public class AddTextActivity extends AppCompatActivity implements View.OnClickListener {
    // Read by ImageEditingActivity when this activity returns RESULT_OK.
    public static Bitmap textBitmap;
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        textInput = (EditText) findViewById(R.id.et_add_text);
        findViewById(R.id.btn_text_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = textInput.getText().toString();
        // Empty input keeps the screen open with a toast and leaves both textBitmap and the result
        // untouched.
        if (text.isEmpty()) {
            Toast.makeText(this, "Enter some text", Toast.LENGTH_SHORT).show();
            return;
        }
        // textBitmap is set before setResult and finish, so it is already in place when the caller
        // handles the result.
        textBitmap = drawText(text);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Draws the text in 60px bold white with a dark shadow on a transparent bitmap just large
     * enough to hold it.
     */
    private Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(60);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4, 2, 2, Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The 20 adds a 10px margin on each side; for example, text measuring 200px gives a
        // 220px-wide bitmap.
        int width = (int) Math.ceil(paint.measureText(text)) + 20;
        int height = (int) Math.ceil(metrics.bottom - metrics.top) + 20;
        // The height never drops below 80px.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 80), Bitmap.Config.ARGB_8888);
        // metrics.top is negative, so a baseline at 10 - top puts the top of the tallest glyph
        // 10px below the bitmap's upper edge.
        new Canvas(bitmap).drawText(text, 10, 10 - metrics.top, paint);
        return bitmap;
    }
}
