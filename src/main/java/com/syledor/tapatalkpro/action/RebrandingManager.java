/*
 * Keeps one rebranding config in a file cache and refreshes it from the remote BYO config service.
 * fetchRebranding serves the cached config at once when it is purchased and has a tab list, then
 * refreshes in the background. Otherwise it waits for the remote result. Each remote result is
 * written to the cache and copied onto the current forum before any callback runs. The cache path
 * depends only on the context, so all forums share one cached config.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.ByoConfigRequest;
import com.syledor.tapatalkpro.cache.CacheFileHelper;
import com.syledor.tapatalkpro.cache.RebrandingConfigCache;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;

public final class RebrandingManager {

  ForumManager helper = new ForumManager();
  /**
   * The application instance is used for the cache path, the forum lookup and network requests, so
   * no Activity is retained.
   */
  Context context = TapatalkApp.getInstance();

  /**
   * Copies ext, cms url and folder onto the forum in place; a null forum or config leaves
   * everything unchanged.
   */
  public static void applyRebranding(TapatalkForum target, RebrandingConfig rebrandingConfig) {
    if (target == null || rebrandingConfig == null) return;

    target.setExt(rebrandingConfig.getExt());
    target.setCms_url(rebrandingConfig.getCmsUrl());
    target.setFolder(rebrandingConfig.getFolder());
  }

  /**
   * Returns null when the file is absent, unreadable or holds another type; read exceptions are
   * swallowed, so a corrupt cache behaves like an empty one.
   */
  @Nullable public RebrandingConfig loadCachedConfig() {
    String cacheDir = CacheFileHelper.getRebrandingCachePath(context);
    boolean isExit = CacheFileHelper.exists(cacheDir);
    RebrandingConfig response = null;
    if (isExit) {
      try {
        Object temp = CacheFileHelper.readObject(cacheDir);
        if (temp != null && temp instanceof RebrandingConfigCache) {
          RebrandingConfigCache cacheObject = (RebrandingConfigCache) temp;
          response = cacheObject.rebrandingConfig;
        }
      } catch (Exception e) {
      }
    }

    return response;
  }

  public RebrandingConfig getConfigForForum(TapatalkForum forum) {
    if (forum == null) return null;

    RebrandingConfig config = loadCachedConfig();
    // A cached config counts only when it is purchased and has a non-empty tab list; any other
    // config makes the caller go to the network.
    if (config == null || !config.isPurchase() || StringUtils.isEmpty(config.getTabList())) {
      return null;
    }
    return config;
  }

  public void fetchRebranding(final RebrandingCallback callback) {
    TapatalkForum currentForum = new ForumManager().getCurrentForum(context);
    final RebrandingConfig config = getConfigForForum(currentForum);

    if (config == null) {
      // With nothing usable cached, the callback fires only after the remote request succeeds.
      requestRemoteConfig(callback);
    } else {
      // The cached config reaches the caller immediately. The refresh below passes a null
      // callback, so a newer config only updates the cache and the forum, and the UI sees it on a
      // later fetch.
      callback.onRebrandingLoaded(currentForum, config);

      // should let it no effect client
      requestRemoteConfig(null);
    }
  }

  public void saveConfig(RebrandingConfig configData) {
    String cacheDir = CacheFileHelper.getRebrandingCachePath(context);
    RebrandingConfigCache cacheObject = new RebrandingConfigCache(configData);
    // Stamps the write time in milliseconds on the cache wrapper; nothing in this class reads it
    // back.
    cacheObject.writeTime = System.currentTimeMillis();
    CacheFileHelper.writeObject(cacheDir, cacheObject);
  }

  public void clearCache() {
    String cacheDir = CacheFileHelper.getRebrandingCachePath(context);
    CacheFileHelper.delete(cacheDir);
  }

  public void requestRemoteConfig(final RebrandingCallback callback) {
    // Requests by the current forum's id as a string; the callback interface has only a success
    // method, so a failed request never reaches the caller.
    new ByoConfigRequest(context).request(
        String.valueOf(helper.getCurrentForum(context).getId()),
        new ByoConfigRequest.Callback() {
          @Override
          public void onConfigLoaded(RebrandingConfig config) {
            // Re-reads the current forum when the reply arrives, so the config is applied to
            // whichever forum is current then.
            TapatalkForum currentForum = helper.getCurrentForum(context);

            // Saves before applying and notifying, so a later loadCachedConfig already sees this
            // config.
            saveConfig(config);
            applyRebranding(currentForum, config);

            if (callback != null) callback.onRebrandingLoaded(currentForum, config);
          }
        });
  }
}
