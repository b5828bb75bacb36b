// Stand-in for the RongCloud IM SDK (io.rong.imkit.plugin.ImagePlugin): the default "+" button that
// picks a picture from the gallery and sends it as an ImageMessage.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImagePlugin implements IPluginModule {
    private static final int REQUEST_IMAGE = 1;
    private Conversation.ConversationType mType;
    private String mTargetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(0xFF8BC34A);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        mType = extension.getConversationType();
        mTargetId = extension.getTargetId();
        // This stub lets any app supply an image through ACTION_GET_CONTENT, whereas the SDK opens
        // its own picture picker.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        extension.startActivityForPluginResult(intent, REQUEST_IMAGE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mType, ImageMessage.obtain(data.getData())),
                    "[图片]", null, null);
        }
    }
}
