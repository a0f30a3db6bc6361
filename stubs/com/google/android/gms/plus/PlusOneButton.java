package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for the Google +1 button: a plain button showing "+1"; initialize does nothing. */
public class PlusOneButton extends Button {
    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    public void initialize(String url, int requestCode) {
    }
}
