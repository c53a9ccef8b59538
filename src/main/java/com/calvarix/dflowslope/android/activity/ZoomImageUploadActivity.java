/*
 * Full-screen, zoomable view of one document image, also used for upload work through its base
 * class. onCreate copies the title, root, root id, server document id and upload path from the
 * intent into inherited fields, and mirrors root and id into the upload fields. It then binds the
 * zoom view, progress bar and message view into a view holder before showing the image. A positive
 * server id loads the server image; any other id shows a placeholder. A logout item sits in the
 * overflow menu, and a back press after the image changed sets result code 101 for the caller.
 */
package com.calvarix.dflowslope.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.LogoutModalActivity;
import com.calvarix.dflowslope.android.view.TouchImageView;

/**
 * The activity to zoom up the image, and used to implement any other
 * zoom-based functionality
 */

public class ZoomImageUploadActivity extends BaseZoomImageUploadActivity {
    private static final String TAGNAME = TAGNAMES.ZoomImageUploadActivity.name();
    /**
     * This is -1 when no DOC_SERVER_ID extra was passed, which makes showImage show the
     * placeholder.
     */
    private Integer  serverDocID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_imageupload);
        setTitle(getIntent().getStringExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel()));
        root = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel());
        rootID = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), -1);
        upload_root = root;
        upload_rootID = rootID;
        serverDocID = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.DOC_SERVER_ID.getLabel(), -1);
        DLog.i(TAGNAME, "server id: " + serverDocID);
        server_doc_uploadpath = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.SERVER_PATH.getLabel());
        // The holder must be filled before showImage, which reads the image view through it.
        view_holder = new ZoomImageView_ViewHolder();
        view_holder.imageView = (TouchImageView)findViewById(R.id.touchImageViewZoom);
        view_holder.progressBar = (ProgressBar) findViewById(R.id.progressBarZoom);
        view_holder.messageTextView = (TextView)findViewById(R.id.progressMessageZoom);
        // init() runs only when the base class has no docInfo yet.
        if (docInfo == null) init();
        showImage();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1000 is matched in onOptionsItemSelected; SHOW_AS_ACTION_NEVER keeps it in the
        // overflow menu.
        MenuItem item = menu.add(Menu.NONE, 1000 , 0, R.string.menuitem_logout);
        item.setIcon(R.drawable.ic_action_power);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case 1000: {
                Intent logoutIntent = new Intent(this, LogoutModalActivity.class);
                startActivity(logoutIntent);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set only on back with a changed image; super still handles the key, so the
        // activity finishes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && imageChanged) {
            setResult(101);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showImage() {
        // Ids of 0 or below, including the -1 default, fall through to the placeholder image.
        if (serverDocID >  0) {
            loadImage(view_holder, serverDocID);
        } else {
            // The placeholder is decoded at a sample size based on the image view's current width
            // and height.
            Bitmap mBitmap = CommonUtil.decodeSampledBitmapFromResource(this.getApplicationContext().getResources(), R.drawable.noimagefound,
                    view_holder.imageView.getWidth(), view_holder.imageView.getHeight());
            view_holder.imageView.setImageBitmap(mBitmap);
            // Zoom on the placeholder is capped at three times its size.
            view_holder.imageView.setMaxZoom(3f);
        }
    }

}
