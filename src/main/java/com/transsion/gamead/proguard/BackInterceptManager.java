/*
 * Fetches, caches and exposes one back-intercept activity: its image URL, deep link and id.
 * loadInterceptInfo starts the network request once, then applies any copy saved under
 * json_back_intercept in EncryptSP; the callback applies the fresh result and rewrites or removes
 * that copy. A result is published only after Glide has loaded its image. The state field, guarded
 * by this object's monitor, decides which result wins, and a fresh result that reaches state 3
 * blocks any later cached one.
 */
package com.transsion.gamead.proguard;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.bean.ActListRequestBody;
import com.transsion.gamead.bean.BackInterceptResponse;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.CB;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.util.EncryptSP;

import java.util.List;

import retrofit2.Call;

/**
 * 广告回退占位信息相关
 */
public final class BackInterceptManager {

    private InterceptInfo interceptInfo;
    /**
     * 0 means never fetched, 2 a request in flight, 1 a request that ended without a body, failed
     * or was unsuccessful, and 3 a fresh result that was settled, with or without info.
     */
    private int state = 0;// 0，1，2，3 四种状态，用于拉取资源的逻辑

    /**
     * 信息拉取
     */
    public final void loadInterceptInfo() {
        // The check and the move to 2 are one synchronized step, so concurrent callers start at
        // most one request. Any state other than 0, including 1 after a failed request, ends the
        // call.
        synchronized (this) {
            if (state != 0) {// 已经被拉取过则不继续
                return;
            } else {
                state = 2;
            }
        }
        String appKey = GameCoreInitializer.get().appKey;
        ActListRequestBody body = new ActListRequestBody(appKey);
        BackInterceptApi api = RetrofitHelper.create(BackInterceptApi.class);
        // The request is enqueued before the cache is read, so the network callback can run while
        // the cached copy is still being applied. The state checks decide which result stays.
        api.fetchActivityList(body).enqueue(new BackInterceptCallback());// 独立线程
        String key = "json_back_intercept";
        String value = EncryptSP.getString(key, null);
        // A missing, empty or unparsable cached value is ignored.
        if (!TextUtils.isEmpty(value)) {
            try {
                BackInterceptResponse response = new Gson().fromJson(value, BackInterceptResponse.class);
                applyInterceptInfo(true, parseInterceptInfo(response));
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 广告回退占位信息
     */
    public final InterceptInfo getInterceptInfo() {
        // Null until an image has loaded for a cached or fresh result, and null again if a fresh
        // response carried no usable info.
        return interceptInfo;
    }

    private void applyInterceptInfo(final boolean fromCache, final InterceptInfo info) {
        // A null fresh result settles the state at 3 and clears any info set from the cache. A
        // null cached result changes nothing.
        if (info == null) {
            if (!fromCache) {// 确定没有，就什么也不做了
                synchronized (this) {
                    state = 3;
                    interceptInfo = null;
                }
            }
            return;// 空情况直接返回了
        }
        // A cached result that arrives after the fresh one has settled is dropped before its image
        // is fetched.
        if (fromCache) {// 已经被拉取后缓存就不应该再被设置
            synchronized (this) {
                if (state == 3) {
                    return;
                }
            }
        }
        // Glide loads the image with the application from AdInitializer, and the info is stored
        // only once the image is ready.
        Glide.with(AdInitializer.get().application).load(info.imageUrl).into(new CustomTarget<Drawable>() {

            @Override
            public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                synchronized (BackInterceptManager.this) {
                    // The rules are checked again after the asynchronous image load. Cached info
                    // loses to a settled fresh result, and fresh info is taken only while the
                    // request is still marked in flight, which moves the state to 3.
                    if (fromCache) {
                        if (state != 3) {
                            interceptInfo = info;
                        }
                    } else {
                        if (state == 2) {
                            state = 3;
                            interceptInfo = info;
                        }
                    }
                }
            }

            @Override
            public final void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public final void onLoadFailed(Drawable errorDrawable) {
                // On image failure only a fresh result settles the state, leaving the info null. A
                // cached image failure changes nothing.
                if (!fromCache) {
                    synchronized (BackInterceptManager.this) {
                        if (state == 2) {
                            state = 3;
                            interceptInfo = null;
                        }
                    }
                }
            }
        });
    }

    /**
     * Takes the first non-null module, then its first non-null activity. Returns null if either is
     * missing or if the image URL or jump_url is empty.
     */
    private static InterceptInfo parseInterceptInfo(BackInterceptResponse response) {
        if (response == null) {
            return null;
        }
        BackInterceptResponse.Module module = firstNonNull(response.list);
        if (module == null) {
            return null;
        }
        BackInterceptResponse.ActivityInfo activityInfo = firstNonNull(module.activity);
        if (activityInfo == null) {
            return null;
        }
        String imageUrl = activityInfo.image;
        String deepLink = activityInfo.jump_url;
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(deepLink)) {
            return null;
        }
        return new InterceptInfo(activityInfo.key, imageUrl, deepLink);
    }

    /**
     * Returns the first non-null element, or null for a null, empty or all-null list. For [null,
     * A, B] the loop stops at index 1 and returns A; for [null, null] t ends as the last null.
     */
    private static <T> T firstNonNull(List<T> list) {
        int count = list == null ? 0 : list.size();
        if (count <= 0) {
            return null;
        }
        T t = null;
        for (int i = 0; i < count; i++) {
            t = list.get(i);
            if (t != null) {
                break;
            }
        }
        return t;
    }

    /**
     * Immutable value for one back-intercept activity; deepLink holds the response's jump_url.
     */
    public static final class InterceptInfo {
        public final String activityId;
        public final String imageUrl;
        public final String deepLink;

        public InterceptInfo(String activityId, String image, String deepLink) {
            this.activityId = activityId;
            this.imageUrl = image;
            this.deepLink = deepLink;
        }

        @Override
        public final String toString() {
            return new StringBuilder("InterceptInfo{")
                    .append("activityId='").append(activityId).append('\'')
                    .append(", imageUrl='").append(imageUrl).append('\'')
                    .append(", deepLink='").append(deepLink).append('\'')
                    .append('}').toString();
        }
    }

    /**
     * With hasBody true, the data is applied as fresh and persisted, or the stored copy is
     * removed when it is null. Every other outcome ends at state 1.
     */
    private final class BackInterceptCallback extends CB {

        @Override
        public final void successful(boolean hasBody, String msg, Object data) {
            BackInterceptResponse response = (BackInterceptResponse) data;
            if (hasBody) {
                InterceptInfo interceptInfo = parseInterceptInfo(response);
                applyInterceptInfo(false, interceptInfo);
                // The parsed info is applied before the stored copy is updated. A null response
                // removes the stored copy; any other response is saved back as Gson JSON, even one
                // whose info parsed to null.
                if (response == null) {
                    EncryptSP.remove("json_back_intercept");
                } else {
                    String value = new Gson().toJson(response);
                    EncryptSP.putString("json_back_intercept", value);
                }
            } else {
                synchronized (BackInterceptManager.this) {
                    state = 1;
                }
            }
        }

        @Override
        public final void failure(Call call, Throwable t) {
            synchronized (BackInterceptManager.this) {
                state = 1;
            }
            // After state 1 is set, CB's own failure handling runs too.
            super.failure(call, t);
        }

        @Override
        public final void unsuccessful(int code, String msg, String errors) {
            synchronized (BackInterceptManager.this) {
                state = 1;
            }
        }
    }
}
