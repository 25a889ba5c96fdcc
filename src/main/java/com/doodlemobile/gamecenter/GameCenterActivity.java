/*
 * Tab container that hosts three embedded activities as tabs: leaderboard, profile and more games,
 * each started from an explicit Intent. onCreate sets the layout, registers itself as the
 * tab-change listener, and adds the tabs in a fixed order that the TAB_INDEX constants rely on.
 * setCurrentTab then picks the first tab from the launching intent's classname extra, but forces
 * the profile tab while GameCenterPrefences reports a first open. On every tab change, the newly
 * shown activity is told it has window focus.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.utils.Debug;

public class GameCenterActivity extends DMTabActivity implements DMTabHost.OnTabChangeListener {

    private static final String TAG = "GameCenterActivity";
    private static final boolean DBG = true;

    /** Enum representing the different tab values. */
    private static final int TAB_INDEX_LEADERBOARD = 0;
    private static final int TAB_INDEX_PROFILE = 1;
    private static final int TAB_INDEX_MOREGAMES = 2;

    private static final int MAX_CONNECTION_SIZE = 2;

    static final String PREFS_DIALTACTS = "dialtacts";

    static final String PREF_FAVORITES_AS_CONTACTS = "favorites_as_contacts";
    static final boolean PREF_FAVORITES_AS_CONTACTS_DEFAULT = false;

    /** Extra key used in passing instance state state to this activity (for internal use) */
    static final String EXTRA_IGNORE_STATE = "ignore-state";


    /**
     * Taken from getTabHost in onCreate, after the layout is set.
     */
    private DMTabHost mTabHost;
    
    private Uri mDialUri;
    private String mFilterText;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        final Intent intent = getIntent();
        // Asks for a 32-bit RGBA window surface.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(),
                                                         "layout",
                                                         "dm_dialog_activity"));
        
        mTabHost = getTabHost();
        mTabHost.setOnTabChangedListener(this);

        // This call order fixes the tab indices at leaderboard 0, profile 1 and more games 2,
        // matching the TAB_INDEX constants; reordering breaks tab selection.
        setupLeaderBoardTab();
        setupProfileTab();
        setupMoreGamesTab();

        setCurrentTab(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTabHost.getCurrentTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    

    private void setupProfileTab() {
        // setClass makes the intent explicit, so ProfileActivity is started whatever the action
        // string says.
        final Intent intent = new Intent("com.doodlemobile.gamecenter.Profile");
        intent.setClass(this, ProfileActivity.class);
        // The label and icon are both looked up by name in the host package.
        mTabHost.addTab(mTabHost.newTabSpec("profile")
                .setIndicator(getString(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(),
                                                                          "string", 
                                                                          "dm_profileIconLabel"
                        
                        )),
                        getBaseContext().getResources().getDrawable(
                                ResourceFileManager.getResourceId(DoodleMobile.getPackageName(),
                                                                  "drawable",
                                                                  "dm_tab_ic_profile")
                        )
                        )
                .setContent(intent)
                );
    }

    private void setupLeaderBoardTab() {
        final Intent intent = new Intent("com.doodlemobile.gamecenter.LeaderBoard");
        intent.setClass(this, LeaderBoardActivity.class);
        mTabHost.addTab(mTabHost.newTabSpec("leaderboard")
                .setIndicator(getString(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(),
                                                                          "string", 
                                                                          "dm_leaderboardIconLabel"
                        
                        )),
                        getBaseContext().getResources().getDrawable(
                                ResourceFileManager.getResourceId(DoodleMobile.getPackageName(),
                                                                  "drawable",
                                                                  "dm_tab_ic_leaderboard")
                        )
                        )
                .setContent(intent)
                );
    }
    
    private void setupMoreGamesTab() {
        final Intent intent = new Intent("com.doodlemobile.gamecenter.MoreGames");
        intent.setClass(this, MoreGamesActivity.class);
        mTabHost.addTab(mTabHost.newTabSpec("moregames")
                .setIndicator(getText(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(),
                                                                        "string", 
                                                                        "dm_moregamesIconLabel"
                        
                        )),
                        getBaseContext().getResources().getDrawable(
                                ResourceFileManager.getResourceId(DoodleMobile.getPackageName(),
                                                                  "drawable",
                                                                  "dm_tab_ic_moregames")
                        )
                        )
                .setContent(intent)
                );
    }

    private void setCurrentTab(Intent intent) {

        // Closes the options menu of the activity in the current tab, if one has been started,
        // before switching.
        final Activity activity = getLocalActivityManager().getActivity(mTabHost.getCurrentTabTag());
        if (activity != null) {
            activity.closeOptionsMenu();
        }

        // Pick the tab from the "classname" extra; the profile tab is forced on first open.
        intent.putExtra(EXTRA_IGNORE_STATE, true);

        // The component's class name is only logged; the tab is chosen from the classname extra.
        final String tabString = intent.getComponent().getClassName();
        Debug.warn("Start GameCenter Activity");
        Debug.warn(tabString);
        
        // First open wins over any extra, so the user lands on the profile tab.
        if(GameCenterPrefences.getIsFirstOpen()) {
            mTabHost.setCurrentTab(TAB_INDEX_PROFILE);
        } else {
            
            // The value must match a full class name exactly; for example
            // "com.doodlemobile.gamecenter.MoreGamesActivity" selects index 2. An unmatched value
            // makes no setCurrentTab call at all.
            if (intent.getExtras() != null && intent.getExtras().containsKey("classname")) {
                if (intent.getExtras().get("classname").equals("com.doodlemobile.gamecenter.LeaderBoardActivity")) {
                    mTabHost.setCurrentTab(TAB_INDEX_LEADERBOARD);
                }
                else if (intent.getExtras().get("classname").equals("com.doodlemobile.gamecenter.MoreGamesActivity")) {
                    mTabHost.setCurrentTab(TAB_INDEX_MOREGAMES);
                }
                else if (intent.getExtras().get("classname").equals("com.doodlemobile.gamecenter.ProfileActivity")) {
                    mTabHost.setCurrentTab(TAB_INDEX_PROFILE);
                }
                
            } else {
                // With no classname extra, the leaderboard tab is shown.
                mTabHost.setCurrentTab(TAB_INDEX_LEADERBOARD);
            }
        }
        
        // The ignore-state flag is true only while the tab is being chosen.
        intent.putExtra(EXTRA_IGNORE_STATE, false);

    }

    /**
     * Returns the stored filter text and clears it, so each value is handed out once; null when
     * none is stored.
     */
    public String getAndClearFilterText() {
        String filterText = mFilterText;
        mFilterText = null;
        return filterText;
    }

    private void setupFilterText(Intent intent) {
        // If the intent was relaunched from history, don't apply any filter text.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            String filter = intent.getStringExtra("com.android.contacts.extra.FILTER_TEXT");
            // Empty or absent filter text leaves any earlier value in place.
            if (filter != null && filter.length() > 0) {
                mFilterText = filter;

            }
        }
    }

    /**
     * Returns the stored URI and clears it, so a second call gives null.
     */
    public Uri getAndClearDialUri() {
        Uri dialUri = mDialUri;
        mDialUri = null;
        return dialUri;
    }

    @Override
    public void onTabChanged(String tabId) {
        // The local activity manager returns null for a tag whose activity has not been started.
        final Activity activity = getLocalActivityManager().getActivity(tabId);
        if (activity != null) {
            // Reports focus to the newly shown activity; nothing happens when the manager has no
            // activity for that tag.
            activity.onWindowFocusChanged(true);
        }
    }
}
