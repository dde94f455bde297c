/*
 * Lists one box of private messages, either the inbox or the sent box. refresh starts a two-step
 * chain: get_box_info returns the forum's boxes, and for the box whose type matches,
 * onEngineResponse calls get_box for its first PAGE_SIZE messages. The fragment is the listener of
 * both calls and tells the replies apart by method name. The get_box reply replaces the shared
 * list that backs the adapter, which shows unread messages in bold and opens a tapped one in
 * PMContentActivity.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.TabChildFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * One box of the forum's private messages, the inbox or the sent box: the forum names its boxes
 * (get_box_info), then gives the box's newest messages (get_box); unread ones are shown in bold. A
 * row opens PMContentActivity.
 */
public class PmListFragment extends TabChildFragment implements EngineResponseListener {

    /** Messages asked for in one load. */
    static final int PAGE_SIZE = 20;

    /**
     * Set only by newInstance and not kept in the fragment's arguments; refresh returns early
     * while forumStatus is null.
     */
    private boolean inbox;
    private ForumStatus forumStatus;
    /**
     * The adapter wraps this list, so it is cleared and refilled in place and never replaced.
     */
    private final ArrayList<PrivateMessage> messages = new ArrayList<>();
    private ArrayAdapter<PrivateMessage> adapter;
    private TextView emptyView;

    public static PmListFragment newInstance(boolean inbox, ForumStatus forumStatus) {
        PmListFragment fragment = new PmListFragment();
        fragment.inbox = inbox;
        fragment.forumStatus = forumStatus;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pm_list_fg, container, false);
        emptyView = (TextView) view.findViewById(R.id.pm_empty);
        // The base adapter fills text1 with the item's string form; getView then overwrites text1
        // and sets text2.
        adapter = new ArrayAdapter<PrivateMessage>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                PrivateMessage message = getItem(position);
                TextView name = (TextView) row.findViewById(android.R.id.text1);
                // The inbox shows the sender; the sent box shows the recipients through the
                // pm_list_to text.
                name.setText(inbox ? message.getMsgFrom() : getString(R.string.pm_list_to, message.getMsgToString()));
                // Only state 1 is bold; parse gives 2 when the state is missing.
                name.setTypeface(null, message.getMsgState() == 1 ? Typeface.BOLD : Typeface.NORMAL);
                ((TextView) row.findViewById(android.R.id.text2)).setText(message.getMsgSubject());
                return row;
            }
        };
        ListView list = (ListView) view.findViewById(R.id.pm_list);
        list.setAdapter(adapter);
        // a row opens the message in the reader, as the home inbox does
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Opens the tapped message with its forum, passing false for the config flag.
                PMContentActivity.start(getActivity(), messages.get(position), forumStatus.tapatalkForum, false);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh(false);
    }

    /** Loads the box again; showLoading is for a caller that shows its own progress. */
    public void refresh(boolean showLoading) {
        if (forumStatus == null || getActivity() == null) {
            return;
        }
        // Only starts the chain; the get_box call is made once the box list arrives in
        // onEngineResponse.
        new TapatalkEngine(this, forumStatus, getActivity()).call("get_box_info", new ArrayList());
    }

    @Override
    public void resumeContent() {
        // Reloads only when the list is empty, so returning to a filled tab sends no request.
        if (messages.isEmpty()) {
            refresh(false);
        }
    }

    /** The message at index was marked unread elsewhere: show it so. */
    public void markUnread(int index) {
        // An index outside the list is ignored.
        if (index >= 0 && index < messages.size()) {
            messages.get(index).setMsgState(1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // Failures, non-map replies and replies that arrive after the fragment has left its
        // activity are dropped without a message.
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse() instanceof Map) || getActivity() == null) {
            return;
        }
        Map reply = (Map) engineResponse.getResponse();
        if ("get_box_info".equals(engineResponse.getMethod())) {
            for (Object item : asArray(reply.get("list"))) {
                Map box = (Map) item;
                // Each box whose type matches starts its own get_box, and each such reply replaces
                // the list.
                if ((inbox ? "INBOX" : "SENT").equals(text(box.get("box_type")))) {
                    ArrayList params = new ArrayList();
                    params.add(text(box.get("box_id")));
                    params.add(0);
                    // The end index is inclusive: 0 to PAGE_SIZE - 1, that is 0 to 19, gives 20
                    // messages.
                    params.add(PAGE_SIZE - 1);
                    new TapatalkEngine(this, forumStatus, getActivity()).call("get_box", params);
                }
            }
        } else if ("get_box".equals(engineResponse.getMethod())) {
            messages.clear();
            for (Object item : asArray(reply.get("list"))) {
                messages.add(parse((Map) item));
            }
            adapter.notifyDataSetChanged();
            // The empty text shows only when the reply held no messages.
            emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private PrivateMessage parse(Map item) {
        PrivateMessage message = new PrivateMessage();
        message.setInbox(inbox);
        message.setMsgid(text(item.get("msg_id")));
        // A state that is not an Integer becomes 2, so such messages are not shown in bold.
        message.setMsgState(item.get("msg_state") instanceof Integer ? (Integer) item.get("msg_state") : 2);
        message.setMsgFrom(text(item.get("msg_from")));
        message.setMsgFromId(text(item.get("msg_from_id")));
        message.setMsgSubject(text(item.get("msg_subject")));
        // The body holds the short_content preview, not the full text.
        message.setTextBody(text(item.get("short_content")));
        message.setIconUrl(text(item.get("icon_url")));
        for (Object to : asArray(item.get("msg_to"))) {
            message.getMsgTo().add(text(((Map) to).get("username")));
        }
        return message;
    }

    private static Object[] asArray(Object value) {
        // Only arrays count here; a List gives an empty array, unlike MessageTask.asArray.
        return value instanceof Object[] ? (Object[]) value : new Object[0];
    }

    private static String text(Object value) {
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return value == null ? "" : String.valueOf(value);
    }
}
