package com.norbera.common.View;

import android.content.Context;

import com.norbera.common.ApplicationData;
import com.norbera.common.Data.MediaData;
import com.norbera.common.Data.TableData;
import com.norbera.common.EPTable;

import java.util.ArrayList;

/** The row types of the lists, and the type of a record's row. */
public class EPItemViews {

	public enum TYPE {
		OTHER, SPEAKER, ATTENDEE, EXHIBITOR, SESSION, MEDIAEXT, MEDIA_AD, MEDIA_YOUTUBE, MEDIA_ALERT, MEDIA_XPUB, MEDIA_PDF, MEDIA_HTML, MEDIA_CACHE_HTML, MEDIA_EXT_HTML, MEDIA_INT_HTML, SEARCH_MORE, SESSION_BANNER_SUBSESSION, SESSION_BANNER_TRACK, DETAIL_AD, SESSION_DETAIL_TITLE, SESSION_DETAIL_TIME_LOC, SESSION_DETAIL_DESCRIPTION, DETAIL_COMMENT, SESSION_DETAIL_HANDOUT;
	}

	/**
	 * The row type of the lists that ask by table: the speakers list's rows, and the session
	 * detail's media rows by the media record's type. A media entry without an id is the ad slot
	 * (MEDIA_AD); an unknown media type is an external link (MEDIAEXT).
	 */
	public static EPItemViews.TYPE getViewEnum(Context context, String tableName, String id) {
		if (tableName.equals("speakers"))
			return TYPE.SPEAKER;
		if (!tableName.equals("media"))
			return TYPE.OTHER;
		if (id.equals(""))
			return TYPE.MEDIA_AD;
		ArrayList<TableData> media = new ArrayList<TableData>();
		media.add(new MediaData());
		EPTable table = ApplicationData.GetTable(context, "media");
		table.GetListFromOrderedIds(id, media, false);
		String type = ((MediaData)media.get(0)).GetType();
		if (type.equals("youtube"))
			return TYPE.MEDIA_YOUTUBE;
		if (type.equals("alert"))
			return TYPE.MEDIA_ALERT;
		if (type.equals("xpub"))
			return TYPE.MEDIA_XPUB;
		if (type.equals("pdf"))
			return TYPE.MEDIA_PDF;
		if (type.equals("html"))
			return TYPE.MEDIA_HTML;
		if (type.equals("cachehtml"))
			return TYPE.MEDIA_CACHE_HTML;
		if (type.equals("exthtml"))
			return TYPE.MEDIA_EXT_HTML;
		if (type.equals("inthtml"))
			return TYPE.MEDIA_INT_HTML;
		return TYPE.MEDIAEXT;
	}
}
