// Stand-in for hanks' RainbowTextView: a TextView whose text is painted with a left-to-right
// gradient of the colours given to setColors (not animated).
package com.hanks.htextview.rainbow;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RainbowTextView extends AppCompatTextView {

    private int[] colors;

    public RainbowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        applyGradient(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient(w);
    }

    private void applyGradient(int width) {
        boolean gradient = colors != null && colors.length > 1 && width > 0;
        getPaint().setShader(gradient ? new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP) : null);
        invalidate();
    }
}
