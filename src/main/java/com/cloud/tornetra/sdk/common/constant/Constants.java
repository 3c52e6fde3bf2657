/*
 * Holds the SDK's shared constants: key strings, server base addresses and API paths, template and
 * material style codes, and integer codes grouped in nested interfaces for ad types, statuses,
 * triggers, sources and results. Nothing here runs logic. A few static fields are not final, so
 * they act as process-wide values any caller can reassign. Several groups reuse the same small
 * integers with different meanings, so a number only means something together with the interface
 * it came from.
 */
package com.cloud.tornetra.sdk.common.constant;

public class Constants {

    public static final String JAVASCRIPT_INTERFACE = "VideoLoadInterface";
    public static final String REQUEST_HEADER_DEFAULT_AD_2 = "2";
    public static final long NO_CACHE_EXPIRA_TIME = 1;
    /**
     * Unlike most neighbours this field is neither final nor a compile-time constant, so a read
     * returns whatever value was last assigned anywhere in the process; 9 is only the starting
     * value.
     */
    public static int adChoiceViewSize = 9;
    public static final String SDK_VERSION_CODE = "sdk_version_code";
    /**
     * The constant's name and its text differ, so renaming the field changes nothing for users of
     * the value, while editing the literal changes the string every reader of this constant gets.
     */
    public static final String CLOUD_CONTROL_TORNETRA_VERSION = "cloudControlOfflineVersion";
    public static final String CLOUD_CONTROL_VERSION = "cloudControlVersion";
    public static final String PREF_NEW_CLOUD_CONTROL_VERSION = "new_config_ver";
    public static final String PREF_NEW_TORNETRA_CLOUD_CONTROL_VERSION = "new_tornetra_ver";
    public static final String TORNETRA_CLOUD_CONTROL_VERSION = "tornetraCurrentCloudControlVersion";
    public static final String IS_DEBUG = "IS_DEBUG";
    public static final String TORNETRA_REQUEST_URL = "tornetraRequestUrl";
    public static final String TORNETRA_IDENTIFICATION = "hisa-";
    public static final String SERVICES_TIME_DIFFERENCE_VALUE = "services_time_difference_value";
    /**
     * The trailing L makes the last multiplication long: 24 * 60 * 60 is the int 86400, times
     * 1000L gives 86,400,000 milliseconds.
     */
    public static final long DAY_TIME_MS = 24 * 60 * 60 * 1000L;
    public static final String PRELOAD_NET = "preLoadNet";
    public static final String TEMPLATE_L91601 = "L91601";
    public static final String TEMPLATE_L16901 = "L16901";

    //下载图片错误的catchCode
    public static final int DOWNLOAD_IMG_ERROR_CATCH_CODE = 101;

    /**
     * Interface fields are implicitly public static final, and these primitive and string values
     * are compile-time constants copied into the code that uses them, so changing a number here
     * requires recompiling every caller.
     */
    public interface AdStatus {
        int AD_IS_AVAILABLE = 0;
        int AD_IS_FAILED = -1;
    }

    //素材类型
    public interface AdMaterialType {
        /**
         * Valid material types start at 0; -1 marks an ad that cannot be shown.
         */
        int INVALID_TYPE = -1;               //无效广告
        int NORMAL_TYPE = 0;                 //普通广告（带/不带图片、icon)
        int VAST_VIDEO_TYPE = 1;             //vast视频
        int VAST_IMAGE_TYPE = 2;             //vast图片
    }

    public interface VastParseStatus {
        int START_PARSE = 1;
        int PARSE_SUCCESS = 2;
        int PARSE_FAIL = 3;
    }

    public interface ViewTag {
        String TAG_ICON = "ICON";
    }

    public interface VideoClickType {
        int CLICK_MAIN = 0;
        int CLICK_ICON = 1;
        int CLICK_COVER = 2;
    }

