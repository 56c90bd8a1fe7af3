package com.selrivia.hisn_almuslim.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selrivia.hisn_almuslim.R;

/**
 * An item of the navigation drawer: its label with its icon at the start, and a note such as
 * "new" after the label when the attention attribute is given. The selected item is highlighted
 * by its background's selected state.
 */
public class NavigationItem extends AppCompatTextView {

    public NavigationItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationItem);
        try {
            Drawable icon = a.getDrawable(R.styleable.NavigationItem_icon);
            if (icon != null) {
                if (a.hasValue(R.styleable.NavigationItem_tintColor)) {
                    icon = icon.mutate();
                    icon.setColorFilter(a.getColor(R.styleable.NavigationItem_tintColor, 0), PorterDuff.Mode.SRC_IN);
                }
                setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            }
            String attention = a.getString(R.styleable.NavigationItem_attention);
            if (attention != null) {
                setText(getText() + "  (" + attention + ")");
            }
        } finally {
            a.recycle();
        }
        setClickable(true);
    }
}
