// Stand-in for the RongCloud IM SDK (io.rong.imkit.RongExtension): the chat's input bar. A text box with
// "发送" sends a TextMessage; "+" opens the panel of the plugins of every registered IExtensionModule
// (RongExtensionManager). startActivityForPluginResult starts the plugin's screen from the chat fragment
// with a request code that also names the plugin, so the result comes back to that plugin's
// onActivityResult with its own request code. Its view id is the app's R.id.rc_extension.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Unlike the SDK's input bar, which also offers voice and emoji input, this bar has only a text
 * box, a send button and the "+" plugin panel.
 */
public class RongExtension extends LinearLayout {
    private Fragment mFragment;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private final List<IPluginModule> mPlugins = new ArrayList<>();
    private EditText mInput;
    private LinearLayout mPluginPanel;
    private HorizontalScrollView mPluginScroll;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF4F4F6);
        int id = context.getResources().getIdentifier("rc_extension", "id", context.getPackageName());
        if (id != 0) {
            setId(id);
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mInput = new EditText(context);
        mInput.setHint("输入消息");
        Button plus = new Button(context);
        plus.setText("+");
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(mInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(plus);
        bar.addView(send);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPluginScroll = new HorizontalScrollView(context);
        mPluginPanel = new LinearLayout(context);
        mPluginPanel.setOrientation(HORIZONTAL);
        mPluginScroll.addView(mPluginPanel);
        mPluginScroll.setVisibility(GONE);
        addView(mPluginScroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPluginScroll.setVisibility(mPluginScroll.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInput.getText().toString();
                if (TextUtils.isEmpty(text.trim()) || mTargetId == null) {
                    return;
                }
                mInput.setText("");
                RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, TextMessage.obtain(text)),
                        null, null, null);
            }
        });
    }

    /** Binds the bar to a chat and builds the plugin panel from the registered modules. */
    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        mFragment = fragment;
        mConversationType = type;
        mTargetId = targetId;
        mPlugins.clear();
        mPluginPanel.removeAllViews();
        if (type == null) {
            return;
        }
        for (IExtensionModule module : new ArrayList<>(RongExtensionManager.getInstance().getExtensionModules())) {
            List<IPluginModule> plugins = module.getPluginModules(type);
            if (plugins != null) {
                mPlugins.addAll(plugins);
            }
        }
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (final IPluginModule plugin : mPlugins) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(p, p, p, p);
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(plugin.obtainDrawable(getContext()));
            TextView title = new TextView(getContext());
            title.setText(plugin.obtainTitle(getContext()));
            title.setTextColor(Color.DKGRAY);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            item.addView(icon, new LayoutParams(size, size));
            item.addView(title);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPluginScroll.setVisibility(GONE);
                    plugin.onClick(mFragment, RongExtension.this);
                }
            });
            // a fixed cell width, so four-character titles show whole under their icon
            mPluginPanel.addView(item, new LayoutParams((int) (80 * getResources().getDisplayMetrics().density),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule pluginModule) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("requestCode must be less than 256");
        }
        int index = mPlugins.indexOf(pluginModule);
        if (index < 0) {
            mPlugins.add(pluginModule);
            index = mPlugins.size() - 1;
        }
        mFragment.startActivityForResult(intent, ((index + 1) << 8) + requestCode);
    }

    /** Called by the chat fragment: hands a result to the plugin that asked for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < mPlugins.size()) {
            mPlugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
