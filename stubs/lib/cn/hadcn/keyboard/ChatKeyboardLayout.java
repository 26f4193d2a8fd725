/*
 * Stand-in for ChatKeyboardLayout of the ChatKeyboard library (cn.hadcn.keyboard, in the app's
 * modified form), which no registry serves. Written from the app's callers: an input bar (text field,
 * emoji button, "+" media button, send button) above a bottom panel that shows the emoji grid, the
 * media buttons or the photo panel the app hands to showAddPhoto. Send reports the current text to
 * the listener. Views are built in code.
 */
package cn.hadcn.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.hadcn.keyboard.emoticon.util.EmoticonHandler;
import cn.hadcn.keyboard.media.MediaBean;

public class ChatKeyboardLayout extends LinearLayout {

    public enum RecordingAction {
        COMPLETE, CANCELED
    }

    public interface OnChatKeyBoardListener {
        void onSendBtnClick(String text);

        void onRecordingAction(RecordingAction action);

        void onUserDefEmoticonClicked(String tag, String uri);
    }

    private final float density;
    private final LinearLayout mContainer;
    private final EditText mInput;
    private final Button mEmojiButton;
    private final Button mMediaButton;
    private final FrameLayout mBottom;
    private final GridView mEmoticonPanel;
    private final LinearLayout mMediaPanel;
    private final FrameLayout mPhotoPanel;
    private OnChatKeyBoardListener mListener;

    public ChatKeyboardLayout(Context context) {
        this(context, null);
    }

    public ChatKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        density = context.getResources().getDisplayMetrics().density;
        int pad = dp(4);

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(VERTICAL);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        mInput = new EditText(context);
        mInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBottomPop();
            }
        });
        mEmojiButton = barButton(context, "表情");
        mEmojiButton.setVisibility(GONE);
        mMediaButton = barButton(context, "+");
        mMediaButton.setVisibility(GONE);
        Button send = barButton(context, "发送");
        bar.addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mEmojiButton);
        bar.addView(mMediaButton);
        bar.addView(send);
        mContainer.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mBottom = new FrameLayout(context);
        mBottom.setVisibility(GONE);
        mContainer.addView(mBottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEmoticonPanel = new GridView(context);
        mEmoticonPanel.setNumColumns(8);
        mBottom.addView(mEmoticonPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(180)));
        mMediaPanel = new LinearLayout(context);
        mMediaPanel.setPadding(pad, pad, pad, pad);
        mBottom.addView(mMediaPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPhotoPanel = new FrameLayout(context);
        mBottom.addView(mPhotoPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSendBtnClick(mInput.getText().toString());
                }
            }
        });
        mEmojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(mEmoticonPanel);
            }
        });
        mMediaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(mMediaPanel);
            }
        });
        mEmoticonPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int start = Math.max(mInput.getSelectionStart(), 0);
                int end = Math.max(mInput.getSelectionEnd(), 0);
                mInput.getText().replace(Math.min(start, end), Math.max(start, end), (String) parent.getItemAtPosition(position));
            }
        });
    }

    private int dp(int value) {
        return (int) (value * density);
    }

    private Button barButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        return button;
    }

    /** Shows the given panel in the bottom area (hiding the soft keyboard), or closes it if shown. */
    private void togglePanel(View panel) {
        if (mBottom.getVisibility() == VISIBLE && panel.getVisibility() == VISIBLE) {
            hideBottomPop();
            return;
        }
        for (int i = 0; i < mBottom.getChildCount(); i++) {
            View child = mBottom.getChildAt(i);
            child.setVisibility(child == panel ? VISIBLE : GONE);
        }
        mBottom.setVisibility(VISIBLE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    /** Turns on the emoji button and fills the emoji panel. */
    public void showEmoticons(int kind) {
        List<String> emoticons = EmoticonHandler.getInstance(getContext()).getEmoticons();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, emoticons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(22);
                view.setPadding(0, 0, 0, 0);
                return view;
            }
        };
        mEmoticonPanel.setAdapter(adapter);
        mEmojiButton.setVisibility(VISIBLE);
    }

    /** Turns on the "+" button; its panel has one button per MediaBean, calling its listener with its id. */
    public void showMedias(List<MediaBean> medias) {
        mMediaPanel.removeAllViews();
        for (final MediaBean media : medias) {
            TextView item = new TextView(getContext());
            item.setText(media.getText());
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.DKGRAY);
            item.setCompoundDrawablesWithIntrinsicBounds(0, media.getDrawableId(), 0, 0);
            item.setPadding(dp(8), dp(8), dp(8), dp(8));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (media.getMediaListener() != null) {
                        media.getMediaListener().onMediaClick(media.getId());
                    }
                }
            });
            mMediaPanel.addView(item);
        }
        mMediaButton.setVisibility(medias.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Shows the app's photo panel in the bottom area. A new panel (isNew) replaces the one shown
     * before; an old one is shown again as it is.
     */
    public void showAddPhoto(LinearLayout photoLayout, boolean isNew) {
        if (isNew || photoLayout.getParent() != mPhotoPanel) {
            mPhotoPanel.removeAllViews();
            if (photoLayout.getParent() != null) {
                ((ViewGroup) photoLayout.getParent()).removeView(photoLayout);
            }
            mPhotoPanel.addView(photoLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mPhotoPanel.setVisibility(GONE);
        togglePanel(mPhotoPanel);
    }

    public void setOnKeyBoardBarListener(OnChatKeyBoardListener listener) {
        mListener = listener;
    }

    public EditText getInputArea() {
        return mInput;
    }

    public void clearInputArea() {
        mInput.setText("");
    }

    public void setInputValue(String text) {
        mInput.setText(text);
        mInput.setSelection(mInput.length());
    }

    /** Closes the emoji, media or photo panel. */
    public void hideBottomPop() {
        mBottom.setVisibility(GONE);
    }

    /** Hides the whole input bar and its panel. */
    public void setMContainerHide() {
        hideBottomPop();
        mContainer.setVisibility(GONE);
    }

    public void setMContainerShow() {
        mContainer.setVisibility(VISIBLE);
    }
}
