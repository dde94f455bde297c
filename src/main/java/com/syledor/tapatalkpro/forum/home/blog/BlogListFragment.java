/*
 * Shows a forum's blog titles in a plain list and opens the blog that is tapped. The forum travels
 * in the fragment arguments. Each onCreateView builds a new title adapter, clears the kept blog
 * list and starts a fresh load. Both lists are filled together in the same order, so a row's
 * position finds its blog.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.blog.BlogListCallback;
import com.syledor.tapatalkpro.action.blog.BlogLoader;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

/**
 * The forum's blog tab (1201): its articles, newest first, loaded through BlogLoader; a tap opens one.
 */
public class BlogListFragment extends Fragment {

    private final ArrayList<BlogListItem> blogs = new ArrayList<BlogListItem>();

    public static BlogListFragment newInstance(TapatalkForum forum) {
        BlogListFragment fragment = new BlogListFragment();
        Bundle args = new Bundle();
        args.putSerializable("tapatalkforum", forum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TapatalkForum forum = (TapatalkForum) getArguments().getSerializable("tapatalkforum");
        ListView list = (ListView) inflater.inflate(R.layout.blog_list, container, false);
        final ArrayAdapter<String> titles = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
        // The fragment and its blogs list can outlive a view, so the list is cleared to match the
        // new, empty adapter. Otherwise positions would point at entries from the old view.
        blogs.clear();
        list.setAdapter(titles);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                blogs.get(position).openBlog(getActivity(), forum, false);
            }
        });
        // The blog page address is the forum URL with /blog.php appended.
        new BlogLoader(getActivity()).fetchBlogList(forum.getUrl() + "/blog.php", new BlogListCallback() {
            @Override
            public void addBloglist(ArrayList<BlogListItem> list) {
                // A null result is dropped, so a failed load leaves the list empty.
                if (list == null) return;
                blogs.addAll(list);
                for (BlogListItem blog : list) {
                    titles.add(blog.getBlogTitle());
                }
            }
        });
        return list;
    }
}
