/*
 * Builds the rows of a session detail screen, grouped by the Region enum, for one agenda record
 * identified by its tid. The constructor loads that record, then resolves its speakers,
 * exhibitors, subsessions (or parent session), media and latest user comment into lists and
 * fields. getRegion turns a group index into a Region, optionally swapping the media and
 * subsession groups. getChildrenCount, getChildEnum, getTableName and getTableData all go through
 * it to size, type and fill each region. RunICS starts the remote schedule manager obtained at
 * construction.
 */
package com.norbera.common.DataSources;

import android.app.Activity;

import com.norbera.common.AgendaTable;
import com.norbera.common.ApplicationData;
import com.norbera.common.Data.AgendaData;
import com.norbera.common.Data.ExhibitorData;
import com.norbera.common.Data.MediaData;
import com.norbera.common.Data.SpeakerData;
import com.norbera.common.Data.TableData;
import com.norbera.common.Data.UserData;
import com.norbera.common.EPTable;
import com.norbera.common.ExhibitorTable;
import com.norbera.common.IcsManager;
import com.norbera.common.MediaTable;
import com.norbera.common.MessageInfo;
import com.norbera.common.RemoteScheduleManager;
import com.norbera.common.SelectorSet;
import com.norbera.common.SpeakerTable;
import com.norbera.common.UserProfile;
import com.norbera.common.Util.LogUtil;
import com.norbera.common.View.EPItemViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SessionDetailDataSource extends EPDetailDataSource {
	
	private static final String TAG = "SessionDetailDataSource";
	
	/**
	 * Group indexes are these ordinals (AdRegion 0 … CommentRegion 10), so reordering constants
	 * moves groups on screen and changes the swap in getRegion.
	 */
	public enum Region {
		AdRegion,
		BannerRegion,
		TitleRegion,
		TimeLocRegion,
		HandoutsRegion,
		SpeakerRegion,
		ExhibitorRegion,
		DescriptionRegion,
		MediaRegion,
		SubsessionRegion,
		CommentRegion
	};
	
	private AgendaData mAgendaData = new AgendaData();
	private AgendaTable mAgendaTable = null;
	
	private ArrayList<TableData> mediaDataList = new ArrayList<TableData>();
	private ArrayList<TableData> speakerDataList = new ArrayList<TableData>();
	private ArrayList<TableData> orgDataList = new ArrayList<TableData>();
	private ArrayList<TableData> subSessionDataList = new ArrayList<TableData>();
	/**
	 * Banner row count: LoadSubSessionData sets 2 when the session has a parent and 1 otherwise;
	 * getChildrenCount uses it directly for BannerRegion.
	 */
	private int numTrackBanners = 0;
	private int numSpeakers = 0;
	private int numOrg = 0;
	private int numMedia = 0;
	private int numSubSession = 0;
	private int numComments = 0;

	/**
	 * Holds the last comment map returned by FetchComments; GetMessageInfo reads its "val",
	 * "userid" and "ts" keys and copes with any of them being absent.
	 */
	private Map<String, String> commentData = new HashMap<String, String>();

	private IcsManager.IcsManagerHandler mIcsManagerHandler;
	
    private RemoteScheduleManager icsManager;
    
	public SessionDetailDataSource(Activity activity, String tid, IcsManager.IcsManagerHandler icsManagerHandler, String scanID) {
		super(activity.getBaseContext(), "agenda", tid, scanID);
		
		mIcsManagerHandler = icsManagerHandler;
		
		mAgendaTable = (AgendaTable)ApplicationData.GetTable(mContext, "agenda");
		SpeakerTable speakerTable = (SpeakerTable)ApplicationData.GetTable(mContext, "speakers");
		MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(mContext, "media");
		ExhibitorTable orgTable = (ExhibitorTable)ApplicationData.GetTable(mContext, "exhibitors");
		

		// A failed lookup is only logged; construction carries on with whatever mAgendaData then
		// holds.
		if (!mAgendaTable.GetTableData(mTid, mAgendaData, true))
			LogUtil.e(TAG, "Unable to get agenda data");

		numSpeakers = mAgendaData.GetNumSpeaker();
		// The list is filled with empty placeholders first, and the lookup below fills them in id
		// order and returns how many it resolved, which replaces the count.
		for (int i = 0; i < numSpeakers; i++)
			speakerDataList.add(new SpeakerData());
		numSpeakers = speakerTable.GetListFromOrderedIds(mAgendaData.GetSpeaker(), speakerDataList, false);
		
		
		numOrg = mAgendaData.GetNumOrg();
		for (int i = 0; i < numOrg; i++)
			orgDataList.add(new ExhibitorData());
		numOrg = orgTable.GetListFromOrderedIds(mAgendaData.GetOrg(), orgDataList, false);
		
		LoadSubSessionData();
		
		numMedia = mAgendaData.GetNumMedia();
		// A non-empty media list gets one extra entry, so 3 media ids give 4 entries;
		// getChildrenCount reports the list size, including that entry.
		if (numMedia > 0)
			numMedia += 1;
		for (int i = 0; i < numMedia; i++)
			mediaDataList.add(new MediaData());
		// The return value is not used here, so numMedia keeps the padded count.
		mediaTable.GetListFromOrderedIds(mAgendaData.GetMedia(), mediaDataList, false);
    	numComments = FetchComments();
    	
        icsManager = ApplicationData.GetRemoteScheduleManager(activity, mIcsManagerHandler, true);

	}

	protected void LoadSubSessionData() {
		
		// Loads only once: a non-empty list means the data is already in place and nothing is
		// reloaded.
		if (subSessionDataList.size() == 0) {
			
			// A non-null, non-empty parent id marks this as a subsession, and the list then holds
			// just the parent session instead of children.
			if (mAgendaData.GetParentId() != null && !mAgendaData.GetParentId().equals("")) {
		
				// this is a subsession: show its parent session
				subSessionDataList.clear();	// new data
				
				// Two banners make child 0 of BannerRegion a subsession banner in getChildEnum.
				numTrackBanners = 2;
				numSubSession = 1;
				subSessionDataList.add(new AgendaData());
				mAgendaTable.GetTableData(mAgendaData.GetParentId(), (AgendaData)subSessionDataList.get(0));
			} else {
				// A one-element array whose only element is null, installed as the table's
				// override only for the subsession query and cleared straight after, so later
				// queries on the shared table are not affected.
				SelectorSet[] selectorSet = new SelectorSet[1];
				subSessionDataList.clear();	// new data
				numTrackBanners = 1;
				numSubSession = mAgendaData.GetNumSubSession();
				for (int i = 0; i < numSubSession; i++)
					subSessionDataList.add(new AgendaData());
				String secondaryOrdering;
				// "Title" orders subsessions by title; any other value orders them by "sessnum".
				if (ApplicationData.GetDefine(mContext, "EP_SUBSESSION_ORDERING").equals("Title"))
					secondaryOrdering = "title";
				else
					secondaryOrdering = "sessnum";
				
				mAgendaTable.SetOverrideSelectorSet(selectorSet);

				numSubSession = mAgendaTable.GetSubSessionList(mAgendaData.GetId(), secondaryOrdering, subSessionDataList);
				
				mAgendaTable.ClearOverrideSelectorSet();
				
				if (numSubSession > 0) {
					// A non-zero count gets one added, so 3 subsessions found give 4; the region
					// size itself still comes from the list.
					numSubSession += 1;
				}
			}
		}
	}
	

	public int FetchComments() {

		// With commenting not set to "true", this returns 0, commentData stays empty and
		// CommentRegion has no rows.
		if (ApplicationData.GetDefine(mContext, "EP_USERPROFILE_ENABLE_COMMENTING").equals("true")) {

			ArrayList<Map<String, String>> outputList = new ArrayList<Map<String, String>>();

			UserProfile up = ApplicationData.GetUserProfile(mContext);
			up.GetComments(mContext, mTable, mTid, outputList);
			
			if (outputList.size() > 0) {
				// Only the last comment in the output is kept for display, while the full count is
				// returned.
				commentData = outputList.get(outputList.size() - 1);
				return outputList.size();
			}
		}
		return 0;
	}

	public MessageInfo GetMessageInfo() {
		
		MessageInfo messageInfo = new MessageInfo();
		
		String msg = "";
		String name = "";
		String first = "";
		String last = "";
		String icon = "";
		int index = -1;
		int ts = 0;
		boolean bInvert = false;
		
		String msgText = commentData.get("val");

		if (msgText != null) {
			// Long text is cut to 80 characters plus " ...", so a 100-character comment shows its
			// first 80 characters followed by the ellipsis.
			if (msgText.length() > 80) {
				msg = msgText.substring(0, 80);
				msg += " ...";
			} else {
				msg = msgText;
			}
		}
		
		UserData userData = new UserData();
				
		UserProfile up = ApplicationData.GetUserProfile(mContext);
		
		String userid = commentData.get("userid");
		
		if (userid != null) {
		
			// Name, first, last and image are filled only when the user lookup succeeds; otherwise
			// they stay empty strings.
			if (up.GetUserDataFromId(userid, userData)) {
				
				name = userData.GetName();
				first = userData.GetFirst();
				last = userData.GetLast();
				icon = userData.GetImage();
			}
		}
		
		String tsText = commentData.get("ts");
		
		if (tsText != null)
			ts = Integer.valueOf(tsText).intValue();
		
		messageInfo.Init(msg, name, first, last, icon, ts, index, false, bInvert, false, false);

		return messageInfo;
	}

	/**
	 * Maps the group index seen by the list onto a Region. With MEDIA_ABOVE_SUBSESSIONS set to
	 * "false", group 8 yields SubsessionRegion and group 9 yields MediaRegion; indexes outside
	 * 0–10 throw ArrayIndexOutOfBoundsException.
	 */
	public Region getRegion(int group) {
		// map external region to internal region
		
		// swap media and subsession regions
		if (ApplicationData.GetDefine(mContext, "MEDIA_ABOVE_SUBSESSIONS").equals("false")) {
			if (group == Region.MediaRegion.ordinal()) {
				group = Region.SubsessionRegion.ordinal();
			} else if (group == Region.SubsessionRegion.ordinal()) {
				group = Region.MediaRegion.ordinal();
			}
		}
		
		return Region.values()[group];
	}
		
	public EPItemViews.TYPE getChildEnum(int group, int child) {
		
		EPItemViews.TYPE type = EPItemViews.TYPE.OTHER; 
				
		Region outerRegion = getRegion(group);
		
		switch (outerRegion) {

		case AdRegion:
			type = EPItemViews.TYPE.DETAIL_AD;
			break;
			
		case BannerRegion:		
			type = (child == 0 && numTrackBanners > 1) ? EPItemViews.TYPE.SESSION_BANNER_SUBSESSION : EPItemViews.TYPE.SESSION_BANNER_TRACK;
			break;
			
		case TitleRegion:
			type = EPItemViews.TYPE.SESSION_DETAIL_TITLE;
			break;
			
		case TimeLocRegion:
			type = EPItemViews.TYPE.SESSION_DETAIL_TIME_LOC;
			break;

		case HandoutsRegion:
			type = EPItemViews.TYPE.SESSION_DETAIL_HANDOUT;
			break;
			
		case SpeakerRegion:
			type = EPItemViews.TYPE.SPEAKER;
			break;
			
		case ExhibitorRegion:
			type = EPItemViews.TYPE.EXHIBITOR;
			break;
			
		case DescriptionRegion:
			// A blank description leaves the type as OTHER.
			if (mAgendaData.GetDesc().trim().length() > 0)
				type = EPItemViews.TYPE.SESSION_DETAIL_DESCRIPTION;
			break;
			
		case MediaRegion:
			
			if (mediaDataList.size() > 0) {
				
				// Each media row's view type is looked up from that entry's own media id, padded
				// entries included.
				String mediaTid = ((MediaData)mediaDataList.get(child)).GetId();
				
				type = EPItemViews.getViewEnum(mContext, "media", mediaTid);
			}
			break;
						
		case SubsessionRegion:
			type = EPItemViews.TYPE.SESSION;
			break;
			
		case CommentRegion:
			type = EPItemViews.TYPE.DETAIL_COMMENT;
			break;

		default:
			break;
		}
		
		return type;
	}
	
	@Override
	public int getGroupCount() {
		// Always 11 groups; regions with nothing to show report zero children rather than being
		// removed.
		return Region.values().length;
	}

	@Override
	public int getChildrenCount(int group) {

		int size = 0;

		Region outerRegion = getRegion(group);

		switch (outerRegion) {

		case AdRegion:
			size = 1;
			break;

		case BannerRegion:
			size = numTrackBanners;
			break;
			
		case TitleRegion:
			size = 1;
			break;

		case TimeLocRegion:
			size = 1;
			break;

		case HandoutsRegion:
			size = 1;
			break;

		case SpeakerRegion:
			size = speakerDataList.size();
			break;
		
		case ExhibitorRegion:
			size = orgDataList.size();
			break;

		case DescriptionRegion:
			if (mAgendaData.GetDesc() != null && mAgendaData.GetDesc().trim().length() > 0)
				size = 1;
			break;

		case MediaRegion:
			size = mediaDataList.size();
			break;
		
		case SubsessionRegion:
			size = subSessionDataList.size();
			break;
			
		case CommentRegion:
			if (numComments > 0)
				size = 1;
			break;

		default:
			break;
		}

		return size;
	}

	@Override
	public String getId(int group, int child) {
		return mTid;		// same id for entire fragment
	}

	@Override
	public String getTableName(int group) {
		
		// Any region other than speakers, exhibitors and media, including subsessions, reports the
		// "agenda" table.
		String tableName = "agenda";

		Region outerRegion = getRegion(group);

		switch (outerRegion) {
		
		case SpeakerRegion:
			tableName = "speakers";
			break;
			
		case ExhibitorRegion:
			tableName = "exhibitors";
			break;
			
		case MediaRegion:
			tableName = "media";
			break;

		default:
			break;
		}
		
		return tableName;
	}

	@Override
	public TableData getTableData(int group, int childPosition) {

		TableData data;

		Region outerRegion = getRegion(group);

		switch (outerRegion) {
		
		case SpeakerRegion:
			data = speakerDataList.get(childPosition);
			break;
			
		case ExhibitorRegion:
			data = orgDataList.get(childPosition);
			break;
			
		case MediaRegion:
			data = mediaDataList.get(childPosition);
			break;
		
		case SubsessionRegion:
			data = subSessionDataList.get(childPosition);
			break;
			
		// Other regions get a freshly loaded copy of this session's agenda record on every call,
		// not the mAgendaData loaded in the constructor.
		default:
			AgendaData subData = new AgendaData();
			AgendaTable table = (AgendaTable)ApplicationData.GetTable(mContext, "agenda");
			table.GetTableData(mTid, subData);
			data = subData;
		}

		return data;
	}
	
	public void RunICS() {
		
		// Does nothing when no schedule manager was obtained in the constructor.
		if (icsManager != null)
			icsManager.Run();
	}
	
	@Override
	public EPTable getTable(int group) {
		// The table follows getTableName, so swapped regions resolve to the table of the region
		// they map to.
		return ApplicationData.GetTable(mContext, getTableName(group));
	}
	
}
