/*
 * Offers a wizard step with one button that opens the photo upload list for a work order. Each
 * constructor inflates the layout, keeps the root object and calls configurePermissions, then
 * enables the button or not: one constructor decides from permission bits, the other from a plain
 * flag. A tap first checks write access to external storage. Without that access the step asks the
 * hosting Activity for the permission; with it, startUploadPhotoActivity launches
 * UploadListActivity with the root, its id and the folder-list service name.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.activity.UploadListActivity;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

public class PhotoUploadStepLayout extends BaseStepLayout {
    
    private static final String TAGNAME = TAGNAMES.PhotoUploadStepLayout.name();
    private Button uploadPhotosBtn;

    public PhotoUploadStepLayout(Context context, DfRootObject _rootObj, Integer _bitPermissions) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.detail_ft_wo_photoupload, this);
        
        rootObject = _rootObj;
        uploadPhotosBtn = findViewById(R.id.uploadPhotosBtn);
        bitPermissions = _bitPermissions;
        configurePermissions();
        // Upload is allowed only when every bit of the UPLOAD value is set in the permissions;
        // with an UPLOAD value of 4, permissions of 6 pass (6 & 4 = 4) and 3 fail (3 & 4 = 0).
        if((bitPermissions & Utility.ALLOW.UPLOAD.getBitValue()) == Utility.ALLOW.UPLOAD.getBitValue()) {
            uploadPhotosBtn.setEnabled(true);
            
            View.OnClickListener onClick = v -> {
                // The check runs on each tap, not once at construction, so a permission granted
                // later is seen.
                if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");

                    ActivityCompat.requestPermissions((Activity)getContext(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
                    
                    // After asking for the permission the tap ends here, and this tap does not
                    // start the upload.
                    return;
                } else {
                    startUploadPhotoActivity();
                }
            };
            uploadPhotosBtn.setOnClickListener(onClick);

        }else
        {
            uploadPhotosBtn.setEnabled(false);
        }
    }

    /**
     * Same screen, but the caller's flag decides whether upload is allowed, instead of permission
     * bits; this constructor does not set bitPermissions.
     */
    public PhotoUploadStepLayout(Context context, DfRootObject _rootObj, boolean allowUpload) {
        super(context);
        
        LayoutInflater.from(context).inflate(R.layout.detail_ft_wo_photoupload, this);
        
        rootObject = _rootObj;
        uploadPhotosBtn = (Button) findViewById(R.id.uploadPhotosBtn);
        configurePermissions();
        if(allowUpload) {
            uploadPhotosBtn.setEnabled(true);
            
            uploadPhotosBtn.setOnClickListener(v -> {
                if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
					ActivityCompat.requestPermissions((Activity)getContext(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						123);

                    return;
                } else {
                    startUploadPhotoActivity();
                }
            });
        }else
        {
            uploadPhotosBtn.setEnabled(false);
        }
    }

    public void startUploadPhotoActivity() {
        // Only a BaseActivity host starts the upload list; under any other context a tap does
        // nothing.
        if (getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getContext();
            Intent intent = new Intent(getContext(), UploadListActivity.class);
            DLog.i(TAGNAME,"Root: " + rootObject.getRoot());
            DLog.i(TAGNAME,"Root ID: " + rootObject.getRootId());
            // The root type, root id and folder-list service name go to UploadListActivity under
            // their intent keys.
            intent.putExtra(CalvarixApp.Intent.KEYS.BASEROOT.getLabel(), rootObject.getRoot());
            intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), rootObject.getRootId());
            intent.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.WORKORDER.FOLDER_LIST.toString());
            activity.startActivity(intent);
        }
    }

    @Override
    public void fetchData()
    {
        super.fetchData();
        // This step loads no data of its own. It always ends in view mode, which gives the wizard
        // its navigation back.
        setMode(CalvarixApp.MODE.VIEW);
    }
}
