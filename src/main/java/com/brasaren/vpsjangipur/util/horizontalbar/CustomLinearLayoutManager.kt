package com.brasaren.vpsjangipur.util.horizontalbar

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical LinearLayoutManager of the voters' list.
 */
class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context)
