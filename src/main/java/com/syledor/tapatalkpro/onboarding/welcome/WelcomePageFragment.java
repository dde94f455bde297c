/*
 * One page of either welcome flow, chosen by pageType from 0 to 11. onCreateView inflates that
 * page's layout and keeps its next button and skip label, and onActivityCreated caches the host
 * and sets this fragment as their click listener. onClick then either finishes the host (skip) or
 * asks it to advance. The page index survives recreation: onSaveInstanceState saves it and
 * onCreateView reads it back. For a given pageType only the matching pair of fields is filled; the
 * other twenty-two stay null.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

public final class WelcomePageFragment extends Fragment implements View.OnClickListener{

    /**
     * Page index set by newInstance. It selects the layout, the fields used and the step passed to
     * goToStep. It is a plain field, not a fragment argument, so after recreation it comes back
     * from the saved state under "fragment_type".
     */
    private int pageType;
    /**
     * Host activity cached in onActivityCreated; onClick casts it to one of the two welcome
     * activities.
     */
    private android.support.v4.app.FragmentActivity welcomeActivity;

    /**
     * Creates a page for the given index without checking it; an index outside 0 to 11 gets the
     * base Fragment view and no listeners.
     */
    public static WelcomePageFragment newInstance(int pageType) {
        WelcomePageFragment pageFragment = new WelcomePageFragment();
        pageFragment.pageType = pageType;
        return pageFragment;
    }

    /**
     * One next button and one skip label for each page index; the number in each name matches
     * pageType.
     */
    private ObNextBtnView nextButton0;
    private ObNextBtnView nextButton1;
    private ObNextBtnView nextButton2;
    private ObNextBtnView nextButton3;
    private ObNextBtnView nextButton4;
    private ObNextBtnView nextButton5;
    private ObNextBtnView nextButton6;
    private ObNextBtnView nextButton7;
    private ObNextBtnView nextButton8;
    private ObNextBtnView nextButton9;
    private ObNextBtnView nextButton10;
    private ObNextBtnView nextButton11;
    private TtfTypeTextView skipLabel0;
    private TtfTypeTextView skipLabel1;
    private TtfTypeTextView skipLabel2;
    private TtfTypeTextView skipLabel3;
    private TtfTypeTextView skipLabel4;
    private TtfTypeTextView skipLabel5;
    private TtfTypeTextView skipLabel6;
    private TtfTypeTextView skipLabel7;
    private TtfTypeTextView skipLabel8;
    private TtfTypeTextView skipLabel9;
    private TtfTypeTextView skipLabel10;
    private TtfTypeTextView skipLabel11;

    /**
     * Listeners are attached here, after onCreateView has set the views for this pageType. The
     * host is a NewUserWelcomeActivity (the tour) or an ObWelcomeGuideActivity (the guide).
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the two fields for this pageType are already set; this
        // switch touches no others.
        super.onActivityCreated(savedInstanceState);
        welcomeActivity = getActivity();
        switch(pageType){
            case 0:
                this.skipLabel0.setOnClickListener(this);
                this.nextButton0.setOnClickListener(this);
                break;
            case 1:
                this.skipLabel1.setOnClickListener(this);
                this.nextButton1.setOnClickListener(this);
                break;
            case 2:
                this.skipLabel2.setOnClickListener(this);
                this.nextButton2.setOnClickListener(this);
                break;
            case 3:
                this.skipLabel3.setOnClickListener(this);
                this.nextButton3.setOnClickListener(this);
                break;
            case 4:
                this.skipLabel4.setOnClickListener(this);
                this.nextButton4.setOnClickListener(this);
                break;
            case 5:
                this.skipLabel5.setOnClickListener(this);
                this.nextButton5.setOnClickListener(this);
                break;
            case 6:
                this.skipLabel6.setOnClickListener(this);
                this.nextButton6.setOnClickListener(this);
                break;
            case 7:
                this.skipLabel7.setOnClickListener(this);
                this.nextButton7.setOnClickListener(this);
                break;
            case 8:
                this.skipLabel8.setOnClickListener(this);
                this.nextButton8.setOnClickListener(this);
                break;
            case 9:
                this.nextButton9.setOnClickListener(this);
                this.skipLabel9.setOnClickListener(this);
                break;
            case 10:
                this.skipLabel10.setOnClickListener(this);
                this.nextButton10.setOnClickListener(this);
                break;
            case 11:
                this.skipLabel11.setOnClickListener(this);
                this.nextButton11.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Skip is recognised by the R.id.skip id that every page layout provides. Any other
        // clicked view counts as next, and the next button is the only other view given this
        // listener.
        switch(view.getId()){
            case R.id.skip:
                // Skip finishes the host directly. On the guide this closes it without the account
                // entry hand-off that its last step performs.
                this.welcomeActivity.finish();
                break;
            default:
                // The host type decides which goToStep runs; any host that is not the guide is
                // cast to NewUserWelcomeActivity.
                if (this.welcomeActivity instanceof ObWelcomeGuideActivity) {
                    ((ObWelcomeGuideActivity) this.welcomeActivity).goToStep(this.pageType);
                } else {
                    ((NewUserWelcomeActivity) this.welcomeActivity).goToStep(this.pageType);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // When the fragment is being restored, the index saved by onSaveInstanceState replaces the
        // field.
        if(null != savedInstanceState){
            this.pageType = savedInstanceState.getInt("fragment_type");
        }
        switch(this.pageType){
            case 0:
                // Each case inflates that page's layout without a parent, looks up the shared
                // next_btn and skip ids, and stores them in the numbered fields for this index.
                view = inflater.inflate(R.layout.welcome_your_personal_feed_layout, null);
                this.nextButton0 = (ObNextBtnView)view.findViewById(R.id.next_btn);
                this.skipLabel0 = (TtfTypeTextView)view.findViewById(R.id.skip);
                break;
            case 1:
                view = inflater.inflate(R.layout.welcome_more_control_of_your_feed_layout, null);
                this.nextButton1 = (ObNextBtnView)view.findViewById(R.id.next_btn);
                this.skipLabel1 = (TtfTypeTextView)view.findViewById(R.id.skip);
                break;
            case 2:
                view = inflater.inflate(R.layout.welcome_never_miss_a_post_layout, null);
                this.nextButton2 = (ObNextBtnView)view.findViewById(R.id.next_btn);
                this.skipLabel2 = (TtfTypeTextView)view.findViewById(R.id.skip);
                break;
            case 3:
                view = inflater.inflate(R.layout.welcome_never_miss_new_subforum_layout, null);
                this.nextButton3 = (ObNextBtnView)view.findViewById(R.id.next_btn);
                this.skipLabel3 = (TtfTypeTextView)view.findViewById(R.id.skip);
                break;
            case 4:
                view = inflater.inflate(R.layout.welcome_follow_top_infuencers_layout, null);
                this.nextButton4 = (ObNextBtnView)view.findViewById(R.id.next_btn);
                this.skipLabel4 = (TtfTypeTextView)view.findViewById(R.id.skip);
                break;
            case 5:
                view = inflater.inflate(R.layout.welcome_follow_a_blog_layout, null);
                this.nextButton5 = (ObNextBtnView)view.findViewById(R.id.next_btn);
                this.skipLabel5 = (TtfTypeTextView)view.findViewById(R.id.skip);
                break;
            case 6:
                view = inflater.inflate(R.layout.welcom_easy_navigation_layout, null);
                this.nextButton6 = (ObNextBtnView)view.findViewById(R.id.next_btn);
                this.skipLabel6 = (TtfTypeTextView)view.findViewById(R.id.skip);
                break;
            case 7:
                view = inflater.inflate(R.layout.welcome_manage_your_forums_add_blogs_layout, null);
                this.nextButton7 = (ObNextBtnView)view.findViewById(R.id.next_btn);
                this.skipLabel7 = (TtfTypeTextView)view.findViewById(R.id.skip);
                break;
            case 8:
                view = inflater.inflate(R.layout.welcome_search_discussion_layout, null);
                this.nextButton8 = (ObNextBtnView)view.findViewById(R.id.next_btn);
                this.skipLabel8 = (TtfTypeTextView)view.findViewById(R.id.skip);
                break;
            case 9:
                view = inflater.inflate(R.layout.welcome_real_time_conversation_layout, null);
                this.nextButton9 = (ObNextBtnView)view.findViewById(R.id.next_btn);
                this.skipLabel9 = (TtfTypeTextView)view.findViewById(R.id.skip);
                break;
            case 10:
                view = inflater.inflate(R.layout.welcome_social_profiles_layout, null);
                this.nextButton10 = (ObNextBtnView)view.findViewById(R.id.next_btn);
                this.skipLabel10 = (TtfTypeTextView)view.findViewById(R.id.skip);
                break;
            case 11:
                view = inflater.inflate(R.layout.welcome_see_whos_following_you_layout, null);
                this.nextButton11 = (ObNextBtnView)view.findViewById(R.id.next_btn);
                this.skipLabel11 = (TtfTypeTextView)view.findViewById(R.id.skip);
                break;
            default:
                // Unknown indices fall back to the base Fragment's onCreateView, and
                // onActivityCreated attaches nothing for them.
                view = super.onCreateView(inflater,container,savedInstanceState);
                break;
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreateView, so the key string must match in both places.
        outState.putInt("fragment_type", this.pageType);
    }
}
