/*
 * Gets a dynamic token for a forum id, using a cached token unless a refresh is asked for. A
 * fetched, non-empty token is saved in CacheManager2 under the forum id. Every outcome goes to
 * TokenCallback.onTokenLoaded as success, token, whether it came from cache, and an error message.
 * The request is sent as GET or POST depending on the call method.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.cache.CacheManager2;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.url.ApiUrlHelper;
import com.syledor.tools.net.ConnectionHelper;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseParser;
import com.syledor.tools.net.ResultCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

public final class DynamicTokenLoader {

    /**
     * Replaced on each loadDynamicToken call and read only when a response arrives, so the result
     * goes to the callback from the latest call.
     */
    TokenCallback listener;
    Context context;
    private int resultLimit;
    private int resultOffset;
    private TapatalkEngine.CallMethod callMethod;

    public DynamicTokenLoader(Context context) {
        // Defaults to the ASNC call method, which sends the request as a GET.
        this(context, TapatalkEngine.CallMethod.ASNC);
    }

    public DynamicTokenLoader(Context context, TapatalkEngine.CallMethod callMethod) {
        this.context = context;
        this.callMethod = callMethod;
    }

    // caches the token from the response and reports the outcome to the listener
    private void handleTokenResponse(int fid, Object result) {
        NetworkResponse response = NetworkResponse.parse(result);
        String token;
        // No parseable response triggers a connection check and leaves the token empty.
        if (response == null) {
            new ConnectionHelper(this.context).checkConnection(true);
            token = "";
        } else {
            token = new ResponseParser(response.getData()).getString("dynamic_token", "");
        }
        String errorMsg = "";
        // Only a non-empty token is cached; otherwise the message carries the error code and
        // server info, or "NoResponse" and "null" when there was no response.
        if (!StringUtils.isEmpty(token)) {
            CacheManager2.save(fid, token);
        } else {
            errorMsg = response != null
                    ? this.context.getResources()
                    .getString(R.string.tk_api_error_param, "dynamic_token", String.valueOf(response.getErrorCode()), response.getServerInfo())
                    : this.context.getResources().getString(R.string.tk_api_error_param, "dynamic_token", "NoResponse", "null");
        }
        if (this.listener != null) {
            // Success simply means a non-empty token; fetched tokens are always reported with
            // fromCache false.
            this.listener.onTokenLoaded(!StringUtils.isEmpty(token), token, false, errorMsg);
        }
    }

    public final void setLimits(int limit, int offset) {
        this.resultLimit = limit;
        this.resultOffset = offset;
    }

    public final void loadDynamicToken(int fid, boolean refresh, TokenCallback callback) {
        this.listener = callback;

        // A null context or a fid of zero or less returns without calling the callback.
        if (this.context != null && fid > 0) {
            // The cache is checked only when refresh is false and a callback is given; a hit is
            // reported with fromCache true and skips the request.
            if (!refresh && this.listener != null) {
                String cachedToken = CacheManager2.get(fid);
                if (!StringUtils.isEmpty(cachedToken)) {
                    this.listener.onTokenLoaded(true, cachedToken, true, "");
                    return;
                }
            }
            String url = ApiUrlHelper.buildUrl(this.context, "https://sso.example/api/sso/dynamic_token/create?fid=" + fid);

            HttpRequest httpRequest = new HttpRequest(context);
            httpRequest.setShowProgress(true);

            // Both branches pass the raw result through parseResponse, so all parsing happens in
            // handleTokenResponse.
            if (this.callMethod == TapatalkEngine.CallMethod.ASNC) {
                httpRequest.get(url, new ResultCallback() {
                    @Override
                    public Object parseResponse(Object result) {
                        return result;
                    }

                    @Override
                    public void onResult(Object result) {
                        handleTokenResponse(fid, result);
                    }
                });
            } else {
                httpRequest.post(url, new ResultCallback() {
                    @Override
                    public Object parseResponse(Object result) {
                        return result;
                    }

                    @Override
                    public void onResult(Object result) {
                        handleTokenResponse(fid, result);
                    }
                });
            }
        }
    }
}
