package com.transsion.gamead;

import android.view.View;

/**
 * Where the native ad's parts go in the game's layout: layoutView, or layoutId to inflate, and the
 * ids of the views inside it.
 */
public final class GameNativeAdViewBinder {
    public View layoutView;
    public int layoutId;
    public int mediaViewId;
    public int headlineId;
    public int bodyId;
    public int callToActionId;
    public int iconId;
    public int priceId;
    public int starRatingId;
    public int storeId;
}
