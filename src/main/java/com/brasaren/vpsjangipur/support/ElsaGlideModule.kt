package com.brasaren.vpsjangipur.support

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Empty application module for Glide.
 */
@GlideModule
class ElsaGlideModule : AppGlideModule()
