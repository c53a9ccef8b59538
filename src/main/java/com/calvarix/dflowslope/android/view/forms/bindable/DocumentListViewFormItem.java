/*
 * One row of a document list that shows a thumbnail, a bulb icon, a header and description, a
 * selection checkbox and an annotation button. Listeners are injected through setters and attached
 * during binding, so they must be set before the row is bound. The two-argument onBindViewHolder
 * does the work and calls loadImage. The fragment supplies the image loader and the upload and
 * annotation flags. Selection comes from the selectionMap and docInfos references handed in by the
 * caller, so the row reflects whatever they hold at bind time.
 */
package com.calvarix.dflowslope.android.view.forms.bindable;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.fragment.DocumentListFragment;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.FormItem;

import java.util.ArrayList;
import java.util.Set;

public class DocumentListViewFormItem extends FormItem<String, TextView> {
    private String serverPathName;
    private String description;
    private CheckBox editCheckboxView;
    private ImageView lightBulbImageView;
    private ImageButton  annotationImageIconView;
    private ImageView thumbView;
    private final Fragment fragment;

    private View.OnClickListener checkBoxListener;
    private View.OnClickListener annotationIconListener;

    private final boolean checkboxEnabled;
    /**
     * The caller's set, held by reference; this class only reads it.
     */
    private final Set<Integer> selectionMap;
    private final Integer id;
    /**
     * Read by position when binding the checkbox and matched by id in loadImage.
     */
    private final ArrayList<DocumentInfo> docInfos;

    static {
        TAGNAMES.DocumentListViewFormItem.name();
    }

    public DocumentListViewFormItem(String _serverPathName, String _description, Fragment _fragment, Set<Integer> _selectionMap, ArrayList<DocumentInfo> _docInfos, Integer _id, boolean _checkboxEnabled) {
        super(_serverPathName);
        serverPathName = _serverPathName;
        description = _description;
        fragment = _fragment;
        selectionMap = _selectionMap;
        docInfos = _docInfos;
        id = _id;
        checkboxEnabled = _checkboxEnabled;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_list_item;
    }

    /**
     * Does nothing; binding happens in the overload that takes a position.
     */
    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
    }

    @Override
    public String getNewValue() {
        return watchValue;
    }

    /**
     * position must be a valid index into docInfos whenever the checkbox view exists and
     * checkboxes are enabled.
     */
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RelativeLayout inputView_holder, int position) {
        TextView view = ((TextView) inputView_holder.findViewById(R.id.docDescriptionTextView));
        TextView headerView = ((TextView) inputView_holder.findViewById(R.id.data_header_textView));
        lightBulbImageView = (inputView_holder.findViewById(R.id.light_bulb_imageview));
        editCheckboxView =  (inputView_holder.findViewById(R.id.badge_checkbox));
        annotationImageIconView = (inputView_holder.findViewById(R.id.edit_image));
        thumbView = inputView_holder.findViewById(R.id.thumb_imageview);

        // load the thumbnail and update the bulb color
        loadImage();
        
        if (view != null) {
            view.setText(description);
        }

        if (headerView != null) {
            headerView.setText(serverPathName);
        }

        if (editCheckboxView != null) {
            if (checkboxEnabled) {
                editCheckboxView.setOnClickListener(checkBoxListener);
                boolean mapContainsBox = false;
                // The row counts as selected only if its document id is in selectionMap and its
                // doc info's checked flag is true. For example, docInfos[2] with id 7 and the flag
                // true, against the set {3, 7}, checks the box, while an empty set leaves it
                // unchecked.
                for (Integer selectedId : selectionMap) {
                    if (docInfos.get(position).get_id().equals(selectedId)) {
                        if(docInfos.get(position).isCheckedValue()) {
                            mapContainsBox = true;
                            break;
                        }
                    }
                }

                // Both outcomes are set, so a check left on this view by an earlier bind is
                // cleared.
                if (mapContainsBox) {
                    editCheckboxView.setChecked(true);
                } else {
                    editCheckboxView.setChecked(false);
                }
                editCheckboxView.setVisibility(View.VISIBLE);
            } else {
                editCheckboxView.setVisibility(View.GONE);
            }
        }

        if (annotationImageIconView != null) {
            // Casts without a type check, so any fragment reaching here must be a
            // DocumentListFragment. Without upload rights the button is hidden. With them it gets
            // the listener and is enabled only when annotations are on.
            if (((DocumentListFragment)fragment).isCanUpload()) {
                annotationImageIconView.setOnClickListener(annotationIconListener);
                if (((DocumentListFragment) fragment).isAnnotationsEnabled()) {
                    annotationImageIconView.setEnabled(true);
                } else {
                    annotationImageIconView.setEnabled(false);
                }
            } else {
                annotationImageIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing until a bind has found thumbView. The loader is created on first use. The last
     * doc info whose id matches sets the bulb image and the url; if none match, the url stays
     * empty and load is still called.
     */
    public void loadImage() {
        if (thumbView != null) {
            if (fragment instanceof DocumentListFragment) {
                if (((DocumentListFragment) fragment).getLoader() == null) {
                    ((DocumentListFragment) fragment).createLoader();
                }
                String url = "";
                for(DocumentInfo info : docInfos) {
                    if(info.get_id().equals(id)) {
                        if(lightBulbImageView != null)
                            lightBulbImageView.setImageResource(info.getBulbColor());
                        url = info.getAsset_url();
                    }
                }
                ((DocumentListFragment) fragment).getLoader().load(url, thumbView, 100);
            }
        }
    }

    public String getServerPathName() {
        return serverPathName;
    }

    public void setServerPathName(String serverPathName) {
        this.serverPathName = serverPathName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCheckBoxListener(View.OnClickListener checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
    }

    public void setAnnotationIconListener(View.OnClickListener annotationIconListener) {
        this.annotationIconListener = annotationIconListener;
    }

    /**
     * Returns the view found by the last bind, or null before one.
     */
    public CheckBox getEditCheckboxView() {
        return this.editCheckboxView;
    }

    public ImageButton getAnnotationImageIconView() {
        return this.annotationImageIconView;
    }
}
