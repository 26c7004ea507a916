package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norbera.common.Adapter.EPBaseExpListAdapter;
import com.norbera.common.DataSources.EPDataSource;
import com.norbera.common.Defines.DefinesActionBarView;
import com.norbera.common.Defines.DefinesActionBarViewHandler;
import com.norbera.common.Defines.DefinesEPPopoverView;
import com.norbera.common.Defines.DefinesSearchBarView;
import com.norbera.common.Defines.DefinesSearchBarViewHandler;
import com.norbera.common.Defines.DefinesTitleButtonHeaderView;
import com.norbera.common.Defines.DefinesView;
import com.norbera.common.Util.EPLocal;
import com.norbera.common.View.EPExpListView;

import java.util.ArrayList;

/**
 * EPBaseListActivity is an activity with a simple expandable list that includes real time filtering.
 * 
 */
public abstract class EPBaseListActivity extends NorbeRaActivity implements	PopoverView.PopoverViewHandler,	DefinesActionBarViewHandler, DefinesSearchBarViewHandler{
	
	protected EPDataSource mDataSource;
	protected EPBaseExpListAdapter mExpListAdapter;
	
	protected String mTitle = "";
	protected String mHint = "";
	
	protected ListView mListView;
	protected String mUrn = "";
    protected DefinesSearchBarView searchBar = null;
    
    protected DefinesEPPopoverView popover = null;
    protected DefinesActionBarView actionBar = null;

    /**
     * View that appears between the header and the list if it is set.  
     * 
     * It is NULL unless pinnedGroupViewTitle() returns a title.
     */
    private View pinnedGroupView;

    private Parcelable storeListState = null;
    private int storeListPosition = 0;
    private int storeItemPosition = 0;

    //All subclasses need to implement all of these methods

    /**
     * get an instance of a subclass of EPDataSource to be used by the adapater
     */
    protected abstract EPDataSource  getDataSource();

    /**
     * get an instance of an adapter set up for the context EPLocal.
     */
    protected abstract EPBaseExpListAdapter getExpListAdapter();
    
    /**
     * get the table name of the content backing the adapter.
     */
    protected abstract String getTableName();
    
    /**
     * get the title to display across the header.
     */
    protected abstract String getActivityTitle();
    
    /**
     * The context has a filter (hasPopover) that can perform further refinements 
     * to the content (ex: attendee, speaker, etc.).  This can include likes, notes, 
     * schedule, etc.
     * 
     */
    protected abstract boolean hasPopover();
    
    /**
     * does the popover for this activity provide the option for an email filter.
     * @return
     */
    protected abstract boolean showEmailFilterOption();
    
    /**
     * does the popover for this activity provide the option for a schedule filter.
     * @return
     */
    protected abstract boolean showScheduleFilterOption();
    
    /**
     * does the popover for this activity provide the option for a credit filter.
     * @return
     */
    protected abstract boolean showCreditFilterOption();
    
    
    /**
     * does the popover for this activity provide the option for a myprofile filter.
     * @return
     */
    protected abstract boolean showMyProfileFilterOption();
    
    /**
     * Does this popover maintain a permanent list of settings.  
     * 
     * Some times it might only be for a single excution within the context of the application.
     * @return
     */
    protected abstract boolean storePopoverSetting();
   
    
    /**
     * does the popover for this activity provide the option for a secondary filter.
     * @return
     */
    protected boolean showSecondaryFilterOption(){
    	// Offered only when the adapter's data source has an empty urn; any non-empty urn hides
    	// the secondary filters.
    	return getExpListAdapter().getDataSource().getUrn().length() > 0 ? false : true;
    }
    
    /**
     * does the popover for this activity provide the option for a date filter.
     * @return
     */
    protected abstract boolean showDateFilterOption();
    
   /**
    * should we show the full search since nothing within the context is more appropriate.
    * @return
    */
   protected abstract boolean showFullSearch();
   
   /**
    * should we show quick search since nothing within the context is more appropriate.
    * @return
    */
   protected abstract boolean showQuickSearch();
   
   

    /**
     * Does tapping on the group view expand the list rows.
     * @return
     */
    protected abstract boolean allowCollapsibleGroups();

