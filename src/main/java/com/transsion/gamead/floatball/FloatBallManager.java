/*
 * Keeps one floating ball view, an optional subview and a drop-zone view across an app's
 * activities. Activities enter through addActivity and leave through removeActivity. When the list
 * empties, every view is dismissed, and the ball's saved state is kept so that showFloatBall can
 * restore it later. A class-wide list of allowed class names, guarded by the class lock, decides
 * which activities get the ball. The ball and subview are built on MutableContextWrapper so they
 * can move to another activity's window instead of being rebuilt, and the ball stays hidden while
 * the subview is attached on the same base context.
 */
package com.transsion.gamead.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.transsion.gamead.R;
import com.transsion.gamead.proguard.FloatArrayWithFlags;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamecore.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatBallManager {
    /**
     * Null until showFloatBall builds it, and null again after removeActivity or markUserDeleted
     * dismisses it.
     */
    FloatBallView floatBallView;
    FloatBallView.FloatBallViewListener floatBallListener;
    private FloatBallSubview.FloatBallSubviewClickListener subviewListener;
    /**
     * Held so that removeActivity can detach it; its detach callback shows the ball again.
     */
    private View.OnAttachStateChangeListener attachStateListener;
    private FloatBallSubview floatBallSubview;
    /**
     * Saved ball state. values is passed to FloatBallView.show, reversed holds the red-dot flag,
     * and enabled marks that the user removed the ball.
     */
    private FloatArrayWithFlags state;
    /**
     * Set only by setRedPointMode; while it is false, every red-dot request is ignored.
     */
    private boolean redPointEnabled;
    TrashBinView trashBinView;

    float touchStartX;
    float touchStartY;
    /**
     * Non-blacklisted activities, kept in the order added and without duplicates; null until the
     * first addActivity.
     */
    private ArrayList<Activity> activities;
    private int dp20Size;
    private int dp60Size;
    private int dp200Size;
    private int dp120Size;
    private int dp44Size;

    /**
     * Shared by all instances and guarded by the class lock; null until first set. An activity
     * whose class is, extends or implements one of these names may show the ball.
     */
    private static List<String> showActivityNames;

    /**
     * Creates the list lazily and adds each name only once. If addShowActivityNameList installed a
     * list, the name goes into that same list object.
     */
    public static synchronized void addShowActivityName(final String showActivityName) {
        if (showActivityNames == null) {
            showActivityNames = new ArrayList<String>();
        }
        if (!showActivityNames.contains(showActivityName)) {
            showActivityNames.add(showActivityName);
        }
    }

    /**
     * Replaces the whole list with the given reference, which may be null; every earlier name is
     * dropped.
     */
    public static synchronized void addShowActivityNameList(final List<String> showActivityNameList) {
        FloatBallManager.showActivityNames = showActivityNameList;
    }

    /**
     * Requires a non-null floatBallView. It sets state.enabled so that later init calls return at
     * once, and keeps the rest of the state, including the saved values.
     */
    static void markUserDeleted(final FloatBallManager floatBallManager) {
        floatBallManager.floatBallView.dismiss();
        floatBallManager.floatBallView = null;
        if (floatBallManager.state == null) {
            floatBallManager.state = new FloatArrayWithFlags(null, false);
        }
        floatBallManager.state.enabled = true;
    }

    /**
     * Unwraps nested MutableContextWrapper layers recursively and returns the first context that
     * is not one. Other ContextWrapper types, and null, come back unchanged.
     */
    public static Context findBaseContext(final Context context) {
        if (context instanceof MutableContextWrapper) {
            return findBaseContext(((MutableContextWrapper) context).getBaseContext());
        }
        return context;
    }

    /**
     * Steps run in this order: the user-removed check, the blacklist check, showing the ball, and
     * then reading sizes and attaching the touch listener, but only if a view now exists.
     */
    public final void init(final Activity activity) {
        final FloatArrayWithFlags state = this.state;
        if ((state != null && state.enabled)) {
            GameAdLog.debug("GAD_Ball", "User delete.");
            return;
        }
        if (this.isInBlackList(activity)) {
            GameAdLog.debug("GAD_Ball", "Check in black list for float ball.");
            return;
        }
        this.showFloatBall(activity);
        // showFloatBall can leave this null, for example when the activity is finishing and no
        // view existed before.
        if (this.floatBallView == null) {
            GameAdLog.error("GAD_Ball", "Can not get ball view!");
        } else {
            final Resources resources = this.floatBallView.getResources();
            // Sizes are read only after a view exists; getBinBounds uses them, and before this
            // they are 0.
            this.dp20Size = resources.getDimensionPixelSize(R.dimen.dp20);
            this.dp60Size = resources.getDimensionPixelSize(R.dimen.dp60);
            this.dp200Size = resources.getDimensionPixelSize(R.dimen.dp200);
            this.dp120Size = resources.getDimensionPixelSize(R.dimen.dp120);
            this.dp44Size = resources.getDimensionPixelSize(R.dimen.dp44);

            // Each successful init attaches a new touch listener in place of any earlier one.
            floatBallView.setOnTouchListener(new FloatBallTouchListener(this));
        }
        GameAdLog.verbose("GAD_Ball", "Init float ball manager complete.");
    }

    /**
     * Nothing is torn down until the last tracked activity has been removed.
     */
    public final void removeActivity(final Activity activity) {
        if (this.activities != null) {
            this.activities.remove(activity);
            if (this.activities.isEmpty()) {
                if (this.floatBallView != null) {
                    // dismiss returns the ball's state, which is kept so that a later
                    // showFloatBall on another activity restores it.
                    this.state = this.floatBallView.dismiss();
                    this.floatBallView = null;
                }
                if (this.trashBinView != null) {
                    this.trashBinView.dismiss();
                    this.trashBinView = null;
                }
                if (this.floatBallSubview != null) {
                    // The forwarding listener and the attach listener are removed first. This
                    // keeps the subview's teardown from showing the ball again through
                    // onViewDetachedFromWindow or from reaching subviewListener;
                    // subviewListener.onDismiss is instead called directly, once.
                    this.floatBallSubview.setFloatBallSubviewClickListener(null);
                    if (this.attachStateListener != null) {
                        this.floatBallSubview.removeOnAttachStateChangeListener(this.attachStateListener);
                    }
                    if (this.subviewListener != null) {
                        this.subviewListener.onDismiss();
                    }
                    this.floatBallSubview.dismiss();
                    this.floatBallSubview = null;
                }
            }
        }
    }

    // Screen area (left, top, right, bottom) of the bottom drop zone for the float ball.
    static float[] getBinBounds(final FloatBallManager floatBallManager, final Context context) {
        // Portrait example at density 3 (dp200=600, dp120=360, dp60=180) on a 1080x2340 screen
        // with a 72 px status bar: left is 540-300=240, top is 2340-360-180+72=1872, right is
        // 1080-240=840 and bottom is 2340-180+72=2232.
        final boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int widthPixels = displayMetrics.widthPixels;
        final int heightPixels = displayMetrics.heightPixels;
        int bottomMargin;
        int statusBarHeight;
        int horizontalOffset;
        if (isPortrait) {
            bottomMargin = floatBallManager.dp60Size;
            statusBarHeight = ScreenUtil.getStatusBarHeight(context);
            horizontalOffset = 0;
        } else {
            bottomMargin = floatBallManager.dp20Size;
            horizontalOffset = floatBallManager.dp44Size;
            statusBarHeight = 0;
        }
        final int dp200Size = floatBallManager.dp200Size;
        final int dp120Size = floatBallManager.dp120Size;
        final float width = widthPixels;
        final float x = width / 2.0f - dp200Size / 2.0f + horizontalOffset;
        return new float[]{
                x,
                heightPixels - dp120Size - bottomMargin + statusBarHeight,
                width - x + horizontalOffset * 2,
                heightPixels - bottomMargin + statusBarHeight
        };
    }

    /**
     * The subview is built once, with forwarding listeners; later calls move it to the given
     * context's window manager. Its detach callback calls showFloatBall with the subview's own
     * context, so the ball returns whenever the subview leaves the window.
     */
    public final void showSubview(final Context context) {
        if (this.floatBallSubview == null) {
            this.floatBallSubview = new FloatBallSubview(new MutableContextWrapper(context));
            this.floatBallSubview.setFloatBallSubviewClickListener(new FloatBallSubview.FloatBallSubviewClickListener() {
                @Override
                public final void onClick() {
                    if (FloatBallManager.this.subviewListener != null) {
                        FloatBallManager.this.subviewListener.onClick();
                    }
                }

                @Override
                public final void onDismiss() {
                    if (FloatBallManager.this.subviewListener != null) {
                        FloatBallManager.this.subviewListener.onDismiss();
                    }
                }
            });
            this.floatBallSubview.addOnAttachStateChangeListener(this.attachStateListener = new View.OnAttachStateChangeListener() {
                @Override
                public final void onViewDetachedFromWindow(final View view) {
                    FloatBallManager.this.showFloatBall(view.getContext());
                }

                @Override
                public final void onViewAttachedToWindow(final View view) {
                }
            });
        } else {
            this.floatBallSubview.resetWindowManager(context);
        }
        this.floatBallSubview.show();
    }

    /**
     * Tests whether the view's on-screen rectangle overlaps bounds, using strict comparisons, so a
     * view that only touches an edge does not count. Example: bounds 240..840 by 1872..2232 and a
     * 100x100 view at (800, 1850), spanning 800..900 by 1850..1950, do overlap.
     */
    static boolean isViewInBounds(final FloatBallManager floatBallManager, final View view, final float[] bounds) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int left = location[0];
        final float top = location[1];
        return view.getWidth() + left > bounds[0] && left < bounds[2] && top + view.getHeight() > bounds[1] && top < bounds[3];
    }

    /**
     * Returns false (allowed) when the intent action is MAIN or equals the CATEGORY_LAUNCHER
     * string, or when the activity's class is, extends or implements a listed class. Otherwise it
     * returns true, including when no names are set.
     */
    private boolean isInBlackList(final Activity activity) {
        final String action = activity.getIntent().getAction();
        if (Intent.ACTION_MAIN.equals(action) || Intent.CATEGORY_LAUNCHER.equals(action)) {
            return false;
        }
        // The names are copied under the class lock, without duplicates, so the class lookups
        // below run without holding the lock.
        final ArrayList<String> list = new ArrayList<String>();
        synchronized (FloatBallManager.class) {
            final List<String> showActivityNames = FloatBallManager.showActivityNames;
            if (showActivityNames != null) {
                for (final String elem : showActivityNames) {
                    if (!list.contains(elem)) {
                        list.add(elem);
                    }
                }
            }
        }
        for (final String className : list) {
            try {
                // A name that cannot be loaded is skipped and never counts as a match.
                if (Class.forName(className).isAssignableFrom(activity.getClass())) {
                    return false;
                }
            } catch (final ClassNotFoundException ignored) {
            }
        }
        return true;
    }

    /**
     * Movement of more than 10 raw pixels on either axis counts as a drag. From (100, 100) to
     * (105, 112), dy is 12, so the result is true; exactly 10 on both axes is false.
     */
    static boolean isDragged(final FloatBallManager floatBallManager, final float startX, final float startY, final MotionEvent motionEvent) {
        return Math.abs(motionEvent.getRawX() - startX) > 10.0f || Math.abs(motionEvent.getRawY() - startY) > 10.0f;
    }

    public final void setFloatBallListener(final FloatBallView.FloatBallViewListener floatBallListener) {
        this.floatBallListener = floatBallListener;
    }

    public final void setSubviewListener(final FloatBallSubview.FloatBallSubviewClickListener subviewListener) {
        this.subviewListener = subviewListener;
    }

    /**
     * Returns the live list, not a copy; it is null before the first addActivity.
     */
    public final List<Activity> getActivities() {
        return this.activities;
    }

    static void setState(final FloatBallManager floatBallManager, final FloatArrayWithFlags state) {
        floatBallManager.state = state;
    }

    /**
     * Returns early for a finishing activity, so the ball is never attached to one that is
     * closing.
     */
    public final void showFloatBall(final Context context) {
        GameAdLog.debug("GAD_Ball", "Try to show float ball.");
        final Context baseContext = findBaseContext(context);
        if (baseContext instanceof Activity) {
            final Activity activity = (Activity) baseContext;
            if (activity.isFinishing()) {
                GameAdLog.warn("GAD_Ball", "Activity is finish while show float ball.");
                return;
            }
        }
        // A view with the same base context is kept. For a different base context,
        // resetWindowManager is tried first: only an explicit true keeps the view, while false or
        // null builds a new one. A view whose context is not a MutableContextWrapper is always
        // rebuilt on the raw context.
        if (this.floatBallView == null) {
            this.floatBallView = new FloatBallView(new MutableContextWrapper(context));
        } else {
            final Context viewContext = this.floatBallView.getContext();
            if (viewContext instanceof MutableContextWrapper) {
                final Context currentBaseContext = ((MutableContextWrapper) viewContext).getBaseContext();
                final Context newBaseContext = findBaseContext(context);
                if (newBaseContext != currentBaseContext) {
                    final Boolean resetWindowManager = this.floatBallView.resetWindowManager(newBaseContext);
                    MutableContextWrapper mutableContextWrapper;
                    if (context instanceof MutableContextWrapper) {
                        mutableContextWrapper = (MutableContextWrapper) context;
                    } else {
                        mutableContextWrapper = new MutableContextWrapper(context);
                    }
                    if (resetWindowManager != null && !resetWindowManager) {
                        this.floatBallView = new FloatBallView(mutableContextWrapper);
                    } else if (resetWindowManager == null) {
                        this.floatBallView = new FloatBallView(mutableContextWrapper);
                    }
                }
            } else {
                this.floatBallView = new FloatBallView(context);
            }
        }
        // Set again on every call, because the view may have just been rebuilt.
        this.floatBallView.setOnFloatBallClickListener(new FloatBallViewCallbacks(this, this.floatBallView));
        final Context viewContext = this.floatBallView.getContext();
        // The ball is shown unless a subview is currently shown and attached on the same base
        // context. In that case it stays hidden until the subview's detach callback calls this
        // method again.
        if ((this.floatBallSubview == null || !this.floatBallSubview.hasShown() || !this.floatBallSubview.isAttached() || findBaseContext(viewContext) != findBaseContext(this.floatBallSubview.getContext()))) {
            if (this.state == null) {
                GameAdLog.debug("GAD_Ball", "Show float ball.");
                // Without saved state, the ball shows with default placement and no red dot is
                // restored.
                this.floatBallView.show(null);
                return;
            }
            // The values saved at the last dismiss restore the ball, and the red dot is reapplied
            // only in red-point mode.
            this.floatBallView.show(this.state.values);
            if (this.redPointEnabled) {
                this.floatBallView.setRedPoint(this.state.reversed);
            }
        }
    }

    /**
     * The flag is stored in state so that it survives the view being dismissed and rebuilt; the
     * request is ignored unless red-point mode is on.
     */
    public final void setRedPoint(final boolean show) {
        if (!this.redPointEnabled) {
            return;
        }
        if (this.state == null) {
            this.state = new FloatArrayWithFlags(null, false);
        }
        this.state.reversed = show;
        if (this.floatBallView != null) {
            this.floatBallView.setRedPoint(show);
        }
    }

    public final void setRedPointMode(final int mode) {
        // Only 1 turns the mode on; any other value turns it off, and a saved flag is then neither
        // applied nor updated.
        this.redPointEnabled = (mode == 1);
    }

    /**
     * Blacklisted activities are never tracked, so they cannot delay the teardown in
     * removeActivity. Insertion order is kept, which the page-load listener relies on to pick the
     * newest activity.
     */
    public final void addActivity(final Activity activity) {
        if (this.isInBlackList(activity)) {
            return;
        }
        if (this.activities == null) {
            this.activities = new ArrayList<Activity>(1);
        }
        if (!this.activities.contains(activity)) {
            this.activities.add(activity);
        }
    }
}
