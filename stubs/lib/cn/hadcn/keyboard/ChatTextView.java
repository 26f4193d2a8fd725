/*
 * Stand-in for ChatTextView of the ChatKeyboard library (cn.hadcn.keyboard), which no registry
 * serves. The real view turns emoticon codes into images; the emoticons of this stand-in are
 * Unicode emoji, which a TextView draws itself, so it is a plain TextView that keeps the spans given.
 */
package cn.hadcn.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ChatTextView extends TextView {

    public ChatTextView(Context context) {
        super(context);
    }

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
