/*
 * Plain mutable holder for five string values: card id, conversation id, channel, channel id and
 * name. Each field starts null, and each setter stores whatever it is given, null included,
 * without checks. CardzApplication keeps one instance of it through setAppInfo and getAppInfo.
 */
package com.zenrelia.mobile.main;

public final class AppInfo {
    private String cardId;
    private String conversationId;
    private String channel;
    private String channelId;
    private String name;

    public final String getCardId() {
        return this.cardId;
    }

    public final void setCardId(final String cardId) {
        this.cardId = cardId;
    }

    public final String getConversationId() {
        return this.conversationId;
    }

    public final void setConversationId(final String conversationId) {
        this.conversationId = conversationId;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final void setChannel(final String channel) {
        this.channel = channel;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    public final void setChannelId(final String channelId) {
        this.channelId = channelId;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(final String name) {
        this.name = name;
    }
}
