/*
 * Stand-in for SlidingMenu (the jfeinstein sliding menu library, not served here): a small working
 * replacement. It is a FrameLayout holding the content, a left menu (behind view) and a right
 * (secondary) menu; a menu is shown over the content with the content shaded, and hidden again by
 * showContent or a tap on the shaded content. The panels don't slide and swiping is not offered,
 * so the shadow, touch-mode, sliding and ignored-view settings change nothing.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_MARGIN = 0;

    private static final int MENU_BACKGROUND = Color.rgb(0x30, 0x30, 0x30);

    private View content;
    private final View shade;
    private final FrameLayout menu;
    private final FrameLayout secondaryMenu;
    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
        shade = new View(context);
        shade.setVisibility(GONE);
        shade.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showContent();
            }
        });
        setFadeDegree(0.35f);
        menu = panel(context, Gravity.LEFT);
        secondaryMenu = panel(context, Gravity.RIGHT);
        addView(shade, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(menu);
        addView(secondaryMenu);
    }

    private static FrameLayout panel(Context context, int gravity) {
        FrameLayout panel = new FrameLayout(context);
        panel.setBackgroundColor(MENU_BACKGROUND);
        panel.setClickable(true);
        panel.setVisibility(GONE);
        panel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity | Gravity.TOP));
        return panel;
    }

    /** The view the menus open over (SlidingFragmentActivity puts the activity's content here). */
    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The left menu (behind view). */
    public void setMenu(View view) {
        menu.removeAllViews();
        menu.addView(view);
    }

    public void setMenu(int layoutId) {
        menu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, menu, true);
    }

    /** The right menu, inflated with this menu's context (the activity). */
    public void setSecondaryMenu(int layoutId) {
        secondaryMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, secondaryMenu, true);
    }

    /** Both menus are always available. */
    public void setMode(int mode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    /** How much of the content stays visible beside an open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
        ((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = behindOffset;
        requestLayout();
    }

    /** How dark the content is shaded while a menu is open (0 to 1). */
    public void setFadeDegree(float degree) {
        // Here the degree darkens the content; in SlidingMenu it fades the menu behind instead.
        shade.setBackgroundColor(Color.argb(Math.round(Math.max(0f, Math.min(1f, degree)) * 255), 0, 0, 0));
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setSlidingEnabled(boolean enabled) {
    }

    public void addIgnoredView(View view) {
    }

    /** Opens the left menu, or closes it when it is open. */
    public void toggle(boolean animate) {
        // animate is ignored; the menu appears at once instead of sliding in as in SlidingMenu.
        if (isMenuShowing()) {
            showContent();
        } else {
            show(menu, secondaryMenu);
        }
    }

    /** Opens the right menu, or closes it when it is open. */
    public void toggleSecondaryMenu(boolean animate) {
        if (isSecondaryMenuShowing()) {
            showContent();
        } else {
            show(secondaryMenu, menu);
        }
    }

    /** Closes both menus. */
    public void showContent() {
        menu.setVisibility(GONE);
        secondaryMenu.setVisibility(GONE);
        shade.setVisibility(GONE);
    }

    private void show(View panel, View other) {
        other.setVisibility(GONE);
        shade.setVisibility(VISIBLE);
        panel.setVisibility(VISIBLE);
    }

    public boolean isMenuShowing() {
        return menu.getVisibility() == VISIBLE;
    }

    public boolean isSecondaryMenuShowing() {
        return secondaryMenu.getVisibility() == VISIBLE;
    }
}
