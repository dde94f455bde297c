/*
 * Loads one forum's configuration by calling the remote "get_config" method and reports the
 * outcome through a ConfigCallback. start stores the callback and sends the request, and the
 * engine hands the reply back to onResponse. On a transport failure, onResponse changes one
 * connection setting per retry and sends the request again, up to four retries. On success it
 * saves the working connection flags per forum id in the default shared preferences, parses a
 * ForumConfig, and stores it on the ForumStatus, in the config cache and on the forum. The
 * retryCount and resultText fields carry state from one response to the next.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumConfigCache;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.net.forum.ForumRequest;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends ForumRequest so that each engine, which is built with this object, can deliver its
 * replies to onResponse.
 */
public final class ForumConfigLoader extends ForumRequest {

    /**
     * Replaced on every attempt, so forwardProgress always reaches the latest engine; it is null
     * until start is called.
     */
    private TapatalkEngine engine;

    private Context context;

    private ForumStatus forumStatus;

    private TapatalkEngine.CallMethod callMethod;

    /**
     * Number of retries already made for the current load, from 0 to 4.
     */
    private int retryCount = 0;

    private ConfigCallback callback;
    /**
     * The server's "result_text", kept until the failure path reports it and then cleared.
     */
    private String resultText;

    public ForumConfigLoader(Context context, ForumStatus forumStatus, TapatalkEngine.CallMethod method) {
        // Keeps the application context, so a loader that outlives a screen does not hold a
        // reference to that screen.
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
        this.callMethod = method;
    }

    private void requestConfig() {
        engine = new TapatalkEngine(this, forumStatus, context);
        setLoading(true);
        final ArrayList<Object> array = new ArrayList<Object>();
        // Only ASNC uses the asynchronous call; any other method blocks in callSync.
        if (callMethod == TapatalkEngine.CallMethod.ASNC) {
            engine.call("get_config", array);
        } else {
            engine.callSync("get_config", array);
        }
    }

    public final void forwardProgress(int mode, int percent) {
        if (engine != null) {
            engine.updateProgress(mode, percent);
        }
    }

    /**
     * The callback has to be stored before the request, because onResponse returns silently while
     * it is null.
     */
    public final void start(ConfigCallback callback) {
        this.callback = callback;
        requestConfig();
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        if(context == null || callback == null) {
            return;
        }
        if (engineResponse == null) {
            callback.onError(false, context.getString(R.string.network_error_param, "get_config"), false);
            return;
        }
        if (!engineResponse.isSuccess()) {
            // Parse errors are not retried; the engine's message goes out with the first flag
            // true.
            if (engineResponse.isParseError()) {
                callback.onError(true, engineResponse.getErrorMessage(), false);
            } else {
                // retry with other connection settings, the last attempt switches to https
                if (retryCount < 4) {
                    // The four retries change one setting each: the agent flag, then the content
                    // type off, then on, then https.
                    if (retryCount == 0) {
                        forumStatus.setAgent(true);
                    }
                    if (retryCount == 1) {
                        forumStatus.setContentType(false);
                    }
                    if (retryCount == 2) {
                        forumStatus.setContentType(true);
                    }
                    if (retryCount == 3) {
                        if (forumStatus != null && !StringUtils.isEmpty(forumStatus.getUrl())) {
                            if (forumStatus.getUrl().startsWith("http://")) {
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                                SharedPreferences.Editor edit = sp.edit();
                                // Keys are the forum id plus a suffix, so forum 12 uses "12|agent"
                                // and the like; all four stored flags for this forum are dropped
                                // before the switch.
                                edit.remove(forumStatus.getForumId() + "|response_zip");
                                edit.remove(forumStatus.getForumId() + "|agent");
                                edit.remove(forumStatus.getForumId() + "|request_zip");
                                edit.remove(forumStatus.getForumId() + "|content_type");
                                edit.apply();

                                String url = forumStatus.getUrl().replace("http://", "https://");
                                forumStatus.tapatalkForum.setUrl(url);
                            }
                        }
                    }
                    // Incremented before the new request, so the next failure takes the next step.
                    retryCount++;
                    requestConfig();
                } else {
                    // Reset so that a later failure on this loader starts again from the first
                    // step.
                    retryCount = 0;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.remove(forumStatus.getForumId() + "|response_zip");
                    edit.remove(forumStatus.getForumId() + "|agent");
                    edit.remove(forumStatus.getForumId() + "|request_zip");
                    edit.remove(forumStatus.getForumId() + "|content_type");
                    edit.apply();

                    // The server's own message is preferred and is flagged true; otherwise the
                    // generic network error is sent with false.
                    if(!StringUtils.isEmpty(engineResponse.getErrorMessage())) {
                        callback.onError(true, engineResponse.getErrorMessage(), false);
                    } else {
                        callback.onError(false, context.getString(R.string.network_error_param, "get_config"), false);
                    }
                }
            }
            return;
        }
        HashMap map = (HashMap) engineResponse.getResponse();
        if (map == null) {
            callback.onError(false, context.getString(R.string.network_error_param, "get_config"), false);
        } else {
            // Starts true; any exception thrown while saving or parsing turns it false.
            boolean result = true;
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor edit = sp.edit();
                // Saves the flags that produced this successful reply.
                edit.putBoolean(forumStatus.getForumId() + "|response_zip", forumStatus.getUseZip());
                edit.putBoolean(forumStatus.getForumId() + "|agent", forumStatus.isAgent());
                edit.putBoolean(forumStatus.getForumId() + "|request_zip", forumStatus.isRequestZip());
                edit.putBoolean(forumStatus.getForumId() + "|content_type", forumStatus.isContentType());
                edit.apply();

                EventParams params = new EventParams(map);
                // A missing "result" counts as true.
                result = params.getBoolean("result", Boolean.valueOf(true));
                resultText = params.getString("result_text", "");

                // A forum id that is not numeric throws NumberFormatException, which the catch
                // turns into a failure.
                ForumConfig config = ForumConfig.parse(context, Integer.valueOf(forumStatus.getForumId()).intValue(), map);

                // If parse returns null while result is true, nothing is stored, yet success is
                // still reported.
                if (config != null && result) {
                    forumStatus.setConfig(config);
                    ForumConfigCache.saveConfig(context, config, 0L);

                    config.copyPropertyToForum(forumStatus.tapatalkForum);

                    // Version strings starting with "wbb" or "dev" turn off "should_rate" in the
                    // app preferences.
                    if(config.getVersion().startsWith("wbb") || config.getVersion().startsWith("dev")){
                        SharedPreferences prefs = PrefsUtil.getPrefs(context);
                        prefs.edit().putBoolean("should_rate", false).apply();
                    }
                }
            } catch (Exception e) {
                result = false;
            }

            // On failure the forum is marked with an exception config. An empty server text falls
            // back to the generic error. resultText is cleared so that a later response cannot
            // reuse it.
            if (!result) {
                forumStatus.setExceptionConfig(true);
                if(TextUtils.isEmpty(resultText)) {
                    resultText = context.getString(R.string.network_error_param, "get_config");
                }
                callback.onError(false, resultText, false);
                resultText = "";
            } else {
                forumStatus.setExceptionConfig(false);
                callback.onConfigLoaded(forumStatus);
            }
        }
    }
}
