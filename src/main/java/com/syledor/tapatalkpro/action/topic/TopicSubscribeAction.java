/*
 * Sends a subscribe or unsubscribe request for one topic through a new TapatalkEngine, and sets
 * the Topic's subscribe flag at once instead of waiting for the reply. The class is its own engine
 * listener: replies are ignored, isCancelled is always false, and the subscribed field serves only
 * as the loading flag the engine reads and writes. Each request shows a short toast.
 */
package com.syledor.tapatalkpro.action.topic;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class TopicSubscribeAction
  implements EngineResponseListener
{
  public static String subscribeAction = "subscribe_topic";
  public static String unsubscribeAction = "unsubscribe_topic";
  private Activity activity;
  private TapatalkEngine engine;
  /**
   * Holds the loading state set by the engine through setLoading, not whether the topic is
   * subscribed.
   */
  private boolean subscribed;

  public TopicSubscribeAction(Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onEngineResponse(EngineResponse response)
  {
  }

  @Override
  public final void setLoading(boolean subscribed)
  {
    this.subscribed = subscribed;
  }

  @Override
  public final boolean isCancelled()
  {
    return false;
  }

  @Override
  public final boolean isLoading()
  {
    return this.subscribed;
  }

  public final void subscribe(ForumStatus forumStatus, Topic topic)
  {
    if (forumStatus == null)
      return;
    // Each call builds its own engine bound to this listener, so only the latest request's engine
    // is kept in the field.
    this.engine = new TapatalkEngine(this, forumStatus, this.activity);
    this.subscribed = false;
    ArrayList params = new ArrayList();
    params.add(topic.getId());
    // The flag changes before the request goes out, and onEngineResponse never reverts it.
    topic.setSubscribe(true);
    this.engine.call(subscribeAction, params);
    Toast.makeText(this.activity, this.activity.getString(R.string.subscribe_topic_message), 0).show();
  }

  public final void unsubscribe(ForumStatus forumStatus, Topic topic)
  {
    // Unlike subscribe, this also returns early when topic is null.
    if ((forumStatus == null) || (topic == null))
      return;
    this.engine = new TapatalkEngine(this, forumStatus, this.activity);
    this.subscribed = false;
    ArrayList params = new ArrayList();
    params.add(topic.getId());
    topic.setSubscribe(false);
    this.engine.call(unsubscribeAction, params);
    Toast.makeText(this.activity, this.activity.getString(R.string.unsubscribe_topic_message), 0).show();
    // This extra step passes the topic id to the forum's unSubscribeTopic, and subscribe has no
    // matching call.
    forumStatus.tapatalkForum.unSubscribeTopic(topic.getId());
  }
}
