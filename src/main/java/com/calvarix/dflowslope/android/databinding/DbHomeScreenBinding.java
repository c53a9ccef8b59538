/*
 * Abstract base for a home-screen tile: keeps homeLayout and the tile's text view as public fields
 * and holds the HomeModuleFormItem a subclass binds into that text.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.view.forms.bindable.HomeModuleFormItem;

public abstract class DbHomeScreenBinding extends ViewDataBinding {
    public final RelativeLayout homeLayout;
    public final TextView tileTextView;

    /**
     * Tile item whose new value the subclass shows; null until its setter runs.
     */
    protected HomeModuleFormItem mHomeModules;
    protected DbHomeScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout homeLayout, ImageView tileImageView, TextView tileTextView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.homeLayout = homeLayout;
        this.tileTextView = tileTextView;
    }
}
