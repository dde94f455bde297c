/*
 * Reads and changes a user's push-notification settings on a remote push service, for the forum
 * that is current when the manager is built. fetchPushSettings sends a GET whose response goes to
 * PushSettingsCallback. savePushSettings copies a returned settings object into the
 * pushsetting_remote_cache preferences. updatePushSetting sends a single key=value change through
 * UrlRequestAction.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.Util;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.url.ApiUrlHelper;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.JsonWrapper;

public final class PushSettingsManager {
   Context context;
   /**
    * Read once in the constructor, so the preference keys this manager writes stay tied to that
    * forum.
    */
   int forumId;

   public PushSettingsManager(Context context) {
      this.context = context;
      this.forumId = (new ForumManager()).getCurrentForum(context).getId();
   }

   /**
    * Returns true only for a non-null, successful response. Each setting is written only if
    * present, so absent ones keep their cached value. Keys are the forum id followed by a fixed
    * name; for example, forum 12 and pm give 12pushsetting_pm. A present but non-boolean value
    * falls back to true.
    */
   static boolean savePushSettings(PushSettingsManager manager, NetworkResponse response) {
      boolean saved = false;
      if(response != null && response.isSuccess()) {
         JsonWrapper settings = new JsonWrapper(response.getData().optJSONObject("settings"));
         SharedPreferences.Editor editor = manager.context.getSharedPreferences("pushsetting_remote_cache", 0).edit();
         if(settings.has("all")) {
            editor.putBoolean(manager.forumId + "pushsetting_forum", settings.optBoolean("all", true));
         }
         if(settings.has("pm")) {
            editor.putBoolean(manager.forumId + "pushsetting_pm", settings.optBoolean("pm", true));
         }
         if(settings.has("thank")) {
            editor.putBoolean(manager.forumId + "pushsetting_like", settings.optBoolean("thank", true));
         }
         if(settings.has("sub")) {
            editor.putBoolean(manager.forumId + "pushsetting_subscribed", settings.optBoolean("sub", true));
         }
         if(settings.has("tag")) {
            editor.putBoolean(manager.forumId + "pushsetting_metion", settings.optBoolean("tag", true));
         }
         if(settings.has("newtopic")) {
            editor.putBoolean(manager.forumId + "pushsetting_newtopic", settings.optBoolean("newtopic", true));
         }
         if(settings.has("blog")) {
            editor.putBoolean(manager.forumId + "pushsetting_blog", settings.optBoolean("blog", true));
         }
         // recommend is stored without the forum id, so one value is shared by all forums.
         if(settings.has("recommend")) {
            editor.putBoolean("pushsetting_recommend_topic", settings.optBoolean("recommend", true));
         }
         // apply updates the in-memory preferences at once and writes to disk in the background.
         editor.apply();
         saved = true;
      }
      return saved;
   }

   /**
    * Does nothing when userId is empty. Util.prepareRequest runs first in either case.
    */
   public final void fetchPushSettings(String userId) {
      Util.prepareRequest();
      if(!StringUtils.isEmpty(userId)) {
         Context context = this.context;
         // The parsed string is fixed, so aid is always 0.
         int appId = Integer.valueOf("0");
         StringBuilder builder = (new StringBuilder(ApiUrlHelper.buildUrl(context, "http://api.pushservice.example/api/user/byo_push_settings/get")));
         builder.append("&aid=").append(appId);
         builder.append("&uid=").append(userId);
         String url = builder.toString();
         (new HttpRequest(this.context)).get(url, new PushSettingsCallback(this));
      }
   }

   public final void updatePushSetting(String userId, String key, int value) {
      Util.prepareRequest();
      if(!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(key)) {
         Context context = this.context;
         int appId = Integer.valueOf("0");
         StringBuilder builder = (new StringBuilder(ApiUrlHelper.buildUrl(context, "http://api.pushservice.example/api/user/byo_push_settings/update")));
         builder.append("&aid=").append(appId);
         builder.append("&uid=").append(userId);
         // Appends the one changed setting; for example, key pm and value 0 give &pm=0.
         builder.append("&").append(key).append("=").append(value);
         String url = builder.toString();
         UrlRequestAction.send(this.context, url, null);
      }
   }
}
