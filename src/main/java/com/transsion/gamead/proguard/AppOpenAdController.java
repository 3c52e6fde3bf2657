/*
 * Coordinates app-open ads through one shared controller instance. load and show each store a
 * non-null listener and then run prepareAd. prepareAd checks that SDK init has finished, that both
 * ad switches are on and that a unit id exists, and it builds the platform manager the first time.
 * It then checks the context, the activity state and the calling thread. Only when every check
 * passes does the request go on to the manager's load or show. Failures go to listeners as error
 * callbacks and to analytics as events, and the notify methods pass ad outcomes to whichever
 * listeners are stored at that moment.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.OnOpenAppErrorListener;
import com.transsion.gamead.OnOpenAppLoadListener;
import com.transsion.gamead.OnOpenAppShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseOpenAdManager;

public final class AppOpenAdController {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static AppOpenAdController instance;
    private OnOpenAppShowListener showListener;
    private OnOpenAppLoadListener loadListener;
    /**
     * Built by the first load or show that passes the switch and unit-id checks, then reused by
     * every later call. destroy releases its resources but keeps this reference.
     */
    private BaseOpenAdManager adManager;

    private AppOpenAdController() {
    }


    public static AppOpenAdController getInstance() {
        if (instance == null) {
            instance = new AppOpenAdController();
        }
        return instance;
    }

    /**
     * Returns false and sends a load error while SDK init is pending (-10) or the ad switches are
     * off (-40). Before any load or show has built a manager it returns false without a callback;
     * otherwise the manager decides.
     */
    public final boolean isReady() {
        boolean isInitFinished = AdInitializer.isInitialized();
        if (!isInitFinished) {
            GameAdLog.error("GAD_Open", "Please wait to sdk init.");
            notifyLoadError(-10, "Wait to sdk init completed.");
            return false;
        }
        if (!(AdInitializer.get().totalSwitch && AdConfigHelper.getAdSwitch())) {
            GameAdLog.error("GAD_Open", "Ad switch was closed.");
            notifyLoadError(-40, "Ad switch was closed.");
            return false;
        }

        if (null == adManager) {
            return false;
        }

        return adManager.isReady();
    }

    public final void notifyAdClicked() {
        if (this.showListener != null) {
            this.showListener.onAdClicked();
        }
    }

    public final void notifyAdDismissed() {
        if (this.showListener != null) {
            this.showListener.onAdDismissed();
        }
    }

    public final void notifyAdLoaded() {
        if (this.loadListener != null) {
            this.loadListener.onAdLoaded();
        }
    }

    public final void notifyAdShowed() {
        if (this.showListener != null) {
            this.showListener.onAdShowed();
        }
    }

    public final void notifyShowError(int code, String message) {
        if (this.showListener != null) {
            this.showListener.onAdError(code, message);
        }
    }

    // opType: 1 = load, 2 = show
    private boolean prepareAd(Context context, OnOpenAppErrorListener listener, int opType) {
        // Returns true only when the request may go on to the manager. Init, switch and unit-id
        // failures go to the load listener through notifyLoadError even for a show, while the
        // later checks report to the listener passed in.
        boolean canLoad;
        boolean isInitFinished = AdInitializer.isInitialized();
        if (!isInitFinished) {
            GameAdLog.error("GAD_Open", "Please wait to sdk init.");
            notifyLoadError(-10, "Wait to sdk init completed.");
            canLoad = false;
        } else {
            AnalyticsEvents.AppOpenEvent event = new AnalyticsEvents.AppOpenEvent();
            // The user request event is tracked only after init has finished, so a call made
            // before init leaves no analytics event.
            reportEvent(event, opType, -1);
            boolean isSwitchOpen = AdInitializer.get().totalSwitch && AdConfigHelper.getAdSwitch();
            if (!isSwitchOpen) {
                GameAdLog.error("GAD_Open", "Ad switch was closed.");
                notifyLoadError(-40, "Ad switch was closed.");
                // Example: a show call with the switch off tracks userShow, then
                // userShowFail(-40), and returns false.
                reportEvent(event, opType, -40);
                canLoad = false;
            } else {
                if (null == adManager) {
                    String unitId = AdInitializer.get().appOpenUnitId;
                    // A unit id made only of whitespace counts as missing.
                    boolean isEmpty = unitId == null || unitId.trim().length() == 0;
                    if (isEmpty) {
                        notifyLoadError(-80, "Ad unit id is not set.");
                        GameAdLog.warn("GAD_Open", "Open ad unit is not set, please check.");
                        reportEvent(event, opType, -80);
                        canLoad = false;
                    } else {
                        // Source 2 builds AppOpenAdManager, 3 builds TopOnOpenAdManager and 1
                        // builds HsOpenAdManager. Any other value leaves the manager null and
                        // returns false, with no error callback and no failure event.
                        int adPlatform = AdConfigHelper.getAdSource();
                        if (adPlatform == 2) {
                            adManager = new AppOpenAdManager(unitId);
                            GameAdLog.debug("GAD_Open", "Create openApp ad impl by admob.");
                            canLoad = true;
                        } else if (adPlatform == 3) {
                            adManager = new TopOnOpenAdManager(unitId);
                            GameAdLog.debug("GAD_Open", "Create openApp ad impl by topOn.");
                            canLoad = true;
                        } else if (adPlatform == 1) {
                            adManager = new HsOpenAdManager(unitId);
                            GameAdLog.debug("GAD_Open", "Create openApp ad impl by hs.");
                            canLoad = true;
                        } else {
                            canLoad = false;
                        }
                    }
                } else {
                    canLoad = true;
                }
            }
        }
        if (!canLoad) {
            return false;
        }

        // A fresh event object carries the failure reports for the remaining checks.
        AnalyticsEvents.AppOpenEvent event = new AnalyticsEvents.AppOpenEvent();
        if (null == adManager) {
            GameAdLog.error("GAD_Open", "Can not get openApp impl object.");
            if (null != listener) {
                listener.onAdError(-70, "Can not get openApp impl object.");
            }
            reportEvent(event, opType, -70);
            return false;
        }

        if (null == context) {
            GameAdLog.error("GAD_Open", "Param must be not null.");
            if (null != listener) {
                listener.onAdError(-30, "Param must be not null.");
            }

            reportEvent(event, opType, -30);
            return false;
        } else if (context instanceof Activity && ((Activity) context).isFinishing()) {
            GameAdLog.error("GAD_Open", "Activity is finish.");
            if (null != listener) {
                listener.onAdError(-30, "Param must be not null.");
            }
            reportEvent(event, opType, -30);
            return false;
        }

        // On a thread without a looper, myLooper returns null, so such a thread also fails here
        // with -20.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            GameAdLog.error("GAD_Open", "You must call it in main thread.");
            if (null != listener) {
                listener.onAdError(-20, "Must be called on the main UI thread!");
            }
            reportEvent(event, opType, -20);
            return false;
        }
        return true;
    }

    // status -1 marks a request without error; type 1 = load, 2 = show
    private void reportEvent(AnalyticsEvents.BaseAdEvent event, int type, int status) {
        // Status -1 tracks the plain user load or show event, and any other status tracks the
        // matching failure with that code. A type other than 1 or 2 tracks nothing.
        if (status == -1) {
            if (type == 1) {
                event.userLoad().track();
            }
            if (type == 2) {
                event.userShow().track();
            }
        } else {
            if (type == 1) {
                event.userLoadFail(status).track();
            }
            if (type == 2) {
                event.userShowFail(status).track();
            }
        }
    }

    public final void load(final Context context, OnOpenAppLoadListener listener) {
        GameAdLog.debug("GAD_Open", "User request to load open ad .");
        // A null listener keeps the one stored by an earlier call, so errors still reach it.
        if (null != listener) {
            this.loadListener = listener;
        }
        boolean canLoad = prepareAd(context, this.loadListener, 1);
        if (canLoad) {
            // The report is sent only after every check has passed, just before the request goes
            // to the manager.
            AdEventReporter.report(110, "appOpen");
            adManager.load(context);
        }
    }

    public final void show(Activity activity, OnOpenAppShowListener listener) {
        if (null != listener) {
            this.showListener = listener;
        }
        boolean canShow = prepareAd(activity, showListener, 2);
        if (canShow) {
            AdEventReporter.report(210, "appOpen");
            adManager.show(activity);
        }
    }

    /**
     * Clears both listeners, so later outcomes are dropped until load or show stores new ones. The
     * manager object is kept, so the next request reuses it instead of building a new one.
     */
    public final void destroy() {
        if (null != adManager) {
            adManager.destroy();
        }
        this.loadListener = null;
        this.showListener = null;
    }

    /**
     * isReady and prepareAd call this during show requests as well, so an init or switch failure
     * at show time reaches the load listener, not the show listener.
     */
    public final void notifyLoadError(int code, String message) {
        if (this.loadListener != null) {
            this.loadListener.onAdError(code, message);
        }
    }


}
