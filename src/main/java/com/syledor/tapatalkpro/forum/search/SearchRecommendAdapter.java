/*
 * Feeds a RecyclerView with an expandable list of search sections: in general mode it shows saved
 * searches with a clear-history row, trending, new articles and recommended forums with a see-more
 * row, and otherwise it shows discussion, forum and people results. Setter methods refill one
 * section's backing list and then call rebuildSections, which recomputes the ordered visible list
 * from the sections that qualify, notifies the adapter and expands every group. Each section
 * carries a fixed type number that serves as both its group and child view type, so view creation,
 * binding and click routing all switch on that number. Clicks arrive as flat adapter positions,
 * and handleChildClick maps them back to a group and child before calling the ForumSearchListener.
 */
package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumViewHolder;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedCardCallback;
import com.syledor.tapatalkpro.directory.search.GroupTitleViewHolder;
import com.syledor.tapatalkpro.directory.search.SearchSection;
import com.syledor.tapatalkpro.directory.search.SmallLoadingViewHolder;
import com.syledor.tapatalkpro.directory.search.TrendingViewHolder;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The adapter passes itself as the ItemClickListener to its search, person and see-more holders,
 * so whole-row clicks and sub-view clicks both end up in handleChildClick.
 */
final class SearchRecommendAdapter extends AbstractExpandableItemAdapter implements ItemClickListener {

    private Activity activity;
    private LayoutInflater inflater;
    private RecyclerViewExpandableItemManager expandableManager;

    /**
     * Visible groups in display order; a group position is an index into this list, and it is
     * rebuilt from the section fields below rather than edited in place, except by showLoading,
     * hideLoading and setSubforumsAndExpand.
     */
    private ArrayList<SearchSection> sections;

    private ForumSearchListener listener;

    /**
     * These sections keep their items even while hidden; only those placed into sections are
     * displayed.
     */
    private SearchSection<String> savedSearchesSection;
    private SearchSection<List<Object>> trendingSection;
    private SearchSection<ArrayList<BlogListItem>> newArticlesSection;
    private SearchSection<Subforum> recommendedForumsSection;
    private SearchSection<UserBean> kolSection;

    /**
     * Title-less rows with no items: each one shows as a single group row whose holder is picked
     * by type in onCreateGroupViewHolder.
     */
    private SearchSection<Object> loadingSection;
    private SearchSection<Object> clearHistorySection;
    private SearchSection<Object> followAllSection;

    private SearchSection<String> discussionsSection;
    private SearchSection<Object> seeMoreSection;
    private SearchSection<Subforum> forumsSection;
    private SearchSection<UserBean> peopleSection;

    /**
     * Read once in the constructor and handed to every PersonViewHolder created later.
     */
    private boolean showPersonFollow;
    private boolean hasTrending;
    private boolean generalMode;
    /**
     * Starts false, so forum sections stay hidden until setShowSubforums(true) is followed by a
     * rebuild.
     */
    private boolean showSubforums;
    private String sourceUrl;
    private String query;
    private FeedCardCallback cardCallback;
    private ForumStatus forumStatus;

    SearchRecommendAdapter(Activity activity,
                           RecyclerViewExpandableItemManager expandableManager,
                           ForumStatus forumStatus,
                           ForumSearchListener l,
                           FeedCardCallback cardCallback) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.expandableManager = expandableManager;
        this.listener = l;
        this.cardCallback = cardCallback;
        this.forumStatus = forumStatus;

        showPersonFollow = !ThemeSettings.isFollowHidden(activity);
        hasTrending = true;
        generalMode = true;

