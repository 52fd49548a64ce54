/*
 * Connects the game's native code to Google Play Games. The activity's lifecycle calls (onCreate,
 * onStart, onStop, onActivityResult) drive one shared static GameHelper. Sign-in results, account
 * changes, logouts and completed quests go back to native code through the native methods. Every
 * public entry point first checks that Play Services reports SUCCESS, and most also require a
 * signed-in helper, so without Play Services these calls do nothing or return null or false.
 * Shared state lives in static fields: the helper, the last signed-in player id, and cached quest
 * and achievement flags that checkQuestsAndAchievements refreshes asynchronously.
 */
package com.renvelio.engine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;

public class RCatPlayServicesHelper {

    private static final String TAG = "RCatPlayServicesHelper";
    /**
     * Shared by every method. It stays null until onCreate or onStart runs while Play Services is
     * available, so those calls must come first.
     */
    static GameHelper mHelper;
    /**
     * Id of the last player seen by onSignInSucceeded. It is not cleared on logout, so each later
     * sign-in is compared against it to detect a change of account.
     */
    static String playerId = null;

    /**
     * Cached answers read by isOneQuestCompleted and isOneAchievementCompleted. The load callbacks
     * in checkQuestsAndAchievements write them, and questListener also sets the quest flag.
     */
    private static boolean isOneQuestCompleted_ = false;
    private static boolean isOneAchievementCompleted_ = false;
    /**
     * Set once the first lazy load has been started, so either getter starts at most one load on
     * its own.
     */
    private static boolean isLoadQuestAchievementData_ = false;
    
