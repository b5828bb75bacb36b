// Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.provider.ImageMessageItemProvider): draws an
// ImageMessage as a thumbnail; long-press deletes.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imageloader.core.ImageLoader;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView iv = new ImageView(context);
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }

    @Override
    public void bindView(View view, int position, ImageMessage content, UIMessage message) {
        ImageLoader.show(content.getImageUri(), (ImageView) view);
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }

    /**
     * Tapping a thumbnail does nothing in this stub; the SDK's provider opens the picture in its
     * full-screen image viewer.
     */
    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, ImageMessage content, final UIMessage message) {
        OptionsPopupDialog.newInstance(view.getContext(), new String[]{"删除消息"})
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                    }
                }).show();
    }
}