    /**
     * The codes skip 5, so ICON is 6, and a range check such as 1 to 4 would exclude it.
     */
    public interface AdType {
        int NATIVE = 1;
        int BANNER = 2;
        int INTERSTITIAL = 3;
        int SPLASH_NATIVE = 4;
        int ICON = 6;
    }

    /**
     * 0 is the only available state and 1 through 9 each name one reason an ad is unavailable;
     * PullNewestLive also uses AD_NORMAL = 0 with a different meaning.
     */
    public interface UnavailableStatus {
        int AD_NORMAL = 0;
        int AD_EXPIRED = 1;
        int AD_NOT_RELEASE = 2;
        int AD_DISPLAY_TIMES_REACHED = 3;
        int AD_MATERIAL_NOT_DOWNLOADED = 4;
        int AD_NEW_USER_FILTER = 5;
        int AD_ACTIVE_USER_FILTER = 6;
        int MATCH_COUNTRY_FAILED = 7;
        int MATCH_BRAND_FAILED = 8;
        int UNAVAILABLE_SHOW_TIMES = 9;
    }

    public interface TriggerNetState {
        int TRIGGER_NET = 0;
        int TRIGGER_NO_NET = 1;
    }

    /**
     * Trigger codes do not match request codes: a cold start is 1 here but 5 in RequestType, a
     * network change 2 against 6, and an ad return 3 against 7.
     */
    public interface TriggerType {
        int TRIGGER_COLD = 1;
        int TRIGGER_NET_CHANGE = 2;
        int TRIGGER_AD_RETURN = 3;
        int TRIGGER_NO_CONFIG_SEAT = 4;
        int TRIGGER_NO_CONFIG_CACHE = 5;
    }

    public interface HTTP_TIME_OUT {
        int TIMEOUT_IN_MILLIONS = 15000;
        int READ_TIMEOUT_IN_MILLIONS = 15000;
    }

    public interface RequestType {
        int REQUEST_MEDIA_LOAD = 1;
        int REQUEST_COLD = 5;
        int REQUEST_NET_CHANGE = 6;
        int REQUEST_AD_RETURN = 7;
    }

    /**
     * FillingSource, AdCategory and DataSource overlap but are not interchangeable: the default ad
     * is 4 in FillingSource and AdCategory but 3 in DataSource, and AdCategory has no 2 because it
     * does not split out the cached online case.
     */
    public interface FillingSource {
        //请求的广告
        int REQUEST_AD = 1;
        //缓存在线广告
        int CACHE_ONLINE_AD = 2;
        //缓存离线广告
        int CACHE_OFFLINE_AD = 3;
        //缓存默认广告
        int DEFAULT_AD = 4;
    }

    public interface FillingResult {
        int FILL_SUCCESS = 1;
        int FILL_FAIL = 2;
    }

    /**
     * Only 1 is success; 2 through 6 each name the condition that stopped an offline run.
     */
    public interface OfflineResultCode {
        int SUCCESS = 1;
        int NO_NETWORK = 2;
        int OFFLINE_NOT_ENABLE = 3;
        int OFFLINE_LAST_NOT_ENABLE = 4;
        int OFFLINE_CACHE_NOT_EMPTY = 5;
        int INTERVAL_NOT_REACHED = 6;
    }

    public interface AdSeatType {
        String TYPE_LOCK_SCREEN = "LockScreen";
        String TYPE_FEEDS = "Feeds";
    }

    public interface AdCategory {
        int ONLINE_AD = 1;
        int OFFLINE_AD = 3;
        int DEFAULT_AD = 4;
    }

    public interface AdSource {
        int TYPE_EW = 1;
        //自有Adx
        int TYPE_ADX = 2;
    }

    public interface DataSource {
        //在线请求
        int ONLINE = 1;
        //仓库
        int CACHE = 2;
        //默认广告
        int DEFAULT = 3;
    }

    public interface InitType {
        int DEBUG = 0;
        int RELEASE = 1;
        int NOT_INIT = -1;
    }

    public interface BANNER_SCALE {
        String BANNER_SCALE_32 = "3:2";
        String BANNER_SCALE_203 = "20:3";
    }

