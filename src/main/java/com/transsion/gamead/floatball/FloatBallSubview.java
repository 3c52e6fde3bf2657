/*
 * The slide-out panel the ball opens. show adds it as a full-height window on the start edge and
 * moves the shared WebView of FloatBallStarter into its container. The close button and the drawer
 * bar slide it out through closeSubview, and dismiss then removes it from the window. The shown
 * flag keeps the add and the remove paired. The listener hears each show as onClick and each
 * dismiss as onDismiss.
 */
package com.transsion.gamead.floatball;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.transsion.gamead.R;

/**
 * The panel the ball opens: the H5 page of FloatBallStarter on the start side, with a close
 * button and a drawer bar that both slide it away.
 */
public class FloatBallSubview extends LinearLayout {
    /**
     * Holds the single WebView that all panels share.
     */
    private final ViewGroup webContainer;
    private FloatBallSubviewClickListener listener;
    /**
     * Guards against adding the panel twice or removing it when it is not on a window.
     */
    private boolean shown;

    public FloatBallSubview(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_ball_subview, this);
        webContainer = findViewById(R.id.float_ball_web);
        findViewById(R.id.float_ball_close).setOnClickListener(new FloatBallSubviewCloseListener(this));
        findViewById(R.id.float_ball_bar).setOnClickListener(new FloatBallSubviewHideListener(this));
    }

    /**
     * Slides the panel out, then dismisses it.
     */
    static void closeSubview(FloatBallSubview subview) {
        // A negative translation of the full width moves the panel off the start edge.
        ViewCompat.animate(subview).translationX(-subview.getWidth()).setDuration(200)
                .setListener(new FloatBallSubviewAnimationListener(subview));
    }

    private WindowManager windowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void setFloatBallSubviewClickListener(FloatBallSubviewClickListener listener) {
        this.listener = listener;
    }

    /**
     * The next show puts the panel on the window of the given context.
     */
    public void resetWindowManager(Context context) {
        ((MutableContextWrapper) getContext()).setBaseContext(FloatBallManager.findBaseContext(context));
    }

    public void show() {
        if (shown) {
            return;
        }
        WebView webView = FloatBallStarter.webView;
        // A view can have only one parent, so the shared WebView is taken from any earlier
        // container first. Index 0 keeps it beneath the panel's other children.
        if (webView != null && webView.getParent() != webContainer) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webContainer.addView(webView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Flags of 0 leave the panel focusable and touchable, so it takes input while it is open.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                0, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        // Clears the offset that an earlier closeSubview slide left behind.
        setTranslationX(0);
        windowManager().addView(this, params);
        shown = true;
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * Removes the panel at once, so its detach shows the ball again.
     */
    public void dismiss() {
        if (!shown) {
            return;
        }
        // The flag is cleared before the listener runs, so a dismiss called again from the
        // listener returns at once.
        shown = false;
        if (listener != null) {
            listener.onDismiss();
        }
        windowManager().removeViewImmediate(this);
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isAttached() {
        return isAttachedToWindow();
    }

    public interface FloatBallSubviewClickListener {
        void onClick();

        void onDismiss();
    }
}
