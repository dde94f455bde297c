/*
 * Looks up a forum address through a directory GET request and turns the JSON reply into a
 * normalized url, a TapatalkForum and its ForumConfig. loadForum stores the listener, checks
 * connectivity, builds the request url with the mode and sends it. The asynchronous reply goes to
 * parseResponse, which reports either onSuccess or onFail to the listener stored at that moment.
 * The listener field is shared state that each loadForum call replaces, so a reply to an earlier
 * call reaches the latest listener.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.url.UrlBuilder;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.net.ResponseParser;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;

/**
 * Resolves a forum address to its forum data and config; the mode goes into the directory request.
 */
public final class ForumUrlLoader
{
   /**
    * Overwritten by every loadForum call and read only when a reply arrives, so it always points
    * at the most recent caller.
    */
   ForumUrlCallback listener;
   Context context; 
   int mode;
   
   public ForumUrlLoader(Context context,int mode)
   {
	   // Keeps the application context when one exists, so the loader does not hold on to an
	   // Activity while a request is in flight.
	   this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	   this.mode = mode;
   }
   
   // Reads the forum, its url and its config from the JSON result and notifies the listener
   static void parseResponse(ForumUrlLoader loader, JSONObject object)
   {
	   // A null reply ends in onFail with an empty message rather than a description from the
	   // server.
	   if (object != null)
	   {
		   ResponseParser parser = new ResponseParser(object);
		   JSONObject data = parser.optJSONObject("data");
		   boolean status = parser.optBoolean("status");
		   String description = parser.optString("description", "");
		   // When status is false or missing, the server's description is passed to onFail,
		   // defaulting to "" when the key is absent.
		   if (status)
		   {
			   String url = data.optString("url");
			   // Only a non-empty url is normalized; an empty or missing url is handed to
			   // onSuccess as it came.
			   if (!StringUtils.isEmpty(url))
			   {
				   url = StringUtils.normalizeUrl(url);
			   }
			   JSONObject forumObject = data.optJSONObject("forum");
			   ResponseParser forumParser = new ResponseParser(forumObject);
			   TapatalkForum forum = TapatalkForum.getForum(forumObject);
			   JSONObject configObject = forumParser.optJSONObject("config");
			   // The config is parsed with the id taken from the forum object, not from the
			   // top-level data.
			   ForumConfig forumConfig = ForumConfig.parse(loader.context, forumParser.optInt("id"), configObject);
			   if (loader.listener != null)
			   {
				   loader.listener.onSuccess(url, forum, forumConfig);
			   }
		   }
		   else if (loader.listener != null)
		   {
			   loader.listener.onFail(description);
		   }
	   }
	   else if (loader.listener != null)
	   {
		   loader.listener.onFail("");
	   }
   }
   
   public void loadForum(String forumUrl,ForumUrlCallback listener)
   {
	   this.listener = listener;
	   String url = UrlBuilder.buildForumUrl(forumUrl,mode);
	   
	   // When offline the user only sees a toast; the listener gets neither onSuccess nor onFail.
	   if (!NetworkUtil.isNetworkAvailable(context))
	   {
		   Toast.makeText(context, context.getString(R.string.not_connection_error_string),Toast.LENGTH_LONG).show();
		   return;
	   }
	   
	   HttpRequest httpRequest = new HttpRequest(context);
	   httpRequest.get(url, new ResponseCallback()
	   {
		@Override
		public void onResponse(Object response)
		{
			// The reply is cast to JSONObject, so the HTTP layer must deliver parsed JSON or null
			// here.
			parseResponse(ForumUrlLoader.this, (JSONObject) response);
		}
	});

   }
   
}
