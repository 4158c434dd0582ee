/*
 * Provides shared Compose building blocks for the app's screens: a themed full-screen surface,
 * text styles, a labelled text field, a clickable title and value row, and two button styles.
 * ThemedSurface must wrap the others, because they read colors and typography from MaterialTheme,
 * and outside it they would get the library defaults instead of the resource colors.
 */
package com.briverex.itime.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.briverex.itime.R

/**
 * Compose 页面的外层：应用主题色（随系统深色模式切换）加铺满的背景。
 */
@Composable
fun ThemedSurface(content: @Composable () -> Unit) {
    val primary = colorResource(R.color.start_primary)
    val secondary = colorResource(R.color.start_accent)
    // Dark mode keeps the same primary and secondary but leaves primaryVariant at the darkColors
    // default; only the light palette takes start_primary_dark.
    val colors = if (isSystemInDarkTheme()) {
        darkColors(primary = primary, secondary = secondary)
    } else {
        lightColors(
            primary = primary,
            primaryVariant = colorResource(R.color.start_primary_dark),
            secondary = secondary
        )
    }
    MaterialTheme(colors = colors) {
        // The Surface sits inside MaterialTheme, so MaterialTheme.colors.background here is the
        // palette chosen above, not the default one.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colors.background,
            content = content
        )
    }
}

/** 标题文字 */
@Composable
fun titleText(text: String) {
    Text(text = text, style = MaterialTheme.typography.h6)
}

/** 正文文字 */
@Composable
fun bodyText(text: String) {
    Text(text = text, style = MaterialTheme.typography.body1)
}

/**
 * 带标题的单行输入框，内容由调用方保存，每次输入回调 onValueChange。
 */
@Composable
fun textField(title: String, value: String, onValueChange: (String) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = title, style = MaterialTheme.typography.subtitle2)
        // Stateless: the field shows only value, so if onValueChange does not update the caller's
        // state, typed text does not appear.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )
    }
}

/**
 * 一行标题和取值，整行可点击。
 */
@Composable
fun linkField(title: String, value: String, onClick: () -> Unit) {
    // clickable comes before padding in the chain, so the 12 dp vertical padding is part of the
    // touch area too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = title, style = MaterialTheme.typography.subtitle2)
        Text(
            text = value,
            style = MaterialTheme.typography.body2,
            color = MaterialTheme.colors.primary
        )
    }
}

/** 主题色填充的按钮 */
@Composable
fun coloredButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Explicit primary and onPrimary colors; modifier lets callers size or place the button.
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.primary,
            contentColor = MaterialTheme.colors.onPrimary
        )
    ) {
        Text(text = text)
    }
}

/** 删除按钮：描边样式，文字用错误色 */
@Composable
fun deleteButton(label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Only the content color changes; the outline and background keep the OutlinedButton defaults.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colors.error)
    ) {
        Text(text = label)
    }
}
