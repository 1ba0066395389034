// Stand-in for the Bluestack (MNG Ads) SDK's native ad root layout, which no registry serves.
package com.mngads.views

import android.content.Context
import android.widget.FrameLayout

class MAdvertiseNativeContainer(context: Context) : FrameLayout(context)
