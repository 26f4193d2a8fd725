/*
 * Callback that sends the activity's GIF at filepath through an ACTION_SEND chooser aimed at one
 * fixed share component once input finishes; the typed value is not read.
 */
package com.cyvoto.manmi.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.cyvoto.manmi.utils.BottomInputCallback;

import java.io.File;

class LookBehaviorShowActivity$4$1 extends BottomInputCallback {
    /**
     * The activity is reached through the click listener that created this callback.
     */
    final  LookBehaviorShowActivity$4  shareListener;


    LookBehaviorShowActivity$4$1( LookBehaviorShowActivity$4  shareListener){
        this.shareListener=shareListener;
    }

    @Override
    public void FinishInput(String inputValue) {

        Uri imageUri = Uri.fromFile(new File(shareListener.activity.filepath));
        ComponentName comp = new ComponentName("com.tencent.mm",  "com.tencent.mm.ui.tools.ShareImgUI");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(comp);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "gif表情");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // NEW_TASK lets the send screen start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser wraps the targeted intent and shows the given title.
        shareListener.activity.startActivity(Intent.createChooser(intent, "分享到"));



    }


}
