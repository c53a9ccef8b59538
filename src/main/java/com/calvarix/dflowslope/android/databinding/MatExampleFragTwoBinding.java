/*
 * Declares the data-bound view for the second example fragment. It exposes the edit text publicly
 * and holds the bound StuffData in mStuffInfo. The Impl subclass implements setStuffInfo and uses
 * frag2EditText both to show coolStuff and to write typed text back.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.module.materialExample.model.StuffData;

public abstract class MatExampleFragTwoBinding extends ViewDataBinding {

    @NonNull
    public final EditText frag2EditText;

    @Bindable
    protected StuffData mStuffInfo;

    protected MatExampleFragTwoBinding(Object _bindingComponent, View _root,
                                       int _localFieldCount, Button frag2Button,
                                       EditText frag2EditText, TextView frag2Text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frag2EditText = frag2EditText;
    }

    public abstract void setStuffInfo(@Nullable StuffData stuffInfo);
}
