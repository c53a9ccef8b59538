package com.calvarix.dflowslope.android.module.building.area

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.compose.component.errorlist.ErrorList
import com.calvarix.dflowslope.android.module.base.fragment.BaseComposeFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

open class BaseAreaFormFragment : BaseComposeFragment() {
    @Composable
    fun TextRow(
        vm: AreaCreateEditViewModel,
        textField: String?,
        liveData: LiveData<String>,
        title: String,
        mutableLiveData: MutableLiveData<String>,
        errors: List<String>?,
        required: Boolean,
        maxChars: Int? = null
    ) {
        // textField is shown only until liveData emits its first value, and a null is shown as an
        // empty field.
        val text by liveData.observeAsState(textField)
        Column {
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                Row(verticalAlignment = Alignment.Top) {
                    Text(text = title, fontSize = 16.sp)
                    if (required) {
                        Text(text = "*", color = Color.Red, fontSize = 14.sp)
                    }
                }
                // The focus manager is read here, in composable scope, because the onDone callback
                // cannot read a CompositionLocal itself.
                val focusManager = LocalFocusManager.current
                // Single-line with a Done action; clearFocus(true) forces focus off so Done always
                // closes editing.
                TextField(
                    value = text?:"",
                    onValueChange = {
                        if (maxChars != null) {
                            // Input past maxChars is dropped whole, not cut short, so the field
                            // keeps its last value; a paste that would go over the limit is
                            // ignored.
                            if (it.length <= maxChars) {
                                vm.setTextFieldState(it, mutableLiveData)
                            }
                        } else {
                            vm.setTextFieldState(it, mutableLiveData)
                        }

                    },
                    modifier = Modifier.padding(2.dp),
                    textStyle = TextStyle(fontSize = 16.sp),
                    placeholder = { },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(
                        onDone = { focusManager.clearFocus(true) }
                    ),
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.White)
                )
            }
            ErrorList(errors, 16.sp)
            Divider(color = Color.LightGray, thickness = 1.dp)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The root info is handed to the view model before super.onViewCreated runs, so base setup
        // already sees it; a missing argument passes null.
        vm.updateRootInfo(arguments?.getParcelable<DfDivisionalRootInfo>("fragRootInfo"))
        super.onViewCreated(view, savedInstanceState)
    }

    @Composable
    fun HeaderRow(title: String) {
        Column(modifier = Modifier
            .background(Color.LightGray)
            .fillMaxWidth()
            .padding(10.dp)) {
            Text(title, color = Color.White)
        }
    }

    /**
     * The current root info is put on the activity intent before logout, and only when it is not
     * null.
     */
    override fun doLogout(message: String) {
        (vm.rootInfo.value)?.let {
            this.activity?.intent?.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, it)
        }
        CalvarixApp.LOGOUT(this.activity, message)
    }

}
