package com.bellaren.shortly.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A DrawerLayout whose content shrinks and rounds its corners while a drawer with custom behaviour
 * slides open.
 */
public class AdvanceDrawerLayout extends DrawerLayout {
    private static final float SCALE = 0.15f;
    private final Map<Integer, Float> radius = new HashMap<>();

    public AdvanceDrawerLayout(@NonNull Context context) {
        super(context);
    }

    public AdvanceDrawerLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void useCustomBehavior(int gravity) {
        int side = GravityCompat.getAbsoluteGravity(gravity, getLayoutDirection());
        radius.put(side, 0f);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                if (GravityCompat.getAbsoluteGravity(((LayoutParams) drawerView.getLayoutParams()).gravity, getLayoutDirection()) == side) {
                    slideContent(drawerView, slideOffset, radius.get(side));
                }
            }
        });
    }

    public void setRadius(int gravity, float cornerRadius) {
        radius.put(GravityCompat.getAbsoluteGravity(gravity, getLayoutDirection()), cornerRadius);
    }

    private void slideContent(View drawerView, float offset, float cornerRadius) {
        View content = getChildAt(0);
        float scale = 1 - SCALE * offset;
        content.setScaleX(scale);
        content.setScaleY(scale);
        int direction = (((LayoutParams) drawerView.getLayoutParams()).gravity & Gravity.LEFT) == Gravity.LEFT ? 1 : -1;
        content.setTranslationX(direction * drawerView.getWidth() * offset);
        float corner = cornerRadius * offset;
        content.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
            }
        });
        content.setClipToOutline(corner > 0);
    }
}
