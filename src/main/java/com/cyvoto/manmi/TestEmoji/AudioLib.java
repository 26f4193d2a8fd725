/*
 * Hands out one shared AudioLib, created on the first getInstance call. The synchronized getter
 * keeps two threads from each creating one. OnAudioListener carries a decibel value to listeners.
 */
package com.cyvoto.manmi.TestEmoji;

/**
 * 表情键盘的录音工具（单例）
 * 应用中没有开始录音的入口，所以没有录音可以完成：complete()报告录音时间太短（负值），cancel()无事可做
 */
public class AudioLib {
    private static AudioLib instance;

    public static synchronized AudioLib getInstance() {
        if (instance == null) {
            instance = new AudioLib();
        }
        return instance;
    }

    /**
     * 结束录音，返回负值表示录音时间太短
     */
    public int complete() {
        return -1;
    }

    /**
     * 取消录音
     */
    public void cancel() {
    }

    public interface OnAudioListener {
        void onDbChange(double db);
    }
}
