package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for the Google +1 button: a plain button showing "+1" that keeps the page it +1s. */
public class PlusOneButton extends Button {
    private String url;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    public void initialize(String url, int requestCode) {
        this.url = url;
    }
}
