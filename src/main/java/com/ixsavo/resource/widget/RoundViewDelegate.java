/*
 * Holds a fill colour, a stroke colour and width, and a corner radius for one view, and rebuilds
 * that view's background as a GradientDrawable from them. Values first come from the RoundView
 * styleable. Each of the four setters stores one value and redraws, so setting all four builds
 * four drawables in turn. An absent attribute gives colour 0, which is fully transparent, and size
 * 0 pixels.
 */
package com.ixsavo.resource.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixsavo.common.R;

/**
 * 圆角背景：填充色、边框色/宽和圆角半径，任一项改变就重画所属视图的背景。
 * 布局里没写 rv_* 属性时不动视图原来的背景，直到代码里设置颜色。
 * Java 写成，调用方既用 delegate.backgroundColor = x，也用 delegate.setBackgroundColor(x)。
 */
public class RoundViewDelegate {
    private final View view;
    private int backgroundColor;
    private int strokeColor;
    private int strokeWidth;
    private int cornerRadius;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        // getIndexCount is above 0 only when at least one RoundView attribute has a value; with
        // none, the view keeps the background it already has.
        boolean styled = ta.getIndexCount() > 0;
        backgroundColor = ta.getColor(R.styleable.RoundView_rv_backgroundColor, 0);
        strokeColor = ta.getColor(R.styleable.RoundView_rv_strokeColor, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        ta.recycle();
        if (styled) {
            setBgSelector();
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        setBgSelector();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        setBgSelector();
    }

    private void setBgSelector() {
        // A new drawable is built from all four fields on each call, so the latest value of each
        // applies together.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(backgroundColor);
        bg.setCornerRadius(cornerRadius);
        bg.setStroke(strokeWidth, strokeColor);
        view.setBackground(bg);
    }
}
