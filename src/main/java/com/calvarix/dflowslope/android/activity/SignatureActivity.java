/*
 * Collects a finger-drawn signature and hands it back to the activity that started it.
 * SignatureView gathers every touch point since the last clear into one Path and draws it with a
 * shared Paint. Done asks the view whether it was touched, renders the path onto a fresh white
 * bitmap, encodes it as PNG and echoes the starting intent's callback extras into the result.
 * Cancel finishes with RESULT_CANCELED and no data, and Clear only resets the view.
 */
package com.calvarix.dflowslope.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;

import java.io.ByteArrayOutputStream;

/**
 * Signature pad started for a result by the field-ticket authorization step and the field-report
 * edit screen. The user signs with a finger; Done returns the signature as PNG bytes
 * (BITMAP_BYTES) together with the CALLBACK_NUMBER (and ROOTID, CALLBACK_TYPE) it was started
 * with, so the caller knows which item was signed. Clear wipes the pad; Cancel returns nothing.
 */
public class SignatureActivity extends BaseActivity {
    private static final String TAGNAME = TAGNAMES.SignatureActivity.name();

    /**
     * Inflated from the layout, which builds the view through its (Context, AttributeSet)
     * constructor.
     */
    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        setTitle(R.string.label_signature_required);

        signatureView = findViewById(R.id.signature_pad);

        Button clearButton = findViewById(R.id.signature_clear_button);
        clearButton.setText(R.string.menuitem_clear);
        clearButton.setOnClickListener(v -> signatureView.clear());

        Button cancelButton = findViewById(R.id.signature_cancel_button);
        cancelButton.setText(R.string.menuitem_cancel);
        cancelButton.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });

        Button doneButton = findViewById(R.id.signature_done_button);
        doneButton.setText(R.string.menuitem_done);
        doneButton.setOnClickListener(v -> returnSignature());
    }

    private void returnSignature() {
        // The empty flag turns false on the first ACTION_DOWN and true again only on clear, so a
        // single tap already counts as a signature.
        if (signatureView.isEmpty()) {
            Toast.makeText(this, getString(R.string.label_signature_required), Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap signature = signatureView.getSignatureBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        signature.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // The bitmap is freed right away because only the compressed bytes in the stream are
        // returned.
        signature.recycle();

        Intent caller = getIntent();
        Intent result = new Intent();
        result.putExtra(CalvarixApp.Intent.KEYS.BITMAP_BYTES.getLabel(), stream.toByteArray());
        // CALLBACK_NUMBER is always put, as -1 when the caller gave none, so the receiver can
        // always read it.
        result.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(),
                caller.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(), -1));
        // ROOTID and CALLBACK_TYPE are copied only when the caller set them, so a caller that did
        // not set them gets neither back.
        if (caller.hasExtra(CalvarixApp.Intent.KEYS.ROOTID.getLabel())) {
            result.putExtra(CalvarixApp.Intent.KEYS.ROOTID.getLabel(),
                    caller.getIntExtra(CalvarixApp.Intent.KEYS.ROOTID.getLabel(), -1));
        }
        if (caller.hasExtra(CalvarixApp.Intent.KEYS.CALLBACK_TYPE.getLabel())) {
            result.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_TYPE.getLabel(),
                    caller.getStringExtra(CalvarixApp.Intent.KEYS.CALLBACK_TYPE.getLabel()));
        }
        DLog.i(TAGNAME, "signature returned, " + stream.size() + " bytes");
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * A white pad drawn on with black strokes that follow the finger.
     */
    public static class SignatureView extends View {
        /**
         * The same Paint draws the screen and the exported bitmap, so the exported strokes match
         * what the user saw.
         */
        private final Paint paint = new Paint();
        /**
         * Holds every stroke since the last clear; each ACTION_DOWN starts a new subpath with
         * moveTo instead of joining it to the previous stroke.
         */
        private final Path path = new Path();
        private boolean empty = true;

        public SignatureView(Context context) {
            super(context);
            init();
        }

        public SignatureView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Five density-independent pixels converted to pixels, for example 10 px on a screen
            // with density 2.0.
            paint.setStrokeWidth(5f * getResources().getDisplayMetrics().density);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // The masked action drops the pointer index, so the events of a second finger land in
            // the default branch and are ignored.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    // a tap leaves a dot
                    path.lineTo(x + 0.1f, y + 0.1f);
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Points batched since the last move event are joined one by one, so fast
                    // strokes keep their curve instead of becoming straight chords.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    // Reports the finished stroke as a click, which the performClick override
                    // below exposes for accessibility.
                    performClick();
                    break;
                default:
                    // Other actions neither redraw nor consume the event.
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        public void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        public boolean isEmpty() {
            return empty;
        }

        /**
         * The pad as drawn, on white.
         */
        public Bitmap getSignatureBitmap() {
            // Width and height are clamped to at least 1 because createBitmap fails on a zero
            // size, as before the view is laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view's background is not drawn into this bitmap, so white is painted first;
            // otherwise the ARGB_8888 pixels would stay transparent.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
