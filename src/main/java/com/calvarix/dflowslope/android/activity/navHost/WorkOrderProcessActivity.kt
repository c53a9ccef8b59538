/*
 * Hosts a field ticket or checklist editing flow in its own nav host, with a toolbar that has an
 * up button and a cancel menu item. onCreate reads the process type to set the title, fills the
 * matching activity-scoped view model from the intent, clears the extras, and then navigates to
 * the requested destination or finishes if there is none. fragTag decides whether the status or
 * the notes view model is consulted. returnToWorkOrderProcess ends the activity with RESULT_OK and
 * a data-changed flag; cancel, back, and up with no changes all go through it.
 */
package com.calvarix.dflowslope.android.activity.navHost

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.BaseMaterialActivity
import com.calvarix.dflowslope.android.module.workorder.process.viewmodel.BaseWorkOrderNotesStatusViewModel
import com.calvarix.dflowslope.android.module.workorder.process.viewmodel.WorkOrderNotesViewModel
import com.calvarix.dflowslope.android.module.workorder.process.viewmodel.WorkOrderStatusViewModel
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.android.view.LogoutModalActivity

open class WorkOrderProcessActivity : BaseMaterialActivity() {

    /**
     * Compared with TAGNAMES.WorkOrderStatusFragment.name. Any other value, including the empty
     * default, selects the notes view model.
     */
    var fragTag = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        tagName = TAGNAMES.WorkOrderProcessActivity.name
        contentViewId = R.layout.navhost_wo_process_layout
        super.onCreate(savedInstanceState)

        val toolbar = this@WorkOrderProcessActivity.findViewById(R.id.material_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        ab!!.setDisplayHomeAsUpEnabled(true)
        ab.setHomeAsUpIndicator(R.drawable.ic_launcher)
        // This call replaces the indicator set just above, so the up button shows the tick icon.
        ab.setHomeAsUpIndicator(R.drawable.ic_tick)
        val progressBarDrawable: Drawable = findViewById<ProgressBar>(R.id.drawer_loading_progress_bar).indeterminateDrawable
        // SRC_IN tints the indeterminate spinner blue while keeping its shape.
        progressBarDrawable.setColorFilter(
                ResourcesCompat.getColor(
                        this.resources,
                        R.color.blue_light,
                        null
                ),
                PorterDuff.Mode.SRC_IN
        )

        // Without extras, no view model is filled, no navigation happens and the activity is not
        // finished here.
        if (intent.extras != null) {
            val extras = intent.extras!!
            // Defaults to FIELD_TICKET when the key is missing. valueOf below throws
            // IllegalArgumentException for a name that is not an enum constant.
            val workOrderProcessType = extras.getString(CalvarixApp.Intent.KEYS.WO_PROCESS_TYPE.label, DfEnums.WorkOrderProcessType.FIELD_TICKET.name)

            // Any other process type gets neither a title nor a filled view model.
            when (DfEnums.WorkOrderProcessType.valueOf(workOrderProcessType!!)) {
                DfEnums.WorkOrderProcessType.FIELD_TICKET -> {
                    this.title = this.getString(R.string.title_activity_ft_process)
                    val model = ViewModelProviders.of(this).get(WorkOrderNotesViewModel::class.java)
                    model.deserializeForm(intent)
                }
                DfEnums.WorkOrderProcessType.CHECKLIST -> {
                    this.title = this.getString(R.string.title_activity_chklist_process)
                    val model = ViewModelProviders.of(this).get(WorkOrderStatusViewModel::class.java)
                    model.deserializeForm(intent)

                }
                else -> {}
            }

            val navigateToFragmentId = intent.getIntExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.label, 0)
            intent.replaceExtras(Bundle())
            // A missing destination id (0) closes the activity at once, after the extras have
            // already been cleared.
            if (navigateToFragmentId != 0) {
                navController.navigate(navigateToFragmentId)
            } else {
                this.finish()
            }
        }
    }

    //region onCreateOptionsMenu
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            // Item id 1013 is matched in onOptionsItemSelected and acts as cancel.
            val cancelButton = menu.add(0, 1013, 0, this.resources.getString(R.string.menuitem_cancel).uppercase())
            cancelButton?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }
    //endregion

    //region onOptionsItemSelected
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Example: with fragTag equal to the status fragment name, the status view model
                // is checked; otherwise the notes view model is checked.
                val model: BaseWorkOrderNotesStatusViewModel = if (fragTag == TAGNAMES.WorkOrderStatusFragment.name) {
                    ViewModelProviders.of(this).get(WorkOrderStatusViewModel::class.java)
                } else {
                    ViewModelProviders.of(this).get(WorkOrderNotesViewModel::class.java)
                }
                // When data changed, the user is prompted and the form is submitted, and the
                // activity is not finished here. Without changes, it finishes at once with the
                // result.
                if (model.hasDataChanged) {
                    KotlinUtil.promptUserForReview(this)
                    model.submitForm()
                } else {
                    this.returnToWorkOrderProcess(true)
                }
            }
            1013 -> this.returnToWorkOrderProcess(true)
            1000 -> this@WorkOrderProcessActivity.startActivity(Intent(this@WorkOrderProcessActivity, LogoutModalActivity::class.java))

            else -> {}
        }
        // Every item, handled or not, also reaches the base class, and its return value is
        // returned.
        return super.onOptionsItemSelected(item)
    }
    //endregion

    override fun onBackPressed() {
        // Back never walks the nav back stack; it always ends the activity with a result.
        this.returnToWorkOrderProcess(true)
    }

    /**
     * open so that subclasses can supply a different controller. It is looked up again on every
     * access.
     */
    open val navController: NavController
        get() = Navigation.findNavController(this, R.id.navhost_wo_process_content_layout)


    //region toggleProgressBar
    override fun toggleProgressBar(show: Boolean) {
        val progressBar = this@WorkOrderProcessActivity.findViewById<RelativeLayout>(R.id.drawer_loading_progress_frame)
        val contentFrame = this@WorkOrderProcessActivity.findViewById<FrameLayout>(R.id.navhost_wo_process_content_layout)
        if (show) {
            progressBar.visibility = View.VISIBLE
            contentFrame.visibility = View.GONE
        } else {
            progressBar.visibility = View.GONE
            contentFrame.visibility = View.VISIBLE
        }
    }

    //endregion

    //region returnToWorkOrderProcess
    fun returnToWorkOrderProcess(wasEditClicked: Boolean) {
        var dataHasChanged: Boolean
        // true reports no change without consulting any view model. Example: with false, fragTag
        // set to the status name, and hasDataChanged true on the status view model, the extra is
        // true.
        if (wasEditClicked) {
            dataHasChanged = false
        } else if (fragTag == TAGNAMES.WorkOrderStatusFragment.name) {
            val model = ViewModelProviders.of(this).get(WorkOrderStatusViewModel::class.java)
            dataHasChanged = model.hasDataChanged
        } else {
            val model = ViewModelProviders.of(this).get(WorkOrderNotesViewModel::class.java)
            dataHasChanged = model.hasDataChanged
        }
        val extras = Intent()
        extras.putExtra(
                CalvarixApp.Intent.KEYS.PROCESS_NOTES_STATUS_DATA_CHANGED.label,
                dataHasChanged
        )
        // RESULT_OK is used on every path, so the caller learns whether anything changed only from
        // the boolean extra.
        this.setResult(Activity.RESULT_OK, extras)
        this.finish()
    }
    //endregion
}
