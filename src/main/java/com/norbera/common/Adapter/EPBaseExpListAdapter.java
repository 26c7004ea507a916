/*
 * Builds the rows of an expandable list from an EPDataSource, where each group stands for a table
 * and each child for one entry in it. For each child, getChildEnum picks a view type from the
 * group's table name and the child's id. getChildView then either fills a reusable item view
 * holder with the child's TableData or builds a one-off detail view such as a title, time/location
 * cell, description, comment or handout button row. The handler callbacks from item views, handout
 * buttons, time/location cells and ad loading do nothing here except image updates, which redraw
 * the list. Subclasses override the callbacks and the createBannerView/createAdView hooks.
 */
package com.norbera.common.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.norbera.common.AdData;
import com.norbera.common.AgendaTable;
import com.norbera.common.ApplicationData;
import com.norbera.common.Data.AgendaData;
import com.norbera.common.Data.ExhibitorData;
import com.norbera.common.Data.MapsData;
import com.norbera.common.Data.MediaData;
import com.norbera.common.Data.SpeakerData;
import com.norbera.common.Data.TableData;
import com.norbera.common.DataSources.EPDataSource;
import com.norbera.common.DataSources.SessionDetailDataSource;
import com.norbera.common.Defines.DefinesDescriptionView;
import com.norbera.common.Defines.DefinesHandoutView;
import com.norbera.common.Defines.DefinesHandoutViewHandler;
import com.norbera.common.Defines.DefinesImageViewHandler;
import com.norbera.common.Defines.DefinesMessageItemView;
import com.norbera.common.Defines.DefinesTimeLocCellView;
import com.norbera.common.Defines.DefinesTitleView;
import com.norbera.common.NorbeRaViewFactory;
import com.norbera.common.Manifest.AdXml;
import com.norbera.common.Manifest.CategoriesXml;
import com.norbera.common.Manifest.MapsXml;
import com.norbera.common.MapsTable;
import com.norbera.common.MessageInfo;
import com.norbera.common.SessionDetailActivity;
import com.norbera.common.Util.EPUtility;
import com.norbera.common.View.AttendeeItemView;
import com.norbera.common.View.EPItemViews;
import com.norbera.common.View.EPListItemHandler;
import com.norbera.common.View.ExhibitorItemView;
import com.norbera.common.View.MediaCacheHtmlItemView;
import com.norbera.common.View.MediaExtHtmlItemView;
import com.norbera.common.View.MediaHtmlItemView;
import com.norbera.common.View.MediaIntHtmlItemView;
import com.norbera.common.View.MediaPdfItemView;
import com.norbera.common.View.MediaXpubItemView;
import com.norbera.common.View.MediaYoutubeItemView;
import com.norbera.common.View.SearchMoreItemView;
import com.norbera.common.View.SessionItemView;
import com.norbera.common.View.SpeakerItemView;
import com.norbera.common.View.TrackBannerItemView;

import java.util.ArrayList;

