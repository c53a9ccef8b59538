/*
 * Builds a Material scaffold from a view model and optional slots, picking one top bar and one
 * body from overlapping parameters. A bottom navigation bar appears only when items are given, and
 * only then is the body padded at the bottom. The view model supplies the scaffold state and the
 * colour resource for selected items. Callers must pass vm or viewModel, because otherwise the
 * default vm!! throws NullPointerException.
 */
package com.calvarix.dflowslope.android.compose.component.simplescaffold

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.simplescaffold.bottombar.BottomBarItem
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

/**
 * Fast & easy way to init a scaffold
 */
@Composable
fun SimpleScaffold(
    vm: SimpleScaffoldViewModel? = null,
    viewModel: SimpleScaffoldViewModel = vm!!,
    topBarContent: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    bottomBarItems: List<BottomBarItem> = emptyList(),
    // topBar is another name for topBarContent and body for content. topBarReturnLambda, when
    // given, puts a menu button in the top bar that calls it; drawerContent fills the scaffold's
    // own drawer.
    topBar: (@Composable () -> Unit)? = null,
    topBarReturnLambda: (() -> Unit)? = null,
    drawerContent: (@Composable () -> Unit)? = null,
    body: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit = {}
) {
    // Shadows the parameter and resolves in order: topBar if given, else a built bar whose menu
    // icon calls topBarReturnLambda, else the topBarContent argument. For example, passing only
    // topBarReturnLambda yields the built bar, and passing topBar as well ignores the lambda.
    val topBarContent: @Composable () -> Unit = topBar ?: topBarReturnLambda?.let { onReturn ->
        {
            // The title slot is empty, so this bar shows only the navigation icon in the header
            // colours.
            TopAppBar(
                backgroundColor = ComposeThemeColor.headerBackground,
                contentColor = ComposeThemeColor.headerText,
                navigationIcon = {
                    IconButton(onClick = onReturn) {
                        Icon(painter = painterResource(R.drawable.ic_menu_white_24dp), contentDescription = null)
                    }
                },
                title = { }
            )
        }
    } ?: topBarContent
    // Shadows the content parameter, so a non-null body replaces whatever content was passed.
    val content: @Composable () -> Unit = body ?: content
    // The drawer lambda is wrapped to fit the scaffold's ColumnScope slot, and a null
    // drawerContent stays null. The body Box takes only the bottom inset, and only when items
    // exist, so the top bar's height is never added as padding.
    Scaffold(
        scaffoldState = viewModel.initializedScaffoldState,
        topBar = topBarContent,
        drawerContent = drawerContent?.let { drawer -> { drawer() } },
        bottomBar = {
            if (bottomBarItems.isNotEmpty()) {
                // With an empty item list the bottomBar slot emits nothing, so the scaffold
                // reserves no bottom space.
                BottomNavigation(
                    backgroundColor = ComposeThemeColor.headerBackground,
                    contentColor = ComposeThemeColor.headerText
                ) {
                    // Each item always shows its label, and its text resource serves as both label
                    // and icon description; selected items use the view model's module colour and
                    // unselected ones use the header text colour.
                    bottomBarItems.forEach { bottomBarItem ->
                        BottomNavigationItem(
                            selected = bottomBarItem.selected,
                            onClick = { bottomBarItem.onClick() },
                            icon = {
                                Icon(
                                    painter = painterResource(bottomBarItem.iconResourceId),
                                    contentDescription = stringResource(bottomBarItem.textResourceId),
                                    modifier = Modifier.size(
                                        ComposeThemeFormatting.bottomBarIconSize,
                                        ComposeThemeFormatting.bottomBarIconSize
                                    )
                                )
                            },
                            alwaysShowLabel = true,
                            label = {
                                Text(text = stringResource(bottomBarItem.textResourceId))
                            },
                            enabled = true,
                            selectedContentColor = colorResource(viewModel.moduleColor),
                            unselectedContentColor = ComposeThemeColor.headerText
                        )
                    }
                }
            }
        },
        floatingActionButton = floatingActionButton,
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .padding(
                        PaddingValues(
                            bottom = if (bottomBarItems.isNotEmpty()) innerPadding.calculateBottomPadding() else 0.dp,
                            start = 0.dp,
                            end = 0.dp,
                            top = 0.dp
                        )
                    ),
                contentAlignment = Alignment.TopStart,
                content = { content() }
            )
        }
    )
}
