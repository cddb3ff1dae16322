/*
 * Places a string stretched to fill the dragged rectangle, and OrientationTool then transforms it.
 * The first touch-down of a new shape in MODE 0 opens a dialog asking for the text. Each drawShape
 * builds a paint from shapeDrawColor, sizes the font so the glyph height is 70% of the box height,
 * then scales it horizontally to the box width. Preview passes also outline the box.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velrotia.mylib.icondesign.View.IconView;

public class TextTool extends OrientationTool {

    String mText = "Text";

    Paint mTextPaint;
    int mViewHeight;
    int mViewWidth;
    int mTextBaseline;

    @Override
    public void init(IconView scene, int color) {
        super.init(scene, color);
        shapeDrawColor.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean touchDown(MotionEvent event) {
        // The prompt appears only on the first touch of a new shape. The dialog does not block, so
        // super.touchDown proceeds at once with the previous mText.
        if (startX == -1) {
            if(MODE == 0 && touchCount == 0) {
                inputText(event);
            }
        }
        super.touchDown(event);
        return true;
    }

    @Override
    protected void drawShape(int x1, int y1, int x2, int y2, boolean preview) {
        mViewHeight =  Math.abs(y2 - y1);
        mViewWidth = Math.abs(x2 - x1);
        mTextPaint = new Paint(shapeDrawColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        adjustTextSize();
        adjustTextScale();

        // CENTER alignment puts the x position at the box's horizontal middle. The y position is
        // the box bottom raised by mTextBaseline.
        layerCanvas.drawText(mText, mViewWidth /2+x1, mViewHeight +y1- mTextBaseline, mTextPaint);
        if(preview)
            layerCanvas.drawRect(x1, y1, x2, y2, shapeDrawColor);
    }

    /**
     * Measures the text at size 100, then scales linearly. Example: a box height of 50 and a
     * measured height of 70 give 50 * 0.7 / 70 * 100 = 50.
     */
    void adjustTextSize() {
        mTextPaint.setTextSize(100);
        mTextPaint.setTextScaleX(1);
        Rect mTextBounds = new Rect();
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
        int mTextHeight = mTextBounds.bottom - mTextBounds.top;
        float fontSize = mViewHeight * 0.7F / mTextHeight * 100;
        mTextPaint.setTextSize(fontSize);
    }


    void adjustTextScale() {
        mTextPaint.setTextScaleX(1);
        Rect mTextBounds = new Rect();
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
        int mTextWidth = mTextBounds.right - mTextBounds.left;
        int mTextHeight = mTextBounds.bottom - mTextBounds.top;

        // The baseline offset is the part of the glyph below the baseline plus half the spare
        // vertical space, which centres the glyph in the box.
        mTextBaseline = mTextBounds.bottom + (mViewHeight - mTextHeight) / 2;
        // Example: a box width of 200 and a measured text width of 100 give a horizontal scale of
        // 2.0.
        float factor = (float) mViewWidth / mTextWidth;
        mTextPaint.setTextScaleX(factor);
    }


    void inputText(MotionEvent event) {
        AlertDialog.Builder alert = new AlertDialog.Builder(scene.context);

        alert.setTitle("Text");
        alert.setMessage("Enter Text");

        // Set an EditText view to get user input
        final EditText text = new EditText(scene.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        text.setLayoutParams(params);
        alert.setView(text);

        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mText = text.getText().toString();
                // An empty entry cancels the scene's current operation. Otherwise the new text
                // appears on the next drawShape.
                if (mText.isEmpty()) {
                    scene.cancel();
                    dialog.cancel();
                }
            }
        });

        // NO keeps the previous mText and leaves the scene's operation running.
        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });

        alert.show();
    }
}
