/*
 * Stand-in for emoticon.util.EmoticonHandler of the ChatKeyboard library (cn.hadcn.keyboard), which
 * no registry serves. It holds the emoticons of ChatKeyboardLayout's emoji panel; in this stand-in
 * they are Unicode emoji, which every TextView draws, so loading them needs no files.
 */
package cn.hadcn.keyboard.emoticon.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EmoticonHandler {

    private static EmoticonHandler sInstance;

    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F60E, 0x1F60F, 0x1F612, 0x1F613, 0x1F614, 0x1F616, 0x1F618, 0x1F61A, 0x1F61C,
            0x1F61D, 0x1F61E, 0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F624, 0x1F625, 0x1F628, 0x1F629,
            0x1F62A, 0x1F62B, 0x1F62D, 0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F635, 0x1F637, 0x1F44D,
            0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F494, 0x1F339, 0x1F389};

    private final List<String> mEmoticons = new ArrayList<>();

    public static synchronized EmoticonHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmoticonHandler();
        }
        return sInstance;
    }

    public synchronized void loadEmoticonsToMemory() {
        if (mEmoticons.isEmpty()) {
            for (int codePoint : CODE_POINTS) {
                mEmoticons.add(new String(Character.toChars(codePoint)));
            }
        }
    }

    public synchronized List<String> getEmoticons() {
        loadEmoticonsToMemory();
        return new ArrayList<>(mEmoticons);
    }
}