    public interface CALLED_URL_TYPE {
        int GPLINK = 1;
        int PSLINK = 2;
        int CLICKURLS = 3;
    }

    /**
     * Like IS_ADM_AD, this uses 1 for no and 2 for yes rather than 0 and 1, so a test must compare
     * against the constant, not against zero.
     */
    public interface IS_PSLINK_AD {
        int NO_IS_PSLINK_AD = 1;
        int IS_PSLINK_AD = 2;
    }

    public interface CLICK_CONTENT_TYPE {
        int CLICK_GPLINK = 1;
        int CLICK_PSLINK = 2;
        int CLICK_CLOSE = 3;
    }

    public interface IS_ADM_AD {
        int NO_ADM_AD = 1;
        int ADM_AD = 2;
    }

    /**
     * Codes run from 1 to 7, and 6 is the only one that reports a successful material download.
     */
    public interface AD_PS_TYPE {
        //1. 不是PSlink广告
        int NO_PS_AD = 1;

        //2. 手机没有安装PSAPP
        int PS_NOT_INSTALL = 2;

        //3. 非PSLink广告
        int PS_NOT_GPLINK = 3;

        //4. 推荐列表数量不足
        int PS_RECOMMEND_ITEM_IIST_LESS = 4;

        //5. 素材下载失败
        int PS_MATERIAL_DOWNLOAD_FAIL = 5;

        //6. 素材下载成功
        int PS_MATERIAL_DOWNLOAD_SUCCESS = 6;

        //7. 素材没有返回
        int PS_MATERIAL_NOT_RETURN = 7;
    }

    /**
     * -1 is reserved for an unexpected situation; 1 to 3 split ads without a download step from
     * downloads whose app was or was not installed.
     */
    public interface INSTALL_APK_STATUS {
        int ERROR_SITUATION = -1;                   //异常情况
        int NON_DOWNLOAD_AD = 1;                    //未做下载安装类型的广告
        int DOWNLOAD_APP_INSTALLED = 2;            //下载安装的App被安装
        int DOWNLOAD_APP_NOT_INSTALLED = 3;        //下载安装的App没有被安装
    }

    /**
     * The three types follow one display: 1 when it starts, 2 when the display time meets the
     * threshold, 3 when the user leaves.
     */
    public interface SHOW_REPORT_TIME_TYPE {
        int TYPE_SHOW = 1;                  //展示类型
        int TYPE_UP_TO_STANDARD = 2;       //展示时长达标类型
        int TYPE_LEAVE = 3;                //展示时长离开类型
    }

    public interface clickType {
        int CLICK_IMG = 1;
        int CLICK_INSTALL = 2;
    }

    /**
     * LoadType.CACHE is 0 while DataSource.CACHE is 2, so these two CACHE names cannot be compared
     * with each other.
     */
    public interface LoadType {
        //插屏自动缓存
        int CACHE = 0;
        //插屏实时缓存
        int NET = 1;
    }

    //插屏素材样式
    public static final String INTERSTITIAL_MATERIAL_STYLE_I1101 = "I1101";
    public static final String INTERSTITIAL_MATERIAL_STYLE_I1102 = "I1102";
    public static final String INTERSTITIAL_MATERIAL_STYLE_I1103 = "I1103";
    public static final String INTERSTITIAL_MATERIAL_STYLE_I91601 = "I91601";
    public static final String INTERSTITIAL_MATERIAL_STYLE_I1106 = "I1106";
    public static final String INTERSTITIAL_MATERIAL_STYLE_I1107 = "I1107";
    public static final String INTERSTITIAL_MATERIAL_STYLE_I16901 = "I16901";
    public static final String INTERSTITIAL_MATERIAL_STYLE_FA14 = "FA14";

