/*
 * Watches every global layout pass of the given layout and compares the window's visible height
 * with the root view's height, reporting each change between shown and hidden once through the
 * callback. Nothing is reported before setSoftKeyboardCallback is called.
 */
package com.brisatec.todo2;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Tells when the soft keyboard shows or hides, from the visible height of the layout.
 */
public class SoftKeyboard {
    private ViewGroup layout;
    private SoftKeyboardChanged callback;
    private boolean isKeyboardShow = false;

    public interface SoftKeyboardChanged {
        void onSoftKeyboardHide();
        void onSoftKeyboardShow();
    }

    public SoftKeyboard(ViewGroup layout, InputMethodManager im) {
        this.layout = layout;

        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                SoftKeyboard.this.layout.getWindowVisibleDisplayFrame(r);
                int rootHeight = SoftKeyboard.this.layout.getRootView().getHeight();

                // 보이는 높이가 1/4 이상 줄면 키보드가 올라온 것으로 본다
                boolean show = rootHeight - r.height() > rootHeight / 4;
                // isKeyboardShow changes only while a callback is set, so a change that happened
                // before it was set is reported on the next layout pass. Example: root 2000 px,
                // visible 1200 px gives 800 > 500, so shown.
                if (show != isKeyboardShow && callback != null) {
                    isKeyboardShow = show;
                    if (show)
                        callback.onSoftKeyboardShow();
                    else
                        callback.onSoftKeyboardHide();
                }
            }
        });
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        this.callback = callback;
    }
}