    /**
     * return empty view for legend.  
     * 
     * If there is an empty view set for the legend, it will always be displayed.  
     */
    protected abstract View EmptyView();

    /**
     * get the title for the text to state above the list with this list.
     * 
     * returning null means it is not shown.
     * @return
     */
    protected abstract String pinnedGroupViewTitle();

    /**
     * Does the quick search show first.
     * @return
     */
    protected abstract boolean focusOnSearch();

    /**
     * Get the table for the data and make sure to clear the 'where in' from the search.
     * @return
     */
    protected abstract EPTable getTable();

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
        // A missing "title" leaves mTitle null. Only mUrn is reset to "", so later code can call
        // length() on it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mTitle = extras.getString("title");
            mUrn = extras.getString("url");
            
            if (mUrn == null){
                mUrn = "";
            }
        }
        
        this.bList = true;
		
		return true;
	}
	
	/**
	 * Builds the header, action bar, optional search bar, list and filter popover.
     * @see com.norbera.common.NorbeRaActivity#CreateList(android.content.Context)
     */
    @Override
    protected boolean CreateList(Context ctx) {
                    
            // create relative layout for the overall view
            RelativeLayout relLayout = new RelativeLayout(ctx);
            relLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT)); 
            relLayout.setBackgroundColor(Color.WHITE);     
            
            LinearLayout verLayout = new LinearLayout(this);
            verLayout.setOrientation(LinearLayout.VERTICAL);
            verLayout.setLayoutParams(new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.FILL_PARENT,
            		LinearLayout.LayoutParams.FILL_PARENT)); 

            // create the results header view
            resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, this.IsRoot());
            
            resultsHeaderView.SetTitle(getActivityTitle());
            // SetPopover reads resultsHeaderView.GetHeight(), so the header must exist before this
            // call.
            SetPopover();  // Must setup before SetFilterButton()
            SetFilterButton();
            verLayout.addView(resultsHeaderView.BuildView(this));
            actionBar = new DefinesActionBarView(this, this);
            verLayout.addView(actionBar.BuildView(this));
            
            // searchBar stays null unless one of the two search modes is enabled.
            if (showQuickSearch() || showFullSearch()){
            	// create the search view
                searchBar = new DefinesSearchBarView(this, this, false);       
                searchBar.SetHint(searchHint());
                
                searchBar.SetFocus(focusOnSearch());
                
                searchBar.SetBackgroundColor(
                        ApplicationData.Get(this).BANNER_COLOR);

                // create a standard search bar and add it
                verLayout.addView(searchBar.BuildView(this));
            }

            // pinnedGroupViewTitle() is called twice, so it must return the same value both times.
            if (pinnedGroupViewTitle() != null){
                pinnedGroupView = NorbeRaViewFactory.CreateGroupViewNoArrow(this);
                NorbeRaViewFactory.FillGroupViewNoArrow(this, pinnedGroupView, pinnedGroupViewTitle());
                verLayout.addView(pinnedGroupView);
            }

            // create list view
            ListView listView = getListView();
            
            // The empty view is added above the list. setEmptyView lets the ListView switch
            // visibility between itself and this view, depending on whether the adapter is empty.
            View listEmptyText = EmptyView();
            if (listEmptyText != null){
                verLayout.addView(listEmptyText);
                listView.setEmptyView(listEmptyText);
            }
            
            
            verLayout.addView(listView);
            
            // Tie the vertical layout back to the relative layout.
            relLayout.addView(verLayout);
            
            // Popup for filters
            if (popover != null){
                // RelativeLayout draws later children on top, so adding the popover after
                // verLayout lets it overlay the list.
                relLayout.addView(popover.BuildView(ctx));
            }
            
            View additionalViews = getAdditionalViews();
            if (additionalViews != null){
                // Added last, so these views draw above both the list and the popover.
                relLayout.addView(additionalViews);
            }

            setContentView(relLayout);
            return true;
    }
    
    
    /**
     * A hook to add views for the ones who need them.
     * @return
     */
    protected View getAdditionalViews() {
        return null;
    }

    /**
     * Builds three parallel lists (name, caption, icon) that must stay index-aligned. "like" and
     * "note" are always present whenever hasPopover() is true.
     */
    private void SetPopover(){
        // Popup for filters
        if (hasPopover()){
            ArrayList<String> filterNames = new ArrayList<String>();			                     
            ArrayList<String> filterCaptions = new ArrayList<String>();			              
            ArrayList<String> filterIcons = new ArrayList<String>();			          
            
            filterNames.add("like");
            filterCaptions.add(EPLocal.GetString(310));
            filterIcons.add("menu_star");
            
            filterNames.add("note");
            filterCaptions.add(EPLocal.GetString(145));
            filterIcons.add("menu_note");
            
            if (showScheduleFilterOption()){
                filterNames.add("schedule");
                filterCaptions.add(EPLocal.GetString(311));
                filterIcons.add("menu_schedule");
            }
            
            if (showEmailFilterOption()){
                filterNames.add("email");
                filterCaptions.add(EPLocal.GetString(37));
                filterIcons.add("menu_send");
            }
            
            if (showCreditFilterOption()){
                // The credit caption is the localized prefix, a space, the
                // EP_CREDIT_TRACKING_CAPTION define and a trailing space.
                String filterCredit = EPLocal.GetString(312);		
                filterCredit += " ";
                filterCredit += ApplicationData.GetDefine(this, "EP_CREDIT_TRACKING_CAPTION");
                filterCredit += " ";		
                filterNames.add("credit");
                filterCaptions.add(filterCredit);
                filterIcons.add("menu_credits");
            }
            
            // nFilters counts the entries added before the date filter. For example, with schedule
            // and email on and credit off, nFilters is 4 and "date" sits at index 4.
            int nFilters = filterNames.size();
            
            if (showDateFilterOption()){
                filterNames.add("date");
                filterCaptions.add(EPLocal.GetString(498));
                filterIcons.add("menu_filter");
            }
            
            ArrayList<Boolean> filterStates = new ArrayList<Boolean>();
            
            EPPopoverView.FillFilters(this, getTableName(), filterNames, filterCaptions, filterIcons, filterStates, showSecondaryFilterOption(), storePopoverSetting());

            // Taken after FillFilters and before "myprofile", so myprofile is always the only
            // entry past nSecondaryFilters.
            int nSecondaryFilters = filterNames.size();	

            //Adding the myprofile filter after the secondary filters, so I need to keep track of how many there are.
            if (showMyProfileFilterOption()){
                filterNames.add("myprofile");
                filterCaptions.add(EPLocal.GetString(294));
                filterIcons.add("menu_profile");
                // myprofile is appended after FillFilters, so its state is supplied here and
                // starts false.
                filterStates.add(false);
            }
            
            popover = new DefinesEPPopoverView(
                    this, 
                    filterNames, 
                    filterCaptions, 
                    filterIcons, 
                    filterStates,
                    nFilters,
                    nSecondaryFilters,
                    resultsHeaderView.GetHeight(),
                    getTableName(),
                    storePopoverSetting(),
                    this);				
            
        }
    }
	
	/* (non-Javadoc)
	 * @see com.norbera.common.NorbeRaActivity#BuildActivityAfterViewsCreated()
	 */
	@Override
	protected boolean BuildActivityAfterViewsCreated() {		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.norbera.common.NorbeRaActivity#HasHandler()
	 */
	@Override
	protected boolean HasHandler() {
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.norbera.common.NorbeRaActivity#SetHandler(com.norbera.common.defines.DefinesView)
	 */
	@Override
	protected DefinesView SetHandler(DefinesView view) {
		// Do nothing in the base class	

		return null;
	} 

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Context ctx = getBaseContext();
        
        // Every view routed here must carry a tag, or equals() is called on null. Tags other than
        // these two are ignored.
        if(v.getTag().equals("results:filter")){
            // The "results:filter" button is only assigned when popover is non-null (see
            // SetFilterButton).
            popover.GetPopover().Show();	
            DidYouKnow(ctx, "FilterClick", EPLocal.GetString(207));
        }			
        
        else if(v.getTag().equals("HomeButton")){
        	super.onClick(v);
        }
	}
	
	public void OnFilterClick(){
		
		String filterUrn;
		filterUrn = ApplicationData.Get(this).EP_SESSION_FILTER_URN;				
		NorbeRaLaunchFactory.LaunchURN(this, filterUrn);
	}
	
	protected String searchHint(){
		return EPLocal.GetString(314);
		 
	}
	

	@Override
	public int OnSearchBarButtonClick(String buttonName, String searchTerm) {
			return 0;
	}

	@Override
	public int OnSearchBarButtonKeyInput(String searchTerm) {
			return 0;
	}	
	
	@Override
	public void OnSearchBarSelect(String searchTerm) {
        if (showQuickSearch()){
            // The where-in restriction is cleared before the overlay opens, so the search covers
            // the whole table.
            if (getTable() != null)
            	getTable().ClearWhereIn();
            NorbeRaLaunchFactory.LaunchSearchOverlay(this, getTableName());
        }
	}
	
	/* (non-Javadoc)
	 * @see com.norbera.common.NorbeRaActivity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(popover != null){
            popover.GetPopover().UpdateFilterState(this);
		}
		
		// UpdateList refreshes the filter state, button and action bar itself and then rebuilds
		// the list.
		UpdateList();		
    	SetFilterButton();
    	if (actionBar != null){
    		actionBar.UpdateActionBar();
    	}
        // The stored state only exists after a save or restore. Applying it after UpdateList means
        // the positions refer to the refreshed, expanded rows.
        if(storeListState != null && mListView != null){
            mListView.onRestoreInstanceState(storeListState);
            mListView.setSelectionFromTop(storeListPosition, storeItemPosition);
        }


	}
	
	public void PopoverHint(String popoverHint){
		int i;
		
		// Runs once: the setting is set at the end, so later calls do nothing. An empty hint skips
		// the toast but still opens the popover and sets the flag.
		if(!ApplicationData.GetSettingBool("urn:norbera:all:agenda:hide:popover", this)){
			if(popoverHint.length() > 0){				
				for(i = 0; i < 2; ++i)
					Toast.makeText(this, popoverHint, Toast.LENGTH_LONG).show();
			}
			
			if(popover != null){
				popover.GetPopover().Show();
			}
			
			ApplicationData.SetSettingBool("urn:norbera:all:agenda:hide:popover", true, this);
		}
		

	}
	
	protected void SetFilterButton(){
		
		// Without a popover the filter button is left untouched. The icon shows whether any filter
		// is active.
		if(popover != null){				
			if( popover.GetPopover().FilterActive()){
				resultsHeaderView.SetButtonImg(this, "results:filter",  "menuab_filteron_xml",  DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
			}
			else{
				resultsHeaderView.SetButtonImg(this, "results:filter",  "menuab_filter_b_xml",  DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
			}
			
		}
		
		
	}
	
	/* (non-Javadoc)
	 * @see com.norbera.common.PopoverView.PopoverViewHandler#buttonPress(java.lang.String, boolean)
	 */
	@Override
	public boolean PopoverButtonPress(String name, boolean state){
		
		// popover and actionBar are assumed non-null here; both exist once CreateList has run with
		// hasPopover() true.
		boolean bLaunchedPopoverFilter = popover.GetPopover().ButtonPress(this, name, state);			

		int total;
		
		UpdateList();
        actionBar.UpdateActionBar();
		
        total = getExpListAdapter().totalChildrenAllGroups();
  
        // No items match the filter: undo it and tell the user
        if(total == 0){
            getTable().ClearWhereIn();
            EPPopoverView outerPopover = popover.GetPopover();
            outerPopover.SetState(this, name, false);                               
            ApplicationData.GetUserProfile(this).Remove(this, getTableName(), "filter", name);
            outerPopover.NoMatchingItemsDialog(this);
            UpdateList();	
        }
        return bLaunchedPopoverFilter;
	}
	
	/* (non-Javadoc)
	 * @see com.norbera.common.Defines.DefinesActionBarViewHandler#ActionBarButtonPressed()
	 */
	@Override
	public void ActionBarButtonPressed(){

		if(popover != null){			
			// Clears every filter, then resyncs the popover state and the button icon before the
			// list rebuilds.
			popover.ClearAllFilters(this);
			popover.UpdateFilterState(this);
			SetFilterButton();
		}
		
		UpdateList();
		actionBar.UpdateActionBar();
	}
	
	@Override
	public boolean ActionBarHidden(){

		// The action bar shows only while a popover exists and has an active filter.
		return(popover == null || !popover.GetPopover().FilterActive());
	}

	/* (non-Javadoc)
	 * @see com.norbera.common.Defines.DefinesActionBarViewHandler#ActionBarHeight()
	 */
	@Override
	public int ActionBarHeight(){
		return 45;	
	}
	
	/* (non-Javadoc)
	 * @see com.norbera.common.Defines.DefinesActionBarViewHandler#ActionBarIcon()
	 */
	@Override
	public String ActionBarIcon(){
		return "button_filter_off_xml";
	}
	
	/* (non-Javadoc)
	 * @see com.norbera.common.Defines.DefinesActionBarViewHandler#ActionBarText()
	 */
	@Override
	public String ActionBarText(){
		String text;
		
		text = EPLocal.GetString(257);
		text += ": ";
		
		if(popover != null){			
			// Appends the active filter description to the "<label>: " prefix.
			text = popover.GetCurrentFilterString(text);			
		}

		return text;		
	}	
	
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
        // Runs between onStart and onResume, so these values are ready for the restore in
        // onResume. A missing key yields null or 0.
        super.onRestoreInstanceState(bundle);
        storeListState = bundle.getParcelable(LIST_STATE_KEY);
        storeListPosition = bundle.getInt(LIST_POSITION_KEY);
        storeItemPosition = bundle.getInt(ITEM_POSITION_KEY);
    }


	/**
	 * The keys of the list state, saved here and read in onRestoreInstanceState.
	 */
	private static final String LIST_STATE_KEY = "listState";
    private static final String LIST_POSITION_KEY = "listPosition";
    private static final String ITEM_POSITION_KEY = "itemPosition";
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mListView != null) {
			// Also kept in fields, so onResume restores the scroll position when the same instance
			// returns without being recreated.
			storeListState = mListView.onSaveInstanceState();
	        outState.putParcelable(LIST_STATE_KEY, storeListState );
	        
	        storeListPosition = mListView.getFirstVisiblePosition();
	        outState.putInt(LIST_POSITION_KEY, storeListPosition);

	        // This is the pixel offset of the first visible row's top, negative when it is partly
	        // scrolled off. For example, row 12 with its top 30px above the list saves (12, -30),
	        // and setSelectionFromTop(12, -30) restores it.
	        View v = mListView.getChildAt(0);
	        int top = (v == null) ? 0 : v.getTop();
	        storeItemPosition = top;			
	        outState.putInt(ITEM_POSITION_KEY, storeItemPosition);
		}
	}
	
	public void UpdateList(){
		
		if(popover != null){
			popover.UpdateFilterState(this);
		}		
		
		SetFilterButton();	
		
		if(actionBar != null){
			actionBar.UpdateActionBar();
		}
		
		// Groups are expanded after the adapter refresh, so the new group count is covered.
		refreshList();
		ExpandAll();			
	}
	
	private void ExpandAll(){
		// Only expandable lists are expanded. Every group is opened, so all rows are visible after
		// each update.
		if(mListView != null && mListView instanceof EPExpListView){
			int gCount = getExpListAdapter().getGroupCount();
			
			for (int i = 0; i < gCount; i++) {
				if (!((EPExpListView)mListView).isGroupExpanded(i)){
					((EPExpListView)mListView).expandGroup(i);
				}
			}
		}
	}

    /**
     * Stores the created list in mListView, which ExpandAll and the save/restore code depend on.
     */
    protected ListView getListView() {
    	EPBaseExpListAdapter listAdapter = getExpListAdapter();
		mListView = new EPExpListView(this, listAdapter);
		mListView.setDivider(null); //Remove the dividers     	
		mListView.setDividerHeight(0); //Remove the dividers
		
		// With noCollapse, groups cannot be collapsed by tapping their headers.
		if (mListView instanceof EPExpListView && !allowCollapsibleGroups()){
            ((EPExpListView)mListView).noCollapse();
        }
           
        return mListView;
    }
    
    protected void refreshList(){
    	getExpListAdapter().notifyDataSetChanged();
    }
}
