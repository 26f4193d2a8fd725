/*
 * Stand-in for media.MediaBean of the ChatKeyboard library (cn.hadcn.keyboard), which no registry
 * serves: one button of ChatKeyboardLayout's media panel (id, icon, label) and the listener it calls
 * with its id.
 */
package cn.hadcn.keyboard.media;

public class MediaBean {

    public interface MediaListener {
        void onMediaClick(int id);
    }

    private final int id;
    private final int drawableId;
    private final String text;
    private final MediaListener listener;

    public MediaBean(int id, int drawableId, String text, MediaListener listener) {
        this.id = id;
        this.drawableId = drawableId;
        this.text = text;
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getText() {
        return text;
    }

    public MediaListener getMediaListener() {
        return listener;
    }
}
