// Stand-in for the RongCloud IM SDK (io.rong.imkit.IExtensionModule): supplies the plugins of the chat's "+" panel.
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