    /**
     * Registered again on each successful sign-in. When a quest completes, it claims the current
     * milestone, sets the quest flag and passes the quest's id, name, description and decoded
     * reward to native code.
     */
    static QuestUpdateListener questListener = new QuestUpdateListener() {
        @Override
        public void onQuestCompleted(final Quest quest) {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
                Log.v(TAG, "onQuestCompleted");
                Games.Quests.claim(mHelper.getApiClient(), quest.getQuestId(),
                        quest.getCurrentMilestone().getMilestoneId());
                String reward = "";
                isOneQuestCompleted_ = true;
                try {
                    // Reward bytes are decoded as UTF-8. Any exception is swallowed and leaves
                    // reward as the empty string, so native code still gets the callback.
                    reward = new String(quest.getCurrentMilestone().getCompletionRewardData(), "UTF-8");
                } catch (Exception e) {
                }
                Log.v(TAG, "onQuestCompleted " + quest.getQuestId() + " " + quest.getName() + " "
                        + quest.getDescription() + " " + reward);
                nativeOnQuestCompleted(quest.getQuestId(), quest.getName(), quest.getDescription(), reward);
            }
        }
    };

    static GameHelper.GameHelperListener loginListener = new GameHelper.GameHelperListener() {
        @Override
        public void onSignInSucceeded() {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
                // The listener registration, player lookup and native notifications run inside a
                // Runnable handed to runToMainThread, not directly in this callback.
                RCatGameActivity.runToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG, "Sign success");
                        Games.Quests.registerQuestUpdateListener(mHelper.getApiClient(), questListener);
                        String newPlayerId = Games.Players.getCurrentPlayer(mHelper.getApiClient()).getPlayerId();
                        Log.v(TAG, "Sign success player " + newPlayerId);
                        // When no earlier player is stored (the first sign-in in this process), an
                        // account change is always reported. Later it is reported only when the id
                        // differs. For example, stored "A" and new "B" reports "B", while new "A"
                        // reports nothing. nativeDidLogin fires in every case.
                        if (playerId != null) {
                            if (!playerId.equals(newPlayerId)) {
                                Log.v(TAG, "Account change");
                                nativeAccountChange(newPlayerId);
                            }                            
                        } else {
                            nativeAccountChange(newPlayerId);
                        }
                        playerId = newPlayerId;
                        nativeDidLogin();
                    }
                });
            }
        }

        @Override
        public void onSignInFailed() {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {                
                Log.v(TAG, "Sign failed");
                // Passes true for isFailed; this is the only caller of nativeDidNotLogin shown.
                nativeDidNotLogin(true);
            }
        }
    };

    /**
     * Creates and configures the helper only when Play Services is available. savedInstanceState
     * is not read, so onStart can safely pass null.
     */
    public static void onCreate(Bundle savedInstanceState) {
        // conRes is only logged; the availability check is done again on the next line.
        int conRes = GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext());
        Log.v(TAG, "CON RES " + conRes);
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            mHelper = new GameHelper(RCatGameActivity.getActivity(), GameHelper.CLIENT_GAMES);
            mHelper.enableDebugLog(true);
            mHelper.setup(loginListener);
            mHelper.setConnectOnStart(false);
        }
    }

    public static void onStart() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            // Play Services may have been installed or updated since onCreate found it missing.
            if (mHelper == null)
                onCreate(null);
            // Hands the current activity to the helper.
            mHelper.onStart(RCatGameActivity.getActivity());
        }
    }

    public static void onStop() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            mHelper.onStop();
        }
    }

    /**
     * Passes activity results through to the helper, including results for request codes launched
     * from this class.
     */
    public static void onActivityResult(int request, int response, Intent data) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            mHelper.onActivityResult(request, response, data);
        }
    }

    /**
     * Starts sign-in on the main thread only when not already signed in. The outcome arrives later
     * through loginListener, not as a return value.
     */
    public static void authenticateLocalPlayer() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            Log.v(TAG, "authenticateLocalPlayer");
            if (!mHelper.isSignedIn()) {
                RCatGameActivity.runToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mHelper.beginUserInitiatedSignIn();
                    }
                });
            }
        }
    }

    /**
     * Signs out and notifies native code only when signed in. playerId is kept, so signing back in
     * with the same account does not report an account change.
     */
    public static void manualLogout() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (mHelper.isSignedIn()) {
                mHelper.signOut();
                nativeDidLogout();
            }
            Log.v(TAG, "manualLogout");
        }
    }

    /**
     * Queries Games.Players on every call. Returns null when Play Services is missing or no one is
     * signed in.
     */
    public static String getLocalPlayerName()
    {
        String playerName = null;
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (mHelper.isSignedIn()) {
                playerName = Games.Players.getCurrentPlayer(mHelper.getApiClient()).getDisplayName();
                Log.v(TAG, "getLocalPlayerName " + playerName);
            }
        }
        return playerName;
    }
    
    /**
     * Returns the id cached by onSignInSucceeded instead of querying; null when not signed in.
     */
    public static String getPlayerId() {
        String s = null;
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (mHelper.isSignedIn()) {
                Log.v(TAG, "getLocalPlayerId " + playerId);
                s = playerId;
            }
        }
        return s;
    }

    /**
     * True only when Play Services is present and the helper is signed in.
     */
    public static boolean isAvailable() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            return mHelper.isSignedIn();
        }
        return false;
    }
    
    public static boolean isHavePlayServices() {
        return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS);
    }

    /**
     * Adds step to an incremental achievement. For example, step 3 adds 3, while zero or negative
     * steps are ignored entirely. Each report also starts a refresh of the cached flags.
     */
    public static void reportAchievement(String achievementId, int step) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (mHelper.isSignedIn()) {
                if (step > 0) {
                    Log.v(TAG, "report Achiev " + achievementId + " " + step);                    
                    Games.Achievements.increment(mHelper.getApiClient(), achievementId, step);
                    checkQuestsAndAchievements();
                }
            }
        }
    }

    public static void unlockAchievement(String achievementId) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (mHelper.isSignedIn()) {
                Log.v(TAG, "unlock achiev " + achievementId);
                Games.Achievements.unlock(mHelper.getApiClient(), achievementId);
                checkQuestsAndAchievements();
            }
        }
    }

    /**
     * Uses unlockImmediate and attaches a callback that ignores the result, then refreshes the
     * cached flags like unlockAchievement.
     */
    public static void unlockAchievementHide(String achievementId) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (mHelper.isSignedIn()) {
                Log.v(TAG, "unlock achiev hide" + achievementId);
                PendingResult<Achievements.UpdateAchievementResult> result = Games.Achievements
                        .unlockImmediate(mHelper.getApiClient(), achievementId);
                // do not show any info to user about unlock
                result.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                    @Override
                    public void onResult(Achievements.UpdateAchievementResult result) {
                    }
                });
                checkQuestsAndAchievements();
            }
        }
    }

    /**
     * Refreshes the flags, then a new thread posts the launch of the achievements screen to the
     * main looper. Its request code 2014 comes back through onActivityResult.
     */
    public static void showAchievements() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (mHelper.isSignedIn()) {
                Log.v(TAG, "show achiev ");
                final Handler handler = new Handler(Looper.getMainLooper());
                checkQuestsAndAchievements();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                RCatGameActivity.getActivity().startActivityForResult(
                                        Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), 2014);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Accepts the quest only while signed in; the returned result is not inspected.
     */
    public static void acceptQuest(String questId) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (mHelper.isSignedIn()) {
                Log.v(TAG, "accept quest");
                Games.Quests.accept(mHelper.getApiClient(), questId);
            }
        }
    }

    /**
     * Builds the intent on the calling thread and launches it on the main looper with request code
     * 0, after starting a flag refresh.
     */
    public static void showQuest(String questId) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (mHelper.isSignedIn()) {
                checkQuestsAndAchievements();
                Log.v(TAG, "show quest " + questId);
                final Intent questsIntent = Games.Quests.getQuestIntent(mHelper.getApiClient(), questId);
                final Handler handler = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                RCatGameActivity.getActivity().startActivityForResult(questsIntent, 0);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    public static void showAllQuest() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (mHelper.isSignedIn()) {
                Log.v(TAG, "show all quest");
                // The selector list mixes named Quests constants with raw values; the raw 101 also
                // appears in checkQuestsAndAchievements' selector.
                final Intent questsIntent = Games.Quests.getQuestsIntent(mHelper.getApiClient(), new int[] { 101, Quests.SELECT_COMPLETED, Quests.SELECT_ACCEPTED, 2 });
                final Handler handler = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                RCatGameActivity.getActivity().startActivityForResult(questsIntent, 0);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Starts two independent asynchronous loads and returns at once. The flags change only when
     * each callback runs, so reading them right after this call can return the previous values.
     * forceReload is false, so cached data may be returned.
     */
    private static void checkQuestsAndAchievements() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            Log.v(TAG, "checkQuestsAndAchievements began");

            boolean forceReload = false;
            PendingResult<Achievements.LoadAchievementsResult> pAchiev = Games.Achievements.load(mHelper.getApiClient(),
                    forceReload);
            pAchiev.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
                @Override
                public void onResult(final Achievements.LoadAchievementsResult result) {
                    // Any non-OK status resets the achievement flag to false instead of keeping
                    // its previous value.
                    if (result.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK) {
                        Log.v(TAG, "checkAchievements not STATUS_OK");
                        isOneAchievementCompleted_ = false;
                    } else {
                        AchievementBuffer achievBuffer = result.getAchievements();
                        // True when at least one loaded achievement is unlocked.
                        isOneAchievementCompleted_ = false;
                        // Scans the whole buffer without stopping early. For example, with 5
                        // achievements where only the third is unlocked, the flag ends true. The
                        // buffer is released after the scan.
                        for (int i = 0; i < achievBuffer.getCount(); i++) {
                            if (achievBuffer.get(i).getState() == Achievement.STATE_UNLOCKED) {
                                Log.v(TAG,"checkAchievements true");
                                isOneAchievementCompleted_ = true;
                            }
                        }
                        achievBuffer.release();
                    }
                }
            });

            int[] questSelector = new int[] { 101, Quests.SELECT_COMPLETED };
            // Only whether the returned buffer is empty matters; the quests' contents are not
            // read.
            PendingResult<Quests.LoadQuestsResult> p = Games.Quests.load(mHelper.getApiClient(), questSelector, 
                    1, forceReload);            
            p.setResultCallback(new ResultCallback<Quests.LoadQuestsResult>() {
                @Override
                public void onResult(final Quests.LoadQuestsResult result) {
                    if (result.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK) {
                        Log.v(TAG, "checkQuests not STATUS_OK");
                        isOneQuestCompleted_ = false;
                    } else {
                        QuestBuffer questBuffer = result.getQuests();
                        // Any quest returned by the selector counts. A count of 0 sets the flag
                        // false.
                        if (questBuffer.getCount() > 0) {
                            Log.v(TAG,"checkQuests true");
                            isOneQuestCompleted_ = true;
                        } else {
                            isOneQuestCompleted_ = false;
                        }
                        questBuffer.release();
                    }
                }
            });
            Log.v(TAG, "checkQuestsAndAchievements end");
        }
    }

    /**
     * The first call starts the one lazy load and returns the current cached value at once, which
     * may not yet reflect that load. Later calls rely on refreshes started by other methods or on
     * questListener.
     */
    public static boolean isOneQuestCompleted() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (!isLoadQuestAchievementData_) {
                checkQuestsAndAchievements();
                isLoadQuestAchievementData_ = true;
            }
            return isOneQuestCompleted_;
        }
        return false;
    }

    /**
     * Shares isLoadQuestAchievementData_ with isOneQuestCompleted, so whichever getter runs first
     * starts the single lazy load for both flags.
     */
    public static boolean isOneAchievementCompleted() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (!isLoadQuestAchievementData_) {
                checkQuestsAndAchievements();
                isLoadQuestAchievementData_ = true;
            }
            return isOneAchievementCompleted_;
        }
        return false;
    }

    /**
     * Increments the event only when signed in and value is positive; for example, value 0 is
     * dropped.
     */
    public static void incrementEventOnValue(String eventId, int value) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS) {
            if (mHelper.isSignedIn() && value > 0) {
                Log.v(TAG, "increment event " + eventId + " " + value);
                Games.Events.increment(mHelper.getApiClient(), eventId, value);
            }
        }
    }

    /**
     * Implemented in native code; called from loginListener on each successful sign-in, after any
     * account-change report.
     */
    static native void nativeDidLogin();

    static native void nativeDidNotLogin(boolean isFailed);

    static native void nativeAccountChange(String accountId);

    /**
     * Called only from manualLogout after a successful signOut call.
     */
    private static native void nativeDidLogout();

    private static native void nativeOnQuestCompleted(String questId, String name, String description, String reward);
}