    //横幅素材样式
    public static final String BANNER_MATERIAL_STYLE_B20301 = "B20301";
    public static final String BANNER_MATERIAL_STYLE_B20302 = "B20302";
    public static final String BANNER_MATERIAL_STYLE_B20303 = "B20303";
    public static final String BANNER_MATERIAL_STYLE_B20304 = "B20304";
    public static final String BANNER_MATERIAL_STYLE_B3201 = "B3201";

    /**
     * cache
     */
    public static final String CONTENT_CLOUD_CONFIG = "CloudConfig";
    public static final String CONTENT_ADS_DATA = "AdsData";

    //interstitial埋点参数
    public static final String INTERSTITIAL_APP_ID = "interstitial_app_id";
    /**
     * These strings are static but not final, so any code can reassign them and callers read the
     * current value instead of a copy made at compile time.
     */
    public static String AD_SOURCE = "0";
    public static String SMS_BODY = "sms_body";
    public static String SMSTO = "smsto:";

    //interstitial埋点事件名
    public static String ACTION_INTERSTITIAL_PREIMP = "_pre_imp";
    /**
     * Each interstitial event name begins with an underscore and, being non-final, can be changed
     * at run time like the pre-impression name above.
     */
    public static String ACTION_INTERSTITIAL_SHOW = "_show";
    public static String ACTION_INTERSTITIAL_CLICK = "_click";
    public static String ACTION_INTERSTITIAL_CLOSE = "_close";
    public static String ACTION_INTERSTITIAL_ERROR = "_error";
    public static String ACTION_INTERSTITIAL_DESTROY = "_destroy";

    public interface InteractiveStatus {
        /**
         * 0 means the download succeeded, and 1 to 5 cover later failures up to the finished
         * interaction.
         */
        int DOWNLOAD_SUCCESS = 0;
        int DOWNLOAD_ERROR = 1;
        int UNZIP_ERROR = 2;
        int NOT_FOUND_INDEX = 3;
        int SHOW_ERROR = 4;
        int INTERACTIVE_FINISH = 5;
    }

    /**
     * Ordinals follow declaration order, RMB 0 and USD 1, so reordering the entries changes
     * ordinal() and any value derived from it.
     */
    public enum CURRENCY {
        RMB,
        USD
    }

    public static final long DEFAULT_DOUBLE_CLICK_INTERVAL_TIME = 1000;

    /**
     * Business success is 0, unlike the result groups above where success is 1.
     */
    public interface ResponseCode {
        /**
         * 业务请求成功码
         */
        int BUSINESS_SUCCESS_CODE = 0;
    }

    public static final String REQUEST_CONFIG_TIME = "requestConfigTime";

    /**
     * Base addresses here carry no trailing slash and the API paths begin with one, so
     * concatenating a base and a path gives exactly one separator; the impression host names carry
     * no scheme, unlike the server addresses.
     */
    public interface HOST {
        //Release环境
        String ADN_RELEASE_CONFIG_ADDRESS = "https://cc-api.adserve.example";
        //ps release环境
        String ADN_PS_RELEASE_SERVER_ADDRESS = "https://coins-api.appstore.example";
        //ps uat 环境
        String ADN_PS_UAT_SERVER_ADDRESS = "https://uat-loan.appstore.example";
        /**
         * Like the other API paths below, this is a path only and needs a base address in front of
         * it.
         */
        String PS_API = "/coins/loan/getRecommendItemIist";

        //Release环境
        String ADN_RELEASE_SERVER_ADDRESS = "https://api.adserve.example";
        //Release Impresssion
        String ADN_RELEASE_SERVER_IMPRESSSION = "api.adtrack.example";

        //Test环境
        String ADN_TEST_SERVER_ADDRESS = "https://api.test.adserve.example";
        //Test Impresssion
        String ADN_TEST_SERVER_IMPRESSSION = "api.test.adtrack.example";

        //Dev环境
        String ADN_DEV_SERVER_ADDRESS = "https://api-fat0101.adtrack.example";

       //预连接域名
        String ADN_PRE_SERVER_IMPRESSSION = "api.pre.adtrack.example";

