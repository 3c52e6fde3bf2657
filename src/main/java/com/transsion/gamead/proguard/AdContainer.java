/*
 * Shows, hides, exposes and destroys a ViewGroup that holds an ad.
 */
package com.transsion.gamead.proguard;

import android.view.ViewGroup;

public interface AdContainer {

    void show();

    void hide();

    ViewGroup getContainer();

    void destroy();
}