        // Ids come from getGroupId and getChildId, which return plain positions.
        setHasStableIds(true);
        sections = new ArrayList<>();
        // The first argument is the section type, 0 to 11; these numbers must stay in step with
        // the switches in handleChildClick, onCreateChildViewHolder, onCreateGroupViewHolder and
        // onBindChildViewHolder.
        savedSearchesSection = new SearchSection<>(0, activity.getString(R.string.saved_searches), null);
        trendingSection = new SearchSection<>(1, activity.getString(R.string.uppercase_trending_today), null);
        newArticlesSection = new SearchSection<>(2, activity.getString(R.string.new_articles).toUpperCase(), null);
        recommendedForumsSection = new SearchSection<>(3, activity.getString(R.string.recommed_forums), null);
        kolSection = new SearchSection<>(4, activity.getString(R.string.uppercase_kol), null);
        // Loading, clear-history, follow-all and see-more sections get no title because their rows
        // are drawn by their own holders, not by a GroupTitleViewHolder.
        loadingSection = new SearchSection<>(5, null, null);
        clearHistorySection = new SearchSection<>(6, null, null);
        followAllSection = new SearchSection<>(7, null, null);
        discussionsSection = new SearchSection<>(8, activity.getString(R.string.uppercase_discussions), null);
        seeMoreSection = new SearchSection<>(9, null, null);
        forumsSection = new SearchSection<>(10, activity.getString(R.string.forums).toUpperCase(), null);
        peopleSection = new SearchSection<>(11, activity.getString(R.string.uppercase_people).toUpperCase(), null);
    }

    /**
     * The order of the add calls is the display order. For example, in general mode with two saved
     * searches, one non-empty trending list and nothing else, the result is saved searches (type
     * 0), clear history (6), trending (1).
     */
    private void rebuildSections() {
        sections.clear();

        if (generalMode) {
            if (savedSearchesSection.getItems().size() > 0) {
                sections.add(savedSearchesSection);
                // The clear-history row is shown only directly after a non-empty saved-search
                // section.
                sections.add(clearHistorySection);
            }

            // Trending and new-articles sections each hold one item that is itself a list, so both
            // the outer and the inner list must be non-empty; an empty trending list from the
            // model shows no card.
            if (trendingSection.getItems().size() > 0 && trendingSection.getItems().get(0).size() > 0) {
                sections.add(trendingSection);
            }

            if (newArticlesSection.getItems().size() > 0 && newArticlesSection.getItems().get(0).size() > 0) {
                sections.add(newArticlesSection);
            }

            // The see-more row always follows the recommended forums and is shown only with them.
            if (recommendedForumsSection.getItems().size() > 0 && showSubforums) {
                sections.add(recommendedForumsSection);
                sections.add(seeMoreSection);
            }

            if (kolSection.getItems().size() > 0 && !StringUtils.isFollowHidden()) {
                // the KOL section is currently not added to the list
            }

        } else {
            // Search-result mode: discussions, then forums (also gated by showSubforums), then
            // people.
            if (discussionsSection.getItems().size() > 0) {
                sections.add(discussionsSection);
            }

            if (forumsSection.getItems().size() > 0 && showSubforums) {
                sections.add(forumsSection);
            }

            if (peopleSection.getItems().size() > 0) {
                sections.add(peopleSection);
            }
        }

        // Groups can't be toggled by the user, so this expandAll is what makes the children
        // visible after each rebuild.
        notifyDataSetChanged();
        expandableManager.expandAll();
    }

    @Override
    public void onItemClick(View v, int flatPosition) {
        handleChildClick(v, flatPosition);
    }

    @Override
    public void onItemSubViewClick(View v, int flatPosition) {
        handleChildClick(v, flatPosition);
    }

    /**
     * Walks the groups to find which one contains flatPosition, assuming all are expanded: group
     * g's header sits at g plus the children of earlier groups, and its children follow it.
     * Example: saved searches with 2 children, then clear history with 0: group 0 covers 0 to 2,
     * so flat 2 is child 1; flat 3 falls in group 1, whose header gives childPosition -1 and type
     * 6.
     */
    public void handleChildClick(View v, int flatPosition) {
        int position = 0;
        int flatChildPosition = 0;
        while (position < getGroupCount()) {
            // position counts the headers before this group and flatChildPosition the children
            // before it.
            int groupStart = position + flatChildPosition;
            int groupEnd = groupStart + getChildCount(position);
            if (flatPosition >= groupStart && flatPosition <= groupEnd) {
                // The header row itself yields -1; header-only types (6, 7, 9) don't read
                // childPosition.
                int childPosition = flatPosition - groupStart - 1;
                if (position >= 0 && position <= getGroupCount() - 1) {
                    switch (this.getGroupItemViewType(position)) {
                        case 0:
                            // The arrow icon deletes the saved search; a tap elsewhere on the row
                            // runs it.
                            if (v.getId() == R.id.searchlist_search_arrowicon) {
                                String text = savedSearchesSection.getItems().get(childPosition);
                                listener.onDeleteSavedSearch(text);
                                notifyItemRemoved(flatPosition);

                                // The removal is range-checked; once the last saved search goes,
                                // the rebuild drops both the section and its clear-history row.
                                if (childPosition >= 0 && childPosition <= savedSearchesSection.getItems().size() - 1) {
                                    savedSearchesSection.getItems().remove(childPosition);
                                    if (savedSearchesSection.getItems().size() == 0) {
                                        savedSearchesSection.getItems().clear();
                                        rebuildSections();
                                    }
                                }
                            } else {
                                String text = savedSearchesSection.getItems().get(childPosition);
                                listener.onSavedSearchClick(text);
                            }
                            break;

                        case 1:
                            //no need to handle
                            break;

                        case 2:
                            //no need to handle
                            break;

                        case 3:
                            Subforum subforum = recommendedForumsSection.getItems().get(childPosition);
                            // The follow icon toggles in place and reports the new state; any
                            // other tap opens the subforum. Either way the row is rebound.
                            if (v.getId() == R.id.follow_icon) {
                                FollowButton followButton = (FollowButton) v;
                                boolean follow = followButton.toggleFollow();
                                listener.onFollowSubforum(subforum, follow);
                            } else {
                                listener.onSubforumClick(subforum);
                            }
                            notifyItemChanged(flatPosition);
                            break;

                        case 4:
                            UserBean person = kolSection.getItems().get(childPosition);

                            // The follow view follows the person; the rest of the row opens the
                            // person.
                            if (v.getId() == R.id.person_item_follow) {
                                listener.onFollowPerson(person);
                            } else {
                                listener.onPersonClick(person);
                            }
                            notifyItemChanged(flatPosition);
                            break;

                        // Clearing through setSavedSearches empties the section and rebuilds,
                        // which removes the saved searches and this row together.
                        case 6:
                            listener.onClearHistory();
                            setSavedSearches(new ArrayList<>());
                            break;

                        case 7:
                            // Passes the whole KOL list at once, then refreshes everything so each
                            // person row can redraw its follow state.
                            listener.onFollowAll(kolSection.getItems());
                            notifyDataSetChanged();
                            break;

                        case 8:
                            String interest = discussionsSection.getItems().get(childPosition);
                            listener.onDiscussionClick(interest);
                            break;

                        case 9:
                            listener.onSeeMore();
                            break;

                        case 10:
                            Subforum sub = forumsSection.getItems().get(childPosition);
                            if (v.getId() == R.id.follow_icon) {
                                FollowButton followButton = (FollowButton) v;
                                boolean follow = followButton.toggleFollow();
                                listener.onFollowSubforum(sub, follow);
                            } else {
                                listener.onSubforumClick(sub);
                            }
                            notifyItemChanged(flatPosition);
                            break;

                        case 11:
                            UserBean people = peopleSection.getItems().get(childPosition);

                            if (v.getId() == R.id.person_item_follow) {
                                listener.onFollowPerson(people);
                            } else {
                                listener.onPersonClick(people);
                            }
                            notifyItemChanged(flatPosition);
                            break;

                    }
                }
                // Stops the walk once the matching group has been handled; otherwise the loop
                // moves on and adds this group's children to the running offset.
                break;
            } else {
                flatChildPosition += getChildCount(position);
                position += 1;
            }
        }
    }

    /**
     * A null field in the model leaves that section's previous contents untouched, except that a
     * null trending list sets hasTrending to false. A null model changes nothing and skips the
     * rebuild.
     */
    void setRecommendModel(ForumSearchRecommendModel model) {
        if (model == null) {
            return;
        }

        if (model.getTrendingList() != null) {
            trendingSection.getItems().clear();
            // The whole list becomes a single child, so the section has one row that renders every
            // trending entry inside one card.
            trendingSection.getItems().add(model.getTrendingList());
            hasTrending = true;
        } else {
            hasTrending = false;
        }

        if (model.getNewArticleList() != null) {
            newArticlesSection.getItems().clear();
            newArticlesSection.getItems().add(model.getNewArticleList());
        }

        if (model.getKolList() != null) {
            kolSection.getItems().clear();
            // KOL and subforum lists are copied item by item, unlike trending and new articles, so
            // each entry is its own child row.
            kolSection.getItems().addAll(model.getKolList());
        }

        if (model.getSubforumList() != null) {
            recommendedForumsSection.getItems().clear();
            recommendedForumsSection.getItems().addAll(model.getSubforumList());
        }

        rebuildSections();

    }

    /**
     * Stored only; trending holders pick it up on their next bind, and no refresh is triggered
     * here.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Null behaves like an empty list: the section is cleared and hidden by the rebuild.
     */
    void setSavedSearches(List<String> savedSearches) {
        if (savedSearches == null) {
            savedSearchesSection.getItems().clear();
            rebuildSections();
            return;
        }

        savedSearchesSection.getItems().clear();
        savedSearchesSection.getItems().addAll(savedSearches);

        rebuildSections();
    }

    void setDiscussions(Set<String> discussions) {
        discussionsSection.getItems().clear();
        // Row order follows the iteration order of the given Set.
        discussionsSection.getItems().addAll(discussions);
        rebuildSections();
    }

    /**
     * Rebuilds only on an actual change, so repeated calls with the same value don't reset the
     * list.
     */
    void setGeneralMode(boolean general) {
        if (generalMode != general) {
            generalMode = general;
            rebuildSections();
        }
    }

    boolean isGeneralMode() {
        return generalMode;
    }

    /**
     * Only the sections currently displayed are emptied; hidden sections keep their data for a
     * later rebuild. No expandAll is needed because nothing remains.
     */
    void clearAllSections() {
        for (SearchSection section : sections) {
            section.getItems().clear();
        }
        sections.clear();
        notifyDataSetChanged();
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    void setSubforums(List<Subforum> subforums) {
        if (subforums == null) {
            forumsSection.getItems().clear();
            rebuildSections();
            return;
        }

        forumsSection.getItems().clear();
        forumsSection.getItems().addAll(subforums);

        rebuildSections();
    }

    /**
     * Takes effect on the next rebuild, not immediately.
     */
    void setShowSubforums(boolean b) {
        showSubforums = b;
    }

    /**
     * Skips rebuildSections and shows the forums section alone, whatever the mode or showSubforums
     * is; a null list leaves everything as it was.
     */
    void setSubforumsAndExpand(List<Subforum> subforums) {
        if (subforums != null) {
            sections.clear();
            forumsSection.getItems().clear();
            forumsSection.getItems().addAll(subforums);
            sections.add(forumsSection);
            notifyDataSetChanged();
            expandableManager.expandAll();
        }
    }

    boolean hasSections() {
        return sections.size() > 0;
    }

    /**
     * Appends the loading row at the end of the list, at most once.
     */
    void showLoading() {
        if (!sections.contains(loadingSection)) {
            sections.add(loadingSection);
            notifyDataSetChanged();
        }
    }

    void setPeople(List<UserBean> people) {
        if (people == null) {
            peopleSection.getItems().clear();
            rebuildSections();
            return;
        }

        peopleSection.getItems().clear();
        peopleSection.getItems().addAll(people);

        rebuildSections();
    }

    void hideLoading() {
        // Removes the loading row only when it is present, so an unmatched call causes no refresh.
        if (!StringUtils.isEmpty(sections) && sections.contains(loadingSection)) {
            sections.remove(loadingSection);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Header-only sections have no items and so report 0 children.
        return sections.get(groupPosition).getItems().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the index within the group only.
        return childPosition;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Children share their group's type, so a child's holder and the data it is bound from
        // follow from the section it is in.
        return getGroupItemViewType(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return sections.get(groupPosition).getType();
    }

    /**
     * Dispatches first on holder class, then on viewType to pick which section the item comes
     * from.
     */
    @Override
    public void onBindChildViewHolder(final RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        if (holder instanceof SearchViewHolder) {
            // SearchViewHolder serves type 0 (saved searches) and type 8 (discussions).
            if (viewType == 0) {
                ((SearchViewHolder) holder).bind(savedSearchesSection.getItems().get(childPosition));
            } else {
                ((SearchViewHolder) holder).bind(discussionsSection.getItems().get(childPosition));
            }

        } else if (holder instanceof SubforumViewHolder) {
            // Recommended forums (3) and forum results (10) both use SubforumViewHolder with the
            // shared ForumStatus.
            if (viewType == 3) {
                ((SubforumViewHolder) holder).bindStatus(forumStatus, recommendedForumsSection.getItems().get(childPosition));

            } else if (viewType == 10) {
                ((SubforumViewHolder) holder).bindStatus(forumStatus, forumsSection.getItems().get(childPosition));
            }

        } else if (holder instanceof TrendingViewHolder) {
            ((TrendingViewHolder) holder).setSourceUrl(sourceUrl);
            ((TrendingViewHolder) holder).setQuery(query);
            // Types 1 and 2 share the holder class, and the second bindItems argument tells the
            // holder which kind it is showing; source URL and query are set before each bind.
            if (viewType==1) {
                ((TrendingViewHolder) holder).bindItems((ArrayList) trendingSection.getItems().get(childPosition), 1, "");
                hasTrending=false;

            } else if (viewType==2) {
                ((TrendingViewHolder) holder).bindItems(newArticlesSection.getItems().get(childPosition), 2, "");
                hasTrending=false;
            }

        } else if (holder instanceof PersonViewHolder) {
            // Type 4 binds KOL people; otherwise the row is a people search result (type 11).
            if (viewType == 4) {
                ((PersonViewHolder) holder).bind(kolSection.getItems().get(childPosition));
            } else {
                ((PersonViewHolder) holder).bind(peopleSection.getItems().get(childPosition));
            }
        }
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        // Only titled groups bind data here; loading and see-more style rows are fully set up when
        // created.
        if (holder instanceof GroupTitleViewHolder) {
            ((GroupTitleViewHolder) holder).bind(groupPosition, sections.get(groupPosition));
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false blocks user taps from collapsing or expanding groups, so they stay as
        // expandAll left them.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Types with no children (5, 6, 7, 9) fall to the default and return null; their groups
        // never have child items, so no child holder is requested for them.
        RecyclerView.ViewHolder holder = null;

        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.searchlist_search_interestitem, parent, false);
                // The third argument is false for saved searches and true for discussions.
                holder = new SearchViewHolder(view, this, false);
                break;

            case 1:
                view = inflater.inflate(R.layout.layout_google_trending_group, parent, false);
                holder = new TrendingViewHolder(activity, view, CardActionName.TrendingCard_HomeSearch_TrendingToday, cardCallback);
                // Both trending card types drop the layout's bottom margin when its layout params
                // carry margins.
                if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams)holder.itemView.getLayoutParams()).bottomMargin = 0;
                }
                break;

            case 2:
                view = inflater.inflate(R.layout.layout_google_trending_group, parent, false);
                holder = new TrendingViewHolder(activity, view, CardActionName.TrendingCard_HomeSearch_NewArticles, cardCallback);
                if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams)holder.itemView.getLayoutParams()).bottomMargin = 0;
                }
                break;

            case 3:
                view = inflater.inflate(R.layout.subforum_itemview, parent, false);
                // The whole row and the follow button both report getAdapterPosition, the flat
                // position handleChildClick expects, and the clicked view's id tells follow from
                // open.
                final SubforumViewHolder recommendedHolder = new SubforumViewHolder(view, true);
                holder = recommendedHolder;
                // Only recommended forum rows enable the cache; forum search rows don't.
                recommendedHolder.enableCache(true);
                recommendedHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleChildClick(v, recommendedHolder.getAdapterPosition());
                    }
                });
                recommendedHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleChildClick(v, recommendedHolder.getAdapterPosition());
                    }
                });
                break;

            case 4:
                view = inflater.inflate(R.layout.layout_person_item, parent, false);
                // generalMode is read when the holder is created, not on each bind.
                holder = new PersonViewHolder(view, showPersonFollow, generalMode, this);
                break;

            case 8:
                view = inflater.inflate(R.layout.searchlist_search_interestitem, parent, false);
                holder = new SearchViewHolder(view, this, true);
                break;

            case 10:
                view = inflater.inflate(R.layout.subforum_itemview, parent, false);
                final SubforumViewHolder forumHolder = new SubforumViewHolder(view, true);
                holder = forumHolder;
                forumHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleChildClick(v, forumHolder.getAdapterPosition());
                    }
                });
                forumHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleChildClick(v, forumHolder.getAdapterPosition());
                    }
                });
                break;

            case 11:
                view = inflater.inflate(R.layout.layout_person_item, parent, false);
                holder = new PersonViewHolder(view, showPersonFollow, generalMode, this);
                break;

            default:
        }

        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Types 6, 7 and 9 share the see-more layout with different labels, type 5 shows a loading
        // row, and every other type gets a titled group header.
        RecyclerView.ViewHolder holder;
        View view;

        switch (viewType) {
            case 6:
                view = inflater.inflate(R.layout.searchlist_seemore, parent, false);
                holder = new SeeMoreViewHolder(view, activity.getString(R.string.searchactivity_search_clear_history), this);
                break;

            case 7:
                view = inflater.inflate(R.layout.searchlist_seemore, parent, false);
                holder = new SeeMoreViewHolder(view, activity.getString(R.string.follow_all), this);
                break;

            case 9:
                view = inflater.inflate(R.layout.searchlist_seemore, parent, false);
                holder = new SeeMoreViewHolder(view, activity.getString(R.string.see_more), this);
                break;

            case 5:
                view = inflater.inflate(R.layout.small_loading, parent, false);
                holder = new SmallLoadingViewHolder(view);
                break;

            default:
                view = inflater.inflate(R.layout.layout_group_title, parent, false);
                // The empty title here is filled later by bind in onBindGroupViewHolder from the
                // section itself.
                holder = new GroupTitleViewHolder(view, "");
        }

        return holder;
    }
}
