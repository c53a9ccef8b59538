package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseComposeFragment
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem

open class BaseAreaFormFragment: BaseComposeFragment() {

    /**
     * Renders one custom field as a tappable row: the question, a red asterisk when required, a
     * summary of the current answers and a trailing chevron.
     */
    @Composable
    fun CustomFieldSelectRow(customFieldItem: CustomFieldItem, index: Int) {
        val context = LocalContext.current
        // Stays empty when there are no answers, so the row shows no answer text.
        var selectedAnswerText = ""
        // A SELECT field shows only its first answer, even if the list holds more.
        if (customFieldItem.questionType == "SELECT") {
            if (customFieldItem.answers.isNotEmpty()) {
                selectedAnswerText = customFieldItem.answers.first().answer
            }
        } else {
            // other question types: all answers, comma-separated
            if (customFieldItem.answers.isNotEmpty()) {
                // Answers "A", "B", "C" become "A, B, C"; a single answer gets no separator.
                customFieldItem.answers.forEachIndexed { index2, an ->
                    if (index2 == 0) {
                        selectedAnswerText += an.answer
                    } else {
                        selectedAnswerText += ", " + an.answer
                    }
                }
            }
        }

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
                    .clickable(
                        onClick = customFieldSelectRowClick(
                            context, this@BaseAreaFormFragment, customFieldItem, index
                        )
                    ),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        text = customFieldItem.question, fontSize = 16.sp
                    )
                    if (customFieldItem.required) {
                        Text(text = "*", color = Color.Red, fontSize = 14.sp)
                    }
                }
                Spacer(modifier = Modifier.padding(10.dp))
                Text(text = selectedAnswerText)
                // Null contentDescription marks the chevron as decorative, so accessibility
                // services skip it.
                Icon(
                    painter = painterResource(id = R.drawable.ic_next),
                    contentDescription = null,
                    modifier = Modifier
                        .size(10.dp, 10.dp),
                    tint = MaterialTheme.colors.onSurface
                )
            }
        }
    }
}
