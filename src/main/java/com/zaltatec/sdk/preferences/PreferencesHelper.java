/*
 * Routes typed reads and writes for a named preference module to one shared PreferencesStore per
 * module name. Each store is created on first use and then held in static fields that this class
 * never releases. Every public method first resolves the store through getPrefs and then delegates
 * one operation, so callers never hold a store themselves. Each MODULE_ constant has its own
 * volatile field, and any other name falls through to a concurrent map keyed by the name. Creation
 * uses double-checked locking on the class object, so concurrent first calls for the same module
 * still yield a single store.
 */
package com.zaltatec.sdk.preferences;

import android.content.Context;

import com.zaltatec.sdk.storage.PreferenceEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreferencesHelper {

    public static final String TAG = "PreferencesHelper";

    /**
     * Each value is the name passed to the PreferencesStore built for that module, so changing a
     * value changes the name every new store for that module is built with. getPrefs compares
     * names with equals, so an arbitrary string still works but goes through the map path.
     */
    public static final String MODULE_HU = "lebian_module_hu";
    public static final String MODULE_BWBXINFO = "lebian_module_bwbxinfo";
    public static final String MODULE_USERINFO = "lebian_module_userinfo";
    public static final String MODULE_UPDATEINFO = "lebian_module_updateinfo";
    public static final String MODULE_EXTRACTINFO = "lebian_module_extractinfo";
    public static final String MODULE_QUERYINFO = "lebian_module_queryinfo";
    public static final String MODULE_GAMEINFO = "lebian_module_gameinfo";
    public static final String MODULE_DLOADERROR = "lebian_module_dloaderror";
    public static final String MODULE_PROMPT = "lebian_module_prompt";
    public static final String MODULE_BASE = "lebian_module_base";
    public static final String MODULE_DOMAIN = "lebian_module_domain";
    public static final String MODULE_MD5INFO = "lebian_module_md5info";
    public static final String MODULE_OVERLAYINFO = "lebian_module_overlayinfo";
    public static final String MODULE_DLOADINFO = "lebian_module_dloadinfo";
    public static final String MODULE_CRASH = "lebian_module_crash";
    public static final String MODULE_BWBXDLOADER_MULTI_THREAD = "lebian_module_bwbxdloader_multi_thread";
    public static final String MODULE_DLOADCOM_MULTI_THREAD1 = "lebian_module_dloadcom_multi_thread1";
    public static final String MODULE_DLOADCOM_MULTI_THREAD2 = "lebian_module_dloadcom_multi_thread2";
    public static final String MODULE_DLOADCOM_MULTI_THREAD3 = "lebian_module_dloadcom_multi_thread3";
    public static final String MODULE_DLOADCOM_SINGLE_THREAD1 = "lebian_module_dloadcom_single_thread1";
    public static final String MODULE_DLOADCOM_SINGLE_THREAD2 = "lebian_module_dloadcom_single_thread2";
    public static final String MODULE_ABTEST = "lebian_module_abtest";
    public static final String MODULE_DEVICE_INFO = "lebian_device_info";
    public static final String MODULE_USER_PERMISSION = "lebian_user_permission";
    public static final String MODULE_GLOBAL_SETTINGS = "lebian_module_global_settings";

    /**
     * Passed as the version to every store this class creates, whether it lands in a fixed field
     * or in the map.
     */
    private static final int VERSION = 1;

    /**
     * One field per MODULE_ constant. Each starts null and is assigned only once, inside a
     * synchronized block. It is volatile so that a thread seeing a non-null value outside the lock
     * also sees the fully constructed store published under it.
     */
    private static volatile PreferencesStore mPrefsHU = null;
    private static volatile PreferencesStore mPrefsBWBXInfo = null;
    private static volatile PreferencesStore mPrefsUserInfo = null;
    private static volatile PreferencesStore mPrefsExtractInfo = null;
    private static volatile PreferencesStore mPrefsQueryInfo = null;
    private static volatile PreferencesStore mPrefsGameInfo = null;
    private static volatile PreferencesStore mPrefsDloadError = null;
    private static volatile PreferencesStore mPrefsPrompt = null;
    private static volatile PreferencesStore mPrefsBase = null;
    private static volatile PreferencesStore mPrefsDomain = null;
    private static volatile PreferencesStore mPrefsMd5Info = null;
    private static volatile PreferencesStore mPrefsOverlayInfo = null;
    private static volatile PreferencesStore mPrefsDloadInfo = null;
    private static volatile PreferencesStore mPrefsCrash = null;
    private static volatile PreferencesStore mPrefsUpdateInfo = null;
    private static volatile PreferencesStore mPrefsBWBXDLMultiThread = null;
    private static volatile PreferencesStore mPrefsDLCOMMultiThread1 = null;
    private static volatile PreferencesStore mPrefsDLCOMMultiThread2 = null;
    private static volatile PreferencesStore mPrefsDLCOMMultiThread3 = null;
    private static volatile PreferencesStore mPrefsDLCOMSingleThread1 = null;
    private static volatile PreferencesStore mPrefsDLCOMSingleThread2 = null;
    private static volatile PreferencesStore mPrefsABTest = null;
    private static volatile PreferencesStore mPrefsDeviceInfo = null;
    private static volatile PreferencesStore mPrefsUserPermission = null;
    private static volatile PreferencesStore mPrefsGlobalSettings = null;

    /**
     * Holds stores for names that match none of the MODULE_ constants. ConcurrentHashMap lets
     * getPrefs do its first lookup without the lock, while inserts still happen under the class
     * lock so two threads cannot each create a store for the same new name. The reference itself
     * is never reassigned.
     */
    private static volatile Map<String, PreferencesStore> mModulePrefs = new ConcurrentHashMap<String, PreferencesStore>();

    /**
     * Private so the class is used only through its static methods.
     */
    private PreferencesHelper() {
    }

    // Lazily creates one store per known module; any other module name is cached in mModulePrefs.
    private static PreferencesStore getPrefs(Context paramContext, String paramString) {
        // A null module name throws NullPointerException at the first equals call, before any
        // store is touched. The Context is used only when a module's store is first created; later
        // calls that pass a different Context get the store built from the first one.
        PreferencesStore localPrefsStore = null;
        // The order of this chain does not change the result because each branch tests exact
        // equality. A name that matches no constant, such as a misspelled one, silently gets its
        // own separate store from the map branch instead of an error.
        if (paramString.equals(MODULE_DLOADCOM_MULTI_THREAD3)) {
            // The unlocked check skips the lock once the store exists. The second check inside the
            // lock stops a thread that waited on the lock from replacing a store another thread
            // has just created. The same pattern repeats in every branch below.
            if (mPrefsDLCOMMultiThread3 == null) {
                // All branches share this one class-level lock, so first-time creation of
                // different modules is serialized. Reads after creation take no lock at all.
                synchronized (PreferencesHelper.class) {
                    if (mPrefsDLCOMMultiThread3 == null) {
                        mPrefsDLCOMMultiThread3 = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            // Read after the synchronized block, so this branch returns the same store whether it
            // was just created or already existed.
            localPrefsStore = mPrefsDLCOMMultiThread3;
        } else if (paramString.equals(MODULE_HU)) {
            if (mPrefsHU == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsHU == null) {
                        mPrefsHU = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsHU;
        } else if (paramString.equals(MODULE_BWBXINFO)) {
            if (mPrefsBWBXInfo == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsBWBXInfo == null) {
                        mPrefsBWBXInfo = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsBWBXInfo;
        } else if (paramString.equals(MODULE_USERINFO)) {
            if (mPrefsUserInfo == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsUserInfo == null) {
                        mPrefsUserInfo = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsUserInfo;
        } else if (paramString.equals(MODULE_EXTRACTINFO)) {
            if (mPrefsExtractInfo == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsExtractInfo == null) {
                        mPrefsExtractInfo = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsExtractInfo;
        } else if (paramString.equals(MODULE_QUERYINFO)) {
            if (mPrefsQueryInfo == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsQueryInfo == null) {
                        mPrefsQueryInfo = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsQueryInfo;
        } else if (paramString.equals(MODULE_GAMEINFO)) {
            if (mPrefsGameInfo == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsGameInfo == null) {
                        mPrefsGameInfo = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsGameInfo;
        } else if (paramString.equals(MODULE_DLOADERROR)) {
            if (mPrefsDloadError == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsDloadError == null) {
                        mPrefsDloadError = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsDloadError;
        } else if (paramString.equals(MODULE_PROMPT)) {
            if (mPrefsPrompt == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsPrompt == null) {
                        mPrefsPrompt = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsPrompt;
        } else if (paramString.equals(MODULE_BASE)) {
            if (mPrefsBase == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsBase == null) {
                        mPrefsBase = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsBase;
        } else if (paramString.equals(MODULE_DOMAIN)) {
            if (mPrefsDomain == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsDomain == null) {
                        mPrefsDomain = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsDomain;
        } else if (paramString.equals(MODULE_MD5INFO)) {
            if (mPrefsMd5Info == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsMd5Info == null) {
                        mPrefsMd5Info = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsMd5Info;
        } else if (paramString.equals(MODULE_OVERLAYINFO)) {
            if (mPrefsOverlayInfo == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsOverlayInfo == null) {
                        mPrefsOverlayInfo = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsOverlayInfo;
        } else if (paramString.equals(MODULE_DLOADINFO)) {
            if (mPrefsDloadInfo == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsDloadInfo == null) {
                        mPrefsDloadInfo = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsDloadInfo;
        } else if (paramString.equals(MODULE_CRASH)) {
            if (mPrefsCrash == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsCrash == null) {
                        mPrefsCrash = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsCrash;
        } else if (paramString.equals(MODULE_UPDATEINFO)) {
            if (mPrefsUpdateInfo == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsUpdateInfo == null) {
                        mPrefsUpdateInfo = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsUpdateInfo;
        } else if (paramString.equals(MODULE_BWBXDLOADER_MULTI_THREAD)) {
            if (mPrefsBWBXDLMultiThread == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsBWBXDLMultiThread == null) {
                        mPrefsBWBXDLMultiThread = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsBWBXDLMultiThread;
        } else if (paramString.equals(MODULE_DLOADCOM_MULTI_THREAD1)) {
            if (mPrefsDLCOMMultiThread1 == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsDLCOMMultiThread1 == null) {
                        mPrefsDLCOMMultiThread1 = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsDLCOMMultiThread1;
        } else if (paramString.equals(MODULE_DLOADCOM_MULTI_THREAD2)) {
            if (mPrefsDLCOMMultiThread2 == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsDLCOMMultiThread2 == null) {
                        mPrefsDLCOMMultiThread2 = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsDLCOMMultiThread2;
        } else if (paramString.equals(MODULE_DLOADCOM_SINGLE_THREAD1)) {
            if (mPrefsDLCOMSingleThread1 == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsDLCOMSingleThread1 == null) {
                        mPrefsDLCOMSingleThread1 = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsDLCOMSingleThread1;
        } else if (paramString.equals(MODULE_DLOADCOM_SINGLE_THREAD2)) {
            if (mPrefsDLCOMSingleThread2 == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsDLCOMSingleThread2 == null) {
                        mPrefsDLCOMSingleThread2 = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsDLCOMSingleThread2;
        } else if (paramString.equals(MODULE_ABTEST)) {
            if (mPrefsABTest == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsABTest == null) {
                        mPrefsABTest = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsABTest;
        } else if (paramString.equals(MODULE_DEVICE_INFO)) {
            if (mPrefsDeviceInfo == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsDeviceInfo == null) {
                        mPrefsDeviceInfo = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsDeviceInfo;
        } else if (paramString.equals(MODULE_USER_PERMISSION)) {
            if (mPrefsUserPermission == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsUserPermission == null) {
                        mPrefsUserPermission = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsUserPermission;
        } else if (paramString.equals(MODULE_GLOBAL_SETTINGS)) {
            if (mPrefsGlobalSettings == null) {
                synchronized (PreferencesHelper.class) {
                    if (mPrefsGlobalSettings == null) {
                        mPrefsGlobalSettings = new PreferencesStore(paramContext, paramString, VERSION);
                    }
                }
            }
            localPrefsStore = mPrefsGlobalSettings;
        } else {
            // Once a store exists for this name, the call returns it here without taking the lock.
            localPrefsStore = mModulePrefs.get(paramString);
            if (localPrefsStore == null) {
                synchronized (PreferencesHelper.class) {
                    // Looked up again under the lock because another thread may have inserted a
                    // store for this name between the unlocked get and acquiring the lock. Without
                    // this second lookup, that store would be overwritten and callers could end up
                    // holding two different stores for one name.
                    localPrefsStore = mModulePrefs.get(paramString);
                    if (localPrefsStore == null) {
                        localPrefsStore = new PreferencesStore(paramContext, paramString, VERSION);
                        // Put only after construction finishes, so a concurrent unlocked get sees
                        // either no entry or a complete store.
                        mModulePrefs.put(paramString, localPrefsStore);
                    }
                }
            }
        }
        // Never null on a normal return, because every branch either finds a store or constructs
        // one.
        return localPrefsStore;
    }

    /**
     * paramString1 names the module and paramString2 the key. The value goes straight to that
     * module's store, which is created first if this is the module's first use.
     */
    public static void putString(Context paramContext, String paramString1, String paramString2, String paramString3) {
        getPrefs(paramContext, paramString1).putString(paramString2, paramString3);
    }

    /**
     * Same module-and-key routing as putString, for an int value.
     */
    public static void putInt(Context paramContext, String paramString1, String paramString2, int paramInt) {
        getPrefs(paramContext, paramString1).putInt(paramString2, paramInt);
    }

    /**
     * Same routing as putString, for a long value.
     */
    public static void putLong(Context paramContext, String paramString1, String paramString2, long paramLong) {
        getPrefs(paramContext, paramString1).putLong(paramString2, paramLong);
    }

    /**
     * Same routing as putString, for a boolean value.
     */
    public static void putBoolean(Context paramContext, String paramString1, String paramString2, boolean paramBoolean) {
        getPrefs(paramContext, paramString1).putBoolean(paramString2, paramBoolean);
    }

    /**
     * paramString3 is passed unchanged to the store's getString along with the key. What comes
     * back for an absent key is decided by the store, not here.
     */
    public static String getString(Context paramContext, String paramString1, String paramString2, String paramString3) {
        return getPrefs(paramContext, paramString1).getString(paramString2, paramString3);
    }

    /**
     * Same routing as getString; paramInt is handed to the store's getInt unchanged.
     */
    public static int getInt(Context paramContext, String paramString1, String paramString2, int paramInt) {
        return getPrefs(paramContext, paramString1).getInt(paramString2, paramInt);
    }

    /**
     * Same routing as getString; paramLong is handed to the store's getLong unchanged.
     */
    public static long getLong(Context paramContext, String paramString1, String paramString2, long paramLong) {
        return getPrefs(paramContext, paramString1).getLong(paramString2, paramLong);
    }

    /**
     * Same routing as getString; paramBoolean is handed to the store's getBoolean unchanged.
     */
    public static boolean getBoolean(Context paramContext, String paramString1, String paramString2, boolean paramBoolean) {
        return getPrefs(paramContext, paramString1).getBoolean(paramString2, paramBoolean);
    }

    /**
     * Copies every entry the store reports into a new HashMap, so changes the caller makes to the
     * returned map are not written back to the store. An empty store yields an empty map, never
     * null. If two entries report the same key, the one met later in iteration wins.
     */
    public static Map<String, String> getAll(Context paramContext, String paramString) {
        HashMap localHashMap = new HashMap();
        Iterator localIterator = getPrefs(paramContext, paramString).getEntries().iterator();
        while (localIterator.hasNext()) {
            // The cast is needed because the iterator is raw-typed.
            PreferenceEntry localEntry = (PreferenceEntry) localIterator.next();
            localHashMap.put(localEntry.getKey(), localEntry.getValue());
        }
        return localHashMap;
    }

    /**
     * The store is resolved, and created if needed, before the null check. A null key therefore
     * still creates the module's store but removes nothing.
     */
    public static void remove(Context paramContext, String paramString1, String paramString2) {
        PreferencesStore localPrefsStore = getPrefs(paramContext, paramString1);
        if (paramString2 != null) {
            localPrefsStore.remove(paramString2);
        }
    }

    /**
     * Clearing is delegated to the module's store. The store object itself stays cached here and
     * is reused by later calls for the same module.
     */
    public static void clear(Context paramContext, String paramString) {
        getPrefs(paramContext, paramString).clear();
    }
}
