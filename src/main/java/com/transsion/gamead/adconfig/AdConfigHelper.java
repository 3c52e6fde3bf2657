/*
 * Holds the process-wide ad configuration in static fields and keeps it in step with a cloud
 * service. getAdConfig first applies the JSON saved under "sp.key.adconfig" and a saved float-ball
 * config, then queues requestAdConfig. requestAdConfig builds and encrypts a device description
 * and posts it; on a good reply it stores the raw JSON, updates back_intercept and pushes merged
 * configs to ConfigSync listeners. loadState keeps requests from overlapping, and failed requests
 * register a network observer and retry a few times. Only back_intercept is taken from a reply at
 * once; the other fields are filled when getAdConfig parses stored JSON.
 */
package com.transsion.gamead.adconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.tornetra.mediation.config.TAdManager;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.AppUtil;
import com.transsion.gamead.Utils;
import com.transsion.gamead.bean.AdConfigRequest;
import com.transsion.gamead.bean.FloatBallConfig;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.AnalyticsReporter;
import com.transsion.gamead.proguard.ColdStartApi;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.StringBuilderHelper;
import com.transsion.gamead.proguard.ThreadUtils;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.httprequest.HostEnv;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.EncryptSP;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigHelper {

  /**
   * When set, requests send the channel "va" instead of the initializer's channel.
   */
  public static boolean vaChannel;
  /**
   * Counts finished requests and is only ever incremented, so follow-up requests from end() stop
   * once it reaches 5.
   */
  static int retryCount;
  /**
   * The network observer left waiting after a failed request, or null; it is read and written
   * under the "AdConfig" string lock.
   */
  private static volatile Observer<Integer> pendingObserver;
  // 广告源 默认admob
  private static int adSourceType = 2;
  // 广告开关 默认开启
  private static int adSwitchValue = 1;
  // 预加载开关
  private static int preloadSwitch = 1;
  // banner刷新时间 单位毫秒
  private static int bannerRefreshMillis;
  /**
   * Raw config JSON, loaded lazily from encrypted storage while empty and read under the class
   * lock.
   */
  private static String cachedConfig;
  // 广告位配置
  private static String adUnitConfig = "";
  // 版本列表
  private static String versionList = "";
  // 是否支持后退拦截
  private static String backInterceptConfig = "2";
  /**
   * Network names ("wifi", "5G", "4G", "3G", "2G") from preloadImage; a match with the current
   * network refuses interstitial preload.
   */
  private static ArrayList<String> preloadImages = new ArrayList<>();
  /**
   * Network names from preloadVideo, used the same way for rewarded preload.
   */
  private static ArrayList<String> preloadVideos = new ArrayList<>();
  // 0 空闲 1 请求中 2 已获取
  static volatile int loadState;
  public static volatile boolean adConfigReady = false;
  /**
   * True while a request is in flight; cleared when encryption fails or the request ends.
   */
  public static volatile boolean adConfigFetching = false;
  /**
   * Set by preloadTornetra, false for the release environment and true otherwise, and passed to
   * TAdManager as the test-device flag.
   */
  private static boolean testDeviceMode = false;

  /**
   * Returns true when preloadSwitch is 2. Otherwise it returns false as soon as an entry matches
   * the current network, and true if none does or the list is empty. Example: ["wifi"] gives false
   * on Wi-Fi and true on 4G.
   */
  public static boolean canInterstitialPreload() {
    if(preloadSwitch == 2) {
      return true;
    } else {
      Iterator iterator = preloadImages.iterator();

      String network;
      do {
        if(!iterator.hasNext()) {
          return true;
        }

        network = (String)iterator.next();
      } while(!matchesNetworkType(network));

      return false;
    }
  }

  public static boolean canRewardPreload() {
    if(preloadSwitch == 2) {
      return true;
    } else {
      Iterator iterator = preloadVideos.iterator();

      String network;
      do {
        if(!iterator.hasNext()) {
          return true;
        }

        network = (String)iterator.next();
      } while(!matchesNetworkType(network));

      return false;
    }
  }

  /**
   * Wi-Fi and Ethernet both count as "wifi", and cellular generations map to "5G" through "2G".
   * Every non-matching entry logs a poor-connectivity warning, including entries checked before a
   * later match.
   */
  static boolean matchesNetworkType(String network) {
    Context context = CoreUtil.getContext();
    Utils.NetworkType type = Utils.getNetworkType(context);
    if((type == Utils.NetworkType.NETWORK_WIFI || type == Utils.NetworkType.NETWORK_ETHERNET) && network.equals("wifi")) {
      return true;
    } else if(type == Utils.NetworkType.NETWORK_5G && network.equals("5G")) {
      return true;
    } else if(type == Utils.NetworkType.NETWORK_4G && network.equals("4G")) {
      return true;
    } else if(type == Utils.NetworkType.NETWORK_3G && network.equals("3G")) {
      return true;
    } else if(type == Utils.NetworkType.NETWORK_2G && network.equals("2G")) {
      return true;
    } else {
      GameAdLog.warn("GAD_Process", "Poor network connectivity");
      return false;
    }
  }

  public static boolean getAdSwitch() {
    return adSwitchValue == 1;
  }

  /**
   * A preloadSwitch of 2 turns refresh off by returning 0. Otherwise the value is in milliseconds.
   */
  public static int getBannerRefreshTime() {
    return preloadSwitch == 2?0:bannerRefreshMillis;
  }

  public static String getAdUnitConfig() {
    return adUnitConfig;
  }

  public static String getVersionList() {
    return versionList;
  }

  public static int getAdSource() {
    return adSourceType;
  }

  /**
   * Clearing the field under the lock lets each pending observer be unregistered only once; the task
   * runs on the main thread.
   */
  static void unregisterPendingObserver() {
    synchronized("AdConfig") {
      Observer observer = pendingObserver;
      if(observer != null) {
        pendingObserver = null;
        GameCoreInitializer.get().mainThreadHandler.post(new UnregisterObserverTask(observer));
      }
    }
  }

  /**
   * Creates at most one observer, and later failures reuse the pending one. The literal "AdConfig"
   * is the same interned object used in unregisterPendingObserver, so the two cannot interleave.
   */
  static void registerPendingObserver() {
    synchronized("AdConfig") {
      if(pendingObserver == null) {
        AdConfigObserver observer = new AdConfigObserver();
        pendingObserver = observer;
        GameCoreInitializer.get().mainThreadHandler.post(new RegisterObserverTask(observer));
      }
    }
  }

  /**
   * 1 tornetra, 2 admob, 3 topon; any other code reads "not init".
   */
  public static String getAdSourceName() {
    return getAdSource() == 2?"admob":(getAdSource() == 3?"topon":
           (getAdSource() == 1?"tornetra":"not init"));
  }

  public static void getAdConfig(final AnalyticsEvents.SourceRequestEvent tracker) {
    // Callers must not already hold the AdConfigHelper lock; the check throws before any work is
    // done.
    if(Thread.holdsLock(AdConfigHelper.class)) {
      throw new IllegalStateException("\u5373\u5c06\u8fdb\u5165\u5806\u6808\u6ea2\u51fa\u5566");
    }
    final FloatBallConfig floatBallConfig = readFloatBallConfig();
    ConfigSync sync = ConfigSync.Holder.INSTANCE;
    synchronized(sync) {
      // Listeners first get the saved float-ball config (source 100) on the main thread, possibly
      // null, before any network result.
      ThreadUtils.runOnMain(new ConfigSyncTask(sync, 100, floatBallConfig));
    }
    String storedConfig;
    synchronized(AdConfigHelper.class) {
      synchronized(AdConfigHelper.class) {
        // Storage is read only while the cache is empty, so once cachedConfig has a value, later
        // saves by successful() do not reach it.
        if(TextUtils.isEmpty(cachedConfig)) {
          cachedConfig = EncryptSP.getString("sp.key.adconfig", null);
        }

        storedConfig = cachedConfig;
      }

      // The request runs on the single-thread pool, apart from the parsing below. requestAdConfig
      // returns at once unless loadState is 0.
      SingleThreadPoolUtil.execute(new Runnable() {
        @Override
        public void run() {
          AdConfigHelper.requestAdConfig(tracker);
        }
      });
      GameSDKUtils.LOG.i("Get adconfig from storage is " + storedConfig);
    }

    if(!TextUtils.isEmpty(storedConfig)) {
      try {
        JSONObject root = new JSONObject(storedConfig);
        GameAdLog.debug("GAD_Process", "Parse ad config data = " + storedConfig);
        // Required keys use getInt/getString, so a missing one throws and leaves the later fields
        // at their previous values. Optional sections use the opt methods.
        adSourceType = root.getInt("sourceType");
        GameAdLog.debug("GAD_Info", "Update source type is " + adSourceType);
        adUnitConfig = root.getString("adSource");
        versionList = root.getString("versionList");
        adSwitchValue = root.getInt("outOpen");
        preloadSwitch = root.getInt("loadOpen");
        // adRefresh is in seconds: 15 becomes 15000 ms.
        bannerRefreshMillis = root.getInt("adRefresh") * 1000;
        JSONObject configs = root.optJSONObject("configs");
        if(configs != null) {
          String backIntercept = configs.optString("back_intercept");
          // Skipped once a reply has arrived (loadState 2), so the stored value does not overwrite
          // the newer one set by parseBackIntercept.
          if(!TextUtils.isEmpty(backIntercept) && loadState != 2) {
            backInterceptConfig = backIntercept;
          }
        }

        JSONArray images = root.optJSONArray("preloadImage");
        if(images != null) {
          // Entries are appended; the lists are not cleared first.
          for(int index = 0; index < images.length(); ++index) {
            preloadImages.add(images.getString(index));
          }
        }

        JSONArray videos = root.optJSONArray("preloadVideo");
        if(videos != null) {
          int index = 0;

          while(true) {
            if(index >= videos.length()) {
              return;
            }

            preloadVideos.add(videos.getString(index));
            ++index;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        GameAdLog.error("GAD_Info", "Parse ad config error. The error message = " + e.getMessage());
      }
    } else {
      GameAdLog.debug("GAD_Info", "Load config in local.");
    }

  }

  static boolean isLoadStarted() {
    return loadState != 0;
  }

  /**
   * Inits the tornetra SDK only when "preload_hs" was never stored (-1) and no config JSON exists.
   * It is called from successful() before the reply is saved, so on the first reply storage is
   * still empty.
   */
  static void preloadTornetra() {
    int preloadState = EncryptSP.getInt("preload_hs", -1);
    if(preloadState == -1) {
      String storedConfig;
      synchronized(AdConfigHelper.class) {
        if(TextUtils.isEmpty(cachedConfig)) {
          cachedConfig = EncryptSP.getString("sp.key.adconfig", null);
        }

        storedConfig = cachedConfig;
      }

      if(TextUtils.isEmpty(storedConfig)) {
        String appId = "";
        InputStream stream = null;

        try {
          stream = CoreUtil.getContext().getAssets().open("game_sdk_config.json");
          byte[] bytes = new byte[stream.available()];
          stream.read(bytes);
          stream.close();
          String content = new String(bytes);
          String env = GameCoreInitializer.get().env;
          // An empty env counts as release. Release reads the "online" section of
          // game_sdk_config.json; any other env name is used as the section key and marks a test
          // device.
          if(TextUtils.isEmpty(env)) {
            env = "release";
          }

          if("release".equals(env)) {
            env = "online";
            testDeviceMode = false;
          } else {
            testDeviceMode = true;
          }

          // A missing section or file ends in the catch with appId still empty, so no init
          // happens.
          appId = (new JSONObject(content)).getJSONObject(env).optString("HS_app_id", "");
        } catch (Exception e) {
          GameAdLog.error("GAD_Info", "The game_sdk_config.json file cannot be found in \\src\\main\\assets in the Android project");
        } finally {
          if(stream != null) {
            try {
              stream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }

        if(!TextUtils.isEmpty(appId)) {
          GameAdLog.debug("GAD_Info", "Preload hs while get ad config.");
          long startTimeMillis = System.currentTimeMillis();
          // The start time lets CloudPreloadListener report how long the cloud setup took.
          TAdManager.init(GameCoreInitializer.get().application, (new TAdManager.AdConfigBuilder()).setAppId(appId).testDevice(testDeviceMode).setDebug(GameCoreInitializer.get().debuggable).setCloudCompleteListener(new CloudPreloadListener(startTimeMillis)).build());
        } else {
          GameAdLog.error("GAD_Info", "Can not get hs app id, please check.");
        }
      }
    }

  }

  /**
   * Does nothing while a request is running (1) or after success (2). The background task, not
   * this check, sets loadState to 1.
   */
  static void requestAdConfig(final AnalyticsEvents.SourceRequestEvent tracker) {
    boolean started = loadState != 0;

    if(!started) {
      ThreadUtils.runOnBackground(new Runnable() {
        @Override
        public void run() {
          loadState = 1;
          adConfigFetching = true;
          GameCoreInitializer initializer = GameCoreInitializer.get();
          AdConfigRequest request = new AdConfigRequest();
          request.app_key = initializer.appKey;
          request.model = Build.MODEL;
          request.brand = Build.BRAND;
          request.app_ver = "" + AppUtil.getVersionName();
          request.app_pkg = AppUtil.getPkgName();
          request.android_ver = "" + Build.VERSION.SDK_INT;
          request.mcc = "" + initializer.application.getResources().getConfiguration().mcc;
          request.lang = Locale.getDefault().getLanguage();
          request.version_name = "5.5.2.0";
          request.country_code = Locale.getDefault().getCountry();

          String gaid;
          try {
            gaid = AdvertisingIdClient.getAdvertisingIdInfo(CoreUtil.getContext()).getId();
          } catch (Exception e) {
            gaid = "";
          }

          String requestGaid;
          try {
            requestGaid = AdvertisingIdClient.getAdvertisingIdInfo(CoreUtil.getContext()).getId();
          } catch (Exception e) {
            requestGaid = "";
          }

          // Each lookup falls back to "" on any exception. The second value is sent; the first
          // only picks which log line is written.
          request.gaid = requestGaid;
          if(!TextUtils.isEmpty(gaid)) {
            GameAdLog.debug("GAD_Info", "Get the device gaid = " + gaid);
          } else {
            GameAdLog.warn("GAD_Info", "Can not get the device gaid");
          }

          if(AdConfigHelper.vaChannel) {
            request.channel = "va";
          } else {
            request.channel = initializer.channel;
          }

          GameAdLog.secretDebug("GAD_SECRET", "Request info = " + (new Gson()).toJson(request));
          GcmEncryptResult encrypted = DataParse.requestFormat(request);
          // If encryption yields nothing, state goes back to idle with no tracker event, observer
          // or retry, so only a later call can try again.
          if(encrypted == null) {
            loadState = 0;
            adConfigFetching = false;
          } else {
            if(tracker != null) {
              tracker.sourceRequest("start", "").track();
            }

            GameAdLog.debug("GAD_Process", "Request sync service config. The base url = " + HostEnv.getHost());
            RetrofitHelper.create(ColdStartApi.class).coldStart(encrypted.requestFormat).enqueue(new EncryptCB() {
              // Set by successful() when the service reports success; end() uses it to choose the
              // new loadState.
              private boolean succeeded;

              @Override
              public final void end(int code, boolean dataValid) {
                // On success loadState becomes 2 and the observer is dropped; otherwise it becomes
                // 0 and an observer waits for the network. The retry below starts a request only
                // after failure, since requestAdConfig returns at once at 2. Example: four
                // failures make retryCount 4 and start a fifth request, whose end makes it 5 and
                // stops the chain.
                AdConfigHelper.retryCount++;
                AdConfigHelper.loadState = this.succeeded?2:0;
                AdConfigHelper.adConfigFetching = false;
                if(this.succeeded) {
                  if(dataValid) {
                    AdConfigHelper.unregisterPendingObserver();
                  } else {
                    AdConfigHelper.unregisterPendingObserver();
                    if(tracker != null) {
                      tracker.sourceRequest("data_error", "").track();
                    }
                  }
                } else {
                  AdConfigHelper.registerPendingObserver();
                  if(tracker != null) {
                    tracker.sourceRequest("net_error", "").track();
                  }
                }

                if(AdConfigHelper.retryCount < 5 && NetStateSync.getNetState() != -1) {
                  AdConfigHelper.requestAdConfig(tracker);
                }

              }

              @Override
              public final void successful(boolean success, int code, Object body) {
                String data = (String)body;
                GameAdLog.info("GAD_Process", "Service data = " + data);
                // succeeded follows only the service's success flag, not whether a body is
                // present.
                if(success) {
                  this.succeeded = true;
                }

                // abHit, offline_ad_enable, the tornetra preload and the privacy report are
                // handled only when a tracker was given.
                if(success && data != null) {
                  if(tracker != null) {
                    try {
                      JSONObject root = new JSONObject(data);
                      String abHit = root.optString("abHit");
                      // The literal text "null" is treated as absent.
                      if(!TextUtils.isEmpty(abHit) && !abHit.equals("null")) {
                        EncryptSP.putString("key_var_id", abHit);
                      }

                      boolean isVaChannel = vaChannel;
                      JSONObject configs = root.optJSONObject("configs");
                      if(configs != null) {
                        String offlineAdEnable = configs.optString("offline_ad_enable");
                        if(!TextUtils.isEmpty(offlineAdEnable)) {
                          // Values other than "1" and "0" leave the stored flag unchanged.
                          if("1".equals(offlineAdEnable)) {
                            EncryptSP.putBoolean("offline_ad_enable", true);
                          } else if("0".equals(offlineAdEnable)) {
                            EncryptSP.putBoolean("offline_ad_enable", false);
                          }
                        }
                      }

                      // -1 means sourceType is missing. Names follow getAdSourceName, except that
                      // missing reads "unknown" and any other code reads "tornetra".
                      int sourceType = root.optInt("sourceType", -1);
                      if(sourceType == 1) {
                        preloadTornetra();
                      }

                      GameAdLog.debug("GAD_Process", "Get the ad source from cloud is = " + sourceType);
                      String sourceName = "tornetra";
                      if(sourceType == 2) {
                        sourceName = "admob";
                      } else if(sourceType == 3) {
                        sourceName = "topon";
                      } else if(sourceType == -1) {
                        sourceName = "unknown";
                      }

                      tracker.sourceRequest("success", sourceName).track();
                      // getInt throws if privacySwitch is missing, after the success event above
                      // has already been tracked.
                      AnalyticsReporter.reportEvent("privacy", "request", "success", String.valueOf(root.getInt("privacySwitch")));
                    } catch (Exception e) {
                      GameAdLog.error("GAD_Info", StringBuilderHelper.newBuilder("Can not parse data from service. Error message = ").append(e.getMessage()).toString());
                    }
                  }

                  // Runs for every successful reply, whether or not a tracker was given.
                  AdConfigHelper.parseBackIntercept(data);
                  if(Thread.holdsLock(AdConfigHelper.class)) {
                    throw new IllegalStateException("\u5373\u5c06\u8fdb\u5165\u5806\u6808\u6ea2\u51fa\u5566");
                  }
                  synchronized(AdConfigHelper.class) {
                    // Saved under the class lock that guards cachedConfig reads. The raw reply is
                    // stored even if the parsing below fails.
                    EncryptSP.putString("sp.key.adconfig", data);
                  }

                  try {
                    JSONObject root = new JSONObject(data);
                    JSONObject configs;
                    if(root.has("configs")) {
                      configs = root.getJSONObject("configs");
                    } else {
                      configs = null;
                    }

                    JSONObject htmls = null;
                    if(root.has("htmls")) {
                      htmls = root.getJSONObject("htmls");
                    }

                    // Only when both sections exist. Each htmls entry is copied into configs,
                    // replacing keys with the same name, and the merged object goes to ConfigSync
                    // listeners (source 200) and to storage for readFloatBallConfig.
                    if(configs != null && htmls != null) {
                      Iterator iterator = htmls.keys();

                      while(iterator.hasNext()) {
                        String key = (String)iterator.next();
                        configs.put(key, htmls.get(key));
                      }

                      FloatBallConfig floatBallConfig = (new Gson()).fromJson(configs.toString(), FloatBallConfig.class);
                      ConfigSync sync = ConfigSync.Holder.INSTANCE;
                      synchronized(sync) {
                        ThreadUtils.runOnMain(new ConfigSyncTask(sync, 200, floatBallConfig));
                      }
                      EncryptSP.putString("sp.key.float_ball_config", configs.toString());
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }

              }

              @Override
              public final void unsuccessful(int code, String message, String body) {
                // Besides the parent handling, logs the error and reports a failed privacy request
                // with the message.
                super.unsuccessful(code, message, body);
                GameAdLog.warn("GAD_Process", "Request cloud config error, the message = " + message + " body = " + body);
                AnalyticsReporter.reportEvent("privacy", "request", "fail", message);
              }
            });
          }
        }
      });
    }

  }

  /**
   * Returns null when nothing has been saved.
   */
  public static FloatBallConfig readFloatBallConfig() {
    String json = EncryptSP.getString("sp.key.float_ball_config", null);
    return json != null?(new Gson()).fromJson(json, FloatBallConfig.class):null;
  }

  /**
   * Leaves backInterceptConfig unchanged on invalid JSON, a missing configs object or an empty
   * back_intercept.
   */
  static void parseBackIntercept(String json) {
    JSONObject root = null;
    try {
      root = new JSONObject(json);
    } catch (JSONException e) {
      // 非法数据 不更新
    }

    if(root != null) {
      JSONObject configs = root.optJSONObject("configs");
      if(configs != null) {
        String backIntercept = configs.optString("back_intercept");
        if(!TextUtils.isEmpty(backIntercept)) {
          backInterceptConfig = backIntercept;
        }
      }
    }

  }

  /**
   * Only "1" allows interception, so the default "2" does not.
   */
  public static boolean backCanBeIntercepted() {
    return "1".equals(backInterceptConfig);
  }

  /**
   * A missing key reads as 2, so privacy counts as open only once 1 has been stored.
   */
  public static boolean isOpenPrivacy() {
    return EncryptSP.getInt("privacy_switch", 2) == 1;
  }
}
