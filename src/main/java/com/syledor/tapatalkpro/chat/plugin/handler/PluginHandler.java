package com.syledor.tapatalkpro.chat.plugin.handler;

/**
 * A room's realtime handler, which ChatManager keeps by room id while the room is open.
 */
public class PluginHandler {
}
