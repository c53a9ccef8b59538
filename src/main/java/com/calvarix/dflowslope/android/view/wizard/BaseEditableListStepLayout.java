/*
 * Base for wizard steps that show a form as a RecyclerView list of FormItems through
 * DfFormAdapter. init finds the progress container and list, then wires the layout manager,
 * animator, empty adapter, permissions and a scroll listener; subclasses override it and call
 * super first. The step's current form of type T lives in theForm and is read and written by
 * subclasses through getTheForm and setTheForm. There are also scroll helpers and an action mode
 * with one cancel item, and the Back key's release is swallowed while that action mode is active.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.content.Context;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.adapter.DfFormAdapter;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseEditableListStepLayout<T> extends BaseStepLayout {
    private final static String TAGNAME = TAGNAMES.BaseEditableListStepLayout.name();
    /**
     * Null until a subclass calls setTheForm.
     */
    private T theForm;
    protected AtomicBoolean isListRefreshing = new AtomicBoolean();
    final StepEditActionModeCallback actionEditModeCallback;
    final Context context;

    /**
     * Created in init; it is null until then.
     */
    DfFormAdapter adapter;

    public BaseEditableListStepLayout(Context context) {
        super(context);
        this.context = context;
        actionEditModeCallback = new StepEditActionModeCallback();
    }

    /**
     * When this view is inflated from XML, init runs here, after the child views exist for its
     * findViewById calls.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Progress is shown before the list is set up; subclasses hide it when data arrives. The
     * adapter starts with an empty list, and rows are supplied later.
     */
    void init() {
        progressContainer = (LinearLayout) this.findViewById(R.id.progressContainer);
        this.showProgress(true);
        recyclerView = (RecyclerView) this.findViewById(R.id.detailRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setItemViewCacheSize(50);
        adapter = new DfFormAdapter(new ArrayList(), R.layout.form_row, Boolean.FALSE);
        recyclerView.setAdapter(adapter);
        configurePermissions();
        DLog.i(TAGNAME, "recyclerview initialized... " + recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Clears focus in any non-idle state (dragging or settling), so a focused row
                // loses focus as soon as the list moves.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    CommonUtil.clearFocus(recyclerView);
                }
            }
        });
    }

    /**
     * Does nothing here. It is called by the action mode's cancel item, and subclasses can
     * override it.
     */
    void cancelEditing() {

    }

    /**
     * Posted so it runs after pending layout. It does nothing on an empty list; with 5 rows it
     * scrolls to position 4.
     */
    protected void scrollToBottom() {
        recyclerView.post(
            () -> {
                if (adapter.getFormItems().size() > 0) {
                    recyclerView.smoothScrollToPosition(adapter.getFormItems().size() - 1);
                }
            }
        );
    }

    /**
     * Posted like scrollToBottom, and also skipped when the list is empty.
     */
    protected void scrollToTop() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getFormItems().size() > 0) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
    }

    /**
     * Adds one always-visible cancel item with id 1006, which calls cancelEditing and ends the
     * mode. onPrepareActionMode returns false because the menu never changes. Ending the mode
     * clears stepActionMode, so dispatchKeyEvent stops swallowing Back.
     */
    private class StepEditActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(0, 1006, 0, BaseEditableListStepLayout.this.getResources().getString(R.string.menuitem_cancel).toUpperCase())
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case 1006:
                    BaseEditableListStepLayout.this.cancelEditing();
                    mode.finish();
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            BaseEditableListStepLayout.this.stepActionMode = null;
        }
    }

    /**
     * While an action mode is active, only the Back key's ACTION_UP is consumed; its ACTION_DOWN
     * and all other keys pass on to the base.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (stepActionMode != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    T getTheForm() {
        return theForm;
    }

    void setTheForm(T theForm) {
        this.theForm = theForm;
    }
}
