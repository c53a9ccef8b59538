/*
 * Builds a form screen with Jetpack Compose inside a navigation-host fragment. The fragment hides
 * the action bar and returns a ComposeView whose content is FormCompose, which stacks a top bar, a
 * title row, a counter demo and a type picker. The title row gets its text back from an editor
 * activity through an activity-result launcher, while the counter and the type picker send values
 * to TestPOMCreateViewModel. Both call viewModel() with no explicit owner, so they share one
 * instance from the nearest ViewModelStoreOwner.
 */
package com.calvarix.dflowslope.android.module.sitetags.test

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.WebService

class TestPOMCreateFragment : BaseNavHostFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.title = ""
        parent.fragTag = TAGNAMES.TestPOMCreateFragment.name
        parent.menuItemId = R.id.navigation_project_search_activity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The double-bang throws if the host has no support action bar; the form draws its own top
        // bar in its place.
        parent.supportActionBar!!.hide()
        // getColor returns an ARGB int, which is wrapped in a Compose Color and used as the top
        // bar background.
        val projTheme = Color(resources.getColor(R.color.project_module))
        return ComposeView(requireContext()).apply {
            setContent {
                FormCompose(projTheme)
            }
        }
    }
}


/**
 * Shows the current title and opens EditTextAreaActivity when tapped. The edited text arrives in
 * the launcher callback and replaces the remembered title, which causes recomposition.
 */
@Composable
fun TitleRow(){
    val title = remember { mutableStateOf("") }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // If the result has no data or no such extra, toString on the null string gives the text
        // "null", and that becomes the title.
        title.value = it.data?.getStringExtra(KEYS.LIBRARY_SELECTED_TEXT.label).toString()

    }

    val context = LocalContext.current
    // The intent is rebuilt on every recomposition, so it always carries the latest title.value as
    // the text to edit.
    val intent = Intent(context, EditTextAreaActivity::class.java)
    intent.putExtra(KEYS.ServiceName.label, WebService.LIBRARY.SEARCH.toString())
    intent.putExtra(KEYS.TEXT_TO_EDIT.label, title.value)
    intent.putExtra(KEYS.TEXT_TO_EDIT_TITLE.label, "title")
    intent.putExtra(KEYS.CALLBACK_NUMBER.label, 0)


    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .clickable { launcher.launch(intent) },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text("Title", fontSize = 20.sp, color = Color.Magenta)
        Text(title.value, fontSize = 20.sp)
    }
    Divider(color = Color.Blue, thickness = 1.dp)
}



/**
 * Type picker: tapping the row opens a dropdown of the fixed options "1" and "2". Choosing one
 * closes the menu, shows the choice in the row and passes it to the model.
 */
@Composable
fun TypeRowMenu(model: TestPOMCreateViewModel = viewModel(),){
    val typeList = listOf<String>("1","2")
    val expanded = remember { mutableStateOf(false) }
    // Kept only by remember, so the shown choice resets if this composable leaves composition,
    // while the model keeps its own copy.
    val typeName = remember { mutableStateOf("") }
    Divider(color = Color.Blue, thickness = 1.dp)
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ){
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .clickable {
                expanded.value = true
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top

    ){
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ){
            Text(
                "Type",
                fontSize = 20.sp,
                modifier = Modifier.align(Alignment.CenterStart)
            )
            // The name and the icon both align CenterEnd, and the 20 dp end padding keeps the text
            // clear of the 20 dp icon.
            Text(
                typeName.value,
                fontSize = 20.sp,
                modifier = Modifier.align(Alignment.CenterEnd).padding(end = 20.dp)
            )
            Icon(
                painter = painterResource(R.drawable.ic_expand_more_grey_24dp),
                null,
                Modifier
                    .size(20.dp, 20.dp)
                    .align(Alignment.CenterEnd),
                MaterialTheme.colors.onSurface
            )
        }
        // Declared inside the Row, so the popup is anchored to this row.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
        ){
            typeList.forEach { type ->
                DropdownMenuItem(onClick = {
                    expanded.value = false
                    typeName.value = type
                    model.selectType(type)

                }) {
                    Text(type)
                }
            }
        }
    }
    Divider(color = Color.Blue, thickness = 1.dp)
}



/**
 * observeAsState(0) shows 0 until the LiveData gets its first value, because the model leaves it
 * unset until the first increase. For example, two taps show "Count: 1" and then "Count: 2".
 */
@Composable
fun ScreenDemo(model: TestPOMCreateViewModel = viewModel()) {
    val counter = model.getCounterLiveData().observeAsState(0)

    Demo(
        "Count: ${counter.value}",
        onClick = { model.increaseCounter() },
    )
}

/**
 * Holds no state: it draws the given text and passes button taps to onClick, so the caller owns
 * the count.
 */
@Composable
fun Demo(text: String, onClick: () -> Unit = {}) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BasicText(text = text)
        Button(onClick = onClick) {
            BasicText(text = "Increase counter")
        }
    }
}


/**
 * Root of the form. Children are laid out top to bottom in this order on a white background, and
 * only the top bar uses themeColor.
 */
@Composable
fun FormCompose(
    themeColor: Color,
) {

            Column(
                modifier = Modifier.background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                OptionsMenu(themeColor)
                TitleRow()
                ScreenDemo()
                TypeRowMenu()

            }
}

@Composable
/**
 * Top app bar with the Cancel, "Create POM" and Done entries.
 *
 * @see TopAppBar
 * @param themeColor : Color -> background color of the bar
 */
fun OptionsMenu(themeColor: Color) {

    val context = LocalContext.current
    TopAppBar(
        title = { Row (
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            Text(
                text = "Cancel",
                color = Color.White,
                fontWeight = FontWeight.Light,
                modifier = Modifier.clickable {
                    // Walks the context chain to the hosting activity and triggers its back
                    // handling. Nothing happens if no activity is found.
                    context.findActivity()?.onBackPressed()
                }
            )
            Text(
                text = "Create POM",
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "Done",
                color = Color.White,
                fontWeight = FontWeight.Light,
                modifier = Modifier.clickable {
                }
            )

        } },
        backgroundColor = themeColor
    )
}

/**
 * Unwraps ContextWrapper layers until it reaches an Activity; for example, a themed wrapper around
 * an activity yields that activity. If the chain ends at a context that is neither a wrapper nor
 * an activity, it returns null.
 */
fun Context.findActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