        //FAT环境
        String ADN_FAT_SERVER_ADDRESS = "https://api.fat1.adserve.example";
        //fat1 impression
        String ADN_FAT_SERVER_IMPRESSSION = "api.fat1.adtrack.example";

        /**
         * CONFIG_API, API and PRE_CONNECT_API share one path prefix and differ only in the final
         * segments.
         */
        String CONFIG_API = "/tornetra/traffic-dispatch/v1/consumer-not-login/cloudcontrol/query/getCloudControlDataOffline";
        String API = "/tornetra/traffic-dispatch/v1/consumer-not-login/addispatch/query/getAdData";
        String PRE_CONNECT_API = "/tornetra/traffic-dispatch/v1/consumer-not-login/addispatch/query/hiTraffic";

        String ADN_MOCK_SERVER_ADDRESS = "https://mock.example/mockurl/000000000000000000000000";
        //默认广告数据接口
        String DEFAULT_DATA_API = "/eagllwin/adconfig/consumer-not-login/adcreativity/query/queryOssFilePath";

        //收集广告关闭问题用户信息——H5地址 测试地址
        String AD_CLOSE_H5_URL_TEST = "https://minproject.test.minipage.example/close-report/index.html";
        //收集广告关闭问题用户信息——H5地址 正式地址
        String AD_CLOSE_H5_URL_RELEASE = "https://minproject.minipage.example/close-report/index.html";

        //收集组件 1.提交线索
        String FORM_URL = "/eagllwin/clue/consumer-not-login/clue/cmd/submitClue";
        /**
         * These three submit hosts include a scheme, unlike the impression hosts of the same names
         * above, so FORM_URL can be appended to them directly.
         */
        String SUMBIT_FORM_DEV_HOST = "https://api.test.adtrack.example";
        String SUMBIT_FORM_FAT_HOST = "https://api.fat1.adtrack.example";
        String SUMBIT_FORM_RELEASE_HOST = "https://api.adtrack.example";
    }

    /**
     * MIME codes start at 1, so 0 is not a valid media type here.
     */
    public interface MIME {
        int IMG = 1;
        int GIF = 2;
        int VIDEO = 3;
    }

    public interface ImageTag {
        String IMAGE_WEBVIEW = "image_webview";
        String ADX_CHOICE = "adxAdChoice";
        String DEFULT_BG = "#000000";
    }

    public interface ImageLoadType {
        /**
         * Only 1 and 3 are defined; 2 is unused.
         */
        int IMAGE_RAM_INCLUDED = 1;
        int IMAGE_DISK_INCLUDED = 3;
    }

    public interface Config {
        String SENSITIVE_KEYWORDS = "sensitive_keywords";
    }

    public interface PullNewestLive {
        /**
         * 0 is a normal ad; 1 covers both the pull and the new-install cases that 3 and 2 name
         * separately.
         */
        int AD_NORMAL = 0;
        int AD_PULL_OR_NEW = 1;
        int AD_NEW = 2;
        int AD_PULL = 3;
    }

    public interface FilterResult {
        /**
         * 0 means the ad passed; 1 and 2 each name the case that filtered it out.
         */
        int NOT_FILTER = 0;
        int NEW_BUT_EXIT = 1;
        int PULL_BUT_NOT_EXIT = 2;
    }

    public interface FilterReason {
        //传1則仅对新安装过滤
        int AD_PULL_NEW_INSTALLED = 1;
        //传2則仅对唤醒卸载过滤
        int AD_PULL_WAKE_UNINSTALLED = 2;
    }

    public interface StoreFlag {
        /**
         * Unlike IS_ADM_AD and IS_PSLINK_AD, this flag uses 0 for absent and 1 for present.
         */
        int NO_STORE_FLAG = 0;
        int PS_STORE_FLAG = 1;
    }

    /**
     * Both values are bare names without a scheme or path.
     */
    public static final String PALM_STORE_PACKAGE = "com.transsnet.store";
    public static final String GP_DEEPLINK = "play.google.com";
}
