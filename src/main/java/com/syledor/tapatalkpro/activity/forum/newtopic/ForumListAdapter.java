/*
 * Builds an expandable list of subforums grouped into sections, lets the user pick one, and
 * forwards taps to a ForumListListener. Each SubforumGroup in the ordered groups list is one
 * header; its type selects the header holder and the child view type, and its subforums are the
 * children. The constructor lays out the starting groups, fills the followed group from the
 * subforum DAO and adds per-forum groups. Callers later fill those groups by forum name, add
 * recommendations or toggle a loading row. In global mode the list spans all followed subforums;
 * otherwise it is limited to forumStatus's forum.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.GlobalForum;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.cache.SubforumDao;
import com.syledor.tapatalkpro.forum.global.GlobalForumManager;
import com.syledor.tapatalkpro.localdata.TapatalkForumHelper;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class ForumListAdapter extends AbstractExpandableItemAdapter {

    /**
     * Display order of the headers. It is created lazily by getGroups, so always read it through
     * that method.
     */
    private ArrayList<SubforumGroup> groups = null;
    /**
     * Result of the last filterSubforums query, which is handed to followingGroup.
     */
    private ArrayList<Subforum> followingSubforums = new ArrayList<>();
    /**
     * Ids of the cached forums. In global mode, a subforum whose forum id is listed here keeps
     * normal text colors instead of gray.
     */
    private ArrayList<String> forumIds = new ArrayList<>();
    /**
     * Favorite forums read once in the constructor; in global mode each one becomes its own named
     * section.
     */
    private ArrayList<TapatalkForum> localForums = new ArrayList<>();
    /**
     * Fixed at construction. False limits the list to forumStatus, which must then be non-null for
     * filterSubforums.
     */
    private boolean globalMode;

    ForumListListener listener;

    private SubforumGroup followingGroup;
    private SubforumGroup recommendedGroup;
    private SubforumGroup tapatalkGroup;

    private SubforumGroup addForumGroup;
    private Activity activity;
    private ForumStatus forumStatus;

    /**
     * These values serve as both group and child view types, so they must stay distinct from each
     * other and from TYPE_LOADING.
     */
    static int TYPE_SECTION = 0;
    static int TYPE_ADD_FORUM = 2;


    /**
     * The single entry of tapatalkGroup in global mode, taken from GlobalForumManager or built
     * from the function config.
     */
    private Subforum globalSubforum;
    private RecyclerViewExpandableItemManager expandManager;

    static int TYPE_LOADING = 1;

    public static String addForumTag = "add_forum";

    /**
     * Appended at the end by showLoading and removed by hideLoading.
     */
    private SubforumGroup loadingGroup;

    /**
     * Positions index straight into the groups list, so they shift whenever a group is added or
     * removed.
     */
    private SubforumGroup getGroup(int groupPosition) {
        return getGroups().get(groupPosition);
    }

    public ForumListAdapter(Activity activity, RecyclerViewExpandableItemManager expandableItemManager, ForumStatus forumStatus, boolean globalMode) {
        this.activity = activity;
        expandManager = expandableItemManager;
        this.globalMode = globalMode;
        this.forumStatus = forumStatus;
        TapatalkForumHelper forumHelper = new TapatalkForumHelper();
        this.localForums = forumHelper.getFavoriteForums(this.activity);
        // Ids come from getGroupId and getChildId below.
        setHasStableIds(true);

        // The recommended group is created here but appears only once setRecommendedSubforums
        // runs.
        loadingGroup = new SubforumGroup(this, TYPE_LOADING);
        followingGroup = new SubforumGroup(this, TYPE_SECTION, this.activity.getString(R.string.following));
        recommendedGroup = new SubforumGroup(this, TYPE_SECTION, this.activity.getString(R.string.recommended));
        tapatalkGroup = new SubforumGroup(this, TYPE_SECTION, this.activity.getString(R.string.tapatalk));
        addForumGroup = new SubforumGroup(this, TYPE_ADD_FORUM);
        // The starting order is tapatalkGroup, then followingGroup; every later group is appended
        // after these two.
        getGroups().add(tapatalkGroup);
        getGroups().add(followingGroup);
        if (globalMode) {
            globalSubforum = GlobalForumManager.getInstance().getGlobalSubforum();
            // Fallback when the manager has no global subforum: one is built from the function
            // config with only the forum id, subforum id and a fixed logo set. If the config or
            // its global forum is missing, tapatalkGroup stays empty and its header is hidden on
            // bind.
            if (globalSubforum == null) {
                FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(this.activity);
                if (functionConfig != null) {
                    GlobalForum globalForum = functionConfig.getGlobalForum();
                    if (globalForum != null) {
                        globalSubforum = new Subforum();
                        globalSubforum.setTapatalkForumId(globalForum.getId());
                        globalSubforum.setSubforumId(globalForum.getSfid());
                        globalSubforum.setTapatalkForumLogo("http://logos.cdn.example/90-HD.jpg");
                    }
                }
            }
            if (globalSubforum != null) {
                tapatalkGroup.setTitle(this.activity.getString(R.string.tapatalk));
                tapatalkGroup.getSubforums().add(globalSubforum);
                if (!getGroups().contains(tapatalkGroup)) {
                    getGroups().add(tapatalkGroup);
                }
                notifyDataSetChanged();
                ensureExpanded(followingGroup);
            }
        }
        // An empty filter becomes the pattern %%, which matches every name, so all visible
        // followed subforums are loaded.
        filterSubforums("");
        addLocalForumGroups();
        loadForumIds();
    }

    /**
     * Looks up the group's current position on each call, because positions move as groups are
     * added and removed.
     */
    private void ensureExpanded(final SubforumGroup group) {
        if (!expandManager.isGroupExpanded(getGroups().indexOf(group))) {
            expandManager.expandGroup(getGroups().indexOf(group));
        }
    }

    /**
     * Only the ids are kept, converted with String.valueOf, for the color check in
     * onBindChildViewHolder.
     */
    private void loadForumIds() {
        new TapatalkForumHelper();
        ArrayList<TapatalkForum> list = TapatalkForumHelper.getCachedForums();
        if (!StringUtils.isEmpty(list)) {
            for (TapatalkForum tapatalkForum : list) {
                forumIds.add(String.valueOf(tapatalkForum.getId()));
            }
        }
    }

    /**
     * In global mode, each favorite forum gets an empty section titled and keyed by its name,
     * which setGroupSubforums fills later; with no favorites the add-forum row is shown instead.
     * Otherwise a single all-forum section is keyed by the current forum's name.
     */
    private void addLocalForumGroups() {
        if (globalMode) {
            if (!StringUtils.isEmpty(localForums)) {
                for (int i = 0; i < localForums.size(); i++) {
                    TapatalkForum tapatalkForum = localForums.get(i);
                    SubforumGroup group = new SubforumGroup(this, TYPE_SECTION);
                    group.setTitle(tapatalkForum.getName());
                    group.setForumName(tapatalkForum.getName());
                    getGroups().add(group);
                }
            } else {
                getGroups().add(addForumGroup);
            }
        } else {
            if (forumStatus != null) {
                SubforumGroup group = new SubforumGroup(this, TYPE_SECTION);
                group.setForumName(forumStatus.tapatalkForum.getName());
                group.setTitle(activity.getString(R.string.move_forum_group_allforum_title));
                getGroups().add(group);
            }

        }
    }

    private ArrayList<SubforumGroup> getGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        return groups;
    }

    public void expandAll() {
        for (int i = 0; i < getGroups().size(); i++) {
            expandManager.expandGroup(i);
        }
    }

    public void setListener(ForumListListener listener) {
        this.listener = listener;
    }

    /**
     * Reruns the followed query with a substring match on the name: des News becomes %News%, which
     * matches a name such as Site News. Only subforums that are not hidden and are subscribed are
     * kept, sorted by name in ascending order. Outside global mode, only those of forumStatus's
     * forum are kept.
     */
    public void filterSubforums(String des) {
        if (globalMode) {
            followingSubforums = (ArrayList<Subforum>) SubforumCache.getSubforumDao().queryBuilder().where(SubforumDao.Properties.Hidden.eq(false), SubforumDao.Properties.Subscribe.eq(true), SubforumDao.Properties.Name.like("%" + des + "%")).orderAsc(SubforumDao.Properties.Name).build().list();
        } else {
            SubforumDao dao = SubforumCache.getSubforumDao();
            String forumId = String.valueOf(forumStatus.getId());
            followingSubforums = (ArrayList<Subforum>) dao.queryBuilder().where(SubforumDao.Properties.TapatalkForumId.eq(forumId), SubforumDao.Properties.Hidden.eq(false), SubforumDao.Properties.Subscribe.eq(true), SubforumDao.Properties.Name.like("%" + des + "%")).orderAsc(SubforumDao.Properties.Name).build().list();
        }
        // followingGroup is re-added only if it is missing, so repeated filtering does not
        // duplicate it.
        followingGroup.setTitle(activity.getString(R.string.following));
        followingGroup.setSubforums(followingSubforums);
        if (!getGroups().contains(followingGroup)) {
            getGroups().add(followingGroup);
        }
        notifyDataSetChanged();
        ensureExpanded(followingGroup);
    }

    /**
     * forumName must be non-null, because equals is called on it. Only the first group with that
     * name takes the list; with no match, every group is expanded and no data changes.
     */
    public void setGroupSubforums(String forumName, ArrayList<Subforum> forums) {
        for (int i = 0; i < getGroups().size(); i++) {
            expandManager.expandGroup(i);
            // Every group up to the match is expanded, including groups with no forum name, such
            // as tapatalkGroup.
            if (forumName.equals(getGroups().get(i).getForumName())) {
                getGroups().get(i).setSubforums(forums);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setRecommendedSubforums(ArrayList<Subforum> forums) {
        // A new group object replaces the field, so the previous recommended group is taken out
        // of the list first.
        getGroups().remove(recommendedGroup);
        recommendedGroup = new SubforumGroup(this, TYPE_SECTION);
        recommendedGroup.setTitle(activity.getString(R.string.recommended));
        recommendedGroup.setSubforums(forums);
        if (!getGroups().contains(recommendedGroup)) {
            getGroups().add(recommendedGroup);
        }
        notifyDataSetChanged();
        ensureExpanded(recommendedGroup);
    }

    public void removeRecommended() {
        if (getGroups().contains(recommendedGroup)) {
            getGroups().remove(recommendedGroup);
            notifyDataSetChanged();
        }
    }

    public void addForumId(String id) {
        if (forumIds == null) {
            forumIds = new ArrayList<>();
        }
        forumIds.add(id);
    }

    /**
     * The add is skipped when the loading row is already shown, so repeated calls leave a single
     * loading row.
     */
    public void showLoading() {
        if (!getGroups().contains(loadingGroup)) {
            getGroups().add(loadingGroup);
            notifyDataSetChanged();
        }
    }

    public void hideLoading() {
        if (getGroups().contains(loadingGroup)) {
            getGroups().remove(loadingGroup);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getChildCount(int groupPosition) {
        return getGroup(groupPosition).getSubforums().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is just its position within its group.
        return childPosition;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Children reuse their group's type. Only TYPE_SECTION children are bound below, and every
        // child is created as a SubforumViewHolder.
        return getGroup(groupPosition).getType();
    }

    @Override
    public int getGroupCount() {
        return getGroups().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id depends only on the title, so a group keeps its id as it moves. For example, a
        // title hash of 300000000 gives 300000000 % 134217727 = 31564546, and a negative hash
        // gives a negative remainder.
        return getGroup(groupPosition).getTitle().hashCode() % 134217727L;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return getGroup(groupPosition).getType();
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        if (viewType == TYPE_SECTION) {
            SubforumViewHolder viewHolder = (SubforumViewHolder) holder;
            // The bound subforum is captured as final so the click listener can use it.
            final Subforum subforum = (Subforum) getGroup(groupPosition).getSubforums().get(childPosition);
            final String des = subforum.getParentForumName();
            viewHolder.nameView.setText(subforum.getName());
            // Each branch sets the description's visibility, because a recycled holder keeps
            // whatever the last row it showed left behind.
            if (!globalMode) {
                if (!StringUtils.isEmpty(des)) {
                    viewHolder.descriptionView.setVisibility(View.VISIBLE);
                    viewHolder.descriptionView.setText(des);
                } else {
                    viewHolder.descriptionView.setVisibility(View.GONE);
                }
            } else {
                GlobalForum myForum = GlobalForumManager.getInstance().getGlobalForum();
                // The global forum's own subforum is relabeled with the R.string.tapatalk label
                // and a followers note, in place of its name and parent.
                if (myForum != null && myForum.getId().equals(subforum.getTapatalkForumId())) {
                    viewHolder.descriptionView.setVisibility(View.VISIBLE);
                    viewHolder.nameView.setText(R.string.tapatalk);
                    viewHolder.descriptionView.setText(activity.getString(R.string.all_your_followers_can_see));
                } else if (StringUtils.isEmpty(des)) {
                    viewHolder.descriptionView.setVisibility(View.GONE);
                } else {
                    viewHolder.descriptionView.setVisibility(View.VISIBLE);
                    viewHolder.descriptionView.setText(subforum.getParentForumName());
                }
                // In global mode, subforums of a cached forum or of the global forum keep theme
                // text colors; all others are grayed.
                if ((forumIds != null && forumIds.contains(subforum.getTapatalkForumId())) || (myForum != null && myForum.getId().equals(subforum.getTapatalkForumId()))) {
                    viewHolder.nameView.setTextColor(ThemeSettings.isLightTheme(activity) ? activity.getResources().getColor(R.color.text_black_22) : activity.getResources().getColor(R.color.text_white));
                    viewHolder.descriptionView.setTextColor(activity.getResources().getColor(R.color.text_gray_99));
                } else {
                    viewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.text_gray_a8));
                    viewHolder.descriptionView.setTextColor(activity.getResources().getColor(R.color.text_gray_a8));
                }
            }

            if (!subforum.isSubscribe()) {
                viewHolder.subscribedIcon.setVisibility(View.GONE);
            } else {
                viewHolder.subscribedIcon.setVisibility(View.VISIBLE);
                viewHolder.subscribedIcon.setImageResource(ThemeUtil.getThemedResource(activity, R.drawable.cardview_followingicon, R.drawable.cardview_followingicon_dark));
            }
            viewHolder.iconView.setVisibility(View.VISIBLE);
            // The placeholder drawable follows the light or dark theme while the logo loads.
            ImageLoader.loadImage(activity, subforum.getTapatalkForumLogo(), viewHolder.iconView, ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSubforumClicked(subforum);
                    }
                }
            });

        }
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        if (viewType == TYPE_SECTION) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            SubforumGroup group = getGroup(groupPosition);
            // A group with no subforums hides its title, so an empty section shows no visible
            // header. The action view is hidden in both cases.
            if (StringUtils.isEmpty(group.getSubforums())) {
                sectionViewHolder.titleView.setVisibility(View.GONE);
                sectionViewHolder.actionView.setVisibility(View.GONE);
            } else {
                sectionViewHolder.titleView.setVisibility(View.VISIBLE);
                sectionViewHolder.actionView.setVisibility(View.GONE);
                sectionViewHolder.titleView.setText(group.getTitle());
                // Section headers are disabled, and they never expand on tap.
                sectionViewHolder.itemView.setEnabled(false);
                if (ThemeSettings.isLightTheme(activity)) {
                    sectionViewHolder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.gray_e8));
                } else {
                    sectionViewHolder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.background_gray_d));
                }
            }
        } else if (viewType == TYPE_ADD_FORUM) {
            // The add-forum row is a header-only group; tapping it calls onAddForumClicked.
            AddForumViewHolder viewHolder = (AddForumViewHolder) holder;
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
            viewHolder.descriptionView.setText(activity.getString(R.string.add_forum_description));
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setImageResource(R.drawable.global_add);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddForumClicked();
                    }
                }
            });
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false stops a tap on any header from expanding or collapsing it. Expansion
        // comes only from expandManager calls such as those in expandAll and ensureExpanded.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.subforumlist_item_layout, parent, false);
        final SubforumViewHolder vh = new SubforumViewHolder(view);
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) {
            View view = LayoutInflater.from(activity).inflate(R.layout.searchlist_sectiontitle_item, parent, false);
            return new SectionViewHolder(view);
        } else if (viewType == TYPE_ADD_FORUM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.subforumlist_add_forum_layout, parent, false);
            return new AddForumViewHolder(view);
        } else {
            // Any other type, which is TYPE_LOADING, gets the small loading layout in a holder
            // with no fields.
            View v = LayoutInflater.from(activity).inflate(R.layout.small_loading, parent, false);
            return new RecyclerView.ViewHolder(v) {

            };
        }

    }
}
