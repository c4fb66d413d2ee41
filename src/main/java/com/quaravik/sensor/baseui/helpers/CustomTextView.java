/*
 * Text view that, when inflated from layout XML, reads four custom drawable attributes and places
 * them around its text as start, top, end and bottom compound drawables.
 */
package com.quaravik.sensor.baseui.helpers;

import res.TextViewStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCompoundDrawables(context, attrs);

    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCompoundDrawables(context, attrs);
    }

    void applyCompoundDrawables(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, TextViewStyleable.customTextView);

            Drawable drawableLeft = a.getDrawable(TextViewStyleable.drawableStart);
            Drawable drawableTop = a.getDrawable(TextViewStyleable.drawableTop);
            Drawable drawableRight = a.getDrawable(TextViewStyleable.drawableEnd);
            Drawable drawableBottom = a.getDrawable(TextViewStyleable.drawableBottom);

            // The relative setter places start and end by layout direction, so in a right-to-left
            // layout the start drawable lands on the right; an absent attribute yields null and
            // leaves that side empty.
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);

            // Returns the shared TypedArray only after all four reads; it must not be touched
            // afterwards.
            a.recycle();
        }
    }
}
