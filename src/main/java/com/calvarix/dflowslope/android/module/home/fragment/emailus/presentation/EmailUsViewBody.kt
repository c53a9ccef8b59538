/*
 * Lays out the email form as a full-size column: description, divider, subject field, multi-line
 * message field and send button. Each field shows a value read from a MutableState holder in
 * viewModel.dataModel, and its change callback writes back into that same holder. Because the
 * value was read during composition, each write triggers a recomposition that shows the new text.
 * The send button only calls viewModel.sendEmail(); leaving the screen happens later, when the
 * fragment resumes and sees emailSent set.
 */
package com.calvarix.dflowslope.android.module.home.fragment.emailus.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.general.LongTextField
import com.calvarix.dflowslope.android.compose.component.general.SimpleTextField
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting
import com.calvarix.dflowslope.android.module.home.fragment.emailus.viewmodel.EmailUsViewModel

/**
 * EmailUsViewBody
 *
 *      View body
 **/

@Composable
fun EmailUsViewBody(viewModel: EmailUsViewModel) {

  // Get data
  val subject = viewModel.dataModel.subject.value
  // Reading .value here subscribes this composable to both states. The message is kept as a
  // TextFieldValue, so its cursor and selection are stored with the text across recompositions.
  val message = viewModel.dataModel.message.value

  // Content
  Column(
    modifier = Modifier.fillMaxSize(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // Email support description
    Text(
      text = stringResource(id = R.string.email_support_description),
      modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard),
      color = ComposeThemeColor.headerText,
      fontSize = ComposeThemeFormatting.fontSizeStandard,
      textAlign = TextAlign.Center
    )

    // Divider
    Divider(
      color = ComposeThemeColor.bodyDivider,
      startIndent = ComposeThemeFormatting.paddingStandard
    )

    // SubjectField
    SimpleTextField(
      subject,
      100,
      R.string.label_subject,
      R.color.black_color,
      ){ viewModel.dataModel.subject.value = it }

    // Email Message
    LongTextField(message, {viewModel.dataModel.message.value = it}, R.color.black_color, R.string.email_support_message_placeholder)

    // Send button
    Button(
      onClick = { viewModel.sendEmail() },
      modifier = Modifier.fillMaxWidth().height(75.dp).padding(ComposeThemeFormatting.paddingStandard),
      colors = ButtonDefaults.buttonColors(backgroundColor = ComposeThemeColor.submitButtonMain, contentColor = Color.White)
    ) { Text(text = stringResource(id = R.string.send_email)) }
  }

}
