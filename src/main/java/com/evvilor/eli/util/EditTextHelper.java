/*
 * Lets a scrollable multi-line EditText inside a scrolling parent handle vertical drags itself.
 */
package com.evvilor.eli.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextHelper {

    /**
     * 列表中的多行输入框：内容可滚动时，由输入框自己处理滑动，不让外层列表拦截
     */
    public static void setEditTextScroll(EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only when the text can scroll in either direction; otherwise the parent keeps
                // the gesture. The claim is released on up or cancel, and returning false leaves
                // the EditText's own touch handling in place.
                if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                    int action = event.getActionMasked();
                    v.getParent().requestDisallowInterceptTouchEvent(
                            action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
                }
                return false;
            }
        });
    }
}
