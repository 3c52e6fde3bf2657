package com.transsion.gamead.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.transsion.core.CoreUtil;
import com.transsion.gamecore.netstate.NetStateSync;

/**
 * Common part of the SDK server's request bodies: the app key and the device description. The gaid
 * stays empty where it cannot be read (on the main thread, or without Play services).
 */
public class BaseRequestBody {
    public final String appKey;
    public String mcc;
    public String brands;
    public String system_versions;
    public String resolutions;
    public String nets;
    public String mems;
    public String gaid = "";

    protected BaseRequestBody(String appKey) {
        this.appKey = appKey;
        Context context = CoreUtil.getContext();
        this.mcc = String.valueOf(context.getResources().getConfiguration().mcc);
        this.brands = Build.BRAND;
        this.system_versions = Build.VERSION.RELEASE;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.resolutions = metrics.widthPixels + "*" + metrics.heightPixels;
        this.nets = NetStateSync.getNetGeneralName();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        this.mems = String.valueOf(memoryInfo.totalMem);
        try {
            this.gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            this.gaid = "";
        }
    }
}