abstract public class EPBaseExpListAdapter extends BaseExpandableListAdapter
		implements
		ExpandableListView.OnChildClickListener,
		AdapterView.OnItemLongClickListener,
		EPListItemHandler,
		DefinesHandoutViewHandler,
		DefinesImageViewHandler,
		DefinesTimeLocCellView.DefinesTimeLocCellViewHandler,
		AdData.AdDataHandler {
	private static final String TAG = "EPBaseExpListAdapter";

	/**
	 * mContext and mActivity point to the same activity passed to the constructor; mContext is
	 * used for lookups and view building, mActivity only where an Activity is required (the media
	 * alert cell).
	 */
	protected Context mContext;
	protected Activity mActivity;
	/**
	 * Supplies group and child counts, table names, ids and TableData; the adapter passes list
	 * positions to it unchanged.
	 */
	protected EPDataSource mDataSource;

	public EPBaseExpListAdapter(Activity activity, EPDataSource dataSource) {
		mActivity = activity;
		mContext = activity;
		mDataSource = dataSource;
	}

	public EPDataSource getDataSource() {
		return mDataSource;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mDataSource.getChildrenCount(groupPosition);
	}

	/**
	 * Equals the number of EPItemViews.TYPE constants, so every ordinal from getChildType falls in
	 * the range 0 to count-1, which the list's recycler needs to hand back convertViews by type.
	 */
	@Override
	public int getChildTypeCount() {
		return EPItemViews.TYPE.values().length;
	}

	/**
	 * Adds getChildrenCount over every group; for example, groups with 3, 0 and 5 children give 8,
	 * and no groups give 0.
	 */
	public int totalChildrenAllGroups() {
		int count = 0;
		for (int idx = 0; idx < getGroupCount(); idx++) {
			count += getChildrenCount(idx);
		}
		return count;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return getChildEnum(groupPosition, childPosition).ordinal();
	}
	
	/**
	 * The type depends only on the group's table name and the child's id, not on the loaded
	 * TableData; getChildType and getChildView both call this, so the recycler's type and the
	 * built view agree.
	 */
	public EPItemViews.TYPE getChildEnum(int groupPosition, int childPosition) {
		return EPItemViews.getViewEnum( mContext,
										mDataSource.getTableName(groupPosition),
										mDataSource.getId(groupPosition, childPosition) );
	}	

    /**
     * Returns no object; the row data is read through mDataSource in getChildView instead.
     */
    @Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

    /**
     * The id is the position within its group, so children at the same position in different
     * groups share an id.
     */
    @Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

    @Override
	public View getChildView(int groupPosition,
            				 int childPosition,
            				 boolean isLastChild, 
            				 View convertView,
            				 ViewGroup parent) {
		// The resolved type decides both the view class and the cast applied to tableData, so a
		// type whose data is not of the expected class (for example SESSION without AgendaData)
		// throws ClassCastException.
		EPItemViews.TYPE vhType = getChildEnum(groupPosition, childPosition);
		String tableName = mDataSource.getTableName(groupPosition);
		TableData tableData = mDataSource.getTableData(groupPosition, childPosition);
		View view;

		// The item view cases pass convertView to CreateView and take the holder from the view's
		// tag, so a recycled row of the same type can be refilled; the alert, banner and detail
		// cases ignore convertView and build a new view on every call.
		switch (vhType) {
			case SPEAKER:
				view = SpeakerItemView.ViewHolder.CreateView(mContext, convertView);
				SpeakerItemView.ViewHolder speakerVh = (SpeakerItemView.ViewHolder)view.getTag();
				speakerVh.fill(mContext, tableName, (SpeakerData)tableData);
				break;
			case ATTENDEE:
				view = AttendeeItemView.ViewHolder.CreateView(mContext, convertView);
				AttendeeItemView.ViewHolder attendeeVh = (AttendeeItemView.ViewHolder)view.getTag();
				attendeeVh.fill(mContext, tableName, (SpeakerData)tableData);
				break;
			case EXHIBITOR:
				view = ExhibitorItemView.ViewHolder.CreateView(mContext, convertView);
				ExhibitorItemView.ViewHolder exhibitorVh = (ExhibitorItemView.ViewHolder)view.getTag();
				exhibitorVh.fill(mContext, (ExhibitorData)tableData);
				break;
			case SESSION:
				view = SessionItemView.ViewHolder.CreateView(mContext, convertView);
				SessionItemView.ViewHolder sessionVh = (SessionItemView.ViewHolder)view.getTag();
				sessionVh.fill(mContext, (AgendaData)tableData);
				break;
			// MEDIAEXT and MEDIA_EXT_HTML are drawn with the same MediaExtHtmlItemView holder.
			case MEDIAEXT:
				view = MediaExtHtmlItemView.ViewHolder.CreateView(mContext, convertView);
				MediaExtHtmlItemView.ViewHolder mediaExtVh = (MediaExtHtmlItemView.ViewHolder)view.getTag();
				mediaExtVh.fill(mContext, tableName, (MediaData) tableData);
				break;
			case MEDIA_AD:
				// Delegated to the overridable hook; the base version returns an empty
				// FrameLayout.
				view = createBannerView(mContext, (MediaData)tableData);
				break;
			case MEDIA_YOUTUBE:
				view = MediaYoutubeItemView.ViewHolder.CreateView(mContext, this, convertView);
				MediaYoutubeItemView.ViewHolder mediaYoutubeVh = (MediaYoutubeItemView.ViewHolder)view.getTag();
				mediaYoutubeVh.fill(mContext, tableName, (MediaData)tableData);
				break;
			case MEDIA_ALERT: {
                // The note and like flags are read from the user profile under "media" with the
                // item's id, and are passed to the cell so it shows their current state.
                boolean bNote = ApplicationData.GetUserProfile(mContext).ItemExists(mContext, "media", "note", tableData.GetId() );
                boolean bLike = ApplicationData.GetUserProfile(mContext).ItemExists(mContext, "media", "like", tableData.GetId() );

				view = NorbeRaViewFactory.CreateMediaCell( mActivity,
						                                      (MediaData)tableData,
						                                      false,
						                                      bLike,
						                                      bNote,
						                                      this );
				}
				break;
			case MEDIA_XPUB:
				view = MediaXpubItemView.ViewHolder.CreateView(mContext, this, convertView);
				MediaXpubItemView.ViewHolder mediaXpubVh = (MediaXpubItemView.ViewHolder)view.getTag();
				mediaXpubVh.fill(mContext, tableName, (MediaData)tableData);
				break;
			case MEDIA_PDF:
				view = MediaPdfItemView.ViewHolder.CreateView(mContext, convertView);
				MediaPdfItemView.ViewHolder mediaPdfVh = (MediaPdfItemView.ViewHolder)view.getTag();
				mediaPdfVh.fill(mContext, tableName, (MediaData)tableData);
				break;
			case MEDIA_HTML:
				view = MediaHtmlItemView.ViewHolder.CreateView(mContext, convertView);
				MediaHtmlItemView.ViewHolder mediaHtmlVh = (MediaHtmlItemView.ViewHolder)view.getTag();
				mediaHtmlVh.fill(mContext, tableName, (MediaData)tableData);
				break;
			case MEDIA_CACHE_HTML:
				view = MediaCacheHtmlItemView.ViewHolder.CreateView(mContext, convertView);
				MediaCacheHtmlItemView.ViewHolder mediaCacheHtmlVh = (MediaCacheHtmlItemView.ViewHolder)view.getTag();
				mediaCacheHtmlVh.fill(mContext, tableName, (MediaData)tableData);
				break;
			case MEDIA_EXT_HTML:
				view = MediaExtHtmlItemView.ViewHolder.CreateView(mContext, convertView);
				MediaExtHtmlItemView.ViewHolder mediaExtHtmlVh = (MediaExtHtmlItemView.ViewHolder)view.getTag();
				mediaExtHtmlVh.fill(mContext, tableName, (MediaData)tableData);
				break;
			case MEDIA_INT_HTML:
				view = MediaIntHtmlItemView.ViewHolder.CreateView(mContext, convertView);
				MediaIntHtmlItemView.ViewHolder mediaIntHtmlVh = (MediaIntHtmlItemView.ViewHolder)view.getTag();
				mediaIntHtmlVh.fill(mContext, tableName, (MediaData)tableData);
				break;
			case SEARCH_MORE:
				// This row is built without any data to fill.
				view = SearchMoreItemView.ViewHolder.CreateView(mContext, convertView);
			break;
			case SESSION_BANNER_SUBSESSION: {
					// Keeps the fixed "Subsession" title unless the EP_ENABLE_CAPTIONS define
					// equals "true", in which case the configured EP_SUBSESSION_TITLE is used.
					String sTitle = "Subsession";

					if( ApplicationData.GetDefine(mContext,"EP_ENABLE_CAPTIONS").equals("true") ) {
						sTitle = ApplicationData.Get(mContext).EP_SUBSESSION_TITLE;
					}
					
					view = new TrackBannerItemView(mContext,
												   sTitle,
												   "#1D2321",
												   "#FFFFFF", true );
					}
				break;
			case SESSION_BANNER_TRACK: {
				    // A null or empty category yields an empty FrameLayout; otherwise the banner
				    // takes its color from the categories XML, with gray #888888 when no XML is
				    // loaded.
				    String sCategory = ((AgendaData)tableData).GetCategory();

					if( sCategory != null && !sCategory.equals("") ) {
						CategoriesXml catXml = ApplicationData.GetCategoriesXml(mContext);
					    String sCategoryColor = "#888888";
	
					    if( catXml != null ) {
					        sCategoryColor = catXml.GetCategoryColor( sCategory );
					    }
					    
						view = new TrackBannerItemView( mContext,
														sCategory,
														sCategoryColor,
														"#B3FFFFFF", false );						
					} else {
						view = new FrameLayout(mContext);
					}
				}
				break;
			
			// Detail elements
			case DETAIL_AD: {
					// The ad URL is the app domain followed by the AD_URL define; this adapter is
					// registered as the AdData handler, and the AdXml read right after Request is
					// passed to the createAdView hook.
					AdData adData = new AdData(mContext, this);
					String adUrl = ApplicationData.Get(mContext).GetDomain(mContext);
					adUrl += ApplicationData.GetDefine(mContext, "AD_URL");
					adData.Request(mContext, adUrl);
					AdXml adXml = AdData.GetAdXml( mContext, adData );
					view = createAdView( mContext, adXml );				
				}
				break;
			
			case SESSION_DETAIL_TITLE: {
					// Left-aligned black 20-size title, padded 16/25/5/10 dp (left, top, right,
					// bottom).
					DefinesTitleView titleView = new DefinesTitleView(mContext);
					titleView.SetTitle( ((AgendaData) tableData).GetTitle( ) );
					titleView.SetGravity( Gravity.LEFT );
					titleView.SetPadding( EPUtility.DP(16), EPUtility.DP(25), EPUtility.DP(5), EPUtility.DP(10) );
					titleView.SetTextColor(Color.BLACK);
					titleView.SetTextSize( 20 );
					view = titleView.BuildView(mContext);
				}
				break;
			
			case SESSION_DETAIL_TIME_LOC: {
					// Shows localized start and stop times, the date as day of week plus short
					// date, the location and the session number; this adapter receives the cell's
					// time, date and location button presses.
					DefinesTimeLocCellView locationView = new DefinesTimeLocCellView(mContext);
					
			        String time = EPUtility.GetLocalizedTime2(mContext, ((AgendaData) tableData).GetStart());
			        
			        String endTimeStr = EPUtility.GetLocalizedTime2(mContext, ((AgendaData) tableData).GetStop());
			        
			        String dateStr = EPUtility.ConvertDateToDayOfWeekPlusShortDate(mContext, ((AgendaData) tableData).GetDate());
			        
					String loc = ((AgendaData) tableData).GetLocation( );

					String ses = ((AgendaData) tableData).GetSessionNum( );
					
					locationView.SetParameters(time, endTimeStr, dateStr, loc, ses, this, null, null);
					
					view = locationView.BuildView(mContext);
				}
				break;
			
			case SESSION_DETAIL_DESCRIPTION: {
					DefinesDescriptionView descriptionView = new DefinesDescriptionView(mContext);
					descriptionView.SetDescription( ((AgendaData) tableData).GetDesc() );
					view = descriptionView.BuildView(mContext);
				}
				break;
				
			case DETAIL_COMMENT: {
				 	DefinesMessageItemView messageItemView = new DefinesMessageItemView(mContext);
				 	// Casts mDataSource to SessionDetailDataSource, so this type only works when
				 	// the adapter is backed by that source.
				 	MessageInfo messageInfo = ((SessionDetailDataSource)mDataSource).GetMessageInfo();
					view = NorbeRaViewFactory.FillMessageItemView( mContext,
							                                          messageItemView.BuildView(mContext),
							                                          messageInfo,
							                                          null );
				}
				break;
			
			case SESSION_DETAIL_HANDOUT: {
					// Each handout button is added only when its define or hide flag allows it;
					// the trailing 0 or 1 passes the current state, 1 meaning the credit,
					// schedule, like or note already exists for this session id.
					boolean bEnable = false;
					DefinesHandoutView handoutView = new DefinesHandoutView(mContext, this);
					int pd = EPUtility.DP(10);
					handoutView.SetPadding(0, pd, 0, pd);

					String tid = mDataSource.getId(groupPosition, childPosition);
					AgendaData agendaData = (AgendaData)tableData;
					AgendaTable agendaTable = (AgendaTable)ApplicationData.GetTable(mContext, "agenda");
					
			        // credit button
					if( ApplicationData.GetDefine(mContext,"EP_CREDIT_TRACKING_ENABLED").equals("true") ) {
			
						ArrayList<String> creditList = new ArrayList<String>();
						// Credit entries come from the agenda table's "metaid3" index; the button
						// is added only when at least one entry exists and the first entry is
						// non-empty.
						agendaTable.GetIndexList(agendaData.GetId(), "metaid3", creditList);					
						
			            if( creditList.size() > 0 && creditList.get(0).length() > 0 ) {
			            	if( SessionDetailActivity.CreditSessionExists(mContext, tid) ) {
			                    handoutView.AddCredit( mContext, true, 1);
			                } else {
			                    handoutView.AddCredit( mContext, true, 0);
			            	}
			            }
			        }
			        
			        // schedule button
					if( !ApplicationData.Get(mContext).EP_HIDE_SCHEDULE_BUTTON ) {
						if( SessionDetailActivity.ScheduleSessionExists( mContext, tid ) ) {
							handoutView.AddSchedule( mContext, true, 1);
						} else {
							handoutView.AddSchedule( mContext, true, 0 );
						}
			        }
			        
			        // like button
					if( !ApplicationData.Get(mContext).EP_HIDE_ALL_LIKE_HANDOUTS ) {
				        if( SessionDetailActivity.LikeExists( mContext, tid ) ) {
							handoutView.AddLike( mContext, true, 1);
				        } else {
							handoutView.AddLike( mContext, true, 0 );	
				        }
		            }
			        
			        // note button
					if( !ApplicationData.Get(mContext).EP_HIDE_ALL_NOTE_HANDOUTS ) {
				        // A note counts as present when NoteGet returns a non-empty string.
				        String val = SessionDetailActivity.NoteGet( mContext, tid );
				        if( val.equals("") ) {
							handoutView.AddNotes( mContext, true, 0);
				        } else {
							handoutView.AddNotes( mContext, true, 1 );
				        }
			        }
			        
			        // map button, only when the location is found in the maps table
			        MapsData mapsData = new MapsData( );
			        // GetTableData fills mapsData and reports whether the location matched; the
			        // map button needs a non-empty location and a match.
			        MapsTable mapsTable = (MapsTable)ApplicationData.GetTable( mContext, "maps" );
			        String locStr = agendaData.GetLocation();
			        boolean foundMapLocation = mapsTable.GetTableData(locStr, mapsData);			        	
			        boolean bNearMeAvailable = false;
			        
			        if( !locStr.equals("") && foundMapLocation ) {
			            handoutView.AddMap( mContext, true );
			            
			            // check for nearby locations for the "near me" button
				        Integer[] locIndex = new Integer[1];
				        ArrayList<String> locationsNearby = new ArrayList<String>();
						locStr = agendaData.GetLocation( );
						MapsXml mapsXml = ApplicationData.GetMapsXml( mContext );

						if( mapsXml != null ) {
				            int numLocs = mapsXml.GetLocationsNearby( locStr, locIndex, locationsNearby );
				            if( numLocs > 0 ) {
				                bNearMeAvailable = true;
				            } else {
				                bNearMeAvailable = false;
				            }
				        }
				    }
			        
				    // near me button
				    if( !ApplicationData.Get(mContext).EP_HIDE_NEAR_ME &&                               	
			        	!locStr.equals("") &&
			        	foundMapLocation &&
			        	bNearMeAvailable ) {
			            handoutView.AddNearMe( mContext, bNearMeAvailable );
			        }
			        
			        // share button
			        if( ApplicationData.GetDefine(mContext,"SHARE_HANDOUT_OPTION_ENABLED").equals("true") ) {
			            handoutView.AddShare( mContext, true, 0 );
			        }
			        
			        // comment button
			        if( ApplicationData.GetDefine(mContext,"EP_USERPROFILE_ENABLE_COMMENTING").equals("true") ) {
			        	// The comment button is enabled only when FetchComments returns more than
			        	// zero; like DETAIL_COMMENT, this needs a SessionDetailDataSource.
			        	bEnable = ((SessionDetailDataSource)mDataSource).FetchComments() > 0;
			            handoutView.AddComment( mContext, true, bEnable );
			        }			        
			        
			        view = handoutView.BuildView(mContext);
				}
				break;
			
			default:
				// Types without a case get an empty FrameLayout, so getChildView never returns
				// null.
				view = new FrameLayout(mContext);
				break;
		}
		
		return view;
	}

    @Override
	public int getGroupTypeCount() {
		return 1;
	}

    @Override
	public int getGroupType(int groupPosition) {
		return 0;
	}

    @Override
	public Object getGroup(int groupPosition) {
		// Group objects are not exposed; the data source is read by position.
		return null;
	}

    @Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

    @Override
	public int getGroupCount() {
		return mDataSource.getGroupCount();
	}

    @Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row accepts clicks.
		return true;
	}

    @Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void OnListItemImageUpdate(String imagePath) {
		notifyDataSetChanged();
	}

	/**
	 * The remaining handler callbacks are empty so subclasses override only the events they need.
	 */
	@Override
	public void OnListItemImageUpdateFailed(String imagePath) {

	}

	@Override
	public void OnListItemImageClick() {

	}

	@Override
	public void OnListItemClick(Activity activity, String tid) {

	}

	/**
	 * Returns 0 without acting on the button press.
	 */
	@Override
	public int OnHandoutButtonClick( Context context,
			                         String title,
                                     int icon,
                                     int target ) {
		return 0;
	}

	@Override
	public void OnDefinesImageViewUpdate(String imagePath) {

	}

	@Override
	public void OnDefinesImageViewUpdateFailed(String imagePath) {

	}

	@Override
	public void OnTimeButtonPress() {

	}

	@Override
	public void OnDateButtonPress() {

	}

	@Override
	public void OnLocationButtonPress() {

	}

	/**
	 * No-op; the ad view in getChildView is built from the AdXml read right after Request, not
	 * from this callback.
	 */
	@Override
	public void AdDataUpdate(Context context) {

	}

	@Override
	public void AdDataUpdateFailed() {

	}

	/**
	 * Override hooks; the base versions ignore their arguments and return an empty FrameLayout
	 * built from mContext.
	 */
	public View createBannerView(Context context, MediaData mediaData) {
		return new FrameLayout(mContext);
	}

	public View createAdView(Context context, AdXml adXml) {
		return new FrameLayout(mContext);
	}
}
