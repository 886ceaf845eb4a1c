/*
 * Stand-in for SlidingMenu's SlidingFragmentActivity (the jfeinstein sliding menu library, not
 * served here): a support FragmentActivity whose content view sits in a SlidingMenu together with
 * the behind (left) menu and the secondary (right) menu. The menus are inflated with the activity,
 * so android:onClick in their layouts reaches the activity's public handlers.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;
    private boolean attached;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    /**
     * No check that this was called in onCreate; SlidingMenu's activity throws in onPostCreate
     * without it.
     */
    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
    }

    public void setBehindContentView(int layoutId) {
        getSlidingMenu().setMenu(layoutId);
    }

    /** The menus always open over the whole window, header included. */
    public void setSlidingActionBarEnabled(boolean enabled) {
    }

    @Override
    public void setContentView(int layoutId) {
        setContentView(getLayoutInflater().inflate(layoutId, getSlidingMenu(), false));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
        if (!attached) {
            attached = true;
            super.setContentView(slidingMenu);
        }
    }

    /** The content always fills the window. */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContentView(view);
    }
}
