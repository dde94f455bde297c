/*
 * Shows a list of customization tabs in a RecyclerView, with a tip row above the tabs and a
 * confirm button row below them. The tab list travels in the fragment arguments. onCreateView
 * inflates the layout and finds the RecyclerView, and onActivityCreated, which runs after it,
 * builds the layout manager and adapter and fills the rows. The host must be a
 * SlidingMenuActivity, because the activity is cast to that type.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.BaseFragment;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabAdapter;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public final class MoreTabFragment extends BaseFragment {

    private ArrayList<CustomizationTabBean> tabs;
    private SlidingMenuActivity activity;
    private RecyclerView recyclerView;
    private CustomizationTabAdapter adapter;
    private CustomizeLinearLayoutManager layoutManager;

    /**
     * The list goes in the arguments, so a fragment that the system recreates has it too.
     */
    public static MoreTabFragment newInstance(ArrayList<CustomizationTabBean> list) {
        MoreTabFragment fragment = new MoreTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("tabs", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws if the fragment is attached to any other activity. When the activity's
        // forumStatus is present, its forum id is passed to the adapter through setFilter.
        activity = (SlidingMenuActivity) getActivity();
        // Arguments exist only when the fragment was built by newInstance; a fragment built any
        // other way has none here.
        tabs = (ArrayList<CustomizationTabBean>) getArguments().getSerializable("tabs");

        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CustomizationTabAdapter(activity);
        adapter.disableDragging(false);

        if (activity.forumStatus != null) {
            adapter.setFilter(activity.forumStatus.getForumId());
        }
        recyclerView.setAdapter(adapter);
        adapter.addTabBeans(tabs);
        // The adapter's item list is edited in place. The tip key goes to index 0, ahead of the
        // tab beans, and the confirm key goes after the last one, so three tabs give the rows tip,
        // tab, tab, tab, confirm.
        List<Object> tabBeans = adapter.getItems();
        tabBeans.add(0, CustomizationTabAdapter.tipMessageKey);
        tabBeans.add(CustomizationTabAdapter.confirmButtonKey);
        // A single full refresh follows the direct list edits above.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view may not exist yet when the configuration changes. The margin dimension is read
        // again because resource values can differ per configuration, such as orientation.
        if (recyclerView != null) {
            int d = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(d, 0, d, 0);
        }
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_moretab_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.home_moretab_recyclerview);
        return view;
    }
}
