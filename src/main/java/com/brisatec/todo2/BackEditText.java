/*
 * Flags a back-key press on this edit field before the input method consumes it, setting the
 * static MainActivity.isBackButtonPressed flag and clearing focus from the add-item field looked
 * up at construction.
 */
package com.brisatec.todo2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

public class BackEditText extends EditText {
    Context context;
    EditText edtAddItem;

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        edtAddItem = findViewById(R.id.edt_additem);

    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only ACTION_DOWN counts, so one press sets the flag once and not again on release.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("todoapp", "호출");
            MainActivity.isBackButtonPressed = true;
            edtAddItem.clearFocus();

        }

        // The event is not consumed here; it still goes on to the superclass's handling.
        return super.dispatchKeyEventPreIme(event);
    }
}
