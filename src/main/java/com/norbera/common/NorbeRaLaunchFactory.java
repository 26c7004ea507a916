package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norbera.common.Util.EPLocal;
import com.norbera.common.Util.EPUtility;
import com.norbera.common.Util.LogUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Opens the screen that a URN names (urn:norbera:<scope>:<activity>:<type>[:<value>...]).
 */
public class NorbeRaLaunchFactory {

    private static final String TAG = "NorbeRaLaunchFactory";

    /**
     * One block per route: the first whose activity and type match starts its screen and returns.
     * An unknown URN is logged and opens nothing.
     */
    public static void LaunchURN(Activity activity, String urn) {
        ArrayList<String> values = new ArrayList<String>();
        LogUtil.i(TAG, "LaunchURN: " + urn);

        // Routes (one block each): if (EPUtility.ParseURN(urn, "<activity>", "<type>", values)) { ...; return; }

        // urn:norbera:all:home:page:<file>: the home page (a file of the event's folder)
        if (EPUtility.ParseURN(urn, "home", "page", values)) {
            Intent intent = new Intent(activity, HomeCustomIntHtmlViewActivity.class);
            intent.putExtra("page", values.get(0));
            activity.startActivity(intent);
            return;
        }

        // urn:norbera:all:event:find[:<type>[:<org>]]: the event finder
        if (EPUtility.ParseURN(urn, "event", "find", values)) {
            Intent intent = new Intent(activity, EventFindActivity.class);
            intent.putExtra("url", urn);
            activity.startActivity(intent);
            return;
        }
        // urn:norbera:all:event:start:<confid>: that event becomes the current one
        if (EPUtility.ParseURN(urn, "event", "start", values)) {
            StartEvent(activity, values.get(0));
            return;
        }
        // urn:norbera:all:event:nosearch:<confid>|<confid>...: the user picks one of the events
        // (by confid, the event's name) and the pick starts it
        if (EPUtility.ParseURN(urn, "event", "nosearch", values)) {
            final Activity a = activity;
            final String[] confids = values.get(0).split("\\|");
            new AlertDialog.Builder(activity)
                .setItems(confids, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LaunchURN(a, "urn:norbera:all:event:start:" + confids[which]);
                    }
                })
                .show();
            return;
        }

        // urn:norbera:all:webview:link:<page>: an app page (a file of the event's folder) with
        // its title bar, titled as its layout.xml tab
        if (EPUtility.ParseURN(urn, "webview", "link", values)) {
            Intent intent = new Intent(activity, EPWebActivity.class);
            intent.putExtra("url", "file://" + ApplicationData.GetLocalPath(activity, values.get(0)));
            intent.putExtra("title", ApplicationData.GetLayoutTitle(activity, urn));
            intent.putExtra("showTitlebar", true);
            activity.startActivity(intent);
            return;
        }
        // urn:norbera:all:qr:type[:receive]: the QR scanner with its Send button, or in the mode
        // that the value names ("receive": scan only)
        if (EPUtility.ParseURN(urn, "qr", "type", values)) {
            Intent intent = new Intent(activity, QRActivity.class);
            if (!values.isEmpty())
                intent.putExtra("url", urn);
            activity.startActivity(intent);
            return;
        }

        // urn:norbera:all:agenda:id:<id>: one session's detail
        if (EPUtility.ParseURN(urn, "agenda", "id", values)) {
            Intent intent = new Intent(activity, SessionDetailActivity.class);
            intent.putExtra("id", values.get(0));
            activity.startActivity(intent);
            return;
        }

        // urn:norbera:all:contact:id:<0|new|key>: my card ("0"), a new contact or a stored one
        if (EPUtility.ParseURN(urn, "contact", "id", values)) {
            Intent intent = new Intent(activity, ContactActivity.class);
            intent.putExtra("id", values.get(0));
            activity.startActivity(intent);
            return;
        }
        // urn:norbera:all:pschedule:new: a new personal schedule entry within the event's dates
        if (EPUtility.ParseURN(urn, "pschedule", "new", values)) {
            Intent intent = new Intent(activity, DateTimeActivity.class);
            intent.putExtra("startDate", ApplicationData.GetDefine(activity, "EP_START_DATE"));
            intent.putExtra("stopDate", ApplicationData.GetDefine(activity, "EP_STOP_DATE"));
            intent.putExtra("date", "");
            intent.putExtra("start", "");
            intent.putExtra("stop", "");
            intent.putExtra("meetingtitle", "");
            intent.putExtra("location", "");
            intent.putExtra("notes", "");
            intent.putExtra("editing", false);
            activity.startActivity(intent);
            return;
        }

        // urn:norbera:all:speakers:list: the speakers list, titled as its layout.xml tab
        if (EPUtility.ParseURN(urn, "speakers", "list", values)) {
            Intent intent = new Intent(activity, SpeakersActivity.class);
            intent.putExtra("title", ApplicationData.GetLayoutTitle(activity, urn));
            activity.startActivity(intent);
            return;
        }

        LogUtil.w(TAG, "Unknown URN, nothing opened: " + urn);
    }

    /**
     * Makes confid the current event and starts the main screen again in a new task. Clearing the
     * task closes the old main screen, which ends the process; the new one sets the event up as on
     * a first run.
     */
    private static void StartEvent(Activity activity, String confid) {
        LogUtil.i(TAG, "StartEvent: " + confid);
        ApplicationData.SetSettingString("confid", confid, activity);
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * event:parent: goes back to the primary event (EP_PROJECT_NAME) as StartEvent does.
     */
    public static void LaunchRestartActivity(Activity activity, String urn) {
        ArrayList<String> values = new ArrayList<String>();
        LogUtil.i(TAG, "LaunchRestartActivity: " + urn);
        if (EPUtility.ParseURN(urn, "event", "parent", values)) {
            StartEvent(activity, ApplicationData.Get(activity).GetPrimaryConfid(activity));
        }
    }

    /**
     * Opens url in the web screen, without a title bar (its title would fall back to the About
     * page's).
     */
    public static boolean LaunchWebActivity(Activity activity, Context context, String url) {
        Intent intent = new Intent(context, EPWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        return true;
    }

    /**
     * A search of the whole table over the screen: each change of the typed text lists the rows
     * that hold it in a column other than the id, named by their first two columns after the id
     * (e.g. first and last name). A tap closes it and launches urn:norbera:all:<table>:id:<id>.
     */
    public static void LaunchSearchOverlay(final Activity activity, final String tableName) {
        final EPTable table = ApplicationData.GetTable(activity, tableName);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
        final ArrayList<String> ids = new ArrayList<String>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);

        EditText field = new EditText(activity);
        field.setSingleLine();
        field.setHint(EPLocal.GetString(314));
        field.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                String term = s.toString().trim().toLowerCase(Locale.getDefault());
                ids.clear();
                adapter.clear();
                if (term.length() == 0 || table == null) {
                    return;
                }
                Cursor cursor = table.Query(null, null, null);
                int idColumn = cursor.getColumnIndex("id");
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        String value = cursor.getString(i);
                        if (i != idColumn && value != null && value.toLowerCase(Locale.getDefault()).contains(term)) {
                            ids.add(cursor.getString(idColumn));
                            adapter.add((cursor.getString(1) + " " + cursor.getString(2)).trim());
                            break;
                        }
                    }
                }
                cursor.close();
            }
        });

        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                LaunchURN(activity, "urn:norbera:all:" + tableName + ":id:" + ids.get(position));
            }
        });

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(field);
        layout.addView(list);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Opens the QR send screen: my card as a QR code.
     */
    public static void LaunchQRSendActivity(Activity activity, Context context) {
        activity.startActivity(new Intent(context, QRSendActivity.class));
    }
}
