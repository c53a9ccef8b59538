/*
 * Shows DocumentInfo records as RecyclerView rows: thumbnail, upload path, display name, root
 * summary, service code, server and device status icons, description and an error button.
 * LoadImage decodes thumbnails off the main thread. The ImageView's tag carries the asset path
 * from onBindViewHolder to the task, and the task applies its bitmap only if the tag still
 * matches. The error button's tag holds the bound position, which the click listener set in
 * onCreateViewHolder uses to open an alert with that document's error message. setDocumentInfos
 * supplies the list.
 */
package com.calvarix.dflowslope.android.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DfDocumentAdapter extends RecyclerView.Adapter<DfDocumentAdapter.ViewHolder>
{
    /**
     * Starts as an empty list, giving zero rows until setDocumentInfos replaces it. Replacing it
     * calls no notify method, so the caller has to trigger the refresh.
     */
    private ArrayList<DocumentInfo> documentInfos = new ArrayList<DocumentInfo>(1);

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_document_info, parent, false);

        ViewHolder checkErrorMsg = new ViewHolder(v);
        // One listener is attached per created row. It looks up the document at click time from
        // the button's tag, so it follows whatever position the row was last bound to.
        checkErrorMsg.errorButton.setOnClickListener(clickedView ->
        {
            // You need a Tag in the view somewhere in order to access it
            Integer tag = (Integer) clickedView.getTag();
            DocumentInfo documentInfo = documentInfos.get(tag.intValue());
            AlertDialog alertDialog = new AlertDialog.Builder(
                    parent.getContext(), R.style.AppTheme_AlertDialog).create();
            alertDialog.setTitle("Error");

            // get the message
            alertDialog.setMessage(documentInfo.getError_message());
            // The Ok callback does nothing itself, because AlertDialog dismisses on a button press
            // by its own handling.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
                    (dialog, which) ->
                    {
                        // nothing to do on ok
                        // dismiss the dialog
                    });
            alertDialog.show();
        });

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder vh, int position)
    {
        DocumentInfo documentInfo = documentInfos.get(position);
        // The File is used only to take the last path segment as the default document name. The
        // asset URL must be non-null, since both new File and trim dereference it.
        File f = new File(documentInfo.getAsset_url());

        // A blank URL (after trimming) shows the noimagefound placeholder at once. Otherwise the
        // image stays invisible until LoadImage finishes.
        if (documentInfo.getAsset_url().trim().length() > 0)
        {
            // The tag must be set before LoadImage is created, because its constructor reads the
            // path from the tag.
            vh.docImage.setTag(documentInfo.getAsset_url());
            new LoadImage(vh.docImage).execute();
            vh.docImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            // The tag is updated here too. A task still running from an earlier binding of this
            // row then sees a mismatch and leaves the placeholder alone.
            vh.docImage.setTag(documentInfo.getAsset_url());
            vh.docImage.setImageResource(R.drawable.noimagefound);
            vh.docImage.setVisibility(View.VISIBLE);
        }

        vh.docPath.setText(documentInfo.getUpload_dir_path());

        String documentName = f.getName();
        // From Android 10 (Q), a non-empty server name replaces the file name. For example, asset
        // path /d/a.jpg with server name b.jpg shows b.jpg on Q and later, and a.jpg before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            if (documentInfo.getDoc_server_name() != null && !documentInfo.getDoc_server_name().equals(""))
            {
                documentName = documentInfo.getDoc_server_name();
            }
        }

        vh.docName.setText(documentName);
        vh.docSummary.setText(documentInfo.getRoot() + " "
                + documentInfo.getRoot_id());

        vh.serviceCodeDisplay.setText(documentInfo.getService_code());

        // Read back by the error button's click listener to find this row's document.
        vh.errorButton.setTag(position);

        if (documentInfo.getUploaded())
        {
            // ic_done marks true and ic_close marks false. The icon goes in the right-hand (end)
            // drawable slot of the text.
            vh.availableOnServer.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_done, 0);
        }
        else
        {
            vh.availableOnServer.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_close, 0);
        }

        if (documentInfo.getDownloaded())
        {
            vh.availableOnDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_done, 0);
        }
        else
        {
            vh.availableOnDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_close, 0);
        }

        // update description text
        if (documentInfo.getAsset_summary().isEmpty())
        {
            // Both getAsset_summary and getError_message must be non-null, because isEmpty is
            // called on them.
            vh.docDescription.setText("");
        }
        else
        {
            vh.docDescription.setText(documentInfo.getAsset_summary());
        }

        // update error button visibility
        if (documentInfo.getError_message().isEmpty())
        {
            // INVISIBLE rather than GONE keeps the button's space, so the row layout stays the
            // same whether or not there is an error.
            vh.errorButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            vh.errorButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount()
    {
        // A null list, which setDocumentInfos(null) would produce, counts as zero rows.
        return (null == documentInfos ? 0 : documentInfos.size());
    }

    /**
     * Looks up the row's child views once, so binding does not repeat the findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final ImageView docImage;
        public final TextView docPath;
        public final TextView docName;
        public final TextView docSummary;
        public final TextView serviceCodeDisplay;
        public final TextView availableOnServer;
        public final TextView availableOnDevice;
        public final TextView docDescription;
        public final ImageView errorButton;

        public ViewHolder(View itemView)
        {
            super(itemView);
            docImage = itemView.findViewById(R.id.docImage);
            docPath = itemView.findViewById(R.id.docPath);
            docName = itemView.findViewById(R.id.docName);
            docSummary = itemView.findViewById(R.id.docSummary);
            serviceCodeDisplay = itemView.findViewById(R.id.serviceCodeDisplay);
            availableOnServer = itemView.findViewById(R.id.availibleOnServer);
            availableOnDevice = itemView.findViewById(R.id.availibleOnDevice);
            docDescription = itemView.findViewById(R.id.doc_description);
            errorButton = itemView.findViewById(R.id.error_imageview);
        }
    }

    /**
     * Holds a strong reference to the ImageView while the task runs, which is why the
     * StaticFieldLeak warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static class LoadImage extends AsyncTask<Void, Void, Bitmap>
    {
        final ImageView view;
        final String path;

        public LoadImage(ImageView v)
        {
            view = v;
            // The path is captured at creation, so the view must already have a non-null tag.
            path = view.getTag().toString();
        }

        @Override
        protected Bitmap doInBackground(Void... params)
        {
            if (view != null)
            {
                // The decode is bounded by CalvarixApp.fetchHalfMaxUploadDimension and reads
                // through the application's ContentResolver.
                final int halfOfMaxUpload = CalvarixApp.fetchHalfMaxUploadDimension();
                ContentResolver contentResolver = CalvarixApp.getInstance().getApplicationContext().getContentResolver();
                return CommonUtil.decodeFile(path, halfOfMaxUpload, contentResolver);
            }
            else
                return null;
        }

        @Override
        protected void onPostExecute(Bitmap downloadedBitmap)
        {
            if (view != null)
            {
                // If the row has since been bound to another path, the result is dropped so a
                // recycled row never shows a stale image. A failed decode (null) falls back to the
                // placeholder.
                if (view.getTag().toString().equals(path))
                {
                    if (downloadedBitmap != null)
                    {
                        view.setImageBitmap(downloadedBitmap);
                    }
                    else
                    {
                        view.setImageResource(R.drawable.noimagefound);
                    }
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public List<DocumentInfo> getDocumentInfos()
    {
        // Returns the adapter's own list, not a copy, so changes made through it affect the rows
        // shown.
        return (ArrayList<DocumentInfo>) documentInfos;
    }

    public void setDocumentInfos(ArrayList<DocumentInfo> documentInfos)
    {
        this.documentInfos = documentInfos;
    }

}
