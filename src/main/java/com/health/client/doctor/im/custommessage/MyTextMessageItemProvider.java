/*
 * Reuses the stock text message rendering for TextMessage, with the portrait hidden and the bubble
 * centred horizontally.
 */
package com.health.client.doctor.im.custommessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class, showPortrait = false, centerInHorizontal = true)
public class MyTextMessageItemProvider extends TextMessageItemProvider {

}
