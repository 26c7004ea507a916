/*
 * Builds a home screen inside a WebView and keeps it current. On first render,
 * DoStringReplacements fills ##NAME## placeholders with HTML for alerts, alert banners, upcoming
 * and scheduled sessions, messages, a tweet feed, email notes and a colour. Later refreshes
 * rebuild the same fragments and push them into matching div ids through jQuery html() calls. Each
 * section caches the last script it sent, so a refresh only injects sections that changed. One
 * Handler runs two repeating timers: a 10 second one that re-renders the feeds, and a query-rate
 * one that clears the caches and reloads alerts. Alert database notifications and finished
 * category-image downloads also trigger a refresh, and the lifecycle methods register and
 * unregister these sources in pairs.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.norbera.common.Data.AgendaData;
import com.norbera.common.Data.CategoriesData;
import com.norbera.common.Data.UserData;
import com.norbera.common.Manager.AlertDataMgr;
import com.norbera.common.Util.EPLocal;
import com.norbera.common.Util.EPTime;
import com.norbera.common.Util.EPUtility;
import com.norbera.common.Util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Of the callbacks it implements, only alert database updates, tweet data updates and finished
 * downloads of images this class queued lead to a redraw; the others log or do nothing.
 */
public class HomeCustomIntHtmlViewActivity extends CustomIntHtmlViewActivity implements
        Observer,
        TwitterData.TwitterDataHandler,
        NowFeedClass.NowFeedHandler,
        DownloadLibraryHandler
{
    private static final String TAG = "HomeCustomIntHtmlViewActivity";

    private HomeCustomJsInterface jsInterface;
    /**
     * Created lazily on first request; synchronized so concurrent first calls share a single
     * instance.
     */
    @Override
    protected synchronized HomeCustomJsInterface getJsInterface() {
        if (jsInterface == null) {
            jsInterface = new HomeCustomJsInterface(this);
        }

        return jsInterface;
    }

    /**
     * Created lazily by GetTwitterData, so code should go through that method rather than read
     * this field, which may still be null.
     */
    TwitterData twitterData = null;
    /**
     * Both timer runnables post to this Handler and cancel only their own callbacks, so stopping
     * one timer leaves the other running.
     */
    private Handler mHandler = new Handler();
    /**
     * Both session strings are reset to empty at the start of every
     * GetUpcomingAndScheduledSessionsAsHtml call and stay empty when no session qualifies.
     */
    private String upcomingSessions = "";
    private String myScheduledSessions = "";

    /**
     * Shared by GetAlertsAsHtml and GetAlertBannersAsHtml, so whichever of the two runs first
     * performs the one-time setup for both.
     */
    private boolean bFirstLoad = true;                              // First alert load not yet done
    /**
     * 10000 ms, so ShortTimerUpdate runs about every 10 seconds while the activity is resumed.
     */
    private final int SHORT_REFRESH_RATE_MS = 10000;                // Refresh Rate In MS

    /**
     * Both alert strings already have apostrophes replaced with &#39; and newlines removed when
     * they are stored here.
     */
    private String alertsHtml = "";                                 // Alert feed
    private String alertBannersHtml = "";                           // Alert banner feed
    /**
     * Each last* field holds the full jQuery script most recently built for its section; an equal
     * new script is skipped. TimerUpdate blanks them so that every section is pushed again on the
     * next refresh.
     */
    private String lastTwitterHtml = "";
    private String lastAlertsHtml = "";
    private String lastAlertBannersHtml = "";
    /**
     * Banners are pushed only while this is true, and it is cleared after a push. Because only
     * TimerUpdate sets it again, banners reach the page at most once per long-timer period.
     */
    private boolean bAlertBannersHtmlReload = true;
    private String lastUpcomingSessionsHtml = "";
    private String lastScheduledSessionsHtml = "";
    private String lastMessagesHtml = "";

    /**
     * URLs of category images this class asked the image library to download;
     * DownloadLibraryUpdate refreshes only for these. A URL is added again each time a refresh
     * finds it still not local and AddItem accepts it, and each finished download removes one
     * occurrence.
     */
    private ArrayList<String> mImgDls = new ArrayList<String>();

    /**
     * Undoes onResume: both timers are cancelled and the observer is detached, so no refresh runs
     * on the paused page, and the manager is switched back to slow updates.
     */
    @Override
    public void onPause() {
        super.onPause();
        TimerStop();
        ShortTimerStop();

        AlertDataMgr mgr = ApplicationData.GetAlertDataManager(this);
        AlertDbData db = mgr.GetAlertDbData();
        db.deleteObserver(this);
        mgr.SetUpdateSlow(this);
    }

    /**
     * The observer is registered before NotifyObservers is called, so this activity is among the
     * observers that call reaches. Tweets are requested only when neither hide flag is the string
     * "true".
     */
    @Override
    public void onStart() {
        super.onStart();

        AlertDataMgr mgr = ApplicationData.GetAlertDataManager(this);
        AlertDbData db = mgr.GetAlertDbData();
        db.Setup();
        db.addObserver(this);
        db.NotifyObservers();

        mgr.Run(this);

        if (!ApplicationData.GetDefine(this, "EP_HIDE_TWEET_FEED_ON_NOW").equals("true")
            && !ApplicationData.GetDefine(this, "EP_HIDE_ALL_TWITTER").equals("true")) {
            GetTwitterData().Request(this, ApplicationData.GetDefine(this, "TWITTER_SEARCH_URL"));
            GetTwitterData().ReadTwitterData(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes current fragments at once instead of waiting up to 10 seconds for the first
        // short-timer tick.
        UpdateFeeds();

        AlertDataMgr mgr = ApplicationData.GetAlertDataManager(this);
        AlertDbData db = mgr.GetAlertDbData();
        // Registered again because onPause removed the observer, and onResume can follow onPause
        // without onStart.
        db.addObserver(this);
        mgr.SetUpdateFast(this);
        mgr.Run(this);

        // The query rate is multiplied by 1000, so it is treated as seconds; a rate of 60 gives a
        // first long tick after 60000 ms.
        TimerStart(ApplicationData.GetQueryRate(this) * 1000);
        ShortTimerStart(SHORT_REFRESH_RATE_MS);

        super.PromptToRateApp();
    }

    /**
     * Builds a script that replaces the TWITTER_FEED div. The tweet HTML has its apostrophes
     * turned into &#39; and its newlines removed, then is escaped for use inside the single-quoted
     * JS literal. The cache is updated only when the script was actually run, so a call made
     * without a WebView is retried later.
     */
    public void UpdateTwitterFeed() {
        if (!ApplicationData.GetDefine(this, "EP_HIDE_TWEET_FEED_ON_NOW").equals("true")) {
            String tweetStr = GetTwitterData().GetTwitterAsHtmlRotating(this);
            tweetStr = tweetStr.replace("'", "&#39;");
            tweetStr = tweetStr.replace("\n", "");
            tweetStr = "$('#TWITTER_FEED').html('" + StringEscapeUtils.escapeEcmaScript(tweetStr) + "');";
            if (!tweetStr.equals(lastTwitterHtml) && mWebView != null) {
                lastTwitterHtml = tweetStr;
                RunJavascript(mWebView, tweetStr);
                // Calls noTweetsHide only when the page defines it, so pages without that function
                // do not raise a script error.
                RunJavascript(mWebView, "if (typeof noTweetsHide == 'function') {noTweetsHide();}");
            }
        }
    }

    /**
     * Run by the short timer; redraws every section whose content changed and advances the
     * rotating tweet display.
     */
    public void ShortTimerUpdate() {
        UpdateFeeds();
        if (!ApplicationData.GetDefine(this, "EP_HIDE_TWEET_FEED_ON_NOW").equals("true")) {
            UpdateTwitterFeed();
        }
    }

    /**
     * Cancelling before posting keeps at most one short task pending, so repeated starts never
     * stack up duplicate refreshes.
     */
    void ShortTimerStart(int ms){
        mHandler.removeCallbacks(mUpdateShortTimeTask);
        mHandler.postDelayed(mUpdateShortTimeTask, ms);
    }

    void ShortTimerStop(){
        mHandler.removeCallbacks(mUpdateShortTimeTask);
    }

    /**
     * Reschedules itself after every run, so it repeats every SHORT_REFRESH_RATE_MS until
     * ShortTimerStop cancels it.
     */
    private Runnable mUpdateShortTimeTask = new Runnable() {
        @Override
        public void run() {
            ShortTimerUpdate();
            ShortTimerStart(SHORT_REFRESH_RATE_MS);
        }
    };

    /**
     * New tweets are requested only after the current set has finished rotating (TwitterCycled),
     * and the cycle flag is then reset for the next set. Clearing every cache afterwards makes the
     * UpdateFeeds call inside UpdateAlerts send all sections again, even unchanged ones.
     */
    public void TimerUpdate() {
        LogUtil.i(TAG, "Timer Update Has Occurred");

        LogUtil.i(TAG, "Request Twitter Feed");
        if (!ApplicationData.GetDefine(this, "EP_HIDE_TWEET_FEED_ON_NOW").equals("true")
            && !ApplicationData.GetDefine(this, "EP_HIDE_ALL_TWITTER").equals("true")) {
            if (GetTwitterData().TwitterCycled()) {
                GetTwitterData().Request(this, ApplicationData.GetDefine(this, "TWITTER_SEARCH_URL"));
                GetTwitterData().ResetTwitterCycled();
            }
        }

        lastTwitterHtml = "";
        lastAlertsHtml = "";
        bAlertBannersHtmlReload = true;
        lastUpcomingSessionsHtml = "";
        lastScheduledSessionsHtml = "";
        lastMessagesHtml = "";

        UpdateAlerts();
    }

    /**
     * The query rate is read again on every tick, so a changed rate takes effect from the next
     * delay. Removing pending callbacks first stops this run from adding a second pending copy.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            TimerUpdate();
            int seconds = ApplicationData.GetQueryRate(HomeCustomIntHtmlViewActivity.this);
            mHandler.removeCallbacks(mUpdateTimeTask);
            mHandler.postDelayed(this, seconds * 1000);
        }
    };

    void TimerStart(int ms){
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, ms);
    }

    void TimerStop(){
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * The alert data comes from the manager found for the given context, which is the same lookup
     * the lifecycle methods use.
     */
    public AlertDbData GetAlertData(Context cont) {
        AlertDataMgr mgr = ApplicationData.GetAlertDataManager(cont);
        return(mgr.GetAlertDbData());
    }

    /**
     * Feed updates of this kind require no action on this screen.
     */
    @Override
    public void NowFeedUpdate(NowFeedInterface nowFeed) {

    }

    /**
     * Wraps the script in an immediately invoked function inside a javascript: URL, so any
     * variables it declares stay local. A null view is ignored and nothing runs.
     */
    void RunJavascript(WebView view, String javascript) {
        if (view != null) {
            view.loadUrl("javascript:(function() { " + javascript + "})()");
        }
    }

    /**
     * escapeHtml4 leaves the apostrophe alone, so it is replaced with &#39; here. That keeps the
     * text safe inside attributes and inside the single-quoted jQuery strings built later.
     * Example: "O'Neil & Co" becomes "O&#39;Neil &amp; Co".
     */
    private static String htmlText(String s) {
        return StringUtils.replace(StringEscapeUtils.escapeHtml4(s), "'", "&#39;");
    }

    /**
     * Escapes for JavaScript first and HTML second, because the value sits in a single-quoted JS
     * string inside a double-quoted onclick attribute. The browser decodes the attribute before
     * the script parses it, so reversing the order breaks the link. Example: "a'b" becomes "a\'b",
     * then "a\&#39;b".
     */
    private static String htmlJsText(String s) {
        return htmlText(StringEscapeUtils.escapeEcmaScript(s));
    }

    /**
     * Session HTML is rebuilt first so that the upcoming and scheduled scripts below reflect the
     * current minute. Each section is sent only when its script differs from the cached one, and
     * Initialize() runs once after all of them if any section changed.
     */
    void UpdateFeeds() {
        boolean bChanged = false;

        GetUpcomingAndScheduledSessionsAsHtml();

        // The fragment goes inside a single-quoted JS literal passed to html(). Quotes become
        // &#39; and newlines are dropped before escapeEcmaScript. Running the quote replacement a
        // second time on already replaced text is harmless, since &#39; holds no quote.
        String html = "$('#ALERTS').html('" + StringEscapeUtils.escapeEcmaScript(alertsHtml.replace("'", "&#39;").replace("\n", "")) + "');";
        if (!html.equals(lastAlertsHtml)) {
            lastAlertsHtml = html;
            RunJavascript(mWebView, html);
            bChanged = true;
        }

        // Banners are pushed only when there is content and the reload flag is set. The viewed
        // counter rises only when the script differs from the last one pushed, so the same banners
        // re-sent after a TimerUpdate are not counted twice. While banners are empty the flag
        // stays set, so the first non-empty banners are pushed as soon as they appear.
        if (alertBannersHtml != null) {
            html = "$('#ALERT_BANNERS').html('" + StringEscapeUtils.escapeEcmaScript(alertBannersHtml.replace("'", "&#39;").replace("\n", "")) + "');";
            if (alertBannersHtml.length() > 0 && bAlertBannersHtmlReload) {
                bAlertBannersHtmlReload = false;
                if (!html.equals(lastAlertBannersHtml)) {
                    AlertDataMgr mgr = ApplicationData.GetAlertDataManager(this);
                    AlertDbData data = mgr.GetAlertDbData();
                    data.incrementNowBannersViewed(this);
                }
                lastAlertBannersHtml = html;
                RunJavascript(mWebView, html);
                bChanged = true;
            }
        }

        html = "$('#UPCOMING_SESSIONS').html('" + StringEscapeUtils.escapeEcmaScript(upcomingSessions.replace("'", "&#39;").replace("\n", "")) + "');";
        if (!html.equals(lastUpcomingSessionsHtml)) {
            lastUpcomingSessionsHtml = html;
            RunJavascript(mWebView, html);
            bChanged = true;
        }

        html = "$('#SCHEDULED_SESSIONS').html('" + StringEscapeUtils.escapeEcmaScript(myScheduledSessions.replace("'", "&#39;").replace("\n", "")) + "');";
        if (!html.equals(lastScheduledSessionsHtml)) {
            lastScheduledSessionsHtml = html;
            RunJavascript(mWebView, html);
            bChanged = true;
        }

        html = "$('#MESSAGES').html('" + StringEscapeUtils.escapeEcmaScript(GetMessagesAsHtml().replace("'", "&#39;").replace("\n", "")) + "');";
        if (!html.equals(lastMessagesHtml)) {
            lastMessagesHtml = html;
            RunJavascript(mWebView, html);
            bChanged = true;
        }

        // Initialize runs once after all sections are updated rather than after each one, and only
        // when a WebView exists.
        if (bChanged && mWebView != null) {
            LogUtil.i(TAG, "Initialize");
            RunJavascript(mWebView, "Initialize()");
        }
    }

    /**
     * bFirstLoad is cleared before NotifyObservers is called. If that notification leads back here
     * through update and UpdateAlerts, the nested call skips this block instead of repeating it.
     */
    public String GetAlertsAsHtml(Context cont) {
        String html;
        AlertDbData data = GetAlertData(this);
        if (bFirstLoad) {
            // Only executes once
            bFirstLoad = false;
            data.Setup();
            data.NotifyObservers();
        }

        // Return Data
        html = data.GetAlertItemsAsHtmlFragment(cont);
        return html;
    }

    /**
     * The image library is passed to the fragment builder, which suggests banner images may refer
     * to downloaded files.
     */
    public String GetAlertBannersAsHtml(Context cont) {
        AlertDataMgr mgr = ApplicationData.GetAlertDataManager(this);
        AlertDbData data = mgr.GetAlertDbData();
        String html;
        if (bFirstLoad) {
            // Only executes once
            bFirstLoad = false;
            data.Setup();
            data.NotifyObservers();
        }

        // Return Data
        ApplicationData app = ApplicationData.Get(this);
        DownloadLibrary lib = app.GetImageLibrary(this);
        html = GetAlertData(this).GetAlertBannersAsHtmlFragment(this, lib);
        return html;
    }

    /**
     * Rebuilds upcomingSessions and myScheduledSessions from today's agenda in conference time.
     * Each session needs a category with a usable image, then enters the upcoming list, the
     * scheduled list, both or neither according to its own time window. Each non-empty list is
     * wrapped in one outer div.
     */
    public void GetUpcomingAndScheduledSessionsAsHtml() {

        upcomingSessions = "";
        myScheduledSessions = "";
        boolean bSessionInUpcoming = false, bSessionInMySchedule = false;

        // Get Current Conference Date and Time
        String curDate = EPTime.GetDateTime(this, EPTime.LOC_CONF, EPTime.FORMAT_YYYY_MM_DD);
        int curMin = EPTime.GetMinuteOfDay(this, EPTime.LOC_CONF);

        // The search window runs from curMin to curMin + 15; at minute 600 the values 600 and 615
        // are passed through TsiTo24HourTime.
        String startTime = EPUtility.TsiTo24HourTime(String.valueOf(curMin));
        String stopTime = EPUtility.TsiTo24HourTime(String.valueOf(curMin+15));

        // Search for 0-15 minutes into the future
        AgendaTable agendaTable = (AgendaTable)ApplicationData.GetTable(this, "agenda");
        CategoriesTable categoriesTable = (CategoriesTable)ApplicationData.GetTable(this, "categories");

        boolean bIncludeSubSessions = false;
        if (ApplicationData.GetDefine(this, "EP_SHOW_SUBSESSIONS_IN_UPCOMING_SESSIONS").equals("true")) {
            bIncludeSubSessions = true;
        }

        boolean bSubSessionOrderingByTitle = false;
        // The initial capacity of 30 only sizes the list; the search may add any number of ids.
        ArrayList<String> sessionIdList = new ArrayList<>(30);
        String subSessionOrdering = ApplicationData.GetDefine(this, "EP_SUBSESSION_ORDERING");
        if (subSessionOrdering.equals("Title")) {
            bSubSessionOrderingByTitle = true;
        }
        sessionIdList.clear();
        agendaTable.SearchTimeFromIdsExcludeSubMatchingParentStart(curDate, startTime, stopTime, bIncludeSubSessions, bSubSessionOrderingByTitle, sessionIdList, false);
        // Runs only when sub-sessions are excluded from the upcoming list, using the same define
        // tested above.
        if (!ApplicationData.GetDefine(this, "EP_SHOW_SUBSESSIONS_IN_UPCOMING_SESSIONS").equals("true")) {
            agendaTable.ClearOverrideSelectorSet();
        }

        // If the asset listing throws, the list stays null, no file name matches, and URN images
        // keep their original string as src.
        List<String> eventImagesList = null;
        try {
            eventImagesList = Arrays.asList(getAssets().list("event_images"));
        } catch (IOException e) {
            LogUtil.e(TAG, "Could not load event_images asset list");
        }

        for (int idx=0; idx<sessionIdList.size(); idx++) {
            AgendaData agenda = new AgendaData();
            String uid = sessionIdList.get(idx);

            if (agendaTable != null && agendaTable.GetTableData(uid, agenda)) {

                int startMin = agenda.GetStartInt();
                int stopMin = agenda.GetStopInt();
                String date_time;
                // Parsed on every loop pass with Integer.valueOf, so a missing or non-numeric
                // define throws NumberFormatException and stops the whole rebuild.
                int minutesUntilSession = Integer.valueOf(ApplicationData.GetDefine(this, "EP_SCHEDULE_ITEM_ALERT_MINUTES_BEFORE"));

                // Sessions can only be show if the session is on the current date
                if (curDate.equals(agenda.GetDate())) {
                    String categoryid="";
                    String categorycolor="";
                    String categoryimg="";

                    // Search for the category named by the session category
                    // and use its image as the session's category image
                    String cat = agenda.GetCategory();
                    // A session with no category, or whose category is not found, keeps
                    // categoryimg empty and is then skipped by the image check.
                    if (cat != null && cat.length() > 0) {
                        CategoriesData catData = new CategoriesData();
                        if (categoriesTable.GetTableData(cat, catData)) {
                            categoryid = catData.GetTitle();
                            categorycolor = catData.GetColor();
                            String img = catData.GetImage(this);

                            LogUtil.i(TAG, "Loading img = " + img);

                            if (EPUtility.IsURN(img)) {
                                ArrayList<String> valueList = new ArrayList<>();
                                if (EPUtility.ParseURN(img, "file", "res", valueList)) {
                                    if (valueList.size() == 1) {
                                        String imageFileName = valueList.get(0) + "@2x.png";
                                        LogUtil.i(TAG, "Checking assets event_images for: " + imageFileName);
                                        if (eventImagesList != null && (eventImagesList.contains(imageFileName))) {
                                            img = "event_images/" + imageFileName;
                                            LogUtil.i(TAG, "Loading urn img = " + img);
                                        } else {
                                            LogUtil.w(TAG, "Assets event_image not found for:" + imageFileName);
                                        }
                                    }
                                }
                            } else if (EPUtility.IsHTTP(img)) {
                                ApplicationData app = ApplicationData.Get(this);
                                DownloadLibrary imgLib = app.GetImageLibrary(this);
                                DownloadLibraryItem dlFileItem = imgLib.GetItem(img);

                                if (dlFileItem == null ||
                                    dlFileItem.Local() == false) {
                                    if (imgLib.AddItem(img)) {
                                        imgLib.Register(this);
                                        mImgDls.add(img);
                                        LogUtil.i(TAG, "Add to waiting for image list: " + img);
                                    } else {
                                        LogUtil.e(TAG, "Unable to download event image " + img);
                                    }

                                    img = "";
                                } else {
                                    img = dlFileItem.GetFilePath();
                                }
                            }

                            categoryimg = img;

                            LogUtil.i(TAG, "Loading categoryimg = " + categoryimg);
                        }
                    }

                    // Only show if category image exists
                    if (categoryimg != null && categoryimg.equals("") == false) {
                        String speakersOrLocation="";
                        // The third line of each card shows either the session's speakers or its
                        // location, depending on SESSION_CELL_SPEAKER.
                        if (ApplicationData.GetDefine(this, "SESSION_CELL_SPEAKER").equals("true")) {
                            SpeakerTable speakerTable = (SpeakerTable) ApplicationData.GetTable(this, "speakers");
                            if (speakerTable != null) {
                                speakersOrLocation = speakerTable.GetSpeakersStringForSession(agenda);
                            }
                        } else {
                            speakersOrLocation = agenda.GetLocation();
                        }

                        // From 15 minutes before start until 5 minutes after stop
                        if (curMin >= startMin - 15 && curMin < stopMin + 5) {
                            if (bSessionInUpcoming == false) {
                                upcomingSessions += "<div class=\"home_sessions\">";
                                bSessionInUpcoming = true;
                            }

                            EPTime.GetDateTime(this, EPTime.LOC_CONF, EPTime.FORMAT_YYYY_MM_DD_HH_MM_SS);
                            // With a start time the text reads "start-stop date"; without one the
                            // stop part is left out.
                            if (!agenda.GetStart().equals("")) {
                                date_time = EPUtility.GetLocalizedTime2(this, agenda.GetStart()) + "-" +
                                        EPUtility.GetLocalizedTime2(this, agenda.GetStop()) + " " +
                                        EPUtility.GetLocalizedShortDate2(this, agenda.GetDate());
                            } else {
                                date_time = EPUtility.GetLocalizedTime2(this, agenda.GetStart()) + " " +
                                        EPUtility.GetLocalizedShortDate2(this, agenda.GetDate());
                            }

                            // The id goes into a data attribute escaped for HTML only. In the
                            // onclick it sits inside a single-quoted JS string within the
                            // attribute, so it goes through htmlJsText instead.
                            upcomingSessions += "<div class=\"home_session\" data-id=\"";
                            upcomingSessions += htmlText(agenda.GetId());
                            upcomingSessions += "\" ";
                            upcomingSessions += " onclick=\"window.location.href='urn:norbera:all:agenda:id:";
                            upcomingSessions += htmlJsText(agenda.GetId());
                            upcomingSessions += "'\">";

                            // A non-empty parent id marks the session as a sub-session and adds a
                            // label to the card.
                            if (!agenda.GetParentId().equals("")) {
                                upcomingSessions += "<div class=\"subsession\">";
                                upcomingSessions += "Subsession";
                                upcomingSessions += "</div>";
                            }

                            upcomingSessions += "<img class=\"home_session_category categoryimg\" data-id=\"";
                            upcomingSessions += htmlText(categoryid);
                            upcomingSessions += "\" data-color=\"";
                            upcomingSessions += htmlText(categorycolor);
                            upcomingSessions += "\" src=\"";
                            upcomingSessions += htmlText(categoryimg);
                            upcomingSessions += "\"/>";

                            upcomingSessions += "<div class=\"home_session_title\">";
                            upcomingSessions += htmlText(agenda.GetTitle());
                            upcomingSessions += "</div>";

                            upcomingSessions += "<div class=\"home_session_date_time\">";
                            upcomingSessions += date_time;
                            upcomingSessions += "</div>";

                            upcomingSessions += "<div class=\"home_session_location\">";
                            upcomingSessions += htmlText(speakersOrLocation);
                            upcomingSessions += "</div>";

                            upcomingSessions += "</div>";
                        }

                        // Within the configured alert minutes before start until stop, and session scheduled?
                        if (curMin >= startMin - minutesUntilSession && curMin < stopMin
                                && ApplicationData.GetUserProfile(this).ItemExists(this, "agenda", "schedule", agenda.GetId())) {

                            if (bSessionInMySchedule == false) {
                                myScheduledSessions += "<div class=\"home_schedule\">";
                                bSessionInMySchedule = true;
                            }

                            EPTime.GetDateTime(this, EPTime.LOC_CONF, EPTime.FORMAT_MM_DD_YYYY_HH_MM);

                            if (!agenda.GetStart().equals("")) {
                                date_time = EPUtility.GetLocalizedTime2(this, agenda.GetStart()) + "-" +
                                        EPUtility.GetLocalizedTime2(this, agenda.GetStop()) + " " +
                                        EPUtility.GetLocalizedShortDate2(this, agenda.GetDate());
                            } else {
                                date_time = EPUtility.GetLocalizedTime2(this, agenda.GetStart()) + " " +
                                        EPUtility.GetLocalizedShortDate2(this, agenda.GetDate());
                            }

                            myScheduledSessions += "<div class=\"home_schedule_item\" data-id=\"";
                            myScheduledSessions += htmlText(agenda.GetId());
                            myScheduledSessions += "\" data-parent=\"";
                            myScheduledSessions += htmlText(agenda.GetParentId());
                            myScheduledSessions += "\" onclick=\"window.location.href='urn:norbera:all:agenda:id:";
                            myScheduledSessions += htmlJsText(agenda.GetId());
                            myScheduledSessions += "'\">";

                            if (!agenda.GetParentId().equals("")) {
                                myScheduledSessions += "<div class=\"subsession\">";
                                myScheduledSessions += "Subsession";
                                myScheduledSessions += "</div>";
                            }

                            myScheduledSessions += "<img class=\"home_schedule_category categoryimg\" data-id=\"";
                            myScheduledSessions += htmlText(categoryid);
                            myScheduledSessions += "\" data-color=\"";
                            myScheduledSessions += htmlText(categorycolor);
                            myScheduledSessions += "\" src=\"";
                            myScheduledSessions += htmlText(categoryimg);
                            myScheduledSessions += "\"/>";

                            myScheduledSessions += "<div class=\"home_schedule_item_title\">";
                            myScheduledSessions += htmlText(agenda.GetTitle());
                            myScheduledSessions += "</div>";

                            myScheduledSessions += "<div class=\"home_schedule_item_date_time\">";
                            myScheduledSessions += date_time;
                            myScheduledSessions += "</div>";

                            myScheduledSessions += "<div class=\"home_schedule_item_location\">";
                            myScheduledSessions += htmlText(speakersOrLocation);
                            myScheduledSessions += "</div>";

                            myScheduledSessions += "</div>";
                        }
                    }
                }
            }
        }

        // Close the wrapper divs
        if (bSessionInUpcoming) {
            upcomingSessions += "</div>";
        }

        if (bSessionInMySchedule) {
            myScheduledSessions += "</div>";
        }
    }

    /**
     * Returns nothing when the user's own id is blocked. A single sender gives a direct link to
     * that conversation, or nothing if that sender is blocked. Several senders give a count of the
     * unblocked ones with a link to the new-message filter; for example, three senders with one
     * blocked produce "2 " followed by localized string 278.
     */
    String GetMessagesAsHtml() {
        String html;
        html = "";
        ArrayList<String> idList = new ArrayList<String>();
        UserProfile profile = ApplicationData.GetUserProfile(this);
        if (!UserProfileHelper.GetUserBlocked(this, profile, profile.GetMyId())) {
            profile.GetDistinctFieldArrayFromTypeAndPerm("message", "from", "nfrom", idList);
            if (idList.size() == 1) {
                if (!UserProfileHelper.GetUserBlocked(this, profile, idList.get(0))) {
                    UserData userData = new UserData();
                    profile.GetUserDataFromId(idList.get(0), userData);
                    html += "<div class=\"message\" onclick=\"window.location.href=";
                    html += "'urn:norbera:all:messaging:id:";
                    html += htmlJsText(userData.GetId());
                    html += "'\">";
                    html += EPLocal.GetString(277);
                    html += "</div>";
                }
            } else if (idList.size() > 1) {
                int cnt = 0;
                // Only show if there are unblocked messages
                for (String id : idList) {
                    if (!UserProfileHelper.GetUserBlocked(this, profile, id)) {
                        cnt++;
                    }
                }
                if (cnt > 0) {
                    html += "<div class=\"message\" onclick=\"window.location.href=";
                    html += "'urn:norbera:all:network:filter:newmsg'\">";
                    html += cnt;
                    html += " ";
                    html += EPLocal.GetString(278);
                    html += "</div>";
                }
            }
        }
        return(html);
    }

    /**
     * The link appears only while the emailnotes item has not been viewed and today's conference
     * date equals EP_STOP_DATE, both read as text in the same date format.
     */
    public String GetEmailNotesAsHtml() {
        String html = "";
        UserProfile profile = ApplicationData.GetUserProfile(this);
        if (!UserProfileHelper.HasBeenViewed(this, profile, "emailnotes", "")) {
            if (ApplicationData.GetDefine(this, "EP_STOP_DATE").equals(EPTime.GetDateTime(this, EPTime.LOC_CONF, EPTime.FORMAT_YYYY_MM_DD))) {
                html += "<div class='email_notes'>";
                html += "<a href='urn:norbera:all:emailnotes::";
                html += "'>";
                html += EPLocal.GetString(37);
                html += "</a>";
                html += "</div>";
            }
        }
        return (html);
    }

    /**
     * Called when tweet data arrives, so new tweets are shown without waiting for the short timer.
     */
    @Override
    public void TwitterDataUpdate(Context cont) {
        LogUtil.i(TAG, "TwitterDataUpdate");
        UpdateTwitterFeed();
    }

    @Override
    public void TwitterDataUpdateFailed() {
        LogUtil.i(TAG, "TwitterDataUpdateFailed");
    }

    TwitterData GetTwitterData() {
        if (twitterData == null) {
            twitterData = new TwitterData(this);
        }
        return(twitterData);
    }

    /**
     * Pushes fresh fragments once the page has loaded, since the data may have changed after the
     * placeholders were filled in.
     */
    @Override
    public void PageFinished(WebView view, String url) {
        super.PageFinished(view, url);
        UpdateFeeds();
    }

    /**
     * HTTP links open in a web activity. Other URLs go to the parent, and the email-notes link
     * first records a view on the user profile.
     */
    @Override
    public boolean WebViewOnClick(WebView view, String url) {
        boolean bFinished = false;

        if (EPUtility.IsHTTP(url)) {
            bFinished = NorbeRaLaunchFactory.LaunchWebActivity(this, getBaseContext(), url);
        } else {
            if (url.equals("urn:norbera:all:emailnotes::")) {
                UserProfile profile = ApplicationData.GetUserProfile(this);
                UserProfileHelper.IncrementViewed(this, profile, "privt", "emailnotes", "");
            }

            bFinished = super.WebViewOnClick(view, url);
        }

        return(bFinished);
    }

    @Override
    public boolean BuildActivityAfterViewsCreated() {
        super.BuildActivityAfterViewsCreated();
        return(true);
    }

    /**
     * Both replacement lists are cleared first, so pairs from an earlier call are not applied
     * again. The parent is called with false, and this method applies all pairs itself when
     * bDoReplacements is true.
     */
    @Override
    protected String DoStringReplacements(String html, boolean bDoReplacements) {

        origStrings.clear();
        replStrings.clear();
        html = super.DoStringReplacements(html, false);

        GetUpcomingAndScheduledSessionsAsHtml();
        // Also stores the alert and banner strings in fields, which UpdateFeeds reads later to
        // build its jQuery scripts.
        alertsHtml = GetAlertsAsHtml(this);
        alertsHtml = alertsHtml.replace("'", "&#39;");
        alertsHtml = alertsHtml.replace("\n", "");
        // Each insert is wrapped in a div whose id matches a selector used by UpdateFeeds, so
        // later refreshes replace exactly this content.
        String alertsHtmlInsert = "<div id=\"ALERTS\">";
        alertsHtmlInsert += alertsHtml;
        alertsHtmlInsert += "</div>";

        alertBannersHtml = GetAlertBannersAsHtml(this);
        alertBannersHtml = alertBannersHtml.replace("'", "&#39;");
        alertBannersHtml = alertBannersHtml.replace("\n", "");
        String alertBannersHtmlInsert = "<div id=\"ALERT_BANNERS\">";
        alertBannersHtmlInsert += alertBannersHtml;
        alertBannersHtmlInsert += "</div>";

        String twitterFeedInsert = "<div id=\"TWITTER_FEED\">";
        // Only the on-Now hide flag is tested here; when tweets are hidden the TWITTER_FEED div is
        // still written, empty.
        if (!ApplicationData.GetDefine(this, "EP_HIDE_TWEET_FEED_ON_NOW").equals("true")) {
            GetTwitterData().ReadTwitterData(this);
            String tweetHtml = GetTwitterData().GetTwitterAsHtmlRotating(this);
            tweetHtml = tweetHtml.replace("'", "&#39;");
            tweetHtml = tweetHtml.replace("\n", "");
            twitterFeedInsert += tweetHtml;
        }

        twitterFeedInsert += "</div>";

        String upcomingInsert = "<div id=\"UPCOMING_SESSIONS\">";
        String upcomingHtml = upcomingSessions;
        upcomingHtml = upcomingHtml.replace("'", "&#39;");
        upcomingHtml = upcomingHtml.replace("\n", "");
        upcomingInsert += upcomingHtml;
        upcomingInsert += "</div>";

        String scheduledInsert = "<div id=\"SCHEDULED_SESSIONS\">";
        String scheduledHtml = myScheduledSessions;
        scheduledHtml = scheduledHtml.replace("'", "&#39;");
        scheduledHtml = scheduledHtml.replace("\n", "");
        scheduledInsert += scheduledHtml;
        scheduledInsert += "</div>";

        String messagesHtml = GetMessagesAsHtml();
        messagesHtml = messagesHtml.replace("'", "&#39;");
        messagesHtml = messagesHtml.replace("\n", "");
        String messagesInsert = "<div id=\"MESSAGES\">";
        messagesInsert += messagesHtml;
        messagesInsert += "</div>";

        String primaryColor = ApplicationData.GetDefine(this, "BANNER_COLOR");

        origStrings.add("##ALERTS##");
        replStrings.add(alertsHtmlInsert);

        origStrings.add("##ALERT_BANNERS##");
        replStrings.add(alertBannersHtmlInsert);

        origStrings.add("##UPCOMING_SESSIONS##");
        replStrings.add(upcomingInsert);

        origStrings.add("##SCHEDULED_SESSIONS##");
        replStrings.add(scheduledInsert);

        origStrings.add("##MESSAGES##");
        replStrings.add(messagesInsert);

        origStrings.add("##TWITTER_FEED##");
        replStrings.add(twitterFeedInsert);

        origStrings.add("##EMAIL_NOTES##");
        replStrings.add(GetEmailNotesAsHtml());

        origStrings.add("##PRIMARY_COLOR##");
        replStrings.add(primaryColor);

        // replaceEach makes a single pass, so a placeholder that appears inside inserted text,
        // such as a tweet, is left as it is and not expanded.
        if (bDoReplacements) {
            String[] origStr = origStrings.toArray(new String[0]);
            String[] replStr = replStrings.toArray(new String[0]);
            html = StringUtils.replaceEach(html, origStr, replStr);
        }

        return(html);
    }

    /**
     * Rebuilds both alert strings with apostrophes turned into entities and newlines removed, then
     * calls UpdateFeeds, which also rebuilds sessions and messages before pushing whatever
     * changed.
     */
    void UpdateAlerts() {
        LogUtil.i(TAG, "UpdateAlerts");

        alertsHtml = GetAlertsAsHtml(this);
        alertsHtml = alertsHtml.replace("'", "&#39;");
        alertsHtml = alertsHtml.replace("\n", "");

        alertBannersHtml = GetAlertBannersAsHtml(this);
        alertBannersHtml = alertBannersHtml.replace("'", "&#39;");
        alertBannersHtml = alertBannersHtml.replace("\n", "");

        UpdateFeeds();
    }

    /**
     * Only alert database notifications cause a redraw; a TwitterData notification is logged and
     * nothing else happens.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof AlertDbData) {
            LogUtil.i(TAG, "update: AlertDbData");
            UpdateAlerts();
        } else if (observable instanceof TwitterData){
            LogUtil.i(TAG, "update: TwitterData");
        }
    }

    /**
     * URLs this class did not request are ignored. For a requested category image, the refresh
     * rebuilds the session lists so the card appears using the now-local file.
     */
    @Override
    public void DownloadLibraryUpdate(Context cont, String url) {
        LogUtil.i(TAG, "DownloadLibraryUpdate: " + url);
        if (mImgDls.contains(url)) {
            mImgDls.remove(url);
            LogUtil.i(TAG, "DownloadLibraryUpdate: Update Alerts: " + url);
            UpdateAlerts();
        }
    }

    /**
     * Progress and error callbacks take no action. A failed image leaves its URL in mImgDls, and
     * its session stays hidden while later refreshes call AddItem again for the non-local item.
     */
    @Override
    public void DownloadLibraryUpdatePercent(String url, int percent) {
    }

    @Override
    public void DownloadLibraryUpdateFailed(String url, boolean bNoSpace) {
    }

    @Override
    public void DownloadLibraryAuthenticationError(String url) {
    }

    @Override
    public void DownloadLibraryPermissionError(String url) {
    }
}
