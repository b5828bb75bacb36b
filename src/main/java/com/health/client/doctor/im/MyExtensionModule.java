/*
 * RongIM extension module that swaps the default chat input plugins for the app's own, keeping
 * only the first default plugin.
 */
package com.health.client.doctor.im;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 融云自定义的插件
 */
public class MyExtensionModule extends DefaultExtensionModule {

    /**
     * These plugin instances are made once per module and returned again on every call to
     * getPluginModules.
     */
    private HealthDataPlugin healthDataPlugin = new HealthDataPlugin();

    private HealthNewsPlugin mHealthNewsPlugin = new HealthNewsPlugin();

    private HealthArchivesPlugin mHealthArchivesPlugin =  new HealthArchivesPlugin();

    private HealthQuestionnairePlugin mQuestionnairePlugin = new HealthQuestionnairePlugin();

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> finalPluginModules = super.getPluginModules(conversationType);
        // This assumes the default list has at least one plugin; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        IPluginModule pluginModule = finalPluginModules.get(0);
        // The list from the superclass is cleared and reused in place, so it ends with four
        // entries: the first default plugin, then data, news and archives.
        finalPluginModules.clear();
        finalPluginModules.add(pluginModule);
        finalPluginModules.add(healthDataPlugin);
        finalPluginModules.add(mHealthNewsPlugin);

        // health_archve 档案
        finalPluginModules.add(mHealthArchivesPlugin);
        return finalPluginModules;
    }

}
