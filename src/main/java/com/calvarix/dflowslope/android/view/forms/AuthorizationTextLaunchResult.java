package com.calvarix.dflowslope.android.view.forms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvarix.dflowslope.android.R;

/**
 * The signature row of the authorization report. Tapping it starts the signature screen; once the
 * form is authorized the row also shows the captured signature under its text.
 */
public class AuthorizationTextLaunchResult extends TextLaunchResult {

    /**
     * Request code of the signature screen; AuthorizationListStepLayout expects its result under it.
     */
    private static final int SIGNATURE_REQUEST_CODE = 2002;

    private Boolean authorized;
    private Bitmap signatureBitmap;
    private ImageView signatureImage;
    private RelativeLayout relLayout;

    public AuthorizationTextLaunchResult(String watchValue, Intent intent, Activity activity, int drawableIcon, boolean authorized) {
        super(watchValue, intent, activity, SIGNATURE_REQUEST_CODE, drawableIcon);
        this.authorized = authorized;
    }

    @Override
    public void onBindViewHolder(RelativeLayout relLayout) {
        super.onBindViewHolder(relLayout);
        this.relLayout = relLayout;
        signatureImage = relLayout.findViewById(R.id.sigImage);
        if (signatureImage != null) {
            // The signature is shown only for an authorized form that holds one.
            if (signatureBitmap != null && Boolean.TRUE.equals(authorized)) {
                signatureImage.setImageBitmap(signatureBitmap);
                signatureImage.setVisibility(View.VISIBLE);
            } else {
                signatureImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.form_item_authorization_signature;
    }

    public ImageView getSignatureImage() {
        return signatureImage;
    }

    public void setSignatureImage(ImageView signatureImage) {
        this.signatureImage = signatureImage;
    }

    /**
     * The row this item was last bound to, or null before the first bind.
     */
    public RelativeLayout getRelLayout() {
        return relLayout;
    }

    public void setAuthorized(Boolean authorized) {
        this.authorized = authorized;
    }

    public void setSignatureBitmap(Bitmap signatureBitmap) {
        this.signatureBitmap = signatureBitmap;
    }
}
